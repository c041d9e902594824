/*
 * Loads the user's cash coupons once in onCreate through TTMyHttpUtil.getCashCouponList and lists
 * them. Each row shows name, image, current and original price, code, validity and state. On what
 * 11 the handler copies the rows from DataCache.MyCouponListCache into mList, which CouponAdapter
 * reads. Each row's scan icon opens ShowCodePicActivity with that coupon's code.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTCoupon;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买单优惠券：我领到的现金券列表（TTMyJsonParser.parseCouponList 填 MyCouponListCache），扫码图标打开券码二维码
 */
public class CashCouponActivity extends BaseActivity {

	/**
	 * This is the backing list for CouponAdapter. It is replaced whole on each successful load.
	 */
	private ArrayList<TTCoupon> mList = new ArrayList<TTCoupon>();
	private BaseAdapter mAdapter;
	private ImageWorkerTN mImageWorkTN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_coupon_layout);
		mImageWorkTN = new ImageWorkerTN(this);
		initTTView();
		setTTTitle("买单优惠券");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new CouponAdapter();
		((ListView) findViewById(R.id.lv_coupon)).setAdapter(mAdapter);
		// The loading dialog is closed in the handler for every response code.
		showLoadingDialog("请求提交中…");
		TTMyHttpUtil.getCashCouponList(this, getParam(), mHandler);
	}

	private ServerConnectionHandler mHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Codes 1 and 2 both show msg.obj as text. Any code other than 1, 2 or 11 only closes
			// the dialog.
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast((String) msg.obj);
				break;
			case 11:
				// The list is cleared before addAll so it shows only the latest response.
				mList.clear();
				mList.addAll(DataCache.MyCouponListCache);
				// 共用缓存：取出后清空，免得"我的生活"优惠券页以为已有数据
				DataCache.MyCouponListCache.clear();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			// With no cached user the request is sent without TGC.
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private class CouponAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tt_coupon_item_layout, null);
			}
			// The coupon is final so the click listener captures this row's item. The listener is
			// set again on every bind, so a recycled view opens the coupon now shown, not an
			// earlier one.
			final TTCoupon coupon = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(coupon.getName());
			mImageWorkTN.loadImage(coupon.getPicUrl(), (ImageView) convertView.findViewById(R.id.iv_icon));
			((TextView) convertView.findViewById(R.id.tv_current_price)).setText(coupon.getCurrentPrice());
			TextView tvBeforePrice = (TextView) convertView.findViewById(R.id.tv_before_price);
			tvBeforePrice.setText(coupon.getBeforePrice());
			// Strike-through marks the original price. It is applied on every bind because row
			// views are recycled.
			tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) convertView.findViewById(R.id.tv_code)).setText("券码:" + coupon.getCode());
			((TextView) convertView.findViewById(R.id.tv_datetime)).setText("有效时间:" + coupon.getDatetime());
			// "2" 为已使用
			((TextView) convertView.findViewById(R.id.tv_state)).setText("2".equals(coupon.getState()) ? "已使用" : "未使用");
			convertView.findViewById(R.id.iv_scan_icon).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The intent carries the coupon code and a title for the code page.
					Intent mIntent = new Intent(CashCouponActivity.this, ShowCodePicActivity.class);
					mIntent.putExtra("type", 1);
					mIntent.putExtra("code", coupon.getCode());
					mIntent.putExtra("title", "优惠券码");
					startActivity(mIntent);
				}
			});
			return convertView;
		}
	}
}
