/*
 * Builds Intents for the app's screens and starts them. For link targets,
 * startHomePageLinkActivity picks the detail screen from an integer type and converts the id
 * string with toLong. It then hands the Intent to start, which adds FLAG_ACTIVITY_NEW_TASK when
 * the context is not an Activity.
 */
package com.belmetia.mallmanagement.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmetia.mallmanagement.domain.DomainSearchHistory;
import com.belmetia.mallmanagement.ui.ActivityDetailActivity;
import com.belmetia.mallmanagement.ui.AdveringWebviewActivity;
import com.belmetia.mallmanagement.ui.FilmDetailActivity;
import com.belmetia.mallmanagement.ui.GrouponDetailActivity;
import com.belmetia.mallmanagement.ui.ItemDetailActivity;
import com.belmetia.mallmanagement.ui.ShopDetailActivityNew;
import com.belmetia.mallmanagement.ui.SquareItemDetailActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;

/**
 * 页面跳转工具。广告位跳转的类型与推送消息相同：
 * 1 带参数的活动、2 商品、3 团购、4 活动、5 商户、7 互动详情、8 影片、9 网页。
 */
public class IntentUtil {

	public static void start_activity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	// 带一条搜索记录打开搜索页，记录放在 extra "searchHistory"
	public static void startActivity(Activity activity, Class<?> cls, DomainSearchHistory searchHistory) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("searchHistory", searchHistory);
		activity.startActivity(intent);
	}

	// 内部链接：广告网页，标题为广告描述
	public static void startHomeLinkActivity(Context context, String adLink, String adDis) {
		Intent intent = new Intent(context, AdveringWebviewActivity.class);
		intent.putExtra("params", adLink);
		intent.putExtra("adDis", adDis);
		start(context, intent);
	}

	public static void startHomePageLinkActivity(Context context, int type, String params) {
		// Delegates with an empty activityIdStr and url, so types 1 and 4 get no activityId extra
		// and type 9 uses params as its page address.
		startHomePageLinkActivity(context, type, params, "", "");
	}

	// 按类型打开对应详情页；params 为 id（类型 1 时为 JSON 参数），活动另带 activityIdStr 和 url
	public static void startHomePageLinkActivity(Context context, int type, String params, String activityIdStr, String url) {
		Intent intent;
		switch (type) {
		case 1:
		case 4:
			intent = new Intent(context, ActivityDetailActivity.class);
			// activityId is put only when a non-empty id string is given; an unparseable one
			// becomes 0.
			if (!StringUtil.isNullOrEmpty(activityIdStr)) {
				intent.putExtra("activityId", toLong(activityIdStr));
			}
			intent.putExtra("methodParams", params);
			intent.putExtra("url", url);
			break;
		case 2:
			intent = new Intent(context, ItemDetailActivity.class);
			intent.putExtra("itemId", toLong(params));
			break;
		case 3:
			intent = new Intent(context, GrouponDetailActivity.class);
			intent.putExtra("groupId", toLong(params));
			break;
		case 5:
			intent = new Intent(context, ShopDetailActivityNew.class);
			intent.putExtra("shopId", toLong(params));
			break;
		case 7:
			intent = new Intent(context, SquareItemDetailActivity.class);
			intent.putExtra("recId", toLong(params));
			break;
		case 8:
			intent = new Intent(context, FilmDetailActivity.class);
			intent.putExtra("methodParams", params);
			break;
		case 9:
			intent = new Intent(context, TTShowWebViewActivity.class);
			// A non-empty url wins; otherwise params is used as the page address.
			intent.putExtra("url", StringUtil.isNullOrEmpty(url) ? params : url);
			break;
		// Types not listed, such as 6, are only logged and no screen is opened.
		default:
			LogUtil.w("IntentUtil", "unknown link type " + type);
			return;
		}
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// Starting an Activity from a non-Activity context, such as the Application or a Service,
		// needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static long toLong(String s) {
		// Trims before parsing, so " 42 " gives 42; null, empty or non-numeric input is caught and
		// gives 0 instead of throwing.
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
