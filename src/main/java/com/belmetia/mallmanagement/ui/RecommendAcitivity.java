/*
 * Screen for writing a recommendation: a reason text plus photos, sent to the server as one JSON
 * request. Photos are kept in the static lists of RecommendBimp. recommend_drr holds the chosen
 * paths, filled by the camera result here or by the picker screens, and revitionString holds the
 * files whose content is encoded into the request. The intent extra "type" picks the object, the
 * titles and whether a shop must be chosen first. Submit runs onClick, then sendRecommend, then
 * getParam, then HttpUtil, and mServerConnectionHandler handles the reply. Success, the discard
 * dialog and onDestroy each clear the shared lists and delete the files in revitionString.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.ImageListEntity;
import com.belmetia.mallmanagement.entity.RecommendImageItemEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.adapter.RecommendGridAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.RecommendFileUtils;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAcitivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caps how many album paths the picker screen may add to recommend_drr; finish puts it
		// back to 1.
		Constants.selectCount = 6;
		// Clears any shop chosen on an earlier visit, because for type 10 sendRecommend refuses
		// to submit until a shop is picked again.
		Constants.curSortModel=null;
		setContentView(R.layout.recommend_layout);
		initView();
		init();
		
		// Extras must be present, since initView already read "type" from them; both flags default
		// to false when absent.
		openPhoto = getIntent().getExtras().getBoolean("openPhoto",false);
		openc = getIntent().getExtras().getBoolean("openc",false);
		// Opening the album at once uses request code PICK_DATA, so the result is handled the same
		// way as a pick made from the popup.
		if(openPhoto)
		{
			Intent mIntent = new Intent(this,RecommendBucketPicActivity.class);
			startActivityForResult(mIntent, PICK_DATA);
		}	
		if(openc)
		{
			// The camera opens straight away; onActivityResult closes the screen if the capture is
			// cancelled or nothing was added.
			photo();
		}
	}

	/**
	 * Each call builds a new PopupWindow and replaces the window field. The popup offers camera,
	 * album and cancel, plus a fourth button only when isDisplayGoodsImg is set (type 4 with goods
	 * images).
	 */
	public void showPopupWindow(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.qg_item_popupwindows, null);
		window = new PopupWindow(view);
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.qg_push_bottom_in_2));
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		window.update();
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_takephoto);
		ll.setVisibility(View.VISIBLE);
		
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				window.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RecommendAcitivity.this, RecommendBucketPicActivity.class);
				startActivityForResult(intent,PICK_DATA);
				
				window.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		
		if (isDisplayGoodsImg) {
			LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.popu_sys);
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_sys);
			bt4.setText("选择商品图片");
			ll2.setVisibility(View.VISIBLE);
			bt4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Started without a result: that screen adds the chosen paths to recommend_drr
					// itself, and onRestart reloads the adapter when this screen returns.
					Intent intent = new Intent(RecommendAcitivity.this, RecommendImageGridActivity.class);
					intent.putExtra(RecommendImageGridActivity.EXTRA_IMAGE_LIST, (Serializable)itemsImageList);
					intent.putExtra("type", 1);
					startActivity(intent);
					window.dismiss();
				}
			});
		}

	}

	/**
	 * 拍照
	 */
	public void photo() {
		// The capture file is named by the current millisecond under a belmetia folder on external
		// storage; path keeps that name so onActivityResult can add it once the camera returns
		// RESULT_OK.
		filePath = Environment.getExternalStorageDirectory().toString() + "/belmetia";

		File path2 = new File(filePath);
		if (!path2.exists()) {
			path2.mkdirs();
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		path = filePath + "/" + System.currentTimeMillis() + ".jpg";

		Uri imageUri = Uri.fromFile(new File(path));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
	}

	/**
	 * Limit handed to the text watcher on the reason field.
	 */
	private static final int MAX_CHAR = 140;
	/**
	 * Request codes that let onActivityResult tell a camera capture from an album pick.
	 */
	private static final int CAMERA_WITH_DATA = 1;
	private static final int PICK_DATA = 2;

	/**
	 * Last camera target file, set in photo and read in onActivityResult.
	 */
	private String path = "";
	private TextView tvHead,tvTitle;
	private EditText etReason;
	private GridView gridview;
	private RecommendGridAdapter adapter;
	private PopupWindow window;
	private ImageView ivBack;
	private Button btnSure;

	private String filePath = null;

	private long objId;
	private String itemName;
	private String shopName;
	private int type;

	/**
	 * Stays false until handler receives message 2; until then submit only shows a wait tip.
	 */
	private boolean isComplete = false;
	private NormalDialog mDialog;
	private boolean openPhoto = false;
	private boolean openc = false;

	/**
	 * Folder that saveCamera makes sure exists.
	 */
	private static String CAMERA = Environment.getExternalStorageDirectory()+"/PLimg";
	private List<RecommendImageItemEntity> itemsImageList;
	/**
	 * Set only for type 4 when the intent carried a non-empty image list.
	 */
	private boolean isDisplayGoodsImg;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {

		// With openPhoto, the screen closes when no photo has been added, whatever the result
		// code; the rest of the method still runs.
		if(openPhoto&&RecommendBimp.recommend_drr.isEmpty())
			this.finish();
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case PICK_DATA:
				// The picker has already put the paths into recommend_drr, so only a grid redraw
				// is posted.
				handler.sendEmptyMessage(1);
				break;
			case CAMERA_WITH_DATA:
				// The camera file is kept only while fewer than 6 photos are held; with 6 already,
				// a new capture is not added.
				if(RecommendBimp.recommend_drr.size()<6&&resultCode==RESULT_OK){
									RecommendBimp.recommend_drr.add(path);
					}
				break;
			}
			
			// With openc, the screen closes after the camera returns if still nothing was added,
			// and on any non-OK result.
			if(openc&&RecommendBimp.recommend_drr.isEmpty())
				this.finish();
		}else{
			if(openc)
			this.finish();
		}
	}

	/**
	 * Receives the reply to HttpUtil.sendRecommend. Every message dismisses the loading dialog and
	 * redraws the grid. Messages 1 and 2 carry error text in obj, which is shown. Message 11 means
	 * success: the shared photo state is reset, the files in revitionString are deleted and the
	 * screen closes.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			LogUtil.d("RecommendAcitivity", "msg.what = " + msg.what);
			LogUtil.d("RecommendAcitivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			adapter.notifyDataSetChanged();
			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			case 11:
				showCustomToast("推荐成功");
				RecommendBimp.recommend_drr.clear();
				RecommendBimp.recommend_bmp.clear();
				RecommendBimp.max = 0;
				for(int i=0;i<RecommendBimp.revitionString.size();i++)
				{
					RecommendFileUtils.delFile(RecommendBimp.revitionString.get(i));
				}
				RecommendBimp.revitionString.clear();
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Given to the grid adapter: message 1 redraws the grid, message 2 marks the images ready so
	 * submit is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				isComplete = true;
				break;
			}
		}
	};

	/**
	 * Reads "type" and the matching extras. Type 0 hides the object title and opens the camera; 5
	 * shop, 6 group-buy and 9 film read an id and name. Type 4 also turns the image names of the
	 * goods into thumbnail entries for the popup. Type 10 makes the title tap open the shop list.
	 * For 0 and 10, objId keeps its default of 0.
	 */
	private void initView() {
		window = new PopupWindow();
		ivBack = (ImageView) findViewById(R.id.iv_recommend_back);
		tvTitle = (TextView) findViewById(R.id.tv_recomm_title);
		tvHead = (TextView) findViewById(R.id.tv_title);
		etReason = (EditText) findViewById(R.id.et_reason);
		etReason.addTextChangedListener(getTextWatcher(MAX_CHAR, etReason));
		btnSure = (Button) findViewById(R.id.btn_recommend_submit);
		gridview = (GridView) findViewById(R.id.recommend_noScrollgridview);
		//去列表点击效果，在gridview上设置这个属性
		gridview.setSelector(new ColorDrawable(0));
		ivBack.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		Intent intent = getIntent();
		type = intent.getExtras().getInt("type");
		switch (type) {
		case 0:
			tvTitle.setVisibility(View.GONE);
			tvHead.setText("推荐");
			photo();
			break;
		
		case 5:
			objId = intent.getExtras().getLong("shopId");
			shopName = intent.getExtras().getString("shopName");
			tvTitle.setText(shopName); 
			tvHead.setText("推荐店铺");
			break;
		case 6:
			objId = intent.getExtras().getLong("itemId");
			itemName = intent.getExtras().getString("itemName");
			tvTitle.setText(itemName);
			tvHead.setText("推荐团购");
			break;
		case 9:
			objId = intent.getExtras().getLong("filmId");
			itemName = intent.getExtras().getString("filmName");
			tvTitle.setText(itemName);
			tvHead.setText("推荐电影");
			break;
		case 4:
			objId = intent.getExtras().getLong("itemId");
			itemName = intent.getExtras().getString("itemName");
			// Only each image name is carried over, stored as the thumbnail path.
			List<ImageListEntity> imageList = (List<ImageListEntity>) intent.getExtras().getSerializable("itemsImageList");
			if (imageList != null && imageList.size() > 0) {
				itemsImageList = new ArrayList<RecommendImageItemEntity>();
				for (int i = 0; i < imageList.size(); i++) {
					RecommendImageItemEntity imgItem = new RecommendImageItemEntity();
					imgItem.setThumbnailPath(imageList.get(i).getImageName());
					itemsImageList.add(imgItem);
				}
				isDisplayGoodsImg = true;
			}
			tvTitle.setText(itemName);
			tvHead.setText("推荐商品");
			break;
			
		case 10:
			tvHead.setText("发广场");
			tvTitle.setText("请选择店铺");
			tvTitle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent mIntent = new Intent(RecommendAcitivity.this, ToolsShopNameSquareActivity.class);
					startActivity(mIntent);
				}
			});
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including from the shop list opened for type 10.
		// When a shop is set, its name replaces the title, and that title text is later sent as
		// "title".
		if (Constants.curSortModel != null) {
			tvTitle.setText("店铺名称:" + Constants.curSortModel.getShopName());
		}
	}

	/**
	 * update is called once the adapter is attached to the grid; the click handler below relies on
	 * recommend_bmp matching the cells shown.
	 */
	private void init() {

		adapter = new RecommendGridAdapter(this,handler);
		gridview.setAdapter(adapter);
		adapter.update();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The cell just after the last bitmap opens the popup. For example, with 2
				// bitmaps, position 2 opens the popup and positions 0 and 1 open
				// RecommendPhotoActivity with that index as "ID".
				if (position == RecommendBimp.recommend_bmp.size()) {
					showPopupWindow(gridview);
					hideImm(gridview);
				} else {
					Intent intent = new Intent(RecommendAcitivity.this, RecommendPhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * For type 10 with no shop chosen, only a tip is shown and nothing is sent; otherwise the
	 * request from getParam goes out and mServerConnectionHandler gets the reply.
	 */
	private void sendRecommend() {
		if(type==10&&Constants.curSortModel==null)
		{
			ToastUtil.showExceptionTips(this, "请选择店铺");
		}
		else
		{
			showLoadingDialog("正在上传");
			showLoadingDialog(null);
			HttpUtil.sendRecommend(getBaseContext(), mServerConnectionHandler, getParam());
		}
	}

	/**
	 * Builds the request body. TGC is added only when a cached user exists. Images come from
	 * revitionString, not recommend_drr: each path becomes an object holding its encoded content
	 * and the path as imageName, so two files give a two-element array. On JSONException the
	 * fields added so far are still returned.
	 */
	private String getParam() {
		JSONObject jsonParams = new JSONObject();
		try {
			// shopId falls back to "1" when no shop is set, which sendRecommend allows only for
			// types other than 10.
			jsonParams.put("shopId",Constants.curSortModel==null?"1":Constants.curSortModel.getId());
			jsonParams.put("type", type);
			jsonParams.put("device", "Android");
			jsonParams.put("objId", objId);
			jsonParams.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0)
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			if(tvTitle!=null)
				jsonParams.put("title", tvTitle.getText().toString());
			else
				jsonParams.put("title", "");

			jsonParams.put("content", etReason.getText().toString().trim());
			jsonParams.put("partition", "USR");
			
			JSONArray jsImgList = new JSONArray();
			int size = RecommendBimp.revitionString.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					JSONObject jsImg = new JSONObject();
					jsImg.put("itemOriginalImage", getByte(RecommendBimp.revitionString.get(i)));
					jsImg.put("imageName", RecommendBimp.revitionString.get(i));
					jsImgList.put(jsImg);
				}
			}
			jsonParams.put("itemOriginalImageList", jsImgList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * Runs on every exit through finish, so the next screen that uses these statics does not
	 * inherit the 6-photo limit or the chosen shop.
	 */
	@Override
	public void finish() {
		Constants.selectCount=1;
		Constants.curSortModel=null;
		super.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_recommend_back:
			showDialog();
			break;
		case R.id.btn_recommend_submit:
			// Checks run in order: images ready, reason not empty, at least one photo in
			// recommend_drr. The first failure shows a tip and stops.
			if (!isComplete) {
				ToastUtil.showExceptionTips(this, "正在压缩图片，请稍后...");
				return;
			}
			String reason = etReason.getText().toString().trim();
			if (reason.equals("") || reason == null) {
				showCustomToast("请填写推荐理由!");
				return;
			}
			if(RecommendBimp.recommend_drr.size()==0)
			{				
				showCustomToast("请选择照片");
				return;
			}
			sendRecommend();
			break;
		default:
			break;
		}
	}
	/**
	 * Encodes the file at the given path with ImageTool for the JSON image field.
	 */
	private String getByte(String str) {
		return ImageTool.getImageStr(str);
	}


	@Override
	protected void onRestart() {
		// Reloads the grid from the shared lists, picking up photos that the image grid or preview
		// screens added or removed while this screen was stopped.
		adapter.update();
		super.onRestart();
	}

	/**
	 * Cancel only closes the dialog. Confirm discards every photo: it clears the lists, resets
	 * max, deletes the files in revitionString, then finishes.
	 */
	public void showDialog() {
		mDialog = new NormalDialog(this);
		mDialog.setTitle("提示");
		mDialog.setInfo("确定放弃吗?");
		mDialog.setButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}

		}, "确认", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				RecommendBimp.recommend_bmp.clear();
				RecommendBimp.recommend_drr.clear();
				RecommendBimp.max = 0;
				if(RecommendBimp.revitionString.size()!=0&&RecommendBimp.revitionString!=null)
				{
					for(int i=0;i<RecommendBimp.revitionString.size();i++)
					{
						RecommendFileUtils.delFile(RecommendBimp.revitionString.get(i));
					}
				}
				RecommendBimp.revitionString.clear();
				mDialog.dismiss();
				finish();
			}

		});

		mDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is shown and the key is consumed, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {

		// The same cleanup runs here, so the shared lists are empty for the next visit even when
		// the screen ends without the dialog.
		RecommendBimp.recommend_bmp.clear();
		RecommendBimp.recommend_drr.clear();
		RecommendBimp.max = 0;
		// 删除本地图片文件
		if (RecommendBimp.revitionString.size() != 0 && RecommendBimp.revitionString != null) {
			for (int i = 0; i < RecommendBimp.revitionString.size(); i++) {
				RecommendFileUtils.delFile(RecommendBimp.revitionString.get(i));
			}
		}
		RecommendBimp.revitionString.clear();
		super.onDestroy();
	}

	/**
	 * Hides the keyboard tied to the grid's window so it does not cover the popup.
	 */
	private void hideImm(View arg0) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(arg0.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 to picName, replacing any existing file, after
	 * making sure the CAMERA folder exists. Write errors are only printed.
	 */
	public void saveCamera(String picName, Bitmap bm) {
		File path = new File(CAMERA);
		if(!path.exists())
		{
			path.mkdirs();
		}
		File f = new File(picName);
		if(f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG,100,out);
			out.flush();
			out.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}


}
