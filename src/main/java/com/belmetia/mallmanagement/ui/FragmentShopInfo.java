/*
 * Shows the shop profile (logo, phone, description, store number and name) and links each row to
 * its own editor. On every onResume, getData requests the shop info, and mShopInfoHandler fills
 * the views from Constants.SHOP_INFO on code 11, reading nothing from the message itself. Tapping
 * the avatar row opens a bottom popup that offers camera or gallery. Each choice sets the
 * ChangeUserUtil flags before it starts the outside activity with a request code; the camera
 * choice also sets a target file built from HomeActivityNew fields. mRefreshHandler, returned by
 * getRefreshHandler, reloads the info whenever any message reaches it.
 */
package com.belmetia.mallmanagement.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;
import com.belmetia.mallmanagement.widget.SettingsItemLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShopInfo extends BaseFragmentNew {

	private View mContentView;
	private SettingsItemLayout mSilAvatar, mSilPhone, mSilShopDes,
			mSilBannerManager;
	private ImageWorkerTN mIwtn;
	private CircleImage mCiAvatar;
	private PopupWindow window;
	private TextView mTvShopName,mTvShopLoc,mTvPhone,mTvShopDes;

	/**
	 * Request codes for startActivityForResult: the camera path passes 11 and the gallery path
	 * passes 22.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
	private static final int PHOTO_REQUEST_GALLERY = 22;
	private static final int PHOTO_REQUEST_CUT = 33;
	private static final int SYSTEM_ICON = 44;
	private static final int REFRESH = 0;
	private static final int CHANGE_TO_SYS_ICON = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mIwtn = new ImageWorkerTN(getActivity());
		mContentView = inflater.inflate(R.layout.tt_shop_info_layout, null);

		// The view ids do not match the data they hold: updateView puts the store number into
		// sex_info and the brief into brithday_info.
		mCiAvatar = (CircleImage) mContentView
				.findViewById(R.id.profile_touxiang);
		mTvShopName = (TextView) mContentView.findViewById(R.id.nick_info);
		mTvShopLoc = (TextView) mContentView.findViewById(R.id.sex_info);
		mTvPhone = (TextView) mContentView.findViewById(R.id.mobile_num);
		mTvShopDes = (TextView) mContentView.findViewById(R.id.brithday_info);

		mSilAvatar = (SettingsItemLayout) mContentView
				.findViewById(R.id.settings_avtar);
		mSilAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The avatar view is used only as the anchor whose window the popup is shown in.
				showPopupWindow(mCiAvatar);
			}
		});

		mSilPhone = (SettingsItemLayout) mContentView
				.findViewById(R.id.settings_profile_mobile);
		mSilPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These editors are separate activities; coming back runs onResume, which reloads
				// the info.
				Intent mIntent = new Intent(getActivity(),
						EditPhoneActivity.class);
				startActivity(mIntent);
			}
		});

		mSilShopDes = (SettingsItemLayout) mContentView
				.findViewById(R.id.settings_brithday);
		mSilShopDes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(getActivity(),
						EditShopDetailActivity.class);
				startActivity(mIntent);
			}
		});
		
		mSilBannerManager = (SettingsItemLayout) mContentView
				.findViewById(R.id.settings_setting);
		mSilBannerManager.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(getActivity(), BannerManagerActivity.class);
				startActivity(mIntent);
			}
		});

		return mContentView;
	}

	public void showPopupWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new popup is built on each tap and stored in window, so the buttons dismiss the one
		// currently shown.
		View view = inflater.inflate(R.layout.qg_item_popupwindows, null);
		window = new PopupWindow(view);
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.qg_push_bottom_in_2));

		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// Setting a background lets outside touches and the back key dismiss the popup, which
		// setOutsideTouchable depends on.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Bottom gravity with zero offsets pins the popup to the bottom edge of the window, where
		// the push-in animation starts.
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		window.update();

		LinearLayout ll_camera = (LinearLayout) view
				.findViewById(R.id.ll_takephoto);

		ll_camera.setVisibility(View.VISIBLE);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_sys);
		LinearLayout ll_sys2 = (LinearLayout) view
				.findViewById(R.id.popu_sys);
		// The system-icon row is hidden, leaving camera, gallery and cancel.
		ll_sys2.setVisibility(View.GONE);

		Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startCamearPicCut();
				window.dismiss();
			}

		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startImageCaptrue();
				window.dismiss();
			}
		});

		bt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}

		});
	}

	private void startImageCaptrue() {
		// Picks from the external image store; the flags below mark the gallery as the photo
		// source before launch.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		ChangeUserUtil.isGrallery = true;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = false;
		ChangeUserUtil.toSystemIcon = false;
		try {
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showExceptionTips(getActivity(), "打开相册失败!");
		}
	}

	private void startCamearPicCut() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is plain concatenation, so dir needs a trailing separator, or its last folder
		// name merges into the image name.
		HomeActivityNew.path = HomeActivityNew.dir + HomeActivityNew.imageName;
		HomeActivityNew.tempFile = new File(HomeActivityNew.path);
		Uri imageUri = Uri.fromFile(HomeActivityNew.tempFile);
		ChangeUserUtil.uri = imageUri;
		openCameraIntent.putExtra("autofocus", true);

		// With EXTRA_OUTPUT the camera writes the full image to this file; the same Uri is kept in
		// ChangeUserUtil.uri for the result step.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		ChangeUserUtil.isGrallery = false;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = true;
		ChangeUserUtil.toSystemIcon = false;
		try {
			startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showExceptionTips(getActivity(), "打开相机失败!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		// Closed in mShopInfoHandler on every reply code.
		showLoadingDialog("正在加载");
		TTMyHttpUtil.getShopInfo(getActivity(), getParam(), mShopInfoHandler);
	}

	private Handler mShopInfoHandler = new Handler() {

		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateView();
				break;
			case 1:
			case 2:
				// The tip text comes from msg.obj for codes 1 and 2.
				ToastUtil.showExceptionTips(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}

		};
	};

	private void updateView() {
		// Every field is read from the shared Constants.SHOP_INFO, not from the handler's message.
		mIwtn.loadImage(Constants.SHOP_INFO.getLogo(), mCiAvatar);
		mTvPhone.setText(Constants.SHOP_INFO.getShopTel());
		mTvShopDes.setText(Constants.SHOP_INFO.getBrief());
		mTvShopLoc.setText(Constants.SHOP_INFO.getStoreNo());
		mTvShopName.setText(Constants.SHOP_INFO.getShopName());
	}

	/**
	 * Same shape as the clerk requests: mall always, plus TGC and shopId from the first cached
	 * user when there is one.
	 */
	private String getParam() {
		JSONObject param = new JSONObject();
		try {
			param.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				param.put("shopId", DataCache.UserDataCache.get(0)
						.getRoleShopId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	private Handler mRefreshHandler = new Handler() {
		// The message's what and obj are ignored; any message triggers a full reload with its
		// loading dialog.
		public void handleMessage(Message msg) {
			getData();
		};
	};

	/**
	 * Gives other code a handler to post to when the shop info should be fetched again.
	 */
	public Handler getRefreshHandler() {
		return this.mRefreshHandler;
	}
}
