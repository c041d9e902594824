// Replaces ShareSDK's cn.sharesdk.framework.Platform (sharing service, not rebuilt): a plain stand-in with the members the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private final String mName;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/** 分享参数，按键保存（title、titleUrl、text、imagePath、url、comment、site、siteUrl） */
	public static class ShareParams {
		private final HashMap<String, String> mValues = new HashMap<String, String>();

		public void set(String key, String value) {
			mValues.put(key, value);
		}

		public String get(String key) {
			return mValues.get(key);
		}

		public String getTitle() {
			return get("title");
		}

		public String getUrl() {
			return get("url");
		}

		public void setText(String text) {
			set("text", text);
		}

		public void setUrl(String url) {
			set("url", url);
		}
	}
}
