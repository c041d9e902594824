/*
 * Shows a selectable list of people and submits the chosen one as handler for a content item.
 * onCreate reads the comptContentId extra, then getData requests the list through TTMyHttpUtil,
 * and mDealHandler appends TTMyDataCache.totalQiuzhuList to the adapter's backing list on message
 * 11. Tapping a row marks it through its "gouxuan" entry and records it in lastKey. Tapping
 * tv_right posts lastKey's userId with the content and subject ids, and on success returns
 * RESULT_OK and closes.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QiuZhuActivity extends BaseActivity {
	public ListView qiuzhu_list;
	public ImageView iv_return;
	public TextView tv_right;
	private ImageWorkerTN mIwtn;
	/**
	 * Backing list for QiuZhuAdapter; getView reads "userIcon", "authName", "userName" and
	 * "gouxuan" from each map, and a "gouxuan" of "0" shows that row's mark.
	 */
	private ArrayList<Map<String, String>> mQiuZhuListData = new ArrayList<Map<String, String>>();
	QiuZhuAdapter qiuZhuAdaper;
	/**
	 * Map of the currently marked row, the same object held in mQiuZhuListData; it starts as an
	 * empty map, so the first tap's reset writes into a map no row uses, and getQuedingParam reads
	 * its "userId".
	 */
	public HashMap<String, String> lastKey = new HashMap<String, String>();
	/**
	 * Becomes true on the first row tap and is not reset anywhere here; getTousuData will not
	 * submit while it is false.
	 */
	public boolean flag = false;
	public String comptContentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuzhu_activity);
		mIwtn = new ImageWorkerTN(this);
		mIwtn.setSaveSD(true);
		// Null when the launching intent has no such extra; the value is sent as comptContentId on
		// submit.
		comptContentId = getIntent().getStringExtra("comptContentId");
		initView();
		getData();
	}

	public void initView() {
		qiuzhu_list = (ListView) findViewById(R.id.qiuzhu_list);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		qiuZhuAdaper = new QiuZhuAdapter();
		qiuzhu_list.setAdapter(qiuZhuAdaper);
		qiuzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = true;
				HashMap<String, String> tousu = (HashMap<String, String>) mQiuZhuListData.get(position);
				// Unmark the previous row with "1", then mark the tapped one with "0" and remember
				// it; tapping the same row twice writes "1" then "0" to the same map, so it stays
				// marked.
				lastKey.put("gouxuan", "1");
				tousu.put("gouxuan", "0");
				lastKey = tousu;
				qiuZhuAdaper.notifyDataSetChanged();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTousuData();
			}
		});

		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getData() {
		showLoadingDialog("");
		// The reply arrives on mDealHandler, which dismisses the loading dialog shown above for
		// every message code.
		TTMyHttpUtil.qiuzhuTousu(this, getDealParam(), mDealHandler);

	}

	public void getTousuData() {
		if (flag) {
			showLoadingDialog("");
			TTMyHttpUtil.qiuzhuChuLiTousu(this, getQuedingParam(),
					mDealQiuzhuHandler);
		} else {
			ToastUtil.showExceptionTips(this, "请选择求助人");
		}
	}

	private String getDealParam() {
		JSONObject obj = new JSONObject();
		// Uses the first cached user's TGC, so UserDataCache must hold at least one entry or
		// get(0) throws.
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("authCode", Constants.authCode);

		return obj.toString();
	}
	private String getQuedingParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("authCode", Constants.authCode);
		// Subject id is read from a static field of TTShowWebViewActivity, so it is whatever that
		// field holds at submit time.
		obj.put("comptSubjectId",TTShowWebViewActivity.id);
		obj.put("comptContentId",comptContentId);
		obj.put("handleUserId",lastKey.get("userId"));
		return obj.toString();
	}

	/**
	 * Message codes: 11 is success, 1 carries error text in msg.obj, 2 is a network failure; any
	 * other code only dismisses the dialog.
	 */
	private Handler mDealHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// 获取缓存
				// 加载数据布局
				dismissLoadingDialog();
				updataDealView();

				break;

			case 1:
				ToastUtil.showExceptionTips(QiuZhuActivity.this,
						msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(QiuZhuActivity.this, "网络通信失败,请稍后重试");
				break;
			}
		}
	};
	private Handler mDealQiuzhuHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				ToastUtil.showExceptionTips(QiuZhuActivity.this, "处理成功");
				// RESULT_OK tells the screen that started this one that the submission succeeded,
				// before finish closes it.
				setResult(RESULT_OK);
				finish();
				dismissLoadingDialog();
				break;

			case 1:
				dismissLoadingDialog();
				ToastUtil.showExceptionTips(QiuZhuActivity.this,
						msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(QiuZhuActivity.this, "网络通信失败,请稍后重试");
				break;
			}
		}
	};

	public void updataDealView() {
		// Adds to the existing rows; the list is not cleared before appending.
		mQiuZhuListData.addAll(TTMyDataCache.totalQiuzhuList);
		qiuZhuAdaper.notifyDataSetChanged();
	}

	class QiuZhuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQiuZhuListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mQiuZhuListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HoldView h = null;
			// A recycled row already carries its HoldView in its tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView == null) {
				h = new HoldView();
				convertView = LayoutInflater.from(QiuZhuActivity.this).inflate(
						R.layout.qiuzhu_item, null);
				h.img_gouxuan = (ImageView) convertView
						.findViewById(R.id.img_gouxuan);
				h.authName = (TextView) convertView.findViewById(R.id.tv_fuze);
				h.userName = (TextView) convertView.findViewById(R.id.tv_name);
				h.user_photo = (CircleImage) convertView
						.findViewById(R.id.user_photo);
				convertView.setTag(h);
			} else {
				h = (HoldView) convertView.getTag();
			}
			Map<String, String> tousu = mQiuZhuListData.get(position);

			mIwtn.loadImage(tousu.get("userIcon"), h.user_photo);
			h.authName.setText(tousu.get("authName"));
			h.userName.setText(tousu.get("userName"));
			if (tousu.get("gouxuan").equals("0")) {
				h.img_gouxuan.setVisibility(View.VISIBLE);
			} else {
				h.img_gouxuan.setVisibility(View.GONE);
			}
			h.img_gouxuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		class HoldView {
			TextView authName;
			TextView userName;
			CircleImage user_photo;
			ImageView img_gouxuan;
		}
	}
}
