/*
 * Opens the search list locked to one category. It blanks the keyword before the parent builds the
 * screen, then clicks the matching category tab and hides the category filter.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.domain.DomainSearchHistory;

/**
 * 单类搜索：extra searchHistory（DomainSearchHistory）的 type 1 只搜商品、2 只搜商铺，
 * 即 SearchListActivity 选定该类、关键词为空（由搜索框输入）且不能再切换类别
 */
public class SearchBaseActivityNew extends SearchListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DomainSearchHistory history = (DomainSearchHistory) getIntent().getSerializableExtra("searchHistory");
		getIntent().putExtra("keyword", "");
		super.onCreate(savedInstanceState);
		// A null history or any type other than 2 falls back to goods. The click must come after
		// super.onCreate, which creates the views.
		findViewById(history != null && history.getType() == 2 ? R.id.select_shop : R.id.select_goods).performClick();
		findViewById(R.id.ll_search_filter).setVisibility(View.GONE);
	}
}
