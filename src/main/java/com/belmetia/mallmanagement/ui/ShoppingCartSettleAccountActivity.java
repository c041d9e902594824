/*
 * Checkout screen that gathers an address, a delivery type and a receive time, then submits an
 * order. The fields mAddressId, mDeliveryTypeId and mReceiveTime are shared between the summary
 * reply, the picker results and the submit click: the summary reply sets the address, the picker
 * results set the other two, and submit sends whatever they hold. getParam supplies the common
 * mall, type and TGC fields to both the summary request and the order, so both refer to the same
 * cart or group-buy order.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ComboEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.adapter.AdapterComboMoreDetail;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算：extra isGroupon（true 为团购立即购买的那单，否则为购物车）。显示收货地址、商品、合计，
 * 选配送方式（DeliveryTypeSelectActivity，结果 102）和收货时间（DateTimeActivityNewTwo，结果 105），提交订单
 */
public class ShoppingCartSettleAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only the address picker uses this request code. The delivery and time pickers share 0 and
	 * are told apart by result code.
	 */
	private static final int REQUEST_ADDRESS = 1;

	private String mType;// "1" 团购 / "0" 购物车
	/**
	 * Empty until the summary reply returns an address id; submit sends it as it stands.
	 */
	private String mAddressId = "";
	/**
	 * Boxed so it stays null until a delivery type is chosen; put with null then leaves the key
	 * out of the order.
	 */
	private Integer mDeliveryTypeId;
	/**
	 * Also passed to the time picker as its starting value.
	 */
	private String mReceiveTime = "";

	private AdapterComboMoreDetail mAdapter;
	private TextView mTvAddress;
	private TextView mTvDeliveryType;
	private TextView mTvReceiveTime;
	private TextView mTvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_account);
		mType = getIntent().getBooleanExtra("isGroupon", false) ? "1" : "0";
		mAdapter = new AdapterComboMoreDetail(this);
		((ListView) findViewById(R.id.lv_settle_items)).setAdapter(mAdapter);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvDeliveryType = (TextView) findViewById(R.id.tv_delivery_type);
		mTvReceiveTime = (TextView) findViewById(R.id.tv_receive_time);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		findViewById(R.id.iv_return).setOnClickListener(this);
		mTvAddress.setOnClickListener(this);
		mTvDeliveryType.setOnClickListener(this);
		mTvReceiveTime.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		getData();
	}

	/**
	 * Lets JSONException propagate so each caller decides how to handle a failed put.
	 */
	private JSONObject getParam() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("mall", Constants.mallId);
		params.put("type", mType);
		if (!DataCache.UserDataCache.isEmpty()) {
			params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		}
		return params;
	}

	private void getData() {
		try {
			showLoadingDialog(null);
			HttpUtil.getCartCountInfo(this, getParam().toString(), mServerConnectionHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_address:
			Intent address = new Intent(this, AddressAddActivity.class);
			address.putExtra("from", 2);
			startActivityForResult(address, REQUEST_ADDRESS);
			break;
		case R.id.tv_delivery_type:
			startActivityForResult(new Intent(this, DeliveryTypeSelectActivity.class), 0);
			break;
		case R.id.tv_receive_time:
			Intent time = new Intent(this, DateTimeActivityNewTwo.class);
			time.putExtra("time", mReceiveTime);
			startActivityForResult(time, 0);
			break;
		case R.id.tv_submit:
			try {
				JSONObject params = getParam();
				params.put("addressId", mAddressId);
				params.put("deliveryTypeId", mDeliveryTypeId);
				params.put("receiveTime", mReceiveTime);
				showLoadingDialog(null);
				HttpUtil.addOrder(this, params.toString(), mOrderHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the address screen, whatever its result, reloads the summary so the
		// address shown comes from the server.
		if (requestCode == REQUEST_ADDRESS) {
			getData();
		} else if (resultCode == 102) {
			mTvDeliveryType.setText(data.getStringExtra("deliveryType"));
			// The id arrives as a Serializable Integer, hence the cast.
			mDeliveryTypeId = (Integer) data.getSerializableExtra("deliveryTypeId");
		} else if (resultCode == 105) {
			mReceiveTime = data.getStringExtra("receiveTime");
			mTvReceiveTime.setText(mReceiveTime);
		}
	}

	@SuppressWarnings("unchecked")
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			Bundle data = msg.getData();
			// Defaults to empty when the reply has no address, which also switches the label to
			// the add-address prompt.
			mAddressId = data.getString("addressId", "");
			mTvAddress.setText(mAddressId.length() == 0 ? "添加收货地址" : data.getString("address"));
			mAdapter.setList((List<ComboEntity>) msg.obj);
			mTvTotal.setText(getString(R.string.str_price_prifix, data.getString("totalPrice", "0")));
		}
	};

	private ServerConnectionHandler mOrderHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			showCustomToast("下单成功");
			// Closes only after a successful order; on an error the screen stays open for another
			// try.
			finish();
		}
	};
}
