/*
 * Holds one category: a name plus its sub-category list kept as raw JSON text. The static method
 * turns a JSON array of such objects into a list of instances.
 */
package com.belmetia.mallmanagement.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainSearchCategory {

	private String name;
	private String lowerCategoryList; // 二级分类, kept as its JSON text

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLowerCategoryList() {
		return lowerCategoryList;
	}

	public void setLowerCategoryList(String lowerCategoryList) {
		this.lowerCategoryList = lowerCategoryList;
	}

	// 解析 navigationList 数组
	public static List<DomainSearchCategory> convertJsonToSearCategory(Context context, String json) {
		List<DomainSearchCategory> list = new ArrayList<DomainSearchCategory>();
		// A missing key becomes an empty string. When a parse error occurs, it is printed and the
		// categories read before it are still returned, so the result can be partial or empty but
		// is never null.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DomainSearchCategory category = new DomainSearchCategory();
				category.setName(obj.optString("name", ""));
				category.setLowerCategoryList(obj.optString("lowerCategoryList", ""));
				list.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
