/*
 * Lists one level of categories parsed from the "data" JSON extra and drills down on click. Names
 * are copied into a plain string list for an ArrayAdapter, while mCategories keeps the parsed
 * objects in the same order, so a click position maps straight back to its category. A category
 * with children reopens this same screen with its child JSON, one level per screen; a leaf starts
 * a keyword search.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.domain.DomainSearchCategory;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类：Bundle data 为分类的 lowerCategoryList（JSON 数组 [{name, lowerCategoryList}]）。
 * 点一项：还有下级分类时再打开本页，否则以分类名搜索（SearchListActivity）
 */
public class SecondaryTypeActivity extends BaseActivity {

	/**
	 * Parsed categories, index-aligned with the adapter's name list.
	 */
	private List<DomainSearchCategory> mCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondary_type);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Assumes the launching intent carries extras with a "data" string.
		mCategories = DomainSearchCategory.convertJsonToSearCategory(this, getIntent().getExtras().getString("data"));
		List<String> names = new ArrayList<String>();
		for (DomainSearchCategory category : mCategories) {
			names.add(category.getName());
		}
		ListView listView = (ListView) findViewById(R.id.lv_secondary_type);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_search_category_sub, R.id.tv_summary, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DomainSearchCategory category = mCategories.get(position);
				String sub = category.getLowerCategoryList();
				Intent intent;
				// Null, empty and the literal "[]" all count as no children; for example, a leaf
				// whose lowerCategoryList is "[]" searches by its own name.
				if (sub == null || sub.length() == 0 || "[]".equals(sub)) {
					intent = new Intent(SecondaryTypeActivity.this, SearchListActivity.class);
					intent.putExtra("keyword", category.getName());
				} else {
					// Child JSON is passed as a string and parsed again by the new instance, so
					// each level is its own activity on the back stack.
					intent = new Intent(SecondaryTypeActivity.this, SecondaryTypeActivity.class);
					intent.putExtra("data", sub);
				}
				startActivity(intent);
			}
		});
	}
}
