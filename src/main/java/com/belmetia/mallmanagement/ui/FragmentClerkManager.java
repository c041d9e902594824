/*
 * Shows the shop's clerks in a four-column grid and lets the user add a clerk by mobile number or
 * remove one. Each onResume calls getData, which hides the delete markers and requests the list
 * through TTMyHttpUtil. getDataHandler then copies DataCache.ClerkListDataCache into mClerkList
 * and appends two extra entries whose icon string holds a drawable id, one for an add tile and one
 * for a delete tile. MyGridClerkAdapter tells tiles apart by that string: the add tile opens the
 * mRlShadow overlay, whose confirm button sends the entered number, and the delete tile toggles
 * the markers. The add and delete replies arrive on their own handlers, which reload the list on
 * code 11.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ClerkInfo;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentClerkManager extends BaseFragmentNew {

	private View mContentView;
	private GridView mGvClerk;
	private ArrayList<ClerkInfo> mClerkList = new ArrayList<ClerkInfo>();
	private MyGridClerkAdapter mAdapter;
	/**
	 * When true, clerk tiles show their delete marker; every getData resets it and the delete tile
	 * flips it.
	 */
	private boolean isShowDelete = false;
	private RelativeLayout mRlShadow;
	private EditText mEtMobile;
	private ImageWorkerTN mIwtn;
	private Button mBtnConfirm, mBtnCancle;
	private LayoutInflater mInflater;
	/**
	 * Set to the clerk whose marker was tapped last, just before getDeleteParam reads its refId.
	 */
	private ClerkInfo currentClerk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because getView inflates grid items long after onCreateView returns.
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mIwtn = new ImageWorkerTN(getActivity());
		mContentView = inflater.inflate(R.layout.tt_clerk_manager_layout, null);
		mAdapter = new MyGridClerkAdapter();
		mGvClerk = (GridView) mContentView.findViewById(R.id.gv_banner);
		mRlShadow = (RelativeLayout) mContentView.findViewById(R.id.rl_shadow);
		mBtnConfirm = (Button) mContentView.findViewById(R.id.btn_confirm);
		mBtnCancle = (Button) mContentView.findViewById(R.id.btn_cancel);
		// The view with id delete_reason is the input read as the mobile number by getAddParam.
		mEtMobile = (EditText) mContentView.findViewById(R.id.delete_reason);

		mBtnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mRlShadow.setVisibility(View.GONE);
			}
		});

		// A touch anywhere on the overlay hides it, and returning true consumes the event so it is
		// not passed on.
		mRlShadow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mRlShadow.setVisibility(View.GONE);
				return true;
			}
		});

		mBtnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only empty or all-space input is refused; getAddParam sends the text untrimmed.
				if ("".equals(mEtMobile.getText().toString().trim())) {
					ToastUtil.showExceptionTips(getActivity(), "请输入要添加的账号");
				} else {
					showLoadingDialog("正在添加");
					// The loading dialog opened here is closed in mAddHandler, whatever the reply
					// code.
					TTMyHttpUtil.addClerk(getActivity(), getAddParam(),
							mAddHandler);
				}
			}
		});

		mGvClerk.setNumColumns(4);
		mGvClerk.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGvClerk.setVerticalSpacing(CommonUtils.px(getActivity(), 10));
		mGvClerk.setAdapter(mAdapter);
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches each time the fragment comes back, for example after returning from another
		// screen.
		getData();
	}

	private void getData() {
		// Reset so that after any reload, including the one after an add or delete, markers start
		// hidden.
		isShowDelete = false;
		showLoadingDialog("正在加载");
		TTMyHttpUtil.getClerkList(getActivity(), getClerkListParam(),
				getDataHandler);
	}

	/**
	 * Built with no Looper argument, so replies run on the thread that constructs the fragment.
	 */
	private Handler getDataHandler = new Handler() {

		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			// On code 11 the list is read from DataCache.ClerkListDataCache, not from msg; codes 1
			// and 2 show a fixed tip, and other codes only close the dialog.
			case 11:
				makeData();
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "获取店员信息失败");
				break;
			default:
				break;
			}
		};

		// Clerks followed by the "add" and "delete" grid buttons
		private void makeData() {
			mClerkList.clear();
			mClerkList.addAll(DataCache.ClerkListDataCache);
			ClerkInfo ci1 = new ClerkInfo();
			// The resource id is stored as decimal text, which getView parses back with
			// Integer.parseInt; with 3 cached clerks the list has 5 entries, and positions 3 and 4
			// are the add and delete tiles.
			ci1.setUserIcon(String.valueOf(R.drawable.gv_add));
			ClerkInfo ci2 = new ClerkInfo();
			ci2.setUserIcon(String.valueOf(R.drawable.gv_del));
			mClerkList.add(ci1);
			mClerkList.add(ci2);
		};
	};

	/**
	 * With no cached user only mall is sent; a JSONException is printed, and the keys put before
	 * it are still returned.
	 */
	private String getClerkListParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				obj.put("shopId", DataCache.UserDataCache.get(0)
						.getRoleShopId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private String getDeleteParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				obj.put("shopId", DataCache.UserDataCache.get(0)
						.getRoleShopId());
			}
			// refId is sent only once a marker has been tapped at least once.
			if (currentClerk != null) {
				obj.put("refId", currentClerk.getRefId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private String getAddParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				obj.put("shopId", DataCache.UserDataCache.get(0)
						.getRoleShopId());
			}
			// The input text is sent exactly as typed.
			obj.put("mobile", mEtMobile.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * On code 11 the list is reloaded, which also hides the markers again; on codes 1 and 2 the
	 * text in msg.obj is shown if present.
	 */
	private Handler mDeleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				ToastUtil.showExceptionTips(getActivity(), "删除成功");
				getData();
				break;
			case 1:
			case 2:
				ToastUtil.showExceptionTips(getActivity(),
						msg.obj != null ? msg.obj.toString() : "删除失败");
				break;
			default:
				break;
			}

		}
	};

	private Handler mAddHandler = new Handler() {

		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// The overlay closes for every reply, so a failed add also closes the input.
			mRlShadow.setVisibility(View.GONE);
			switch (msg.what) {
			case 11:
				ToastUtil.showExceptionTips(getActivity(), "添加成功");
				getData();
				break;
			case 1:
			case 2:
				ToastUtil.showExceptionTips(getActivity(),
						msg.obj != null ? msg.obj.toString() : "添加失败");
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Its count includes the two trailing tiles, so it is always at least 2 once makeData has run.
	 */
	class MyGridClerkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mClerkList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mClerkList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is only the position, so it does not follow a clerk across reloads.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final Holder mHolder;
			// Recycled views keep their old listener and marker state, which is why the branches
			// below set them again.
			if (convertView == null) {
				mHolder = new Holder();
				convertView = mInflater.inflate(R.layout.grid_banner_item_layout, null);
				mHolder.image = (ImageView) convertView.findViewById(R.id.iv_banner);
				mHolder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			final ClerkInfo be = mClerkList.get(position);
			// Non-URL icons hold a drawable resource id
			if (be.getUserIcon().contains("http")
					|| be.getUserIcon().equals("")) {
				mIwtn.loadImage(be.getUserIcon(), mHolder.image);
				if (isShowDelete) {
					mHolder.delete.setVisibility(View.VISIBLE);
					mHolder.delete.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The position is captured when the tile is bound, and currentClerk
							// must be set before getDeleteParam runs.
							currentClerk = mClerkList.get(position);
							TTMyHttpUtil.deleteClerk(getActivity(),
									getDeleteParam(), mDeleteHandler);
						}
					});
				} else {
					mHolder.delete.setVisibility(View.GONE);
				}
				// This empty listener replaces one that a recycled add or delete tile may still
				// carry.
				mHolder.image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
			} else {
				mHolder.image.setImageResource(Integer.parseInt(be
						.getUserIcon()));
				// A resource id other than the two tile icons leaves the image listener unchanged.
				switch (Integer.parseInt(be.getUserIcon())) {
				case R.drawable.gv_add:
					mHolder.image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Clears the previous entry before showing the overlay.
							mEtMobile.setText("");
							mRlShadow.setVisibility(View.VISIBLE);
						}
					});
					mHolder.delete.setVisibility(View.GONE);
					break;
				case R.drawable.gv_del:
					mHolder.image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Redrawing every tile after the toggle makes the markers appear or
							// vanish together.
							isShowDelete = !isShowDelete;
							mAdapter.notifyDataSetChanged();
						}
					});
					mHolder.delete.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			return convertView;
		}

		/**
		 * Caches the two looked-up image views in the item's tag.
		 */
		class Holder {
			ImageView image;
			ImageView delete;
		}
	}
}
