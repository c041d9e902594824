/*
 * Shows one product fetched by its id, and lets the user open its reviews or put one unit into the
 * cart. onCreate reads the id and requests the detail; the reply lands in
 * mServerConnectionHandler, which fills the views. Both network calls build their body with
 * getParam, which adds quantity and login ticket only for the cart request. Each call shows a
 * loading dialog that its own handler dismisses.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SearchGoodsEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：extra itemId（long）。显示图片、名称、店铺、价格、销量、库存；可看评价（EvaluateDetailActivityNew type 0）和加入购物车
 */
public class ItemDetailActivity extends BaseActivity implements View.OnClickListener {

	private long mItemId;
	private ImageView mIvPic;
	private TextView mTvName;
	private TextView mTvShopName;
	private TextView mTvPlPrice;
	private TextView mTvListPrice;
	private TextView mTvSellNum;
	private TextView mTvInventory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_detail);
		// A missing extra gives 0, and that 0 is still sent as the itemId.
		mItemId = getIntent().getLongExtra("itemId", 0);
		mIvPic = (ImageView) findViewById(R.id.iv_item_pic);
		mTvName = (TextView) findViewById(R.id.tv_item_name);
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvPlPrice = (TextView) findViewById(R.id.tv_pl_price);
		mTvListPrice = (TextView) findViewById(R.id.tv_list_price);
		// The strike-through marks the list price as the crossed-out original shown beside the
		// selling price.
		mTvListPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTvSellNum = (TextView) findViewById(R.id.tv_sell_num);
		mTvInventory = (TextView) findViewById(R.id.tv_inventory);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.tv_evaluate).setOnClickListener(this);
		findViewById(R.id.tv_add_cart).setOnClickListener(this);

		showLoadingDialog(null);
		HttpUtil.getItemDetail(this, getParam(false), mServerConnectionHandler);
	}

	/**
	 * Always puts mall and itemId. With toCart true it also puts buyNum 1 and, when a user is
	 * cached, that user's TGC. A JSONException is only printed, so whatever was filled in so far
	 * is still sent.
	 */
	private String getParam(boolean toCart) {
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			params.put("itemId", mItemId);
			if (toCart) {
				params.put("buyNum", 1);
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
		case R.id.tv_evaluate:
			Intent intent = new Intent(this, EvaluateDetailActivityNew.class);
			intent.putExtra("type", 0);
			// The review screen receives the id as a string, although this screen holds it as a
			// long.
			intent.putExtra("itemId", String.valueOf(mItemId));
			startActivity(intent);
			break;
		case R.id.tv_add_cart:
			showLoadingDialog(null);
			HttpUtil.addItemToCart(this, getParam(true), mCartHandler);
			break;
		}
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Any code other than 11 counts as failure, and msg.obj is shown as the error text. On
			// 11, msg.obj is the parsed SearchGoodsEntity.
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			SearchGoodsEntity item = (SearchGoodsEntity) msg.obj;
			new ImageWorkerTN(ItemDetailActivity.this).loadImage(item.getPicturePath(), mIvPic);
			mTvName.setText(item.getItemName());
			mTvShopName.setText(item.getShopName());
			// Both prices go through StringUtil.convertDoubleToString and the same
			// str_price_prifix format string.
			mTvPlPrice.setText(getString(R.string.str_price_prifix, StringUtil.convertDoubleToString(item.getPlPrice())));
			mTvListPrice.setText(getString(R.string.str_price_prifix, StringUtil.convertDoubleToString(item.getListPrice())));
			mTvSellNum.setText("已售" + item.getSellNum());
			mTvInventory.setText("库存" + item.getInventory());
		}
	};

	private ServerConnectionHandler mCartHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Success shows a fixed text; otherwise the message carried in msg.obj is shown.
			showCustomToast(msg.what == 11 ? "已加入购物车" : (String) msg.obj);
		}
	};
}
