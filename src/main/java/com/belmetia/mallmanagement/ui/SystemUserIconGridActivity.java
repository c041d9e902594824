/*
 * Lets the user pick a system avatar from a grid filled with a copy of
 * DataCache.systemUserIconList through SystemUserIconGridAdapter. The confirm text reads the
 * adapter's map, toasts if it is empty, and otherwise returns the selected entity as the
 * "systemIcon" serializable extra with RESULT_OK after setting ChangeUserUtil.toUserPhoto.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.SystemUserIconEntity;
import com.belmetia.mallmanagement.ui.adapter.SystemUserIconGridAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SystemUserIconGridActivity extends BaseActivity {

	private ImageView mIvReturn;

	private TextView tv_sure,tv_image_title;
	private GridView gridView;
	private SystemUserIconGridAdapter adapter;
	private List<SystemUserIconEntity> sysIconList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qg_activity_image_grid);

		// initView must run first because it assigns tv_sure, which gets its listener below.
		initView();


		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		// 返回
		mIvReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUserIconGridActivity.this.finish();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				List<SystemUserIconEntity> list = new ArrayList<SystemUserIconEntity>();
				// An empty selection only shows a toast and keeps the screen open.
				if(adapter.map != null && adapter.map.size() == 0){
					showCustomToast("您还没有选择头像");
				}else{
					// The selected entity is copied into the list only when exactly one entry is
					// in the map.
					if(adapter.map != null && adapter.map.size() == 1){
						Collection<SystemUserIconEntity> c = adapter.map.values();
						Iterator<SystemUserIconEntity> it = c.iterator();
						for (; it.hasNext(); ) {
							list.add(it.next());
						}
					}
					ChangeUserUtil.toUserPhoto = true;
					// This intent is only handed back through setResult, so HomeActivityNew is not
					// started by it.
					Intent intent = new Intent(SystemUserIconGridActivity.this, HomeActivityNew.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("systemIcon", list.get(0));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					SystemUserIconGridActivity.this.finish();
				}
				

			}
		});

	}

	private void initView() {
		tv_image_title = (TextView) findViewById(R.id.tv_image_title);
		tv_image_title.setText("系统头像");
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The cache is copied into a new list, so later changes to the cached list itself do not
		// alter the adapter's list; the entities are shared.
		sysIconList = new ArrayList<SystemUserIconEntity>();

		sysIconList
				.addAll(DataCache.systemUserIconList);
		adapter = new SystemUserIconGridAdapter(this, sysIconList);
		gridView.setAdapter(adapter);
		// Item clicks do nothing here; the selection is read from adapter.map when confirming.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

}
