/*
 * Opens the ShareSDK one-key share dialog for a mall item. The two overloads build the same
 * payload, one from a ShareInfoEntity and one from a ShareInfoVo. Each reads the stored user id
 * from the "account_info" preferences and stamps the current local time as a digit string. It
 * fills a default title and description when the item has none, then configures an OnekeyShare and
 * calls show last. The link is the item URL with "&shareUserId=" (only when an id is stored) and
 * "&shareDate=" appended directly onto whatever query it already carries.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import cn.sharesdk.framework.ShareSDK;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.ShareInfoEntity;
import com.belmetia.mallmanagement.entity.ShareInfoVo;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.ShareContentForSina;

public class ShareUtil {
    public static void share(ShareInfoEntity shareInfoEntity, Context context, boolean isPicExist) {
        // Mode 0 is MODE_PRIVATE. A missing userId comes back as an empty string, which drops the
        // shareUserId parameter from the link.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("account_info", 0);
        String shareUserId = mSharedPreferences.getString("userId", "");

        String year;
        String month;
        String date1;
        String hour;
        String minute;
        String second;
        Time t = new Time();

        t.setToNow(); // 取得系统时间

        year = new StringBuilder().append(t.year).toString();

        // Time.month counts from 0, so it is shifted by one and padded to two digits: index 2
        // becomes "03" and index 10 becomes "11".
        month = (t.month + 1) < 10 ? "0" + (t.month + 1) : (t.month + 1)
                + "";

        date1 = new StringBuilder().append(t.monthDay).toString();

        hour = new StringBuilder().append(t.hour).toString();

        minute = new StringBuilder().append(t.minute).toString();

        second = new StringBuilder().append(t.second).toString();

        // Only the month is padded, so the stamp's length varies. Day 5, hour 9, minute 7 and
        // second 3 give the year followed by "035973".
        String shareDate = new StringBuilder().append(year).append(month)
                .append(date1).append(hour).append(minute).append(second)
                .toString();

        // The caller's object is modified in place, and both null and empty count as missing.
        if (shareInfoEntity.getTitle() == null || shareInfoEntity.getTitle().equals("")) {
            shareInfoEntity.setTitle("来自示例商场");
        }

        if (shareInfoEntity.getDesc() == null || shareInfoEntity.getDesc().equals("")) {
            shareInfoEntity.setDesc("来自示例商场");
        }


        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        // title标题
        oks.setTitle(shareInfoEntity.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.mall.example");
        // text是分享文本
        oks.setText(shareInfoEntity.getDesc());
        // The fixed external-storage path is attached only on the caller's flag; the file's
        // presence is not checked here.
        if (isPicExist) {
            oks.setImagePath("/sdcard/belmetia/share.jpg");
        }
        // 分享链接，附带分享用户和分享时间

        oks.setUrl(shareInfoEntity.getUrl() + (StringUtil.isNullOrEmpty(shareUserId) ? "" : ("&shareUserId=" + shareUserId)) + "&shareDate=" + shareDate);
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.mall.example");

        oks.setShareContentCustomizeCallback(new ShareContentForSina());

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Mirrors the entity overload step for step, except that the image is always attached, so
     * edits to the timestamp, defaults or dialog setup belong in both.
     */
    public static void share(ShareInfoVo shareInfoEntity, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("account_info", 0);
        String shareUserId = mSharedPreferences.getString("userId", "");

        String year;
        String month;
        String date1;
        String hour;
        String minute;
        String second;
        Time t = new Time();

        t.setToNow(); // 取得系统时间

        year = new StringBuilder().append(t.year).toString();

        month = (t.month + 1) < 10 ? "0" + (t.month + 1) : (t.month + 1)
                + "";

        date1 = new StringBuilder().append(t.monthDay).toString();

        hour = new StringBuilder().append(t.hour).toString();

        minute = new StringBuilder().append(t.minute).toString();

        second = new StringBuilder().append(t.second).toString();

        String shareDate = new StringBuilder().append(year).append(month)
                .append(date1).append(hour).append(minute).append(second)
                .toString();

        // As above, the ShareInfoVo passed in gets the defaults written into it.
        if (shareInfoEntity.getTitle() == null || shareInfoEntity.getTitle().equals("")) {
            shareInfoEntity.setTitle("来自示例商场");
        }

        if (shareInfoEntity.getDesc() == null || shareInfoEntity.getDesc().equals("")) {
            shareInfoEntity.setDesc("来自示例商场");
        }


        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        // title标题
        oks.setTitle(shareInfoEntity.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.mall.example");
        // text是分享文本
        oks.setText(shareInfoEntity.getDesc());
        oks.setImagePath("/sdcard/belmetia/share.jpg");
        // 分享链接，附带分享用户和分享时间

        oks.setUrl(shareInfoEntity.getUrl() + (StringUtil.isNullOrEmpty(shareUserId) ? "" : ("&shareUserId=" + shareUserId)) + "&shareDate=" + shareDate);
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.mall.example");

        oks.setShareContentCustomizeCallback(new ShareContentForSina());

        // 启动分享GUI
        oks.show(context);
    }
}
