/*
 * Fetches one group-buy by the groupId extra and fills the picture, name, prices, sold count and
 * shop list from the response. Buy posts the same id with quantity 1 to the cart service and, on
 * success, opens the settlement page with isGroupon. getParam builds both request bodies, adding
 * the buy fields and the TGC only for the purchase call. Each request has its own handler, and
 * both close the loading dialog first.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.domain.GrouponDetailInnerShop;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.adapter.AdapterGrouponInnerShop;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情：extra groupId（long）。显示图片、名称、团购价/原价、已售和适用店铺；立即购买后进结算页（isGroupon）
 */
public class GrouponDetailActivity extends BaseActivity implements View.OnClickListener {

	private long mGroupId;
	private ImageView mIvPic;
	private TextView mTvName;
	private TextView mTvPlPrice;
	private TextView mTvListPrice;
	private TextView mTvSellNum;
	private AdapterGrouponInnerShop<GrouponDetailInnerShop> mShopAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_detail);
		// A missing extra gives id 0, which is still sent to the server.
		mGroupId = getIntent().getLongExtra("groupId", 0);
		mIvPic = (ImageView) findViewById(R.id.iv_groupon_pic);
		mTvName = (TextView) findViewById(R.id.tv_groupon_name);
		mTvPlPrice = (TextView) findViewById(R.id.tv_pl_price);
		mTvListPrice = (TextView) findViewById(R.id.tv_list_price);
		// The strike-through is set once here, because this view is not recycled.
		mTvListPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTvSellNum = (TextView) findViewById(R.id.tv_sell_num);
		mShopAdapter = new AdapterGrouponInnerShop<GrouponDetailInnerShop>(this);
		((ListView) findViewById(R.id.lv_groupon_shops)).setAdapter(mShopAdapter);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.tv_buy).setOnClickListener(this);

		showLoadingDialog(null);
		HttpUtil.getGrouponDetail(this, getParam(false), mServerConnectionHandler);
	}

	/**
	 * With toBuy false the body is just mall and id, for the detail request. With true it adds
	 * buyNum "1", type "1", and TGC when a user is cached.
	 */
	private String getParam(boolean toBuy) {
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			params.put("id", mGroupId);
			if (toBuy) {
				params.put("buyNum", "1");
				params.put("type", "1");
				if (!DataCache.UserDataCache.isEmpty()) {
					params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_buy:
			showLoadingDialog(null);
			// Buying goes through the add-to-cart call, and mBuyHandler handles the reply.
			HttpUtil.requestAddOrDeleteItemTocart(this, getParam(true), mBuyHandler, 0);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// On failure msg.obj is shown as text, and the fields keep their layout defaults.
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			// Text fields come from the message Bundle and the shop list from msg.obj. Only
			// sellNum has a default, "0", when the key is absent.
			Bundle data = msg.getData();
			// A new ImageWorkerTN is created for each detail response instead of being kept in a
			// field.
			new ImageWorkerTN(GrouponDetailActivity.this).loadImage(data.getString("image"), mIvPic);
			mTvName.setText(data.getString("name"));
			// Both prices use the str_price_prifix format string with the raw server value as its
			// argument.
			mTvPlPrice.setText(getString(R.string.str_price_prifix, data.getString("plPrice")));
			mTvListPrice.setText(getString(R.string.str_price_prifix, data.getString("listPrice")));
			mTvSellNum.setText("已售" + data.getString("sellNum", "0"));
			mShopAdapter.setList((List<GrouponDetailInnerShop>) msg.obj);
		}
	};

	private ServerConnectionHandler mBuyHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			Intent intent = new Intent(GrouponDetailActivity.this, ShoppingCartSettleAccountActivity.class);
			// The settlement page receives only the isGroupon flag, with no id or price.
			intent.putExtra("isGroupon", true);
			startActivity(intent);
		}
	};
}
