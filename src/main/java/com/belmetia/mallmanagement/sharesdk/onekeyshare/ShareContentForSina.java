/*
 * Adjusts share parameters for each target platform just before sharing, tagging the link with a
 * browseType query parameter whose value depends on the platform; other platforms pass through
 * unchanged.
 */
package com.belmetia.mallmanagement.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 按平台调整分享内容和分享链接（新浪微博、微信、微信朋友圈）。
 */
public class ShareContentForSina implements ShareContentCustomizeCallback {

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        ShareSDK.platformNameToId(platform.getName());

        // The Weibo name match is case-sensitive, while the two Wechat matches ignore case.
        if ("SinaWeibo".equals(platform.getName())) {
            String shareContentSina, shareUrl;
            // The Weibo text is the title followed directly by the URL, taken before the tag is
            // added.
            shareContentSina = paramsToShare.getTitle() + paramsToShare.getUrl();
            paramsToShare.setText(shareContentSina);
            shareUrl = paramsToShare.getUrl();
            // Appends only when the tag is absent, e.g. "a?id=5" becomes "a?id=5&browseType=2";
            // the Wechat branches always append.
            paramsToShare.setUrl(shareUrl.contains("&browseType=2") ? shareUrl : shareUrl + "&browseType=2");
        } else if ("Wechat".equalsIgnoreCase(platform.getName())) {
            String shareUrl = paramsToShare.getUrl();
            paramsToShare.setUrl(shareUrl + "&browseType=1");
        } else if ("WechatMoments".equalsIgnoreCase(platform.getName())) {
            String shareUrl = paramsToShare.getUrl();
            paramsToShare.setUrl(shareUrl + "&browseType=3");
        }
    }
}
