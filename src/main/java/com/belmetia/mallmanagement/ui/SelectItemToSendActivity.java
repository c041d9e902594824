/*
 * Shows a pageable, sortable list of shop items or group-buy offers, lets the user confirm one,
 * fetches its details and returns them to the caller as the activity result. Each list load is two
 * chained requests: getData sends the user id and TGC, and the reply reaches mHandlerShopId. That
 * handler builds the list query from keyword, classification, page and sort code and hands it to
 * mHandler, which appends DataCache.selectItemListSwap to mLocalList. Callers set mPage,
 * isRefresh, classification or orderby before getData, and those fields decide the query and
 * whether rows are replaced or appended. A confirmed row is fetched on a worker thread by
 * getItemInfo or getGrouponInfo, which fill the shared name, content, price, image and shopId
 * fields; handler then packs them into the result Intent and finishes.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.config.CustomerHttpClient;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.SelectItemEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.AsyncImageLoader;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.JSONUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectItemToSendActivity extends BaseActivity implements OnClickListener {

	/**
	 * Loads row pictures in getView; setSaveSD(true) in onCreate turns on its storage to SD.
	 */
	private ImageWorkerTN mIwTN;

	private ImageView mIvBack;

	private PullToRefreshListView mPtrlv;
	
	private EditText mEtKeyword;

	private ListView mListView;

	/**
	 * Rows shown by MyListAdapter. mHandlerShopId clears it on a refresh and mHandler appends each
	 * page reply to it.
	 */
	private ArrayList<SelectItemEntity> mLocalList = new ArrayList<SelectItemEntity>();

	private MyListAdapter mListAdapter;
	
	/**
	 * True means the pending reply replaces the list: mHandlerShopId clears mLocalList and the
	 * shared swap cache first. False, set only by pull-up, appends the next page.
	 */
	private boolean isRefresh = true;
	
	private String mShopName = "";
	
	private Button mBtnSearch;
	
	/**
	 * itemId and itemType are copied from the confirmed row before the detail request starts and
	 * are read again in handler case 11.
	 */
	private long itemId;
	
	private int itemType;

	/**
	 * Page number sent as "page", starting at 1. Every reset path sets it back to 1, and only
	 * pull-up increments it.
	 */
	private int mPage = 1;
	
	/**
	 * Sort code sent as "orderby". Each tab toggles between its own pair: tab 1 between 8 and 7,
	 * tab 2 between 4 and 5, tab 3 between 1 and 6, tab 4 between 3 and 2. The starting 8 matches
	 * tab 1 being selected in onCreate.
	 */
	private int orderby = 8;
	
	private LinearLayout mLlSort1,mLlSort2,mLlSort3,mLlSort4;
	
	private TextView mTvSort1,mTvSort2,mTvSort3,mTvSort4;
	
	private RelativeLayout mRlSortBar;
	
	private RelativeLayout mRlSelectType;
	
	private RelativeLayout mRlWholeView;
	
	private TextView mItemType;
	
	private TextView mGroupType;
	
	/**
	 * Either "item" or "groupon". It is sent in the list query and, on confirmation, chooses
	 * getItemInfo or getGrouponInfo.
	 */
	private String classification = "item";
	
	/**
	 * name, content, price, image and shopId are written on the worker thread by the detail fetch
	 * and read on the main thread in handler case 11, after the message arrives.
	 */
	private String name;
	
	private String content;
	
	private String price;
	
	private String image;
	
	private String shopId;
	
	private AsyncImageLoader asyncImageLoader;
	
    /**
     * Confirmation dialog, rebuilt on each row click. Its button callbacks cancel it through this
     * field.
     */
    private NormalDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIwTN = new ImageWorkerTN(this);
		mIwTN.setSaveSD(true);
		
		asyncImageLoader = new AsyncImageLoader();

		setContentView(R.layout.select_item_to_send_layout);

		mIvBack = (ImageView) findViewById(R.id.iv_select_item_return);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv_select_item_list);
		mEtKeyword = (EditText) findViewById(R.id.et_search);
		mBtnSearch = (Button) findViewById(R.id.tv_search);
		mRlSortBar = (RelativeLayout) findViewById(R.id.rl_sort_bar);
		mRlSelectType = (RelativeLayout) findViewById(R.id.rl_select_type);
		mItemType = (TextView) findViewById(R.id.tv_select_item);
		mGroupType = (TextView) findViewById(R.id.tv_select_group);
		mRlWholeView = (RelativeLayout) findViewById(R.id.rl_whole_view);
		
		mLlSort1 = (LinearLayout) findViewById(R.id.ll_tab_item1);
		mLlSort2 = (LinearLayout) findViewById(R.id.ll_tab_item2);
		mLlSort3 = (LinearLayout) findViewById(R.id.ll_tab_item3);
		mLlSort4 = (LinearLayout) findViewById(R.id.ll_tab_item4);
		
		mTvSort1 = (TextView) findViewById(R.id.tv_sort_item1);
		mTvSort2 = (TextView) findViewById(R.id.tv_sort_item2);
		mTvSort3 = (TextView) findViewById(R.id.tv_sort_item3);
		mTvSort4 = (TextView) findViewById(R.id.tv_sort_item4);
		
		mLlSort1.setOnClickListener(this);
		mLlSort2.setOnClickListener(this);
		mLlSort3.setOnClickListener(this);
		mLlSort4.setOnClickListener(this);
		
		// Any touch on the page hides the type popup. It returns false, so the touch is not
		// consumed and the view still handles it.
		mRlWholeView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mRlSelectType.setVisibility(View.GONE);
				return false;
			}
		});
		
		// Initial state matches the orderby default: tab 1 is highlighted white with a down arrow
		// for code 8.
		Drawable downDrawable = getResources().getDrawable(R.drawable.icon_descending_white);
		// / 这一步必须要做,否则不会显示.向下箭头
		downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),downDrawable.getMinimumHeight());
		
		mLlSort1.setSelected(true);
		mTvSort1.setTextColor(Color.parseColor("#ffffff"));
		orderby = 8;
		mTvSort1.setCompoundDrawables(null, null, downDrawable, null);

		// Refreshing is by pull-down only. Later pages load when the list is scrolled to the end,
		// and "more data" stays off until the first reply's size check in mHandler.
		mPtrlv.setPullLoadEnabled(false);
		mPtrlv.setPullRefreshEnabled(true);
		mPtrlv.setScrollLoadEnabled(true);
		mPtrlv.setHasMoreData(false);
		
		mBtnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getVisibility() == 0 is View.VISIBLE, so this toggles the type popup open and
				// closed.
				mRlSelectType.setVisibility(mRlSelectType.getVisibility() == 0 ? View.GONE : View.VISIBLE);
			}
		});
		
		mItemType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Switching to items restarts at page 1 as a refresh, highlights this option and
				// clears the other. The keyboard is hidden before reloading, and the keyword in
				// mEtKeyword is still sent by mHandlerShopId.
				mBtnSearch.setText("商品");
				mRlSelectType.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				mPage = 1;
				isRefresh = true;
				classification = "item";
				mItemType.setBackgroundColor(getResources().getColor(R.color.orange_text));
				mGroupType.setBackgroundColor(0x00ffffff);
				getData();
			}
		});
		
		mGroupType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the item option with classification "groupon", which also sends
				// confirmed rows to getGrouponInfo.
				mBtnSearch.setText("团购");
				mRlSelectType.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				mPage = 1;
				isRefresh = true;
				classification = "groupon";
				mGroupType.setBackgroundColor(getResources().getColor(R.color.orange_text));
				mItemType.setBackgroundColor(0x00ffffff);
				getData();
				
			}
		});
		
		// Pull-down replaces the list from page 1. Pull-up appends: after page 1 it sets mPage to
		// 2 and isRefresh to false, so the reply is added below the existing rows.
		mPtrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	isRefresh = true;
            	mPage = 1;
            	getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	isRefresh = false;
            	mPage ++;
				getData();
            }
        });
		// The inner ListView is configured directly: no cache-hint colour, no dividers, no
		// scrollbar.
		mListView = mPtrlv.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mListAdapter = new MyListAdapter(this);
		mListView.setAdapter(mListAdapter);
		
		// Picking a row asks for confirmation first. The detail request then runs on a new thread
		// because Android does not allow network I/O on the main thread, and its outcome returns
		// through handler.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, final int position,long id) {
				
				
				mDialog = new NormalDialog(SelectItemToSendActivity.this);
				mDialog.setTitle("提示");
				mDialog.setInfo("确定发送此商品吗?");
				mDialog.setButton("取消", 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								mDialog.cancel();
							}
						}, 
						"确认", 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								mDialog.cancel();
								// The row is read from mLocalList when Confirm is pressed, using
								// the position captured at click time.
								final SelectItemEntity mShopItemListEntity = mLocalList.get(position);
								itemType = mShopItemListEntity.getmType();
								itemId = mShopItemListEntity.getmItemId();
								// This loading dialog stays up until handler gets message 11, 1 or
								// 2.
								showLoadingDialog(null);
								if(classification.equals("item")){
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											getItemInfo(mShopItemListEntity.getmItemId() + "");
										}
									}).start();
									
								}else{
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											getGrouponInfo(mShopItemListEntity.getmItemId() + "");
										}
									}).start();
									
								}
							}
						});
				
				mDialog.show();
			}
		});

		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Starts the first load through the list's pull-refresh mechanism.
		mPtrlv.doPullRefreshing(true, 500);
	}

	/**
	 * Receives the list reply. The more-data check uses mLocalList's size before the new rows are
	 * added. With a limit of N, a list that already holds N rows turns scroll loading off, and a
	 * list with fewer rows turns it on.
	 */
	ServerConnectionHandler mHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (mLocalList.size() >= Constants.selectItemToSendCount) {
				 mPtrlv.setHasMoreData(false);
			} else {
				mPtrlv.setHasMoreData(true);
			}
			
			// Ends the pull indicator, then appends the rows that the list request left in
			// DataCache.selectItemListSwap.
			mPtrlv.onPullDownRefreshComplete();	
			mLocalList.addAll(DataCache.selectItemListSwap);
			mListAdapter.notifyDataSetChanged();
			
			dismissLoadingDialog();
		};
	};

	/**
	 * Receives the first request's reply and sends the actual list query, reading the shop id from
	 * Constants.mSelectItemShopId.
	 */
	Handler mHandlerShopId = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (isRefresh) {
				mLocalList.clear();
				DataCache.selectItemListSwap.clear();
			}
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("keyword", mEtKeyword.getText().toString());
				obj.put("classification", classification); 
				obj.put("shopId",Constants.mSelectItemShopId);
				obj.put("page", mPage); 
				obj.put("orderby", orderby); 
				obj.put("mall", Constants.mallId); 
				// priceFrom 0 and priceTo Integer.MAX_VALUE together cover every non-negative int
				// price.
				obj.put("priceFrom", 0); 
				obj.put("priceTo", Integer.MAX_VALUE); 
				// TGC comes from the first cached user, or is an empty string when no user is
				// cached.
				if(DataCache.UserDataCache.size() > 0){
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}else{
					obj.put("TGC","");
				}

				HttpUtil.getSelectItemList(getBaseContext(), mHandler, obj.toString());
			} catch (JSONException e) {
				dismissLoadingDialog();
				e.printStackTrace();
			}

		};
	};

	/**
	 * Adapter over mLocalList. Row clicks use the position, not getItemId.
	 */
	class MyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyListAdapter(Activity mActivity) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mLocalList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mLocalList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final SelectItemEntity mSelectItemEntity = mLocalList.get(position);
			ViewHolderSelectItem mVhsi = null;
			// A new row is inflated only when there is no recycled view or the recycled one
			// carries no holder. Otherwise the tagged holder's views are reused.
			if (convertView == null || convertView.getTag() == null) {

				mVhsi = new ViewHolderSelectItem();

				convertView = mInflater.inflate(R.layout.select_item_to_send_item_layout, null);

				mVhsi.mIvItemPic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
				mVhsi.mTvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
				mVhsi.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
				mVhsi.mTvPlPrice = (TextView) convertView.findViewById(R.id.tv_item_plprice);
				mVhsi.mTvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
				mVhsi.mTvBuyNum = (TextView) convertView.findViewById(R.id.tv_item_buynum);

				// Strike-through is set once per inflated row on the price view. plPrice is shown
				// as the normal price.
				mVhsi.mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				
				convertView.setTag(mVhsi);

			} else {
				mVhsi = (ViewHolderSelectItem) convertView.getTag();
			}

			mIwTN.loadImage(mSelectItemEntity.getmImage(),mVhsi.mIvItemPic);
			// Every row shows the same mShopName, which is the empty string set at construction.
			mVhsi.mTvShopName.setText(mShopName);
			mVhsi.mTvItemName.setText(new StringBuilder().append(mSelectItemEntity.getmItemName()).toString());
			mVhsi.mTvPlPrice.setText("￥" + mSelectItemEntity.getmPlPrice());
			mVhsi.mTvPrice.setText("￥" + mSelectItemEntity.getmPrice());
			mVhsi.mTvBuyNum.setText(new StringBuilder().append(mSelectItemEntity.getmBuyNum()).toString());

			return convertView;
		}

	}

	/**
	 * Holds one row's views, so findViewById runs only when the row is first inflated.
	 */
	class ViewHolderSelectItem {
		ImageView mIvItemPic;
		TextView mTvShopName;
		TextView mTvItemName;
		TextView mTvPlPrice;
		TextView mTvPrice;
		TextView mTvBuyNum;
	}

	/**
	 * Starts a load with the current mPage, isRefresh, classification and orderby. It opens the
	 * loading dialog, which mHandler or a JSONException path later closes.
	 */
	private void getData() {
		showLoadingDialog(null);
		JSONObject obj = new JSONObject();
		try {
			// Requires a numeric "userId" in preferences. Long.parseLong throws
			// NumberFormatException otherwise, and only JSONException is caught below.
			obj.put("userId", Long.parseLong(SharePreferenceUtil.getStringValue( 
					"userId", this)));
			if(DataCache.UserDataCache.size() > 0){
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}else{
				obj.put("TGC","");
			}
			//获取商品的shopId
			HttpUtil.getSelectItemShopId(this, mHandlerShopId, obj.toString());
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON string with accountId as the raw preference string, an empty itemName and
	 * orderType "0". Unlike getData, it adds TGC only when a user is cached.
	 */
	private String getParams_2() {
		JSONObject jsonParams = new JSONObject();
		try {
			// "accountId", "itemName","orderType"
			jsonParams.put("accountId", SharePreferenceUtil.getStringValue(
					"userId", this));
			jsonParams.put("itemName", "");
			jsonParams.put("orderType", "0");
			if(DataCache.UserDataCache.size() > 0){
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonParams.toString();
	}


	/**
	 * Handles the four sort tabs. initSortBar first greys out all of them. Tapping the selected
	 * tab again flips its code and arrow. For example, with orderby 8, tab 1 gives 7 with an up
	 * arrow and tapping again gives 8. Tapping another tab starts at its first code, so tab 2
	 * gives 4 with a down arrow.
	 */
	@Override
	public void onClick(View v) {
		initSortBar();
		Drawable upDrawable = getResources().getDrawable(R.drawable.icon_ascending_white);
		// / 这一步必须要做,否则不会显示.向上箭头
		upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),upDrawable.getMinimumHeight());
		Drawable downDrawable = getResources().getDrawable(R.drawable.icon_descending_white);
		// / 这一步必须要做,否则不会显示.向下箭头
		downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),downDrawable.getMinimumHeight());
		
		switch(v.getId()){
			case R.id.ll_tab_item1:
				mLlSort1.setSelected(true);
				mTvSort1.setTextColor(Color.parseColor("#ffffff"));
				if(orderby != 8){
					orderby = 8;
					mTvSort1.setCompoundDrawables(null, null, downDrawable, null);
				}else{
					orderby = 7;
					mTvSort1.setCompoundDrawables(null, null, upDrawable, null);
				}
				// Like the type switches and pull-down, a sort change starts again from page 1.
				mPage = 1;
				isRefresh = true;
				getData();
				break;
			case R.id.ll_tab_item2:
				mLlSort2.setSelected(true);
				mTvSort2.setTextColor(Color.parseColor("#ffffff"));
				if( orderby != 4){
					orderby = 4;
					mTvSort2.setCompoundDrawables(null, null, downDrawable, null);
				}else{
					orderby = 5;
					mTvSort2.setCompoundDrawables(null, null, upDrawable, null);
				}
				mPage = 1;
				isRefresh = true;
				getData();
				break;
			case R.id.ll_tab_item3:
				
				mLlSort3.setSelected(true);
				mTvSort3.setTextColor(Color.parseColor("#ffffff"));
				if( orderby != 1){
					orderby = 1;
					mTvSort3.setCompoundDrawables(null, null, downDrawable, null);
				}else{
					orderby = 6;
					mTvSort3.setCompoundDrawables(null, null, upDrawable, null);
				}
				mPage = 1;
				isRefresh = true;
				getData();
				break;
			case R.id.ll_tab_item4:
				mLlSort4.setSelected(true);
				mTvSort4.setTextColor(Color.parseColor("#ffffff"));
				if( orderby != 3){
					orderby = 3;
					mTvSort4.setCompoundDrawables(null, null, downDrawable, null);
				}else{
					orderby = 2;
					mTvSort4.setCompoundDrawables(null, null, upDrawable, null);
				}
				mPage = 1;
				isRefresh = true;
				getData();
				break;
			default:break;
		}
	}
	

	/**
	 * Resets all four tabs to unselected with black text and a grey down arrow. One Drawable
	 * instance is shared by all four tabs, so its bounds are set once.
	 */
	private void initSortBar(){
		Drawable initDrawable = getResources().getDrawable(R.drawable.icon_descending_gray);
		// / 这一步必须要做,否则不会显示.向下箭头
		initDrawable.setBounds(0, 0, initDrawable.getMinimumWidth(),initDrawable.getMinimumHeight());
				
		mLlSort1.setSelected(false);
		mLlSort2.setSelected(false);
		mLlSort3.setSelected(false);
		mLlSort4.setSelected(false);
		mTvSort1.setTextColor(Color.parseColor("#000000"));
		mTvSort2.setTextColor(Color.parseColor("#000000"));
		mTvSort3.setTextColor(Color.parseColor("#000000"));
		mTvSort4.setTextColor(Color.parseColor("#000000"));
		mTvSort1.setCompoundDrawables(null, null, initDrawable, null);
		mTvSort2.setCompoundDrawables(null, null, initDrawable, null);
		mTvSort3.setCompoundDrawables(null, null, initDrawable, null);
		mTvSort4.setCompoundDrawables(null, null, initDrawable, null);
	}
	
	
	/**
	 * Runs on a worker thread and fetches one item's detail. The body is a form with a single
	 * "data" field holding the JSON. The result is reported through handler: 11 when fields are
	 * filled, 1 when the reply has no data, and 2 on a non-200 status or any exception.
	 */
	private void getItemInfo(String itemId){
		
		HttpPost httpPost = null;

		try {
			// Start time for the elapsed-time check after execute.
			long requestStratTime = new Date().getTime();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			JSONObject jsonParams = new JSONObject();
			// 设置请求参数
			jsonParams.put("itemId", itemId);
			jsonParams.put("mall", Constants.mallId);
			
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			LogUtil.d("HttpUtil", "getItemDetailsJson...+ itemId="
					+ itemId);
			nameValuePair.add(new BasicNameValuePair("data", jsonParams
					.toString()));

			httpPost = new HttpPost(Constants.GET_SIMPLE_ITEM_INFO);
			// 加入请求参数
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			httpPost.setHeader("type", "APP");
			if (DataCache.UserDataCache.size()>0) {
				httpPost.setHeader("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			httpPost.setHeader("mac", Constants.mac);
			httpPost.setHeader("uid", Constants.userId + "");
			httpPost.setHeader("client", "android");
			httpPost.setHeader("version", "1.4.4");
			
			final SchemeRegistry schReg = new SchemeRegistry(); 
			HttpParams params = new BasicHttpParams();
			HttpClient httpClient = CustomerHttpClient.getHttpClient(params, schReg);
			// Set the specified user agent and register standard protocols.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// The timeouts are 12 s waiting for a pooled connection, 10 s to connect and 15 s
			// between socket reads.
			ConnManagerParams.setTimeout(params, 12000L);
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 15 * 1000);
			
			ConnManagerParams.setMaxTotalConnections(params, 200);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(400);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			
			HttpResponse response = httpClient.execute(httpPost);
			
			long requestEndTime = new Date().getTime();

			// Elapsed time is in whole seconds, so 10.9 s counts as 10. A TimeoutException is
			// raised only when the response is null and more than 10 s have passed.
			long timeOfRequest = (requestEndTime - requestStratTime) / 1000;
			if (response == null && timeOfRequest > 10) {
				throw new TimeoutException();
			}
			int status = response.getStatusLine().getStatusCode();
			LogUtil.d("HttpUtil", "getItemDetailsJson= " + status);
			if (status == 200) {
				String result = EntityUtils.toString(response.getEntity());
				LogUtil.d("HttpUtil", "getItemDetailsJson result= " + result);
				// A 200 reply without a "data" object sends message 1, which handler reports as a
				// failure after closing the loading dialog.
				JSONObject data = JSONUtil.getJSONObject(result, "data", null);
				
				if(data == null){
					handler.obtainMessage(1, status + "").sendToTarget();
				}else{
					// Missing text fields fall back to "0" through optString.
					price = data.optString("plPrice", "0");
					name = data.optString("itemName", "0");
					content = data.optString("simDesc", "0");
					
					// "image" must be an array. getJSONArray throws when it is missing, and the
					// catch then sends message 2.
					JSONArray imageArray = data.getJSONArray("image");
					// A single space marks "no image yet". For example, ["a.jpg","b.jpg"] becomes
					// "a.jpg b.jpg", and an empty array leaves " ".
					image = " ";
					for(int i = 0; i < imageArray.length(); i++){
						if(image.equals(" ")){
							image = imageArray.getString(i);
						}else{
							image += " " + imageArray.getString(i);
						}
					}
					
					shopId = data.optString("shopId","0");
	
					handler.obtainMessage(11, status + "").sendToTarget();
				}
			} else {
				// A non-200 status releases the connection and reports failure, with the status as
				// the message text.
				httpPost.abort();
				handler.obtainMessage(2, status + "").sendToTarget();
			}
		} catch (Exception e) {
			httpPost.abort();
			e.printStackTrace();
			handler.obtainMessage(2, "网络通信异常,请检查网络状态.").sendToTarget();
		}	
	}
	
	/**
	 * Same request flow and messages as getItemInfo, but for a group-buy offer. It sends "id"
	 * instead of "itemId" to the groupon endpoint.
	 */
	private void getGrouponInfo(String itemId) {
		HttpPost httpPost = null;

		try {
			long requestStratTime = new Date().getTime();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			JSONObject jsonParams = new JSONObject();
			// 设置请求参数
			jsonParams.put("id", itemId);
			jsonParams.put("mall", Constants.mallId);
			
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			LogUtil.d("HttpUtil", "getItemDetailsJson...+ id="
					+ itemId);
			nameValuePair.add(new BasicNameValuePair("data", jsonParams
					.toString()));

			httpPost = new HttpPost(Constants.GET_SIMPLE_GROUPON_INFO);
			// 加入请求参数
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			httpPost.setHeader("type", "APP");
			if (DataCache.UserDataCache.size()>0) {
				httpPost.setHeader("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			httpPost.setHeader("mac", Constants.mac);
			httpPost.setHeader("uid", Constants.userId + "");
			httpPost.setHeader("client", "android");
			httpPost.setHeader("version", "1.4.4");
			
			final SchemeRegistry schReg = new SchemeRegistry(); 
			HttpParams params = new BasicHttpParams();
			HttpClient httpClient = CustomerHttpClient.getHttpClient(params, schReg);
			// Set the specified user agent and register standard protocols.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			ConnManagerParams.setTimeout(params, 12000L);
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 15 * 1000);
			
			ConnManagerParams.setMaxTotalConnections(params, 200);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(400);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			
			HttpResponse response = httpClient.execute(httpPost);
			
			long requestEndTime = new Date().getTime();

			long timeOfRequest = (requestEndTime - requestStratTime) / 1000;
			if (response == null && timeOfRequest > 10) {
				throw new TimeoutException();
			}
			int status = response.getStatusLine().getStatusCode();
			LogUtil.d("HttpUtil", "getItemDetailsJson= " + status);
			if (status == 200) {
				String result = EntityUtils.toString(response.getEntity());
				LogUtil.d("HttpUtil", "getItemDetailsJson result= " + result);
				JSONObject data = JSONUtil.getJSONObject(result, "data", null);
				
				if(data == null){
					handler.obtainMessage(1, status + "").sendToTarget();
				}else{
					// Offer fields come from the nested "item" object, and getJSONObject throws
					// into the catch when it is missing. shopId is still read from the top-level
					// data object.
					JSONObject item = data.getJSONObject("item");
					price = item.optString("price", "0");
					name = item.optString("grouponName", "0");
					content = item.optString("notice", "0");
					// imgPath is a single path that defaults to " ", the same no-image marker
					// getItemInfo uses.
					image = item.optString("imgPath", " ");
					shopId = data.optString("shopId","0");
	
					handler.obtainMessage(11, status + "").sendToTarget();
				}
			} else {
				httpPost.abort();
				handler.obtainMessage(2, status + "").sendToTarget();
			}
		} catch (Exception e) {
			httpPost.abort();
			e.printStackTrace();
			handler.obtainMessage(2, "网络通信异常,请检查网络状态.").sendToTarget();
		}			
	}
	
	/**
	 * Created on the main thread, so detail results from the worker threads are handled here,
	 * where views and finish() are safe to use.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			
			case 11:
				dismissLoadingDialog();

				Intent mIntent = new Intent(SelectItemToSendActivity.this, AskDetailActivity.class);
				Bundle mBundle = new Bundle();
				
				// The "type" extra follows the row's own type, 0 for "item" and anything else for
				// "groupon", not the current classification.
				if(itemType == 0){
					// msgContent joins six comma-separated fields, and an empty content becomes a
					// single space. For example, id 42, "Tea", "", "9.9", "a.jpg b.jpg" and "7"
					// give "42,Tea, ,9.9,a.jpg b.jpg,7".
					mBundle.putString("msgContent", itemId + "," + name + "," + (content.equals("")? " ":content) + "," + price + "," + (image.equals(" ")? " " : image) + "," + shopId);
					mBundle.putLong("itemId", itemId);
					mBundle.putString("type", "item");  
					mBundle.putString("shopId", shopId); 
				}else{
					mBundle.putString("msgContent", itemId + "," + name + "," + (content.equals("")? " ":content) + "," + price + "," + (image.equals(" ")? " " : image) + "," + shopId);
					mBundle.putLong("itemId", itemId);
					mBundle.putString("type", "groupon");  
					mBundle.putString("shopId", shopId); 
				}
				
				mIntent.putExtras(mBundle); 
				// The Intent is returned to the caller as the result with RESULT_OK, and the
				// activity closes.
				setResult(RESULT_OK, mIntent); 
				
				finish();
				
				break;
				
			// Both failure kinds show the same network-error toast, whatever msg.obj holds.
			case 1:
			case 2:
				dismissLoadingDialog();
				Toast.makeText(SelectItemToSendActivity.this, "网络通信异常,请检查网络状态.", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};
}
