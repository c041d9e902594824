/*
 * Shows the shopping cart and its total, reloading from the server each time the screen comes to
 * the front. onCreate only builds the views; onResume sends the request, so returning from the
 * settle screen shows the current cart. The handler replaces the adapter's list and sets the
 * total. The settle button refuses to open the settle screen while the adapter holds no rows.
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
 * 购物车：每次回到本页取购物车里的商品（图片、名称、价格、数量）和合计，去结算进结算页
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

	private AdapterComboMoreDetail mAdapter;
	private TextView mTvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);
		mAdapter = new AdapterComboMoreDetail(this);
		((ListView) findViewById(R.id.lv_cart)).setAdapter(mAdapter);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.tv_settle).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built fresh on every resume: the mall id always, and the TGC only when a user is cached.
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadingDialog(null);
		HttpUtil.getCartList(this, params.toString(), mServerConnectionHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_settle:
			// Checks the rows currently shown, so the cart counts as empty until the first reply
			// arrives.
			if (mAdapter.getCount() == 0) {
				showCustomToast("购物车是空的");
				break;
			}
			startActivity(new Intent(this, ShoppingCartSettleAccountActivity.class));
			break;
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
			// setList replaces the rows rather than appending, so repeated resumes do not
			// duplicate them.
			mAdapter.setList((List<ComboEntity>) msg.obj);
			// The total comes from the message's data bundle, defaults to "0" when absent, and is
			// formatted through str_price_prifix.
			mTvTotal.setText(getString(R.string.str_price_prifix, msg.getData().getString("totalPrice", "0")));
		}
	};
}
