/*
 * Lists the cached delivery types by name and returns the tapped one to the caller with result
 * code 102. The result carries the name as deliveryType and the id as deliveryTypeId. createList
 * copies DataCache.deliveryTypeListCache into two parallel lists, names and ids, filled in the
 * same order so a tap position pairs them.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.DeliveryTypeEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.widget.PlTableView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryTypeSelectActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivBack;//返回键
	private ListView lvDelivery;
	private PlTableView tableView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_account_delivery);
		findView();		
		
		tableView = new PlTableView(getBaseContext(), null);
		

		createList();
		
		tableView.commit();
	}
	private void findView(){
		ivBack = (ImageView)findViewById(R.id.ivReturn);
		ivBack.setOnClickListener(this);
		lvDelivery = (ListView)findViewById(R.id.lv_settle_account_delivery);

	}
	
	//创建列表
	private void createList()
	{
		final ArrayList<DeliveryTypeEntity> deliveryList = new ArrayList<DeliveryTypeEntity>();
		deliveryList.clear();
		// Works on a copy of the cache, taken when the screen is created.
		deliveryList.addAll(DataCache.deliveryTypeListCache);
		
		final List<String> mList = new ArrayList<String>();
		final List<Integer> mIdList = new ArrayList<Integer>();
		for(int i=0;i<deliveryList.size();i++){
			DeliveryTypeEntity entity = deliveryList.get(i);
			mList.add(entity.getName());
			mIdList.add(entity.getDeliveryTypeId());
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.online_user_list_item, R.id.online_user_list_item_textview, mList);
		
		lvDelivery.setAdapter(adapter);
		
		// Scales 80 by screen width over 480. A 1080-wide display gives 180; a 720-wide one gives
		// 120, with integer division dropping any remainder.
		int mHeight = (80 * Constants.displayWidth) / 480;
		lvDelivery.setMinimumHeight(mHeight);
		lvDelivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both mList and mIdList, which the loop above filled in the same
				// order.
				String type = mList.get(position);
				Intent data = new Intent();
				data.putExtra("deliveryType", type);
				// The cast picks the Serializable overload of putExtra, so the id is stored as a
				// boxed Integer.
				data.putExtra("deliveryTypeId", (Serializable) mIdList.get(position));
				setResult(102, data);
				finish();
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivReturn:
			this.finish();
			break;
		}
	}

}
