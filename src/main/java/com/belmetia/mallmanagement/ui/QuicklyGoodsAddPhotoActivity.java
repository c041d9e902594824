/*
 * Collects a quick product listing (name, price, stock, type, description and photos) and uploads
 * it in two server requests. Camera shots are appended as file paths to the static list
 * QuicklyGoodsBimp.drr, and the grid adapter reads that shared state, refreshed through handler
 * message 1. Submit validates the fields into a QuicklyGoodsEntity, then getData asks for a shop
 * id. When mHandlerShopId gets what 11, the JSON from getParam is sent, and
 * mServerConnectionHandler on what 11 clears the shared photo state, deletes the files in
 * revitionPath and returns a result to the caller. Confirmed back navigation and onDestroy clear
 * that same shared state.
 */
package com.belmetia.mallmanagement.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.QuicklyGoodsEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.adapter.QuicklyGoodsGridAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.belmetia.mallmanagement.utils.QuicklyGoodsFileUtils;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuicklyGoodsAddPhotoActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * 照相获取图片
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * 从相册中选择
	 */
	private static final int PICK_DATA = 3024;

	private GridView noScrollgridview;
	private QuicklyGoodsGridAdapter adapter;
	private PopupWindow window;
	private TextView tvType;
	private EditText etName, etPrice, etNumber, etDescribe;
	private Button btnSubmit;
	private ImageView back;
	/**
	 * Absolute path of the jpg the camera was told to write. It is set in photo() before launch
	 * and read in onActivityResult, so only the latest capture is remembered.
	 */
	private String path = "";
	private String filePath = null;
	private ProgressDialog progressDialog;
	private QuicklyGoodsEntity goods = null;
	private NormalDialog mDialog;
	/**
	 * Copies of the submitted values, read by the success handler to build msgContent; itemType
	 * holds "0" or "2" from the type dialog.
	 */
	private String name = "", price = "", describe = "", itemType;
	
	/**
	 * Time of the last accepted submit tap, used with firstTime to drop double taps.
	 */
	private long startTime;

	/**
	 * Directory created by saveCamera before it writes a bitmap.
	 */
	public static String CAMERA = Environment.getExternalStorageDirectory()
			+ "/PLimg";
	/**
	 * Row preselected when the type dialog is reopened.
	 */
	private int selectIndex = 0;
	/**
	 * Character limits passed to getTextWatcher for the name and description fields.
	 */
	private int MAX_CHAR_NAME = 100;
	private int MAX_CHAR = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_built_item);
		// initView must run first because init uses the adapter and grid it creates.
		initView();
		init();
	}

	private void initView() {
		goods = new QuicklyGoodsEntity();
		etDescribe = (EditText) findViewById(R.id.et_describe);
		etDescribe.addTextChangedListener(getTextWatcher(MAX_CHAR, etDescribe));
		progressDialog = new ProgressDialog(this);
		etName = (EditText) findViewById(R.id.et_name);
		etName.addTextChangedListener(getTextWatcher(MAX_CHAR_NAME, etName));
		etPrice = (EditText) findViewById(R.id.et_price);
		etNumber = (EditText) findViewById(R.id.et_number);
		back = (ImageView) findViewById(R.id.back_to_ask);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is given this activity's handler.
		adapter = new QuicklyGoodsGridAdapter(this, handler);
		btnSubmit.setOnClickListener(this);
		back.setOnClickListener(this);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvType.setOnClickListener(this);
	}

	private void init() {
		// The adapter re-reads the shared photo state before being attached to the grid.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position one past the last bitmap is the add tile. With three bitmaps,
				// positions 0 to 2 open the preview and position 3 opens the camera/gallery popup.
				if (position == QuicklyGoodsBimp.bmp.size()) {
					noScrollgridview.setFocusable(true);
					showPopupWindow(noScrollgridview);
					hideImm(noScrollgridview);
				} else {
					Intent intent = new Intent(QuicklyGoodsAddPhotoActivity.this,
							QuicklyGoodsPhotoActivity.class);
					// The grid position is passed as "ID" so the preview opens that photo.
					intent.putExtra("ID", position);
					QuicklyGoodsAddPhotoActivity.this.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(R.array.quickly_goods_type,
					selectIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String type = getResources().getStringArray(
									R.array.quickly_goods_type)[which];
							tvType.setText(type);
							// Row 0 maps to item type "0" and row 1 to "2". Any other row only
							// changes the label and leaves itemType and selectIndex as they were.
							if (which == 0) {
								itemType = "0";
								selectIndex = 0;
							}
							if (which == 1) {
								itemType = "2";
								selectIndex = 1;
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;

		case R.id.back_to_ask:
			showDialog();
			break;

		case R.id.btn_submit:
			// Ignore repeated taps within 500 ms
			long time = System.currentTimeMillis();
			if(firstTime){
				firstTime=false;
				startTime=time;
			}else{
				if(time-startTime<500){
					break;
				}
				startTime=time;
			}
			
			// These locals shadow the fields of the same name; they are copied into the fields
			// only once the upload starts.
			String name = etName.getText().toString().trim();
			String price = etPrice.getText().toString().trim();
			String number = etNumber.getText().toString().trim();
			String describe = etDescribe.getText().toString().trim();
			if (name.equals("") || name == null) {
				showCustomToast("商品名称不能为空！");
				break;
			} else {
				goods.setName(name);
			}
			if (price.equals("") || price == null) {
				showCustomToast("商品价格不能为空！");
				break;
			} else {
				try {
					// "12" is stored as "12.0". A negative number such as -3 passes without an
					// error and leaves the entity's price untouched.
					double p = Double.parseDouble(price);
					if (p>=0) {
						goods.setPrice(String.valueOf(p));
					}
				} catch (Exception e) {
					showCustomToast("价格输入有误！");
					break;
				}
			}
			if (number.equals("") || number == null) {
				showCustomToast("商品库存不能为空！");
				break;
			} else {
				try {
					// Stock must parse as an int of at least 1: "0" is rejected, and "abc" or a
					// value beyond int range throws NumberFormatException.
					if (Integer.valueOf(number) >= 1) {
						goods.setNumber(number);
					} else {
						showCustomToast("商品库存不能为小于1！");
						break;
					}
				} catch (NumberFormatException e) {
					showCustomToast("商品库存输入有误！");
					break;
				}
			}
			if (tvType.getText().toString().equals("")
					|| tvType.getText().toString() == null) {
				showCustomToast("商品类型不能为空！");
				break;
			}
			if (describe.equals("") || describe == null) {
				// An empty description is replaced by a fixed placeholder text before it is
				// stored.
				describe ="暂无商品简介!";
				goods.setDescribe(describe);
			} else {
				goods.setDescribe(describe);
			}
			// One revitionPath entry is copied per drr entry, reading the same index, so
			// revitionPath must hold at least as many entries as drr.
			if (QuicklyGoodsBimp.drr != null&&QuicklyGoodsBimp.drr
					.size() > 0) {
				for (int i = 0; i < QuicklyGoodsBimp.drr.size(); i++) {
					goods.getImagePaths().add(QuicklyGoodsBimp.revitionPath.get(i));
				}
			}
			if (goods.getImagePaths().equals("")
					|| goods.getImagePaths().size() <= 0) {
				showCustomToast("请添加商品图片！");
				break;
			}
			// The loading dialog stays up until one of the server handlers dismisses it.
			if (goods != null) {
				showLoadingDialog("正在上传...");
				getData();
				this.name = name;
				this.price = price;
				this.describe = describe;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the soft keyboard. The grid itself uses the anonymous listener set in init.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showPopupWindow(View parent) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.qg_item_popupwindows, null);
		window = new PopupWindow(view);

		view.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_push_bottom_in_2));
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable lets outside touches and the back key dismiss the focusable popup.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		window.update();
		// The camera button calls photo, the album button opens the picker for PICK_DATA, and
		// cancel only closes the popup.
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				window.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuicklyGoodsAddPhotoActivity.this,
						QuicklyGoodsBucketPicActivity.class);
				startActivityForResult(intent, PICK_DATA);
				window.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	public void photo() {
		filePath = Environment.getExternalStorageDirectory().toString()
				+ "/belmetia";
		File path1 = new File(filePath);
		if (!path1.exists()) {
			// mkdirs creates any missing parent folders of the save directory.
			path1.mkdirs();
		}
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named by the current milliseconds, so each capture gets a new name.
		path = filePath + "/" + System.currentTimeMillis() + ".jpg";
		Uri imageUri = Uri.fromFile(new File(path));
		openCameraIntent.putExtra("autofocus", true);
		// EXTRA_OUTPUT makes the camera write the full image to path; the returned intent is not
		// read for camera results.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// The camera path is added only while fewer than nine paths are held, so a tenth
				// shot is dropped.
				if (QuicklyGoodsBimp.drr.size() < 9 && resultCode == RESULT_OK) {
					QuicklyGoodsBimp.drr.add(path);
				}
				break;
			case PICK_DATA:
				// Picker results are not read from mIntent; only the grid is redrawn from the
				// shared state.
				handler.sendEmptyMessage(1);
				break;
			}
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Main-thread handler. what 0 closes the progress dialog and shows a toast, and what 1 redraws
	 * the photo grid.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(QuicklyGoodsAddPhotoActivity.this, "上传成功", 1000)
						.show();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		// Returning from the preview or picker screens re-reads the shared photo state before the
		// grid is shown again.
		adapter.update();
		super.onRestart();
	}

	/**
	 * Handles replies to getSelectItemShopId. what 1 and 2 carry an error String in obj, and what
	 * 11 starts the item upload, with getParam reading shopId from Constants.mSelectItemShopId at
	 * that point.
	 */
	Handler mHandlerShopId = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			case 1:
			case 2:
				String s = (String) msg.obj;
				showCustomToast(s);
				dismissLoadingDialog();
				break;
			case 11:
				HttpUtil.getAskData(getBaseContext(),
						mServerConnectionHandler, getParam());
				break;
			}
		}
	};

	private void getData() {
		JSONObject obj = new JSONObject();
		try {
			// userId is read from preferences as a string and parsed to a long.
			obj.put("userId",
					Long.parseLong(SharePreferenceUtil.getStringValue("userId",
							this)));

			// The token comes from the first cached user, or is sent as an empty string when the
			// cache is empty.
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			} else {
				obj.put("TGC", "");
			}
			HttpUtil.getSelectItemShopId(this, mHandlerShopId, obj.toString());
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("name", goods.getName());
			jsObj.put("plPrice", goods.getPrice());
			// Fixed image dimensions of 118 by 118 are sent for every image.
			jsObj.put("imageHeight", 118);
			jsObj.put("imageWidth", 118);
			jsObj.put("inventory", goods.getNumber());
			jsObj.put("itemDescription", goods.getDescribe());

			// Unlike getData, TGC is omitted entirely when no user is cached.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("shopId", Constants.mSelectItemShopId);
			jsObj.put("itemType", itemType);

			JSONArray jsImgList = new JSONArray();
			int size = QuicklyGoodsBimp.revitionPath.size();
			if (size > 0) {
				JSONObject jsImg;
				for (int i = 0; i < size; i++) {
					jsImg = new JSONObject();
					// Each image entry pairs the string from ImageTool.getImageStr with the full
					// path as its name, in revitionPath order.
					jsImg.put("itemOriginalImage",
							getByte(QuicklyGoodsBimp.revitionPath.get(i)));
					jsImg.put("imageName", QuicklyGoodsBimp.revitionPath.get(i));
					jsImgList.put(jsImg);
				}
			}
			jsObj.put("itemOriginalImageList", jsImgList);

		} catch (JSONException e) {
			// On a JSONException the partly filled object is still returned and sent.
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private String getByte(String str) {
		return ImageTool.getImageStr(str);
	}

	public String[] toStringArry(List<String> imagePaths) {
		// Copies the list in order; an empty list gives an empty array.
		String[] imgs = new String[imagePaths.size()];
		for (int i = 0, size = imgs.length; i < size; i++) {
			imgs[i] = imagePaths.get(i);
		}
		return imgs;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted so leaving always goes through the confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showDialog() {
		mDialog = new NormalDialog(QuicklyGoodsAddPhotoActivity.this);
		mDialog.setTitle("提示");
		mDialog.setInfo("确定放弃吗?");
		mDialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
					}
				}, "确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming clears the shared lists, resets max, deletes each file in
						// revitionPath, empties it and finishes. Cancel only closes the dialog.
						QuicklyGoodsBimp.drr.clear();
						QuicklyGoodsBimp.bmp.clear();
						QuicklyGoodsBimp.max = 0;
						if (QuicklyGoodsBimp.revitionPath.size() != 0
								&& QuicklyGoodsBimp.revitionPath != null) {
							for (int i = 0; i < QuicklyGoodsBimp.revitionPath
									.size(); i++) {
								QuicklyGoodsFileUtils
										.delFile(QuicklyGoodsBimp.revitionPath
												.get(i));
							}
						}
						if (QuicklyGoodsBimp.revitionPath != null) {
							QuicklyGoodsBimp.revitionPath.clear();
							mDialog.dismiss();
							QuicklyGoodsAddPhotoActivity.this.finish();
						}
					}
				});
		mDialog.show();
	}

	@Override
	public void onDestroy() {
		// Doing the same cleanup on destroy means the next instance starts with empty static photo
		// state.
		QuicklyGoodsBimp.drr.clear();
		QuicklyGoodsBimp.bmp.clear();
		QuicklyGoodsBimp.max = 0;
		if (QuicklyGoodsBimp.revitionPath.size() != 0
				&& QuicklyGoodsBimp.revitionPath != null) {
			for (int i = 0; i < QuicklyGoodsBimp.revitionPath.size(); i++) {
				QuicklyGoodsFileUtils.delFile(QuicklyGoodsBimp.revitionPath
						.get(i));
			}
		}
		QuicklyGoodsBimp.revitionPath.clear();
		super.onDestroy();
	}

	private void hideImm(View arg0) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(arg0.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(android.os.Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			// what 11 means the upload succeeded. The grid is refreshed, the shared photos and
			// their files are removed, and the caller receives itemId plus msgContent.
			case 11:
				handler.sendEmptyMessage(1);
				QuicklyGoodsBimp.drr.clear();
				QuicklyGoodsBimp.bmp.clear();
				QuicklyGoodsBimp.max = 0;
				if (QuicklyGoodsBimp.revitionPath.size() != 0
						&& QuicklyGoodsBimp.revitionPath != null) {
					for (int i = 0; i < QuicklyGoodsBimp.revitionPath.size(); i++) {
						QuicklyGoodsFileUtils
								.delFile(QuicklyGoodsBimp.revitionPath.get(i));
					}
				}
				QuicklyGoodsBimp.revitionPath.clear();
				Intent mIntent = new Intent(QuicklyGoodsAddPhotoActivity.this,
						AskDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putLong("itemId", Constants.quicklyGoodsId);
				// msgContent joins six fields with commas: id, name, describe, price, picture
				// path, shop id. For example, id 42, name Tea, description Green and price 5 give
				// "42,Tea,Green,5,<picPath>,1" when the userShopId preference is empty.
				mBundle.putString(
						"msgContent",
						Constants.quicklyGoodsId
								+ ","
								+ name
								+ ","
								+ describe
								+ ","
								+ price
								+ ","
								+ Constants.quicklyGoodsPicPath
								+ ","
								+ (SharePreferenceUtil.getStringValue(
										"userShopId",
										QuicklyGoodsAddPhotoActivity.this)
										.equals("") ? "1"
										: SharePreferenceUtil.getStringValue(
												"userShopId",
												QuicklyGoodsAddPhotoActivity.this)));
				mIntent.putExtras(mBundle);
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			case 1:
			case 2:
				String s = (String) msg.obj;
				showCustomToast(s);
				break;
			}
			// Runs after every message, so the loading dialog closes on success, on error and on
			// unknown codes.
			dismissLoadingDialog();
		}
	};
	private boolean firstTime = true;

	@Override
	protected void onResume() {
		// Resetting the flag lets the first submit after returning to the screen pass the
		// debounce.
		firstTime = true;
		super.onResume();
	}

	public void saveCamera(String picName, Bitmap bm) {
		// The CAMERA directory is created, but the file is written at picName as given, so picName
		// should be an absolute path.
		File path = new File(CAMERA);
		if (!path.exists()) {
			path.mkdirs();
		}
		File f = new File(picName);
		// Any existing file at that path is deleted first, so the bitmap replaces it.
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(f);
			// JPEG at quality 100; I/O errors are only printed, and the stream is not closed if
			// compress or flush throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
