/*
 * Shows a web page in a WebView and lets the page's JavaScript open native screens through a
 * bridge registered under the name "android". onCreate first reads intent extras in initView (page
 * URL, complaint ids, which title buttons to show) and then configures the WebView in initEvent.
 * The page itself is loaded in onResume, so it is loaded again every time the activity comes back
 * to the foreground. Bridge methods run on a WebView background thread, so most of them post their
 * work to mHandler before touching the UI. Complaint handling and group-buy ordering are
 * asynchronous chains: each request names a Handler as its callback, and a what of 11 moves the
 * chain on to the next screen or request.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ShareInfoEntity;
import com.belmetia.mallmanagement.entity.UserAddressEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.ShareUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTShowWebViewActivity extends BaseActivity {

	/**
	 * Filled from the "id" extra only when "isTousu" is true. Being static, the value outlives
	 * this instance and is shared by every instance of the activity.
	 */
	public static String id = "";

	private WebView mWvShowView;

	/**
	 * Page address from the "url" extra. It is reloaded on every onResume and is also the base
	 * origin that isSameOrigin compares against.
	 */
	private String url = "";
	/**
	 * When this holds the literal "Chuli", pressing either title button first sends the complaint
	 * request. mDealHandler sets it to "success" after that request succeeds, so later presses
	 * open the follow-up screen directly.
	 */
	private String Chuli = "";
	/**
	 * The order fields are filled by buyGroupon and read later by mAddHandler when it builds the
	 * add-to-cart request.
	 */
	private String buyNum;// 下单用
	private String groupId;// 下单用
	private String gourponItemId2;// 下单用
	private String grouponItemId1;// 下单用

	/**
	 * Created during field initialisation on the main thread, so Runnables posted to it run on the
	 * UI thread; the JavaScript bridge depends on this.
	 */
	private Handler mHandler = new Handler();

	private ImageView mIvBack;
	private TextView mTvDeal;
	private TextView tv_qiuzhu;
	private RelativeLayout mRlTitle;
	private ImageView mIvCart;

	/**
	 * Set by toLogin and consumed once by onResume after the login screen returns.
	 */
	private boolean isReload = false;
	private String currentUrl = "";

	private boolean isShowCart = false;// 是否显示购物车按钮

	/**
	 * Complaint ids from the intent. They are sent in getDealParam and forwarded to QiuZhuActivity
	 * or DealTousuActivity.
	 */
	public String comptSubjectId;// 处理投诉
	public String comptContentId;// 处理投诉
	/**
	 * Records which title button was pressed last, so mDealHandler opens the matching screen after
	 * its request succeeds.
	 */
	public boolean isQiuZhu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_show_webview_layout);
		initView();
		initEvent();

	}

	private void initEvent() {
		// Page scripts call the @JavascriptInterface methods of JsInterface through the global
		// object named "android".
		mWvShowView.addJavascriptInterface(new JsInterface(), "android");
		mWvShowView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mWvShowView.setWebViewClient(new WebViewClientDemo());
		mWvShowView.setWebChromeClient(new MyWebChromClient());
		mWvShowView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mWvShowView.getSettings().setDomStorageEnabled(true);
		mWvShowView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小 8M
		mWvShowView.getSettings().setAllowFileAccess(true);
		mWvShowView.getSettings().setAppCacheEnabled(true);
		mWvShowView.getSettings().setGeolocationEnabled(true);
		mWvShowView.getSettings().setJavaScriptEnabled(true);

		// LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
		mWvShowView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Extra flags that are absent default to false. "isTousu" shows the title bar and sets the
	 * static id, "isDeal" shows the deal button, and "isDealShi" shows the qiuzhu button.
	 */
	private void initView() {
		comptContentId = getIntent().getStringExtra("comptContentId");
		comptSubjectId = getIntent().getStringExtra("comptSubjectId");
		Chuli = getIntent().getStringExtra("Chuli");
		tv_qiuzhu = (TextView) findViewById(R.id.tv_qiuzhu);
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mTvDeal = (TextView) findViewById(R.id.tv_deal);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		tv_qiuzhu.setVisibility(View.GONE);

		mTvDeal.setVisibility(View.GONE);

		// Both title buttons follow the same rule. If Chuli is not "Chuli", the screen opens for a
		// result with request code 0. Otherwise the complaint request is sent first, and
		// mDealHandler opens the screen once the request succeeds.
		tv_qiuzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isQiuZhu = true;
				if (!"Chuli".equals(Chuli)) {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							QiuZhuActivity.class);
					mIntent.putExtra("comptContentId", comptContentId);
					startActivityForResult(mIntent, 0);
				} else {
					// The loading dialog shown here is dismissed by mDealHandler when any reply
					// arrives.
					showLoadingDialog("");
					TTMyHttpUtil.dealTousu(TTShowWebViewActivity.this,
							getDealParam(), mDealHandler);

				}
			}
		});

		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TTShowWebViewActivity.this.finish();
			}
		});

		mTvDeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isQiuZhu = false;
				if (!"Chuli".equals(Chuli)) {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							DealTousuActivity.class);
					mIntent.putExtra("comptContentId", comptContentId);
					startActivityForResult(mIntent, 0);
				} else {
					showLoadingDialog("");
					TTMyHttpUtil.dealTousu(TTShowWebViewActivity.this,
							getDealParam(), mDealHandler);

				}

			}
		});

		if (getIntent().getBooleanExtra("isTousu", false)) {// 是否显示历史订单投诉
			mRlTitle.setVisibility(View.VISIBLE);
			id = getIntent().getStringExtra("id");
		}
		if (getIntent().getBooleanExtra("isDeal", false)) {// 是否显示处理投诉按钮
			mTvDeal.setVisibility(View.VISIBLE);
		}
		if (getIntent().getBooleanExtra("isDealShi", false)) {// 是否显示处理投诉按钮l
			tv_qiuzhu.setVisibility(View.VISIBLE);
		} else {
			tv_qiuzhu.setVisibility(View.GONE);
		}

		url = getIntent().getStringExtra("url");
		isShowCart = getIntent().getBooleanExtra("isShowCart", false);

		// A null or empty URL, or one starting with "?" (a query with no address), is reported as
		// not yet available and finish is called.
		if (url == null || url.equals("") || url.startsWith("?")) {
			ToastUtil.showExceptionTips(TTShowWebViewActivity.this, "暂未开放");
			finish();
		}
		mWvShowView = (WebView) findViewById(R.id.wv_webview);

		// The cart button is looked up and wired only when isShowCart is true; otherwise mIvCart
		// stays null.
		if (isShowCart) {
			mIvCart = (ImageView) findViewById(R.id.iv_cart);
			mIvCart.setVisibility(View.VISIBLE);
			mIvCart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							ShoppingCartActivity.class);
					startActivity(mIntent);
				}
			});
		}

	}

	/**
	 * Builds the JSON body for the complaint request from the first cached user's TGC, the mall
	 * id, the auth code and the two complaint ids. It reads DataCache.UserDataCache.get(0), so at
	 * least one cached user is needed. JSONObject.put with a null value removes the key, so a
	 * missing complaint id is simply left out of the body.
	 */
	private String getDealParam() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();

			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
			obj.put("authCode", Constants.authCode);
			obj.put("comptSubjectId", comptSubjectId);
			obj.put("comptContentId", comptContentId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWvShowView.loadUrl(url);
		if (isReload && !currentUrl.equals("") && !DataCache.UserDataCache.isEmpty()
				&& isSameOrigin(currentUrl)) {
			mWvShowView.loadUrl(currentUrl + "&source=android&TGC="
					+ DataCache.UserDataCache.get(0).getTGC());
			isReload = false;
		}
	}

	private boolean isSameOrigin(String target) {
		Uri base = Uri.parse(url);
		Uri other = Uri.parse(target);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(other.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(other.getHost())
				&& base.getPort() == other.getPort();
	}

	/**
	 * Methods here are invoked by page scripts off the main thread; each one except toPay and
	 * getActionHeight posts its work to mHandler.
	 */
	class JsInterface {

		@JavascriptInterface
		public void toPay() {

		}

		/**
		 * 关闭当前页面
		 */
		@JavascriptInterface
		public void closeCurrentPage() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}

		/**
		 * toast
		 */

		@JavascriptInterface
		public void showToast(final String msg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Concatenating "" turns a null message into the text "null" instead of
					// passing null on.
					ToastUtil.showExceptionTips(TTShowWebViewActivity.this,
							msg + "");
				}
			});
		}

		/**
		 * 推荐广场
		 */
		@JavascriptInterface
		public void recommandSquare() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// recommandSquare, recommandShop and recommandGroupon all open
					// RecommendAcitivity, and differ only in the "type" extra (0, 5 or 6) and the
					// ids they add.
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							RecommendAcitivity.class);
					mIntent.putExtra("type", 0);
					startActivity(mIntent);
				}
			});
		}

		/**
		 * 推荐品牌
		 * 
		 * @param shopId
		 * @param shopName
		 */
		@JavascriptInterface
		public void recommandShop(final String shopId, final String shopName) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(TTShowWebViewActivity.this,
							RecommendAcitivity.class);
					try {
						// A shopId that does not parse, such as "abc" or null, is sent as the int
						// 0 instead of a long.
						intent.putExtra("shopId", Long.parseLong(shopId));
					} catch (NumberFormatException e) {
						intent.putExtra("shopId", 0);
					}
					intent.putExtra("shopName", shopName);
					intent.putExtra("type", 5);
					startActivity(intent);
				}
			});

		}

		/**
		 * 推荐团购
		 * 
		 * @param groupId
		 * @param itemName
		 */
		@JavascriptInterface
		public void recommandGroupon(final String groupId,
				final String itemName) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					Intent intent = new Intent(TTShowWebViewActivity.this,
							RecommendAcitivity.class);
					try {
						// When groupId does not parse, the raw string is sent instead, so the
						// receiver may find either a long or a String under "itemId".
						intent.putExtra("itemId", Long.parseLong(groupId));
					} catch (NumberFormatException e) {
						intent.putExtra("itemId", groupId);
					}
					intent.putExtra("itemName", itemName);
					intent.putExtra("type", 6);
					startActivity(intent);
				}
			});
		}

		/**
		 * 分享功能
		 */

		@JavascriptInterface
		public void share(final String imageUrl, final String shareUrl,
				final String content, final String title) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					ShareInfoEntity sie = new ShareInfoEntity();
					sie.setDesc(content);
					sie.setImage(imageUrl);
					sie.setUrl(shareUrl);
					sie.setTitle(title);

					// The entity is kept in a field because mShareHandler reads it only when
					// saveImageForShare reports back.
					shareInfoEntity = sie;
					CommonUtils.saveImageForShare(sie.getImage(), null,
							mShareHandler);
				}
			});
		}

		/**
		 * 打开团购详情
		 * 
		 * @param msg
		 */
		@JavascriptInterface
		public void toGrouponDetail(final long msg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							GrouponDetailActivity.class);
					mIntent.putExtra("groupId", msg);
					startActivity(mIntent);
				}
			});

		}

		/**
		 * 打开品牌详情
		 * 
		 * @param msg
		 */
		@JavascriptInterface
		public void toShopDetail(final String msg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							ShopDetailActivityNew.class);
					try {
						// If msg is not numeric, the activity's groupId field is sent instead; it
						// is a String that is set only by buyGroupon and may be null.
						mIntent.putExtra("shopId", Long.parseLong(msg));
					} catch (NumberFormatException e) {
						mIntent.putExtra("shopId", groupId);
					}
					startActivity(mIntent);
				}
			});
		}

		/**
		 * 回到首页
		 */
		@JavascriptInterface
		public void toHome() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// toHome finishes only this activity, returning to whatever screen lies
					// beneath it.
					finish();
				}
			});

		}

		/**
		 * 跳转到消息列表
		 */
		@JavascriptInterface
		public void toMessageList() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							TTMessageActivity.class);
					startActivity(mIntent);
				}
			});

		}

		/**
		 * 先登录
		 */
		@JavascriptInterface
		public void toLogin(final String url) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Stores the page to reopen; onResume reloads it with the user's TGC after the
					// login screen returns.
					isReload = true;
					currentUrl = url;
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
				}
			});

		}

		/**
		 * 购买团购
		 */
		@JavascriptInterface
		public void buyGroupon(final String buyNum, final String groupId,
				final String grouponItemId1, final String gourponItemId2) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The order parameters are copied into fields because mAddHandler reads them
					// later, after the address list has been fetched.
					TTShowWebViewActivity.this.buyNum = buyNum;
					TTShowWebViewActivity.this.groupId = groupId;
					TTShowWebViewActivity.this.grouponItemId1 = grouponItemId1;
					TTShowWebViewActivity.this.gourponItemId2 = gourponItemId2;

					showLoadingDialog("正在加载");
					// 检查登录状态 已登录 下单
					if (DataUtil.isUserDataExisted(getBaseContext())) {
						DataUtil.getUserAddressListData(mAddHandler);
					} else {
						// 未登录 去登录
						showCustomToast("请先登录您的账号方可进行操作.");
						IntentUtil.start_activity(TTShowWebViewActivity.this,
								LoginActivityNew2.class);
						dismissLoadingDialog();
					}

				}
			});

		}

		/**
		 * 获取actionbar高度
		 */

		@JavascriptInterface
		public int getActionHeight() {
			int actionBarHeight = 0;
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
					true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());
			}
			return actionBarHeight;
		}

	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showLoadingDialog("加载中...");
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(TTShowWebViewActivity.this, "Oh no! " + description,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissLoadingDialog();
			super.onPageFinished(view, url);
		}

	}

	private class MyWebChromClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Shows the alert as a native dialog but calls result.confirm() straight after show(),
			// so the page script continues without waiting for the tap. The key listener consumes
			// every key and the dialog is not cancelable, so only its button closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", null);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsAlert", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}
			});
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The page's confirm() gets true from the positive button and false from the neutral
			// button or a cancel. Because the key listener consumes every key, in practice the
			// dialog closes through its buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("提示").setMessage(message);
			// Single-line field pre-filled with the prompt's default value; confirming returns its
			// current text to the script.
			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);
			builder.setView(et)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm(et.getText().toString());
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsPrompt", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code is not checked, so RESULT_OK from either follow-up screen hides both
		// title buttons.
		if (resultCode == Activity.RESULT_OK) {
			mTvDeal.setVisibility(View.GONE);
			tv_qiuzhu.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 分享信息
	private ShareInfoEntity shareInfoEntity;
	/**
	 * A what of 1 after the image save passes false as the last argument to ShareUtil.share; any
	 * other what passes true.
	 */
	private Handler mShareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// 有图片
				ShareUtil.share(shareInfoEntity, TTShowWebViewActivity.this,
						false);
			} else {
				// 没有图片
				ShareUtil.share(shareInfoEntity, TTShowWebViewActivity.this,
						true);
			}
		}

	};

	// 处理投诉
	private Handler mDealHandler = new Handler() {
		// A what of 1 shows msg.obj, 2 shows a network-failure tip, and 11 marks Chuli as
		// "success" and opens the screen chosen by isQiuZhu. Every reply dismisses the loading
		// dialog.
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();

			switch (msg.what) {
			case 1:
				Toast.makeText(TTShowWebViewActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ToastUtil.showExceptionTips(TTShowWebViewActivity.this,
						"网络通信失败,请稍后重试");
				break;
			case 11:
				dismissLoadingDialog();
				Chuli = "success";
				if (isQiuZhu) {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							QiuZhuActivity.class);
					mIntent.putExtra("comptContentId", comptContentId);
					startActivityForResult(mIntent, 0);
				} else {
					Intent mIntent = new Intent(TTShowWebViewActivity.this,
							DealTousuActivity.class);
					mIntent.putExtra("comptContentId", comptContentId);
					startActivityForResult(mIntent, 0);
				}

				break;
			default:
				break;
			}
		}
	};

	// 下单
	private ServerConnectionHandler mAddHandler = new ServerConnectionHandler() {
		// Receives the address-list result started by buyGroupon; a what of 11 means
		// DataCache.UserAddressListCache has been filled. With no addresses, the address-add
		// screen opens with from=2. Otherwise a group-buy cart request is built and sent to
		// mCartHandler with request code 10086.
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("AddressManageActivity", "msg.what = " + msg.what);
			LogUtil.d("AddressManageActivity", "msg.arg1 = " + msg.arg1);

			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// 没有收货地址时先添加地址，否则下单
				List<UserAddressEntity> entities = DataCache.UserAddressListCache;
				if (entities.size() == 0) {
					// 添加地址
					Intent intent = new Intent(TTShowWebViewActivity.this,
							AddressAddActivity.class);
					intent.putExtra("from", 2);
					startActivity(intent);
				} else {
					JSONObject obj = new JSONObject();
					try {
						obj.put("mall", Constants.mallId);
						obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
						obj.put("buyNum", buyNum);
						obj.put("id", groupId);
						obj.put("type", "1");
						// A second item id of "0" is dropped. For example, "12" and "0" give "12",
						// while "12" and "34" give "12,34".
						obj.put("grouponItemId", grouponItemId1+ (gourponItemId2.equals("0")?"":("," + gourponItemId2)));

						// The cart, coupon, logistics, payment and date/time caches are emptied
						// before the request is sent.
						DataCache.CartCountEntityCache.clear();
						DataCache.CartCountBagainListCache.clear();
						DataCache.CartCountShopListCache.clear();
						DataCache.ShopPresentListCache.clear();
						DataCache.CashCouponListCache.clear();
						DataCache.LogisticListCache.clear();
						DataCache.payListCache.clear();
						DataCache.itemBargainListCache.clear();
						DataCache.dateListCache.clear();
						DataCache.timeListCache.clear();
						
						HttpUtil.requestAddOrDeleteItemTocart(
								getBaseContext(), obj.toString(),
								mCartHandler, 10086);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			case 1:
			case 2:
				String fail = (String) msg.obj;
				ToastUtil.showExceptionTips(TTShowWebViewActivity.this, fail);
				break;
			default:
				break;
			}
		}
	};

	// 添加到购物车
	private ServerConnectionHandler mCartHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("ItemDetailActivity", "msg.what = " + msg.what);
			LogUtil.d("ItemDetailActivity", "msg.arg1 = " + msg.arg1);

			String fail = (String) msg.obj;

			dismissLoadingDialog();
			switch (msg.what) {
			// A what of 11 means the item is in the cart, so checkout opens with isGroupon set to
			// true.
			case 11:
				Intent mIntent = new Intent(TTShowWebViewActivity.this,
						ShoppingCartSettleAccountActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isGroupon", true);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);

				break;
			case 1:
			case 2:
				// Failures show msg.obj only when it is not null.
				if (fail != null)
					showCustomToast(fail);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void finish() {
		// The loading dialog is also dismissed here, so a dialog left open by buyGroupon or a link
		// load does not outlive the activity.
		super.finish();
		dismissLoadingDialog();
	}

}
