/*
 * Requests grouped counts when the view is created and builds one tappable row per group inside a
 * vertical LinearLayout. getData sends the user's TGC and the mall id. mDataHandler, on what 11,
 * copies TTMyDataCache.totalWeiChuliList into mTousuListData and calls initEvents to inflate the
 * rows. Tapping a row opens ShangPinActivity with that group's cQuesType and cQuesTypeName.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class WeiChuLiFragment extends BaseFragment {
	public View view;
	public LinearLayout linear;
	private ArrayList<Map<String, String>> mTousuListData = new ArrayList<Map<String, String>>();
	private Handler mDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply arriving after the fragment has detached is dropped, since the toasts and
			// inflation below need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(getActivity(), msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			case 11:
				// Replaces the held data rather than appending to it.
				mTousuListData.clear();
				mTousuListData.addAll(TTMyDataCache.totalWeiChuliList);
				initEvents();
				break;
			}
		}
	};

	@Override
	protected void init() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view must be assigned before initViews looks up linear in it, and linear must be set
		// before getData's reply reaches initEvents.
		view = inflater.inflate(R.layout.weichuli_fragment, null);
		initViews();
		getData();
		return view;
	}

	@Override
	protected void initViews() {
		linear = (LinearLayout) view.findViewById(R.id.linear_vertical);

	}

	@Override
	protected void initEvents() {
		// Adds rows to linear without removing earlier ones, so each call appends a full set.
		for (int i = 0; i < mTousuListData.size(); i++) {
			final Map<String, String> tousu = mTousuListData.get(i);
			View viewParent;
			viewParent = LayoutInflater.from(getActivity()).inflate(R.layout.weichuli_item, null);
			View view_xian = viewParent.findViewById(R.id.view_xian);
			TextView tv_title = (TextView) viewParent.findViewById(R.id.tv_title);
			RelativeLayout relative = (RelativeLayout) viewParent.findViewById(R.id.relative);
			TextView tv_number = (TextView) viewParent.findViewById(R.id.tv_number);
			tv_title.setText(tousu.get("cQuesTypeName"));
			tv_number.setText(tousu.get("count"));
			ImageView view = (ImageView) viewParent.findViewById(R.id.img_right);
			// The divider line is hidden on the first row only, so lines appear only between rows.
			if (i == 0) {
				view_xian.setVisibility(View.GONE);
			} else {
				view_xian.setVisibility(View.VISIBLE);
			}
			// tousu is final for each loop pass, so each listener keeps its own row's type values.
			relative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ShangPinActivity.class);
					intent.putExtra("cQuesType", tousu.get("cQuesType"));
					 intent.putExtra("cQuesTypeName", tousu.get("cQuesTypeName"));
					startActivity(intent);
				}
			});
			linear.addView(viewParent);
		}
	}

	public void getData() {
		TTMyHttpUtil.WeiChuLiTousu(getActivity(), getParam(), mDataHandler);
	}

	private String getParam() {
		JSONObject obj = new JSONObject();
		// Sends only the first cached user's TGC and the mall id, with no paging.
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		return obj.toString();
	}

}
