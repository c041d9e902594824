/*
 * Shows the user's available points and a list of gifts, and redeems a gift after a confirmation
 * dialog. getData fires two requests at once: points go to mPointHandler, and the gift list goes
 * to mGiftHandler, which copies DataCache.redeemGiftCache into the adapter list. A successful
 * exchange calls getData again, so both the points and the list refresh after every redemption.
 */
package com.belmetia.mallmanagement.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.RedeemGiftEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换：我的可用积分和可用积分兑换的礼品，点一件确认后兑换。
 * 扫了商户的礼品码（含 ploccstore）时带 "gift_id"，只列这件礼品。
 */
public class MyPointExchangeActivity extends BaseActivity {

	private TextView mTvPoints;
	private ArrayList<RedeemGiftEntity> mList = new ArrayList<RedeemGiftEntity>();
	private BaseAdapter mAdapter;
	private ImageWorkerTN mImageWorkTN;
	private String mGiftId;
	private NormalDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_point_exchange_layout);
		// Null when the screen is not opened from a scanned gift code, which leaves the gift list
		// unfiltered.
		mGiftId = getIntent().getStringExtra("gift_id");
		mImageWorkTN = new ImageWorkerTN(this);
		initTTView();
		setTTTitle("积分兑换");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvPoints = (TextView) findViewById(R.id.tv_available_points);
		ListView lvGift = (ListView) findViewById(R.id.lv_gift);
		mAdapter = new GiftAdapter();
		lvGift.setAdapter(mAdapter);
		lvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showExchangeDialog(mList.get(position));
			}
		});
		getData();
	}

	private void getData() {
		// Only the gift-list handler dismisses this dialog; the points reply never touches it.
		showLoadingDialog("请求提交中…");
		HttpUtil.getUserPoint(this, mPointHandler);
		DataUtil.getRedeemGiftJson(this, getParam(mGiftId), mGiftHandler);
	}

	private void showExchangeDialog(final RedeemGiftEntity gift) {
		// A new dialog is built for every tap and kept in mDialog so that the confirm listener can
		// dismiss it.
		mDialog = new NormalDialog(this);
		mDialog.setTitle("提示");
		mDialog.setInfo("确定用" + gift.getScore() + "积分兑换" + gift.getName() + "吗?");
		mDialog.setButton("取消", null, "确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				showLoadingDialog("请求提交中…");
				// The same getParam is reused with this gift's id, so the exchange carries TGC,
				// mall and giftId.
				HttpUtil.getGift(MyPointExchangeActivity.this, getParam(gift.getGiftId()), mExchangeHandler);
			}
		});
		mDialog.show();
	}

	// 用户由 TGC 定；giftId 为空时不带
	private String getParam(String giftId) {
		JSONObject jsObj = new JSONObject();
		try {
			// With no cached user, the request goes out without a TGC.
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
			jsObj.put("giftId", giftId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mPointHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The total arrives in msg.arg1, not msg.obj; any other code leaves the label
			// unchanged.
			if (msg.what == 11)
				mTvPoints.setText("可用积分:" + msg.arg1);
		}
	};

	private ServerConnectionHandler mGiftHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast((String) msg.obj);
				break;
			case 11:
				// Clearing first makes the refresh after an exchange replace the list instead of
				// extending it.
				mList.clear();
				mList.addAll(DataCache.redeemGiftCache);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private ServerConnectionHandler mExchangeHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String text = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(text);
				break;
			case 11:
				// A null or empty server text falls back to a default success message.
				showCustomToast(text == null || text.equals("") ? "兑换成功" : text);
				// Reloads points and gifts so the new balance and the current gift list show.
				getData();
				break;
			}
		}
	};

	/**
	 * Binds RedeemGiftEntity rows from mList; the item id is just the position.
	 */
	private class GiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The checkbox is hidden only when a row is first inflated; a recycled row already has
			// it hidden.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.redeem_list_item, null);
				// 整行点按兑换，不用勾选框
				convertView.findViewById(R.id.cb_redeem_gift).setVisibility(View.GONE);
			}
			RedeemGiftEntity gift = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_redeem_name)).setText(gift.getName());
			((TextView) convertView.findViewById(R.id.tv_redeem_type)).setText(gift.getRemark());
			((TextView) convertView.findViewById(R.id.tv_redeem_score)).setText(gift.getScore() + "积分");
			// All rows share the single ImageWorkerTN created in onCreate.
			mImageWorkTN.loadImage(gift.getIcon(), (ImageView) convertView.findViewById(R.id.iv_redeem_logo));
			return convertView;
		}
	}
}
