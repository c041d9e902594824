// Replaces ShareSDK's one-key share dialog OnekeyShare (sharing service, not rebuilt): a plain stand-in that keeps what is shared.
package com.belmetia.mallmanagement.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	/** 最近一次 show() 分享出去的内容 */
	public static Platform.ShareParams sLastShare;
	/** 分享面板上选中的平台；为 null 时不调用自定义回调，只保存内容 */
	public static Platform sPlatform;

	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private ShareContentCustomizeCallback mCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		mParams.set("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.set("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.setText(text);
	}

	public void setImagePath(String imagePath) {
		mParams.set("imagePath", imagePath);
	}

	public void setUrl(String url) {
		mParams.setUrl(url);
	}

	public void setComment(String comment) {
		mParams.set("comment", comment);
	}

	public void setSite(String site) {
		mParams.set("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.set("siteUrl", siteUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCallback = callback;
	}

	/**
	 * Shows no share panel, unlike OnekeyShare; it only runs the callback and stores mParams.
	 */
	public void show(Context context) {
		if (mCallback != null && sPlatform != null) {
			mCallback.onShare(sPlatform, mParams);
		}
		sLastShare = mParams;
	}
}
