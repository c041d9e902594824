/*
 * Shows the signed-in user's conversation list for one mall, paged ten rows at a time, and opens
 * the chosen conversation on tap. Group ids come from the local last-message table.
 * refreshCurrentChats merges in newly stored ids, then a background thread builds or updates
 * GroupEntity rows in the shared DataCache.displayGroupEntities and sorts them by last-message id.
 * refreshHandler then copies that list into the adapter's list and requests user info, and
 * mHandlerUserInfoList renames and restyles private chats. Work on the shared id lists and caches
 * is serialized by locking the activity instance, and the "getmessage" broadcast and scrolling to
 * the footer both restart this refresh.
 */
package com.belmetia.mallmanagement.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.AskListAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.dao.AtAskDetailDao;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AtAskDetailEntity;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.entity.LastAskDetailEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.entity.UserInfoEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.ModifyDialog;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskActivity extends  BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	private TextView mTxtWenyiwen;
	private TextView mTxtShouquzhong;
	private String mallId;
	private String userId;
	private Button btnAsk;
	private Button mBtnEnterToAsk;
	private NormalDialog mDialog;
	private AskDetailDao askDetailDao;
	private LastAskDetailDao lastAskDetailDao;
	private AtAskDetailDao atAskDetailDao;
	private ArrayList<String> dbGroupIds = new ArrayList<String>();
	private AskListAdapter mAdapter;
	private ArrayList<GroupEntity> mGroupEntities = new ArrayList<GroupEntity>();
	private PLDBManager pldbManager;
	private ImageView mImgAskLeader;
	
	private ArrayList<String> userIds = new ArrayList<String>();
	
	private RelativeLayout mImgBack;
	private MessageReceiver messageReceiver;
	private String fromActivity = "";
	/**
	 * Cleared when a conversation is opened and in onPause, so other screens can tell whether this
	 * list is in the foreground.
	 */
	public static boolean isGetMessage = true;
	private TextView mTxtNoList;
	private ListView mPullListView;
	/**
	 * Reset to 0 and persisted when launched from HomeFragmentV2; getMsgParam sends the persisted
	 * value, not this field.
	 */
	private int lastQueryNum = 0;
	/**
	 * Read from the launching intent, -1 when the extra is absent.
	 */
	private int isHasData = 0;
	private HashMap<Integer, GroupEntity> hashMap = new HashMap<Integer, GroupEntity>();
	private ModifyDialog dialog2 = null;
	private ImageView ivBackHome;
	private int msgNum = 0;

	/**
	 * Paging state: totalSize counts every known group id and is kept in step by deleteTheCache
	 * and refreshCurrentChats, because onScroll compares it with the row count to drop the footer.
	 */
	private int currentPage = 0;

	private int totalPage = 0;
	private int totalSize;
	private int totalCounts = 0;
	/**
	 * Ids whose rows are rebuilt on every refresh; it grows as pages load and as new groups
	 * appear, and a group is shown only once its id is here.
	 */
	private ArrayList<String> alreadyDisplayGroupIds = new ArrayList<String>();
	private final String DB_PATH = "/data/data/com.belmetia.mallmanagement/databases/belmetia.db";

	/**
	 * Rows per page; for example 23 stored groups give 3 pages, so the first screen shows 10 rows
	 * and a footer.
	 */
	private static final int PAGESIZE = 10;
	private View moreView;
	private ProgressBar mProgressBarMoreData;
	/**
	 * Position of the last visible row, footer included, written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex;

	private TextView tv_newNum;

	private ServerConnectionHandler mGetGroupHandler2 = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 11:
				// Fills the unread badge from the count stored by getNewnumData: above 99 shows
				// "99+", zero hides it, anything else shows the number, so 5 shows "5" and 150
				// shows "99+".
				if (Constants.askNewnunUrl>99) {
					tv_newNum.setVisibility(View.VISIBLE);
					tv_newNum.setText("99+");
				
				}else {
					if (Constants.askNewnunUrl == 0 || StringUtil.isNullOrEmpty(""+Constants.askNewnunUrl)){
						tv_newNum.setVisibility(View.GONE);
						
					}else {
						tv_newNum.setVisibility(View.VISIBLE);
						tv_newNum.setText(""+Constants.askNewnunUrl);
					}
				}
			
				break;
				
			case 1:
			case 2:
				String fail = (String) msg.obj;
				// Only a non-null failure message produces a toast; this differs from
				// mGetGroupHandler3, which passes the message through unchecked.
				if (null != fail) {
					showCustomToast(fail);
				} 
				break;
			}
		};
	};

	private ServerConnectionHandler mGetGroupHandler3 = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			}
		};
	};
	
	private ServerConnectionHandler mLoginHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LogUtil.d(AskActivity.class.getSimpleName(), "msg.what = "+msg.what);
			LogUtil.d(AskActivity.class.getSimpleName(), "msg.arg1 = "+msg.arg1);
			switch (msg.what) {
			// Code 11 marks the IM login as done; code 1 reports bad account data and leaves the
			// status as not connected.
			case 11:
				Constants.isLoginSucceed = true;
				mTxtWenyiwen.setText("收取中...");
				break;
			case 1:
				ToastUtil.showExceptionTips(AskActivity.this, "账户信息有误，请重新登录！");
				mTxtWenyiwen.setText("未连接");
				break;
			default:
				break;
				
			}
		};
	};
	
	private ServerConnectionHandler mLogoutHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	}; 


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTxtNoList.setVisibility(View.VISIBLE);
				break;
			case 1:
				mTxtNoList.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	/**
	 * Runs on the main thread so the background refresh can toggle the empty-list text; the text
	 * is visible while no group id is displayed.
	 */
	private Handler mHandlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			if (alreadyDisplayGroupIds.isEmpty()) {
				mTxtNoList.setVisibility(View.VISIBLE);
			} else {
				mTxtNoList.setVisibility(View.GONE);
			}
		};
	};
	
	/**
	 * Posted with what 0 at the end of refresh4NextPage. It copies the shared cache into the
	 * adapter's list under the activity lock, because the background refresh holds the same lock
	 * while writing the cache. It then asks the server for details of the users collected for
	 * private chats.
	 */
	private Handler refreshHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
					synchronized (AskActivity.this) {
						mGroupEntities.clear();
						mGroupEntities.addAll(DataCache.displayGroupEntities);
					}
					
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
						Log.i("refreshChatList", "mAdapter.notifyDataSetChanged()");
					}
					
					HttpUtil.getUserInfoList(AskActivity.this, mHandlerUserInfoList, getParamsOfUserList());
				
				break;
			}
		};
	};
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_list);
		Intent intent = getIntent();
		isHasData = intent.getIntExtra("isHasData", -1);
		fromActivity = intent.getStringExtra("fromActivity");
		
		// Opening from the home fragment restarts message querying from zero by persisting
		// lastQueryNum as 0.
		if (fromActivity != null && fromActivity.equals("HomeFragmentV2")) {
			lastQueryNum = 0;
			SharePreferenceUtil.saveInt("lastQueryNum",0, this);
		}
		
		// The mall id is stored as an int and stringified, so a missing entry becomes "-1"; this
		// string keys the local DB queries, while server requests use Constants.mallId.
		mallId = String.valueOf(getSharedPreferences("account_info", 0).getInt("mall", -1));
		// The "more" footer is inflated once here and only attached by initChatView when there is
		// more than one page.
		moreView = getLayoutInflater().inflate(R.layout.more_data_layout, null);
		mProgressBarMoreData = (ProgressBar) moreView.findViewById(R.id.progress);
		msgNum = intent.getIntExtra("msgNum",0);
		
		messageReceiver = new MessageReceiver();
		userId = SharePreferenceUtil.getStringValue("userId", this);
		askDetailDao = new AskDetailDao(this);
        lastAskDetailDao = new LastAskDetailDao(this);
        atAskDetailDao = new AtAskDetailDao(this);
        pldbManager = new PLDBManager(this);
		findView();
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The footer sits at position mGroupEntities.size(), so taps on it fall outside
				// this check and are ignored.
				if (position < mGroupEntities.size()) {
					isGetMessage = false;
					GroupEntity ge = mGroupEntities.get(position);
					String groupId = ge.getGroupId();
					// Unread count is cleared in the DB before opening, so the next refresh shows
					// the group as read.
					lastAskDetailDao.updateUnreadNum(groupId, userId, mallId);
					String name = ge.getName();
					int flag = ge.getType();
					Intent intent = new Intent(AskActivity.this,
							AskDetailActivity.class);
					intent.putExtra("groupId", groupId);
					// Group ids whose second character is '-' get a fixed WeChat title;
					// substring(1, 2) needs an id of at least two characters.
					if (!StringUtil.isEmpty(groupId) && groupId.substring(1, 2).equals("-")) {
						intent.putExtra("title", "来自微信");
					} else {
						intent.putExtra("title", name);
					}
					intent.putExtra("fromActivity", "AskActivity");
					intent.putExtra("flag", flag);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out_slow);
				}
			}
		});
		
		mPullListView.setOnScrollListener(this);
		mBtnEnterToAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(AskActivity.this, SquareAskListActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out_slow);
				// Runs after the square screen is started; only failures (codes 1 and 2) reach
				// mGetGroupHandler3 and show a toast.
				DataUtil.letQuenumDis2(getBaseContext(), mGetGroupHandler3, getAskParam3());
			}
		});
		mImgAskLeader = (ImageView) findViewById(R.id.img_ask_leader);
		mImgAskLeader.setImageResource(R.drawable.ask_leader);
		mImgAskLeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImgAskLeader.setVisibility(View.GONE);
			}
		});
		// The leader image is hidden as soon as it is set up.
		mImgAskLeader.setVisibility(View.GONE);
		mPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// 长按“更多”页脚时不处理
				if (position < mGroupEntities.size()) {
					GroupEntity ge = mGroupEntities.get(position);
					editCarHostItem(ge);
				}
				return true;
			}
		});
		if (msgNum != 0) {
			mTxtWenyiwen.setText("收取中...");
		} 
		// initChatView must run first: it loads dbGroupIds, picks the first page and sets the
		// adapter that initChatList's refresh fills.
		initChatView();
		initChatList();
	}

	/**
	 * Builds {"mall": ..., "TGC": ...}; TGC is left out when no user data is cached. getAskParam2
	 * builds the same body.
	 */
	public String getAskParam3() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the getmessage and emptyrefresh actions are registered here; the receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belmetia.action.getmessage");
		intentFilter.addAction("com.belmetia.action.emptyrefresh");
		registerReceiver(messageReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharePreferenceUtil.save("situation", "situation_ask",
				getApplicationContext());
		SharePreferenceUtil.getStringValue("nickname", this, "profile");
		//如果该用户是独立入驻用户则自动进入其对话页面
		if (!DataCache.mallIDList.isEmpty() && Constants.isCustomer) {
			Intent intentDetail = new Intent(this, AskDetailActivity.class);
			intentDetail.putExtra("groupId", "G" + CommonUtils.getMall(Constants.mallId).getGroupId());
			intentDetail.putExtra("title", "宝龙广场客服");
			intentDetail.putExtra("fromActivity", "AskActivity");
			intentDetail.putExtra("flag", -1);
			startActivity(intentDetail);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			this.finish();
		}
		// Runs on every resume so changes made in other screens, such as read counts, show up.
		refreshCurrentChats();	
	}
	
	private void launchModifyDialog() {
		dialog2 = new ModifyDialog(AskActivity.this, R.style.dialog) {

			@Override
			public void modifyNickName(String newNickName) {
				// The new nickname is cut to 32 by subTextString before sending; the loading
				// dialog stays up until mServerConnectionHandler dismisses it.
				String realNickName = StringUtil.subTextString(newNickName, 32);
				showLoadingDialog(null);
				JSONObject obj = new JSONObject();
				
			try {
				obj.put("mall", Constants.mallId);
				obj.put("newNickname", realNickName);
				if (DataCache.UserDataCache.size() != 0) {
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
				HttpUtil.requestEditProfile(getBaseContext(), obj.toString(), mServerConnectionHandler);
			} catch (JSONException e) {
				dismissLoadingDialog();
				e.printStackTrace();
			}
			
			}
		};
		WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
		// Dialog width is three fifths of the display width, for example 648 px on a 1080 px
		// screen.
		params.width = Constants.displayWidth * 3 / 5;
		dialog2.getWindow().setAttributes(params);
		
		// Not cancelable, so it only closes through mServerConnectionHandler after the server
		// answers.
		dialog2.setCancelable(false);
		dialog2.show();
	}

	/**
	 * Handles the nickname edit result: success toasts and reloads; failure codes 1 and 2 store
	 * the username as nickName, or a default customer name when no username is saved, and reload
	 * as well.
	 */
	ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			
			if (null != dialog2 && dialog2.isShowing()) {
				dialog2.dismiss();
			}
			
			switch (msg.what) {
			case 11:
				Toast.makeText(AskActivity.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
				initChatList();
				break;
			case 1:
			case 2:
				String userName1 = SharePreferenceUtil.getStringValue("username", AskActivity.this, "profile");
				if (null != userName1 && userName1.trim().length() != 0) {
					Toast.makeText(AskActivity.this, "抱歉，昵称修改失败，默认昵称为用户名", Toast.LENGTH_SHORT).show();
					SharePreferenceUtil.save("nickName", userName1, AskActivity.this);
				} else {
					SharePreferenceUtil.save("nickName", "宝龙顾客", AskActivity.this);
				}
				initChatList();
				break;
			default:
				break;
			}
		};
	};			
	
	private void Login() {
		mTxtWenyiwen.setText("连接中...");
		// The status text stays "connecting" until mLoginHandler reports the result.
		HttpUtil.IMLogin(getBaseContext(), mLoginHandler, getParam());
	}


	/**
	 * Removes the first cached row with this id and drops the id from the displayed and stored
	 * lists, decrementing totalSize so paging and footer removal stay consistent. It locks the
	 * activity like the background refresh.
	 */
	private synchronized void deleteTheCache(String groupId) {
		int index = -1;
		String tgroupId = "";
		for (int i=0; i<DataCache.displayGroupEntities.size(); i++) {
			GroupEntity ge = DataCache.displayGroupEntities.get(i);
			if (ge != null && ge.getGroupId().equals(groupId)) {
				index = i;
				tgroupId = groupId;
				break;
			}
		}
		if (index != -1) {
			DataCache.displayGroupEntities.remove(index);
			alreadyDisplayGroupIds.remove(tgroupId);
			dbGroupIds.remove(tgroupId);
			
			totalSize--;
		}
	}
	
	/**
	 * Walks a snapshot copy of the shared cache and returns the first entity with a matching id,
	 * or null when none matches.
	 */
	private GroupEntity getFromCacheById(String groupId) {
		GroupEntity result = null;
		ArrayList<GroupEntity> mArrayList = new ArrayList<GroupEntity>();
		mArrayList.addAll(DataCache.displayGroupEntities);
		for (GroupEntity ge : mArrayList) {
			if (ge != null && ge.getGroupId().equals(groupId)) {
				result = ge;
				break;
			}
		}
		mArrayList.clear();
		return result;
	}

	/**
	 * Asks for confirmation; confirming deletes the group's messages and last-message row from the
	 * DB, removes it from the caches, then refreshes the list.
	 */
	private void editCarHostItem(GroupEntity ge) {
		ArrayList<String> editStrings = new ArrayList<String>();
		final String groupId = ge.getGroupId();
		editStrings.add("删除会话");
		String title = ge.getName();
		mDialog = new NormalDialog(this);
		mDialog.setTitle(title);
		mDialog.setInfo("确定删除会话吗?");
		mDialog.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}
		}, "确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				askDetailDao.deleteMessage(groupId, userId, mallId);
				lastAskDetailDao.deleteLastMessage(groupId, userId, mallId);
				deleteTheCache(groupId);
				refreshCurrentChats();
			}
		});
		mDialog.show();
	}


	
	/**
	 * Wraps the login fields in a "head" object; when no user data exists it toasts, opens the
	 * login screen and returns "{}".
	 */
	private String getParam() {
		JSONObject jsParent = new JSONObject();
		try {
			if(DataUtil.isUserDataExisted(getBaseContext())){
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("type", "login");
				jsonParams.put("device", "Android");
				jsonParams.put("from", userId);
				if (DataCache.UserDataCache.size() > 0) {
					jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
				jsonParams.put("v", "0.1");
				jsonParams.put("mallId", Constants.mallId);
				jsParent.put("head", jsonParams);
			}else {
				showCustomToast("请先登录您的账号方可进行操作.");
				IntentUtil.start_activity(this, LoginActivityNew2.class);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back clears the shared caches, logs out of IM, opens tab 1 of the home screen and
		// consumes the event by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataCache.displayGroupEntities.clear();
			DataCache.lastIds.clear();
			DataCache.groupMap.clear();
			DataUtil.IMlogout(getBaseContext(), mLogoutHandler, getLogoutParam());
			
			Intent intent3 = new Intent(AskActivity.this, HomeActivityNew.class);
			intent3.putExtra("mTabId", 1);
			startActivity(intent3);
			AskActivity.this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Same "head" layout as the login body, without the "type" field.
	 */
	private String getLogoutParam() {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			jsonParams.put("mallId", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	private void findView() {
		mTxtNoList = (TextView) findViewById(R.id.txt_nolist);
		btnAsk = (Button) findViewById(R.id.btn_ask);
		mBtnEnterToAsk = (Button) findViewById(R.id.btn_enter_to_ask);
		btnAsk.setOnClickListener(this);
		ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
		ivBackHome.setVisibility(View.VISIBLE);
		ivBackHome.setOnClickListener(this);
		mImgBack = (RelativeLayout) findViewById(R.id.img_back_askactivity);
		mImgBack.setOnClickListener(this);
		mTxtWenyiwen = (TextView) findViewById(R.id.txt_wenyiwen);
		mTxtShouquzhong = (TextView) findViewById(R.id.txt_shouquzhong);
		tv_newNum = (TextView) findViewById(R.id.tv_newNum);
		mPullListView = (ListView) findViewById(R.id.lv_ask_list);
		mPullListView.setVerticalScrollBarEnabled(true);
		setLastUpdateTime();
	}
	
	private void setLastUpdateTime() {
	}

	private void getNewnum() {
		DataUtil.getNewnumData(getBaseContext(), mGetGroupHandler2, getAskParam2());
	}

	public String getAskParam2() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}
	
	/**
	 * Builds the message query head; lastQueryNum is read from shared preferences, not from the
	 * field.
	 */
	private String getMsgParam() {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "queryMessage");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			jsonParams.put("mallId", Constants.mallId);
			jsonParams.put("lastQueryNum", SharePreferenceUtil.getIntValue("lastQueryNum", this));
			Log.i("lastQueryNum", "AskActivity getMsgParam  lastQueryNum = "+lastQueryNum);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("AskActivity getMessage", jsParent.toString());
		return jsParent.toString();
	}

	/**
	 * Resets paging and ordering state before initChatView reloads ids; lastGroupIdMap feeds
	 * sortGroup.
	 */
	private void cleanChatView() {
		totalPage = 0;
		totalSize = 0;
		currentPage = 0;
		totalCounts = 0;
		DataCache.lastGroupIdMap.clear();
		alreadyDisplayGroupIds.clear();
		mGroupEntities.clear();
	}

	/**
	 * 获取新增的groupIds
	 */
	private ArrayList<String> getAddedGroupIds() {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> newDbGroupIds = lastAskDetailDao.findGroups(userId, mallId);
		// Known ids are subtracted only when all of them are still stored. For example, known
		// [A,B] and stored [A,B,C] give [C], but known [A,B] and stored [A,C] return [A,C] in
		// full.
		if (newDbGroupIds.containsAll(dbGroupIds)) {
			newDbGroupIds.removeAll(dbGroupIds);
		}
		result.addAll(newDbGroupIds);
		return result;
	}

	private void initChatView() {
		cleanChatView();

		dbGroupIds = lastAskDetailDao.findGroups(userId, mallId);
		if (dbGroupIds.isEmpty()) {
			mTxtNoList.setVisibility(View.VISIBLE);
		} else {
			mTxtNoList.setVisibility(View.GONE);
		}
		totalSize = dbGroupIds.size();
		// Ceiling division: 23 ids give 3 pages, 20 give 2, and 0 give 0.
		totalPage = totalSize % PAGESIZE == 0 ? totalSize / PAGESIZE : totalSize / PAGESIZE + 1;
		if (totalPage > 1) { // 显示更多view
			mPullListView.addFooterView(moreView);
			// More than one page means more than PAGESIZE ids, so taking indexes 0 to 9 stays in
			// range.
			alreadyDisplayGroupIds.addAll(subListBySelf(0, PAGESIZE, dbGroupIds));
		} else {
			alreadyDisplayGroupIds.addAll(dbGroupIds);
		}
		
		// The adapter is created once around mGroupEntities and reused on later calls.
		if (mAdapter == null) {
			mAdapter = new AskListAdapter(getBaseContext(),mGroupEntities, mPullListView);
		}
		mPullListView.setAdapter(mAdapter);
	}

	private void initChatList() {
		// The refresh is started on a new thread, and refreshCurrentChats starts another for the
		// DB reads.
		mTxtWenyiwen.setText("收取中...");
		new Thread() {
			public void run() {
				super.run();
				refreshCurrentChats();
			};
		}.start();
	}

	/**
	 * Copies the items from start inclusive to end exclusive; end must not exceed the list size.
	 */
	private ArrayList<String> subListBySelf(int start, int end, ArrayList<String> parentList) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = start; i < end; i++) {
			result.add(parentList.get(i));
		}
		return result;
	}

	/**
	 * Appends the next page of ids, taking up to PAGESIZE stored ids, in stored order, that are
	 * not displayed yet. For example, with the first 10 of 23 shown it adds the ids at 10 to 19.
	 */
	private synchronized void loadMoreChats() {

		ArrayList<String> subGroupIds = new ArrayList<String>();
		// Skips ids already displayed, such as new groups added by refreshCurrentChats.
		for (int i = 0; i < dbGroupIds.size() && subGroupIds.size() < PAGESIZE; i++) {
			if (!alreadyDisplayGroupIds.contains(dbGroupIds.get(i))) {
				subGroupIds.add(dbGroupIds.get(i));
			}
		}
		// The new ids are recorded before the refresh starts so the background snapshot includes
		// them.
		alreadyDisplayGroupIds.addAll(subGroupIds);
		new Thread() {
			public void run() {
				refreshCurrentChats();
			};
		}.start();
	}

	private void refresh4NextPage(ArrayList<String> groupIds) {
		for (String groupId : groupIds) {
			// Groups without a last-message row are skipped and so never appear in the list.
			LastAskDetailEntity last = lastAskDetailDao.findLastOne(groupId, userId, mallId);
			AtAskDetailEntity at = atAskDetailDao.findLastOne(groupId, userId);
			if (last != null) {
				int nonReadNum = last.getNonReadNum();
				// Maps the last-message id to the group so sortGroup can order groups by it.
				DataCache.lastGroupIdMap.put(last.getId(), groupId);
				String userName = "";
				// Names longer than 10 by calculateLength are cut to their first 9 characters plus
				// "...".
				if (StringUtil.calculateLength(last.getUserName()) > 10L) {
					userName = last.getUserName().substring(0, 9) + "...";
				} else {
					userName = last.getUserName();
				}
				
				String atName = "";
				String entryAtName = "";
				// An @-mention record with a sender adds a "[sender@我] " prefix and a preview line
				// made from the sender and content.
				if (at != null && at.getIsAt() == 1 && at.getSenderInAt() != null && !at.getSenderInAt().trim().equals("")) {
					atName = "["+at.getSenderInAt()+"@我] ";
					entryAtName = at.getSenderInAt()+"@我 : "+at.getContent();
				}

				String lastInfo = "";
				// Image, item and groupon messages show placeholders instead of their content.
				if (last.getMsgType().equals("img")) {
					lastInfo = "[图片]";
				} else if (last.getMsgType().equals("item")){
					lastInfo = "[商品]";
				}else if (last.getMsgType().equals("groupon")){
					lastInfo = "[团购]";
				}else {
					lastInfo = last.getContent();
				}
				String lastTime = Constants.getDateByLong(last.getsTime());
				GroupEntity targetGroup = getFromCacheById(groupId);
				// A row already in the cache is updated in place; otherwise a new entity is built
				// and appended.
				if (targetGroup != null) {
					targetGroup.setNonReadNum(nonReadNum);
					targetGroup.setLastContent(lastInfo);
					targetGroup.setNickName(userName);
					targetGroup.setAtName(atName);
					targetGroup.setEntryAtName(entryAtName);
					targetGroup.setLastTime(lastTime);
				} else {
					GroupEntity ge = new GroupEntity();
					ge.setGroupId(groupId);
					GroupEntity dbGroup = null;
					SecretGroupEntity dbSecGroup = null;
					// Ids containing "_" look up the group by the part after the first underscore,
					// so "U12_345" uses "345"; plain ids are looked up whole.
					if (!groupId.contains("_")) {
						dbGroup = pldbManager.getGroup(groupId, this);
					} else {
						dbGroup = pldbManager.getGroup(groupId.split("_")[1], this);
					}
					if (dbGroup != null) {
						ge.setName(dbGroup.getName());
						ge.setType(dbGroup.getType());
					} else {
						if (!groupId.contains("_")) {
							dbSecGroup = pldbManager.getSecretGroup(groupId, this);
						} else {
							dbSecGroup = pldbManager.getSecretGroup(groupId.split("_")[1], this);
						}

						if (dbSecGroup != null) {
							ge.setName(dbSecGroup.getName());
							ge.setType(Integer.parseInt(dbSecGroup.getType()));
						} else {
							// Neither a group nor a secret group matched, so a custom-group name
							// and type 1 are used.
							ge.setName("用户自定义群组");
							ge.setType(1);
						}
					}
					if (!groupId.contains("_")) {
						ge.setLogo(dbGroup != null ? dbGroup.getLogo()
								: (dbSecGroup != null ? dbSecGroup.getLogo() : ""));
					} else {
						// For "_" ids the logo comes later from user info; the part before the
						// underscore, minus its first character, is collected as a user id, so
						// "U12_345" adds "12".
						String userId = groupId.split("_")[0].substring(1, groupId.split("_")[0].length());
						userIds.add(userId);
					}
					ge.setNonReadNum(nonReadNum);
					ge.setLastContent(lastInfo);
					ge.setNickName(userName);
					ge.setAtName(atName);
					ge.setEntryAtName(entryAtName);
					ge.setLastTime(lastTime);
					DataCache.displayGroupEntities.add(ge);
				}
			}
			
		}
		// Sorting runs before the main-thread handler copies the cache, so the adapter only sees
		// the ordered list.
		sortGroup();
		refreshHandler.obtainMessage(0).sendToTarget();
	}

	/**
	 * May be called from the main thread or from background threads. It merges newly stored ids
	 * into the display and stored lists under the activity lock, then rebuilds the rows on a new
	 * thread that takes the same lock.
	 */
	private synchronized void refreshCurrentChats() {
		ArrayList<String> addGroupIds = getAddedGroupIds();
		alreadyDisplayGroupIds.addAll(addGroupIds);
		dbGroupIds.addAll(addGroupIds);
		totalSize += addGroupIds.size();
		new Thread() {
			@Override
			public void run() {
				synchronized (AskActivity.this) {
					// Cleared first because refresh4NextPage refills it only for the ids in this
					// snapshot.
					DataCache.lastGroupIdMap.clear();
					ArrayList<String> demos = new ArrayList<String>();
					// A copy is passed so later additions to alreadyDisplayGroupIds do not change
					// the list being iterated.
					demos.addAll(alreadyDisplayGroupIds);
					mHandlerRefresh.sendEmptyMessage(0);
					refresh4NextPage(demos);
				}
			}
		}.start();
	}

	/**
	 * Orders cached rows by last-message id, largest first, using the map refresh4NextPage filled.
	 * For example {5:A, 9:B, 7:C} gives B, C, A. Cached rows whose group has no entry in the map
	 * are dropped from the display list.
	 */
	private void sortGroup() {
		ArrayList<GroupEntity> result = new ArrayList<GroupEntity>();
		HashMap<Integer, String> newHashMap = new HashMap<Integer, String>();
		newHashMap.putAll(DataCache.lastGroupIdMap);
		int[] lastIds = new int[newHashMap.size()];
		Iterator<Map.Entry<Integer, String>> iterator = newHashMap.entrySet().iterator();
		int i=0;
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> entry = iterator.next();
			int lastId = entry.getKey();
			if (i < lastIds.length) {
				lastIds[i] = lastId;
				i++;
			}
		}
		chooseSort(lastIds);

		for (int j=0; j<lastIds.length; j++) {
			String groupId = newHashMap.get(lastIds[j]);
			GroupEntity ge = getFromCacheById(groupId);
			result.add(ge);
		}
		DataCache.displayGroupEntities.clear();
		DataCache.displayGroupEntities.addAll(result);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ask:
			Intent intent = new Intent(AskActivity.this, MyGroupActivity.class);
			intent.putExtra("fromActivity", "AskActivity");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out_slow);
			break;
		// Same exit as the back key: clear caches, log out of IM and open home tab 1.
		case R.id.img_back_askactivity:
			DataCache.displayGroupEntities.clear();
			DataCache.lastIds.clear();
			DataCache.groupMap.clear();
			DataUtil.IMlogout(getBaseContext(), mLogoutHandler, getLogoutParam());
			
			Intent intent3 = new Intent(AskActivity.this, HomeActivityNew.class);
			intent3.putExtra("mTabId", 1);
			startActivity(intent3);
			finish();
			break;
		// The home icon leaves without clearing caches or logging out.
		case R.id.iv_back_home:
			IntentUtil.start_activity(AskActivity.this, HomeActivityNew.class);
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		isGetMessage = false;
		AskDetailActivity.isDetailGetMessage = false;
		super.onPause();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored until initChatView has created the adapter.
			if (mAdapter != null) {
				if (intent.getAction().equals("com.belmetia.action.getmessage") || intent.getAction().equals("com.belmetia.action.restoreask")) {
					refreshCurrentChats();
				} else if (intent.getAction().equals(
						"com.belmetia.action.emptyrefresh")) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					Intent intent2 = new Intent("com.belmetia.action.replymessage");
					sendBroadcast(intent2);
				}
			}
		}
	}

	
	/**获取用户列表信息*/
	Handler mHandlerUserInfoList = new Handler() {
		public void handleMessage(Message msg) {
			// The status text switches to the list title whatever the result code is.
			mTxtWenyiwen.setText("对话列表");
			switch (msg.what) {
			case 11:
				// Matches each displayed row against each fetched user: a "_" id whose user part
				// equals the user's id gets a short name (getSubByByte with 5), that user's icon
				// and user type. Rows whose id has '-' as second character get the "weixin" logo.
				for (int i = 0; i < DataCache.displayGroupEntities.size(); i++) {
					for (int j = 0; j < DataCache.userInfoList.size(); j++) {
						UserInfoEntity mUserInfoEntity = DataCache.userInfoList
								.get(j);
						int index = i;
						if (index < DataCache.displayGroupEntities.size()) {
							GroupEntity mGroupEntity = DataCache.displayGroupEntities
									.get(i);
							if (mGroupEntity != null
									&& mGroupEntity.getGroupId().contains("_")
									&& mUserInfoEntity
											.getUserId()
											.equals(String
													.valueOf(mGroupEntity
															.getGroupId()
															.split("_")[0]
															.substring(
																	1,
																	mGroupEntity
																			.getGroupId()
																			.split("_")[0]
																			.length())))) {
								long charLenght = StringUtil
										.calculateLength(mUserInfoEntity
												.getUserName());
								Log.i("charLenght", ""
										+ mUserInfoEntity.getUserName()
										+ " length = " + charLenght);
								String userName = DataUtil.getSubByByte(
										mUserInfoEntity.getUserName(), 5);
								String formerName = mGroupEntity.getName();
								// The name is replaced unless it already contains the shortened
								// user name.
								if (formerName.contains(userName)) {
								} else {
									if (formerName.contains(" - ")) {
										mGroupEntity.setName(userName);
									} else {
										mGroupEntity.setName(userName);
									}
								}

								mGroupEntity.setLogo(mUserInfoEntity
										.getUserIcon());

								mGroupEntity.setUserType(mUserInfoEntity.getUserType());
							} else {
								if (!StringUtil.isNullOrEmpty(mGroupEntity
										.getGroupId())
										&& mGroupEntity.getGroupId()
												.substring(1, 2).equals("-")) {
									mGroupEntity.setLogo("weixin");
								}
							}
						}
					}
				}
				// Copied under the activity lock, the lock the background refresh holds while
				// writing the cache.
				synchronized (AskActivity.this) {
					mGroupEntities.clear();
					mGroupEntities.addAll(DataCache.displayGroupEntities);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					Intent intent = new Intent(
							"com.belmetia.action.replymessage");
					sendBroadcast(intent);
				}
				break;
			// On failure the replymessage broadcast is still sent, so whoever listens for it is
			// answered either way.
			case 1:
			case 2:
				Intent intent = new Intent("com.belmetia.action.replymessage");
				sendBroadcast(intent);
				break;

			}
		};
	};

	/**
	 * 获取用户列表信息
	 */
	private String getParamsOfUserList() {

		JSONObject jsonParams = new JSONObject();
		// Builds the ids as a JSON array text, then strips the quotes put around it so "ids" is
		// sent as a raw array. For example userIds [12, 34] give "ids":["12","34"], and an empty
		// list gives "ids":[]. The final replace also removes every backslash in the whole body.
		String paramsIds = "[";

		for (int i = 0; i < userIds.size(); i++) {
			if (paramsIds.endsWith("[")) {
				paramsIds = paramsIds + "\"" + userIds.get(i) + "\"";
			} else {
				paramsIds = paramsIds + ",\"" + userIds.get(i) + "\"";
			}
		}
		paramsIds += "]";
		try {
			jsonParams.put("ids", paramsIds);
			jsonParams.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString().replace("\"[", "[").replace("]\"", "]")
				.replace("\\", "");
	}

	/** 排序 **/
	public static void chooseSort(int[] data) {
		// Selection sort in place, descending: each pass scans from the end for the largest
		// remaining value and swaps it forward, so [5, 9, 7] becomes [9, 7, 5].
		for (int i = 0; i < data.length; i++) {
			int lowIndex = i;
			for (int j = data.length - 1; j > i; j--) {
				// 找到最大的数
				if (data[j] > data[lowIndex]) {
					lowIndex = j;
				}
			}
			int temp = data[i];
			data[i] = data[lowIndex];
			data[lowIndex] = temp;
		}
	}

	 @Override
		public void finish() {
		super.finish();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Includes the footer, so when the footer is last visible this equals the adapter's item
		// count.
		lastVisibleIndex = firstVisibleItem+visibleItemCount-1;
		totalCounts = totalItemCount;
		// 是否显示更多view
		if ((totalCounts - 1) >= totalSize) {
			mPullListView.removeFooterView(moreView);
		}
		Log.i("onScroll", "totalCounts = "+totalCounts);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer's position equals mAdapter.getCount(), so this fires when scrolling stops
		// with the footer as the last visible row.
		if (lastVisibleIndex ==  mAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadMoreChats();
		}
	}
	
}
