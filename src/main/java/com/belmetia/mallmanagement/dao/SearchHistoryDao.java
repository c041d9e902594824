/*
 * Keeps a list of search histories as one JSON array string under the key "history" in a private
 * SharedPreferences file. insert reads the whole list, changes it and writes the whole list back,
 * and clear removes the key.
 */
package com.belmetia.mallmanagement.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.belmetia.mallmanagement.domain.DomainSearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史，以JSON数组存于SharedPreferences "search_history"。新记录在前，相同的记录只留一条
 */
public class SearchHistoryDao {

	private SharedPreferences sp;

	public SearchHistoryDao(Context context) {
		sp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	public List<DomainSearchHistory> getAll() {
		// When the key is missing, this returns a new empty list, so callers never get null.
		String json = sp.getString("history", null);
		return json == null ? new ArrayList<DomainSearchHistory>() : JSON.parseArray(json, DomainSearchHistory.class);
	}

	public void insert(DomainSearchHistory history) {
		List<DomainSearchHistory> list = getAll();
		String one = JSON.toJSONString(history);
		// Goes backwards so that remove(i) does not shift entries still to be checked. Entries
		// count as duplicates when their JSON text is identical.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (one.equals(JSON.toJSONString(list.get(i)))) {
				list.remove(i);
			}
		}
		list.add(0, history);
		sp.edit().putString("history", JSON.toJSONString(list)).commit();
	}

	public void clear() {
		sp.edit().remove("history").commit();
	}
}
