/*
 * Lets the user pick the current mall from a list and remembers the choice. Each time the screen
 * resumes, getMallList empties the shared lists and asks the server for malls, and
 * mServerConnectionHandlerMallList fills them with the server's malls or three fixed fallbacks,
 * saving them to the "account_info" preferences. Tapping a row calls changeMall, which updates the
 * static Constants.mallId, saves it and starts NewMessageReceiver, then binds the device and
 * closes the screen.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.service.NewMessageReceiver;
import com.belmetia.mallmanagement.ui.adapter.MallListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.ui.model.Mall;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 
 * @ClassName: EditMallId
 * @Description: 编辑现在的广场id
 * 
 */
public class EditMallIdActivityBak extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tvMallIdDisplay;
	private ImageView ivBack;
	/**
	 * Opened once in init on the "account_info" file; the editor is shared by init, changeMall and
	 * the list handler.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	private ListView lvMall;
	private MallListAdapter adapter;
	/**
	 * The same list object is handed to MallListAdapter, so changes made to it followed by
	 * notifyDataSetChanged show up in the ListView.
	 */
	private ArrayList<Mall> mallList;
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets HomeFragmentV2's static refresh flag and its square tag type to -1 every time this
		// screen is created.
		HomeFragmentV2.isRefresh = true;
		HomeFragmentV2.mSquareTagType = -1;

		setContentView(R.layout.edit_mallid);
		init();

	}

	// 初始化控件
	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择宝龙广场");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		tvMallIdDisplay = (TextView) findViewById(R.id.tv_mallId_display);
		pref = getSharedPreferences("account_info", 0);
		editor = pref.edit();
		SharePreferenceUtil.save("square_datacache", null, EditMallIdActivityBak.this);
		// Falls back to mall 1 when no "mall" key has been saved yet.
		Constants.mallId = pref.getInt("mall", 1);
		if (Constants.mallId == 1) {
			tvMallIdDisplay.setText("福州站");
		} else if (Constants.mallId == 2) {
			tvMallIdDisplay.setText("晋江站");
		} else if (Constants.mallId == 3) {
			tvMallIdDisplay.setText("上海曹路站");
		}

		// The label shows the name CommonUtils.getMall returns for the stored mall id.
		tvMallIdDisplay.setText(CommonUtils.getMall(Constants.mallId).getMallName());
		lvMall = (ListView) findViewById(R.id.lv_mall);
		// Starts as a copy of whatever Constants.mallList holds, so the list shows cached malls
		// until the server reply arrives.
		mallList = new ArrayList<Mall>(Constants.mallList);
		adapter = new MallListAdapter(this, mallList);
		lvMall.setAdapter(adapter);
		lvMall.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 当切换广场时调用
	 * 
	 * @param mallId
	 */
	public void changeMall(int mallId) {

		// commit writes synchronously, so the saved id is on disk before the service is started.
		Constants.mallId = mallId;
		editor.putInt("mall", mallId);
		editor.commit();

		Intent mIntent = new Intent(this, NewMessageReceiver.class);
		startService(mIntent);
	}

	public ServerConnectionHandler mServerConnectionHandlerMallList = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 has no break and falls into case 2, so both codes load the same three fixed
			// malls.
			case 1:

			case 2:
				// getMallList has already emptied mallList, so clearing the global list and adding
				// from mallList leaves the two in the same order.
				Constants.mallList.clear();
				Mall mall1 = new Mall("福州", 1);
				Mall mall2 = new Mall("晋江", 2);
				Mall mall3 = new Mall("上海曹路", 3);

				mallList.add(mall1);
				mallList.add(mall2);
				mallList.add(mall3);
				Constants.mallList.addAll(mallList);
				editor.putInt("mallSize", mallList.size());
				for (int i = 0; i < mallList.size(); i++) {
					// Each mall gets keys built from its id; for example id 2 named "晋江" saves
					// "mallId2" = 2 and "mallName2" = "晋江", and "mallSize" records how many there
					// are.
					editor.putInt("mallId" + mallList.get(i).getMallId(), mallList.get(i).getMallId());
					editor.putString("mallName" + mallList.get(i).getMallId(), mallList.get(i).getMallName());
				}
				editor.commit();
				adapter.notifyDataSetChanged();
				break;

			case 11:

				Constants.mallList.clear();
				// The server's list is used only when it is non-null and not empty; otherwise the
				// same three defaults as codes 1 and 2 are used.
				if (DataCache.mallIDList != null && DataCache.mallIDList.size() > 0) {
					mallList.addAll(DataCache.mallIDList);
					Constants.mallList.addAll(mallList);
					
				} else {
					Mall mall11 = new Mall("福州", 1);
					Mall mall22 = new Mall("晋江", 2);
					Mall mall33 = new Mall("上海曹路", 3);

					mallList.add(mall11);
					mallList.add(mall22);
					mallList.add(mall33);
					Constants.mallList.addAll(mallList);

				}
				editor.putInt("mallSize", mallList.size());
				for (int i = 0; i < mallList.size(); i++) {
					editor.putInt("mallId" + mallList.get(i).getMallId(), mallList.get(i).getMallId());
					editor.putString("mallName" + mallList.get(i).getMallId(), mallList.get(i).getMallName());
				}
				editor.commit();
				adapter.notifyDataSetChanged();
				break;
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		int mallId = mallList.get(position).getMallId();
		if (mallId == 1) {
			tvMallIdDisplay.setText("福州站");
		} else if (mallId == 2) {
			tvMallIdDisplay.setText("晋江站");
		} else if (mallId == 3) {
			tvMallIdDisplay.setText("上海曹路站");
		}

		// Reads the name from Constants.mallList at the same position, which works because the
		// handler fills it in the same order as mallList.
		tvMallIdDisplay.setText(Constants.mallList.get(position).getMallName());

		changeMall(mallId);

		// 绑定手机设备
		HttpUtil.bindDevice(EditMallIdActivityBak.this);

		finish();

	}

	public void getMallList() {

		// Both lists are emptied before the request so the handler's add calls start from nothing
		// and don't duplicate entries on each resume.
		DataCache.mallIDList.clear();
		mallList.clear();
		adapter.notifyDataSetChanged();
		DataUtil.queryMallListData(EditMallIdActivityBak.this, mServerConnectionHandlerMallList);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate, so the list is fetched
		// again whenever the screen comes back into view.
		getMallList();
	}

}
