/*
 * Fetches one shop's details from the server and fills the logo, name, unit number, phone and
 * introduction views. onCreate builds a JSON request from the mall id and the shopId extra, shows
 * a loading dialog and sends the request. The handler closes the dialog and either shows the error
 * text or binds the returned entity. The view fields are looked up before the request goes out, so
 * the handler can use them whenever the reply arrives.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTShopDetailEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情：extra shopId（long；网页 toShopDetail 取不到数字时为 String），显示 logo、店名、铺位号、电话、简介
 */
public class ShopDetailActivityNew extends BaseActivity {

	private ImageView mIvLogo;
	private TextView mTvName;
	private TextView mTvStoreNo;
	private TextView mTvTel;
	private TextView mTvBrief;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_new);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mIvLogo = (ImageView) findViewById(R.id.iv_shop_logo);
		mTvName = (TextView) findViewById(R.id.tv_shop_name);
		mTvStoreNo = (TextView) findViewById(R.id.tv_store_no);
		mTvTel = (TextView) findViewById(R.id.tv_shop_tel);
		mTvBrief = (TextView) findViewById(R.id.tv_shop_brief);

		Bundle extras = getIntent().getExtras();
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			// extras.get keeps the value's own type, so a long is sent as a JSON number and a
			// string id as a JSON string. With no extras, put with null removes the key, so no
			// shopId is sent.
			params.put("shopId", extras == null ? null : extras.get("shopId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadingDialog(null);
		HttpUtil.getShopDetail(this, params.toString(), mServerConnectionHandler);
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Any code other than 11 is treated as an error whose obj is the message text.
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			// On code 11, obj is the parsed shop entity.
			TTShopDetailEntity shop = (TTShopDetailEntity) msg.obj;
			// The logo loads through ImageWorkerTN; the text fields are set straight from the
			// entity.
			new ImageWorkerTN(ShopDetailActivityNew.this).loadImage(shop.getLogo(), mIvLogo);
			mTvName.setText(shop.getShopName());
			mTvStoreNo.setText(shop.getStoreNo());
			mTvTel.setText(shop.getShopTel());
			mTvBrief.setText(shop.getBrief());
		}
	};
}
