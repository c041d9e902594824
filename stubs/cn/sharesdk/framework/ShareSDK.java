// Replaces ShareSDK's cn.sharesdk.framework.ShareSDK (sharing service, not rebuilt): a plain stand-in with the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ShareSDK {
	/** 本替身认识的平台（应用里出现的三个），id 为序号 + 1，未知平台为 0 */
	private static final List<String> PLATFORMS = Arrays.asList("SinaWeibo", "Wechat", "WechatMoments");

	/**
	 * Does nothing here; ShareSDK's initSDK initialises the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static int platformNameToId(String name) {
		return PLATFORMS.indexOf(name) + 1;
	}
}
