/*
 * Static helpers whose only shared state is DataCache.mallIDList (read by getMall) and the fixed
 * share image file. The height animations pair up: expand sets height 0, shows the view and
 * animates up; collapse animates to 0, hides the view and restores WRAP_CONTENT. Each therefore
 * leaves the view ready for the other. Background downloading reports only through handler
 * messages.
 */
package com.belmetia.mallmanagement.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.ui.model.Mall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通用工具：尺寸换算、数字格式、日期、展开/收起动画、分享图片、商场查找
 */
public class CommonUtils {

	// 分享图片的固定保存位置，分享时 OnekeyShare.setImagePath 用的就是它
	private static final String SHARE_IMAGE_PATH = "/sdcard/belmetia/share.jpg";
	/**
	 * The groups are sign, integer digits and optional fraction: "-1234.50" gives "-", "1234" and
	 * ".50".
	 */
	private static final Pattern NUMBER = Pattern.compile("^(-?)(\\d+)(\\.\\d+)?$");

	// dp 转 px
	public static int px(Context context, int dp) {
		// Adding 0.5 before truncation rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// dp 转 px
	public static int dip(Context context, int dp) {
		return px(context, dp);
	}

	// 整数部分加千分位，如 "1234567" -> "1,234,567"；不是数字的原样返回，null 返回 ""
	public static String formatTosepara(String str) {
		if (str == null) {
			return "";
		}
		Matcher m = NUMBER.matcher(str.trim());
		// Anything that is not a plain decimal, such as "1e5" or "12,345", comes back unchanged
		// and untrimmed.
		if (!m.matches()) {
			return str;
		}
		StringBuilder digits = new StringBuilder(m.group(2));
		// Commas are inserted from the right, so earlier indexes stay valid. "1234567" gets a
		// comma at 4, then at 1. "123" starts at 0 and gets none.
		for (int i = digits.length() - 3; i > 0; i -= 3) {
			digits.insert(i, ',');
		}
		return m.group(1) + digits + (m.group(3) == null ? "" : m.group(3));
	}

	// 按 id 在商场列表里找商场；找不到时给一个只有 id 的空商场
	public static Mall getMall(int mallId) {
		// Linear scan of the list that DataUtil.queryMalls fills. Before that list is filled,
		// every call returns the fallback.
		for (Mall mall : DataCache.mallIDList) {
			if (mall.getMallId() == mallId) {
				return mall;
			}
		}
		// The fallback is a new object on each call and is not added to the list.
		return new Mall("", mallId);
	}

	// 本月第一天 yyyy-MM-dd
	public static String getCurrentMonthStartDate() {
		Calendar c = Calendar.getInstance();
		// Only the day changes. The time of day stays, but it is not formatted.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	// 本月最后一天 yyyy-MM-dd
	public static String getCurrentMonthEndDate() {
		Calendar c = Calendar.getInstance();
		// Uses the month's actual length, for example 29 in a leap February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	// 半角转全角，TextView 排版时中英文混排不会提前换行
	public static String half2Fullchange(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	// 文字按当前画笔绘制的宽度（px）
	public static float measureTextLength(TextView tv) {
		// Measures the whole text as one line with the view's paint, ignoring padding and
		// wrapping.
		return tv.getPaint().measureText(tv.getText().toString());
	}

	// 从 0 展开到给定高度（px）
	public static boolean animateExpanding(View view, int height) {
		// Keeps the fixed height afterwards instead of returning to WRAP_CONTENT.
		return expand(view, height, height, null);
	}

	// 从 0 展开到内容高度，结束后恢复 WRAP_CONTENT；已显示时不动并返回 false
	public static boolean animateExpanding(View view, Animator.AnimatorListener listener) {
		View parent = (View) view.getParent();
		// Measures at the parent's exact width when the parent is laid out, so wrapped text gets
		// its real height. With no laid-out parent, the width is unbounded and the text is
		// measured on one line.
		int widthSpec = parent != null && parent.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return expand(view, view.getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT, listener);
	}

	private static boolean expand(final View view, int target, final int endHeight, Animator.AnimatorListener listener) {
		// If the view is already visible, nothing runs and the caller's listener is never called.
		if (view.getVisibility() == View.VISIBLE) {
			return false;
		}
		// The height goes to 0 before the view becomes visible, so it does not show at full size
		// before the first frame.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		ValueAnimator animator = heightAnimator(view, 0, target);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// endHeight is either the fixed target or WRAP_CONTENT, and it is applied once the
				// animation ends.
				view.getLayoutParams().height = endHeight;
				view.requestLayout();
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
		return true;
	}

	// 从当前高度收起到 0，结束后隐藏并恢复 WRAP_CONTENT
	public static void animateCollapsing(final View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Starts from the current laid-out height. A view never laid out has height 0 and just
		// hides at the end.
		ValueAnimator animator = heightAnimator(view, view.getHeight(), 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				// Resetting to WRAP_CONTENT lets the next expand measure the content afresh.
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.requestLayout();
			}
		});
		animator.start();
	}

	private static ValueAnimator heightAnimator(final View view, int from, int to) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the height into the layout params, so the view must already
				// have layout params from a parent.
				view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				view.requestLayout();
			}
		});
		return animator;
	}

	/**
	 * 后台下载分享图片到 /sdcard/belmetia/share.jpg，完成后通知 handler：
	 * what 0 = 图片已保存（带图分享），what 1 = 没有图片（不带图分享）。
	 * oks 由调用方在 handler 里设置图片路径并显示。
	 */
	public static void saveImageForShare(final String imageUrl, OnekeyShare oks, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Stays false on an empty url, a non-200 status or an IOException, so the handler
				// gets what 1 in all those cases.
				boolean saved = false;
				if (!StringUtil.isNullOrEmpty(imageUrl)) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
						// Connect and read each wait at most 10 seconds.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// Every call writes the same file, so overlapping shares replace each
							// other's image.
							File file = new File(SHARE_IMAGE_PATH);
							file.getParentFile().mkdirs();
							InputStream in = conn.getInputStream();
							OutputStream out = new FileOutputStream(file);
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
							}
							out.close();
							in.close();
							saved = true;
						}
						conn.disconnect();
					} catch (IOException e) {
						LogUtil.w("CommonUtils", imageUrl + " " + e);
					}
				}
				handler.sendEmptyMessage(saved ? 0 : 1);
			}
		}.start();
	}

	// 以 JPEG 保存图片到指定路径，目录不存在时创建
	public static void saveMyBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// A bare file name has no parent, so no directory is made.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Saves as JPEG at quality 100. The finally block closes the stream even when compress
			// or flush throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	// JSONObject 转为 key -> 字符串值
	public static HashMap<String, String> toHashMap(JSONObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns numbers, booleans and nested JSON into their text, so every value
			// becomes a string.
			map.put(key, obj.optString(key));
		}
		return map;
	}
}
