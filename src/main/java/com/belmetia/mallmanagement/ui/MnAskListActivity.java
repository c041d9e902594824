/*
 * Shows the signed-in user's chat conversations for one mall as a paged list built from locally
 * stored last messages. initChatView loads every stored conversation id and marks the first page
 * of ten as shown. refreshCurrentChats then rebuilds the shared DataCache.displayGroupEntities on
 * a worker thread via refresh4NextPage and sortGroup. Main-thread handlers copy that cache into
 * the adapter list and fill user names and logos from a server lookup. A polling thread,
 * broadcasts and scroll callbacks all feed back into refreshCurrentChats or the shared
 * messageCount counter.
 */
package com.belmetia.mallmanagement.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.utils.WebsocketClientUtil;
import com.belmetia.mallmanagement.widget.ModifyDialog;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and scroll listener: onClick dispatches on view id, and the two scroll
 * callbacks drive the footer and paging.
 */
public class MnAskListActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {

	/**
	 * Static, so it is shared by every instance; this class only ever clears it, on opening a
	 * conversation and in onPause.
	 */
	public static boolean isGetMessage = true;
	private RelativeLayout mImgBack;
	private Button btnAsk;
	private Button mBtnEnterToAsk;
	private AskDetailDao askDetailDao;
	private AtAskDetailDao atAskDetailDao;
	private LastAskDetailDao lastAskDetailDao;
	private String userId;
	private ImageView mImgAskLeader;
	private ImageView ivCenus,ivBackHome;
	private TextView tv_newNum;
	/**
	 * Every stored conversation id for this user and mall. initChatView replaces it,
	 * refreshCurrentChats appends new ids and loadMoreChats pages through it.
	 */
	private ArrayList<String> dbGroupIds = new ArrayList<String>();
	/**
	 * Backs the adapter and item clicks by position. It is only refilled from
	 * DataCache.displayGroupEntities inside main-thread handlers.
	 */
	private ArrayList<GroupEntity> mGroupEntities = new ArrayList<GroupEntity>();
	/**
	 * User ids taken from conversation ids that contain an underscore. refresh4NextPage appends to
	 * it and getParamsOfUserList sends all of it.
	 */
	private ArrayList<String> userIds = new ArrayList<String>();
	private MessageReceiver messageReceiver;
	private String mallId;
	/**
	 * Only logged; the value actually sent in getMsgParam is read from preferences.
	 */
	private int lastQueryNum = 0;
	private HashMap<Integer, GroupEntity> hashMap = new HashMap<Integer, GroupEntity>();
	private ListView mPullListView;
	private AskListAdapter mAdapter;
	private ModifyDialog dialog2 = null;

	private RelativeLayout mRlTitle;

	/**
	 * Order matters here. findView must assign mPullListView before listeners are attached.
	 * fromActivity must be read before findView, which uses it. initChatView must create the
	 * adapter before initChatList starts filling it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_list);
		// Runs until finish or onDestroy sets alive to false.
		refreshThread.start();
		mRlTitle = (RelativeLayout)findViewById(R.id.ll_ask_title);
		// Local DAO queries are keyed by this string form of the stored mall, which is "-1" when
		// nothing is saved; server requests use Constants.mallId instead.
		mallId = String.valueOf(getSharedPreferences("account_info", MODE_PRIVATE).getInt("mall", -1));
		// The "load more" footer; initChatView adds it only when there is more than one page.
		moreView = getLayoutInflater().inflate(R.layout.more_data_layout, null);
		mProgressBarMoreData = (ProgressBar)moreView.findViewById(R.id.progress);
		messageReceiver = new MessageReceiver();

		userId = SharePreferenceUtil.getStringValue("userId", this);
		askDetailDao = new AskDetailDao(this);
		lastAskDetailDao = new LastAskDetailDao(this);
		atAskDetailDao = new AtAskDetailDao(this);
		pldbManager = new PLDBManager(this);
		fromActivity  = getIntent().getStringExtra("fromActivity");
		findView();
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Positions at or past the list size belong to the footer row, so they open
				// nothing.
				if (position < mGroupEntities.size()) {
					GroupEntity ge = mGroupEntities.get(position);
					String groupId = ge.getGroupId();
					// Sends a grab_single message over the websocket before the detail screen
					// opens.
					WebsocketClientUtil.send(getSingleParam(groupId));
					isGetMessage = false;
					// Updates the stored unread count for this group, user and mall, so the
					// refresh in onResume shows the new count on return.
					lastAskDetailDao.updateUnreadNum(groupId, userId, mallId);
					String name = ge.getName();
					int flag = ge.getType();

					Intent intent = new Intent(MnAskListActivity.this,AskDetailActivity.class);
					intent.putExtra("groupId", groupId);
					if(!StringUtil.isEmpty(groupId)){
						// An id whose second character is '-' (for example "a-5") gets a fixed
						// title instead of the group name. mHandlerUserInfoList applies the same
						// test when it sets the "weixin" logo.
						if(groupId.length() > 1 && groupId.substring(1, 2).equals("-")){
							intent.putExtra("title", "来自微信");
						}else{
							intent.putExtra("title", name);
						}
					}else{
						intent.putExtra("title", name);
					}					
					intent.putExtra("fromActivity", "AskActivity");
					// The group's type is passed on as "flag".
					intent.putExtra("flag", flag);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out_slow); 	
				}
			}
		});
		mPullListView.setOnScrollListener(this);

		mBtnEnterToAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(MnAskListActivity.this, SquareAskListActivity.class);
				// Only failures come back to the screen, as a toast from mGetGroupHandler3.
				DataUtil.letQuenumDis2(MnAskListActivity.this,mGetGroupHandler3,getAskParam3());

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

		// The guide image starts hidden; tapping it also hides it.
		mImgAskLeader.setVisibility(View.GONE);

		mPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 底部“加载更多”视图不对应会话
				if (position < mGroupEntities.size()) {
					GroupEntity ge = mGroupEntities.get(position);
					// A long press offers to delete the conversation.
					editCarHostItem(ge);
				}
				return true;
			}
		});
		initChatView();
		initChatList();
	}

	/**
	 * Builds the websocket message with a head and a body of type grab_single. TGC is only
	 * included when UserDataCache has an entry. On a JSONException it returns whatever was built,
	 * down to "{}".
	 */
	private String getSingleParam(String groupId) {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "sendMessage");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			jsonParams.put("mallId", Constants.mallId);
			jsonParams.put("mId", DataUtil.createMessageId());
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			// Ids that already contain '_' are sent unchanged. Others get a user prefix: with
			// userId "42" and groupId "7", "to" becomes "U42_7".
			if (groupId.indexOf("_") != -1) {
				jsonParams.put("to", groupId);
				LogUtil.d("AskDetailActivity", "send groupId = "+ groupId);

			} else {
				jsonParams.put("to", "U" + userId + "_" + groupId);
				LogUtil.d("AskDetailActivity", "send groupId = U" + userId + "_" + groupId);
			}
			jsonParams.put("toType", "group");
			jsParent.put("head", jsonParams);

			JSONObject jsonBodyParms = new JSONObject();
			jsonBodyParms.put("type", "grab_single");
			jsParent.put("body", jsonBodyParms);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	/**
	 * Codes 1 and 2 carry an error text in msg.obj, which is shown as a toast; other codes are
	 * ignored.
	 */
	private ServerConnectionHandler mGetGroupHandler3 = new ServerConnectionHandler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2: {
				String fail = (String)msg.obj;
				showCustomToast(fail);
			}
			break;
			default:
				break;
			}
		}
	};

	/**
	 * Request body holding the mall and, when present, TGC; it has the same shape as getAskParam2.
	 */
	public String getAskParam3() {
		// 拼成JSON串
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
		// Listens for new-message and empty-refresh broadcasts; MessageReceiver tells the two
		// apart. The receiver is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belmetia.action.getmessage");
		intentFilter.addAction("com.belmetia.action.emptyrefresh");
		registerReceiver(messageReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Saves in preferences which screen is current.
		SharePreferenceUtil.save("situation", "situation_ask", this);
		// mHandlerUserInfoList reads a per-conversation int from these preferences, keyed by group
		// id with a default of -1, so this must be set before that handler runs.
		settings= getSharedPreferences("ask_responder", 0);
		SharePreferenceUtil.getStringValue("nickname", this, "profile");

		// Every return to the screen re-reads the store, which picks up new conversations and
		// changed unread counts.
		refreshCurrentChats(false);
	}

	/**
	 * Builds a non-cancelable nickname dialog. A submitted name is cut by StringUtil.subTextString
	 * to 32 and sent to the edit-profile service. mServerConnectionHandler closes the dialog and
	 * reports the outcome.
	 */
	private void launchModifyDialog(){
		dialog2 = new ModifyDialog(this,R.style.dialog) {
			@Override
			public void modifyNickName(String newNickName) {
				String realNickName = StringUtil.subTextString(newNickName, 32);
				showLoadingDialog(null);
				JSONObject obj = new JSONObject();
				try {
					obj.put("mall", Constants.mallId);
					obj.put("newNickname", realNickName);
					if (DataCache.UserDataCache.size() != 0) {
						obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					}
					HttpUtil.requestEditProfile(MnAskListActivity.this, obj.toString(), mServerConnectionHandler);
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		};

		WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
		// The dialog is three fifths of the screen width; a 1080-pixel display gives 648.
		params.width =  Constants.displayWidth*3/5;
		dialog2.getWindow().setAttributes(params);
		dialog2.setCancelable(false);
		dialog2.show();
	}

	/**
	 * Always closes the loading indicator and the nickname dialog first. Code 1 has no break, so
	 * it falls through to the failure handling of code 2. Code 11 is success. Both outcomes reload
	 * the list.
	 */
	ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler(){
		public void handleMessage(android.os.Message msg) {
			// 关闭进度条
			dismissLoadingDialog();
			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.dismiss();
			}
			switch (msg.what) {
			case 1: {
			}
			case 2: {
				// On failure the stored nickName falls back to the saved username if it is not
				// blank, and otherwise to a fixed default.
				String nick = SharePreferenceUtil.getStringValue("username", MnAskListActivity.this, "profile");
				if (nick != null && nick.trim().length() != 0) {
					Toast.makeText(MnAskListActivity.this, "抱歉，昵称修改失败，默认昵称为用户名", Toast.LENGTH_SHORT).show();
					SharePreferenceUtil.save("nickName", nick, MnAskListActivity.this);
				}else {
					SharePreferenceUtil.save("nickName", "宝龙顾客", MnAskListActivity.this);
				}
				initChatList();
			}
			break;
			case 11:{
				Toast.makeText(MnAskListActivity.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
				initChatList();

			}
			break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows a connecting status and sends the IM login built by getParam; mLoginHandler updates
	 * the status.
	 */
	private void Login(){
		mTxtWenyiwen.setText("连接中...");
		HttpUtil.IMLogin(this, mLoginHandler, getParam());
	}

	/**
	 * Code 1 is an account error, shown as a tip with a disconnected status. Code 11 sets
	 * Constants.isLoginSucceed and switches the status to receiving.
	 */
	private ServerConnectionHandler mLoginHandler = new ServerConnectionHandler(){
		public void handleMessage(android.os.Message msg) {
			LogUtil.d("AskActivity", "msg.what = " + msg.what);
			LogUtil.d("AskActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			case 1: {
				ToastUtil.showExceptionTips(MnAskListActivity.this,"账户信息有误，请重新登录！");
				mTxtWenyiwen.setText("未连接");
			}
			break;
			case 11:{
				Constants.isLoginSucceed = true;
				mTxtWenyiwen.setText("收取中...");
			}
			break;
			default:
				break;
			}
		};
	};

	private PLDBManager pldbManager;

	/**
	 * Removes the first cached entity with this id. The same id is also dropped from
	 * alreadyDisplayGroupIds and dbGroupIds, and totalSize is reduced, so paging and
	 * getAddedGroupIds stay in step. If the id is not cached, nothing changes.
	 */
	private void deleteTheCache(String groupId) {
		int index = -1;
		String tgroupId = "";
		for (int i = 0; i < DataCache.displayGroupEntities.size(); i++) {
			GroupEntity ge = DataCache.displayGroupEntities.get(i);
			if (ge != null ) {
				if (ge.getGroupId().equals(groupId)) {
					index = i;
					tgroupId = groupId;
					break;
				}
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
	 * Scans a snapshot copy of the display cache and returns the first entity with this id,
	 * skipping null entries; it returns null when there is no match.
	 */
	private GroupEntity getFromCacheById(String groupId){
		GroupEntity result = null;
		ArrayList<GroupEntity> mArrayList = new ArrayList<GroupEntity>();
		mArrayList.addAll(DataCache.displayGroupEntities);
		for (GroupEntity ge : mArrayList) {
			if (ge != null) {
				if (ge.getGroupId().equals(groupId)) {
					result = ge;
					break;
				}
			}
		}
		mArrayList.clear();
		return result;
	}

	private NormalDialog mDialog;
	/**
	 * Confirmation dialog for deleting a conversation. On confirm, the stored messages and the
	 * last message are deleted first and then the cache entry. Because the id is gone from both
	 * the store and dbGroupIds, the following refresh does not add it back.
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
			public void onClick(DialogInterface arg0, int arg1) {
				mDialog.cancel();
				askDetailDao.deleteMessage(groupId, userId, mallId);
				lastAskDetailDao.deleteLastMessage(groupId,userId, mallId);
				deleteTheCache(groupId);
				refreshCurrentChats(false);
			}
		});
		mDialog.show();	

	}

	/**
	 * Builds an IM login head only when user data exists. Otherwise it shows a prompt, opens the
	 * login screen and returns "{}".
	 */
	private String getParam() {
		JSONObject jsParent = new JSONObject();
		try {
			boolean isExisted = DataUtil.isUserDataExisted(this);
			if (isExisted) {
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
				IntentUtil.start_activity(MnAskListActivity.this, LoginActivityNew2.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}
	private String fromActivity = "";
	/**
	 * Binds the views and click targets. On API 21 and later, the three title buttons get ripple
	 * backgrounds.
	 */
	private void findView() {
		mTxtNoList = (TextView) findViewById(R.id.txt_nolist);

		ivCenus = (ImageView) findViewById(R.id.iv_enter_cenus);
		ivCenus.setOnClickListener(this);
		// When opened from MnAskCenusActivity, the button that opens that screen is hidden.
		if (!StringUtil.isNullOrEmpty(fromActivity)) {
			if (fromActivity.equals("MnAskCenusActivity")) {
				ivCenus.setVisibility(View.GONE);
			}
		}
	if (Build.VERSION.SDK_INT >= 21) {
				ivCenus.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
		btnAsk = (Button) findViewById(R.id.btn_ask);
		mBtnEnterToAsk = (Button) findViewById(R.id.btn_enter_to_ask);
		btnAsk.setOnClickListener(this);
		ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
		if (Build.VERSION.SDK_INT >= 21) {
			ivBackHome.setBackgroundResource(R.drawable.ripple_blue_bg);
		}

		ivBackHome.setOnClickListener(this);

		mImgBack = (RelativeLayout) findViewById(R.id.img_back_askactivity);
		if (Build.VERSION.SDK_INT >= 21) {
			mImgBack.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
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

	/**
	 * Requests the new-item count; mGetGroupHandler2 turns the result into the badge.
	 */
	private void getNewnum() {
		DataUtil.getNewnumData(this,mGetGroupHandler2,getAskParam2());
	}

	/**
	 * Codes 1 and 2 show a non-null error text. Code 11 updates the badge from
	 * Constants.askNewnunUrl, which the request is expected to have set.
	 */
	private ServerConnectionHandler mGetGroupHandler2 = new ServerConnectionHandler(){

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
			case 2: {
				String err = (String)msg.obj;
				if(err!=null){
					showCustomToast(err);
				}
			}
			break;
			case 11:{

				// Counts above 99 show "99+"; for example, 150 shows "99+" and 7 shows "7".
				if(Constants.askNewnunUrl >99){

					tv_newNum.setVisibility(View.VISIBLE);
					tv_newNum.setText("99+");
				}else{
					// String.valueOf of an int is never empty, so only the zero test decides; zero
					// hides the badge.
					if(Constants.askNewnunUrl!= 0&&!StringUtil.isNullOrEmpty(String.valueOf(Constants.askNewnunUrl))){
						tv_newNum.setVisibility(View.VISIBLE);
						tv_newNum.setText(String.valueOf(Constants.askNewnunUrl));
					}
					else{
						tv_newNum.setVisibility(View.GONE);
					}

				}

			}
			break;
			default:
				break;
			}
		}

	};

	public String getAskParam2(){
		// 拼成JSON串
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
	 * Builds a queryMessage head. The lastQueryNum sent comes from preferences, not from the field
	 * logged below.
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
			Log.i("lastQueryNum", "AskActivity getMsgParam  lastQueryNum = "+ lastQueryNum);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("AskActivity getMessage", "queryMessage from = " + userId);
		return jsParent.toString();
	}

	private final String DB_PATH="/data/data/com.belmetia.mallmanagement/databases/belmetia.db";

	// 每秒检查一次是否有待刷新的消息
	Thread refreshThread = new Thread(){
		// Once a second, while alive is true, it asks mRefreshHandler to redraw if messageCount is
		// non-zero. The handler resets the count on the main thread, so many updates collapse into
		// one adapter refresh per second.
		public void run() {
			while(alive){
				if(messageCount!=0){
					mRefreshHandler.sendEmptyMessage(0);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onPause() {
		// Clears both static receive flags, the one on this screen and the one on the detail
		// screen.
		isGetMessage = false;
		AskDetailActivity.isDetailGetMessage = false;
		super.onPause();
	}

	SharedPreferences settings;
	/**
	 * Runs on the main thread. It redraws the list only when there are pending updates and the
	 * adapter exists, then resets the counter.
	 */
	Handler mRefreshHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(mAdapter!=null&&messageCount!=0){
				mAdapter.notifyDataSetChanged(); 
				messageCount=0;
			}
		};
	};

	/**
	 * refresh4NextPage posts message 0 here after sorting. The handler moves the sorted cache into
	 * the adapter list on the main thread and bumps messageCount, so the polling thread triggers a
	 * redraw. It then asks the server for the names in userIds.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//all进入会话列表
				mGroupEntities.clear();
				mGroupEntities.addAll(DataCache.displayGroupEntities);
				messageCount++;
				isFirstTime = false;
				HttpUtil.getUserInfoList(MnAskListActivity.this,mHandlerUserInfoList, getParamsOfUserList());
				break;
			default:
				break;
			}
		}
	};


	private boolean isFirstTime = true;
	// 获取用户的名称列表
	Handler mHandlerUserInfoList = new Handler(){
		// Result of getUserInfoList. Every result first resets the status title to the list
		// heading.
		@Override
		public void handleMessage(android.os.Message msg) {
			mTxtWenyiwen.setText("对话列表");
			switch (msg.what) {
			// On failure it only broadcasts replymessage.
			case 1:
			case 2: {
				Intent intent = new Intent("com.belmetia.action.replymessage");
				sendBroadcast(intent);
			}
			break;
			case 11: {
				// Pairs every conversation with every user record. A null user, or one missing a
				// name or icon, ends the inner loop for that conversation, as does any exception.
				for (int i = 0; i < DataCache.displayGroupEntities.size(); i++) {
					for (int j = 0; j < DataCache.userInfoList.size(); j++) {
						final UserInfoEntity mUserInfoEntity = DataCache.userInfoList.get(j);
						if(mUserInfoEntity==null)
							break;
						if (mUserInfoEntity.getUserName() == null || mUserInfoEntity.getUserIcon() == null) {
							break;
						}
						int l = DataCache.displayGroupEntities.size();
						try {
							if(i<l){
								GroupEntity mGroupEntity = DataCache.displayGroupEntities.get(i);
								if (mGroupEntity == null || mGroupEntity.getGroupId() == null)
									break;
								// Overwrites isMe with the saved preference for this group id, or
								// -1 when there is none.
								int isMe = settings.getInt(mGroupEntity.getGroupId(), -1);
								mGroupEntity.setIsMe(isMe);
								// Private ids look like "U42_7". The part before '_' minus its
								// first character ("42") must equal the user id.
								if (mGroupEntity != null && mGroupEntity.getGroupId().contains("_")
										&& mUserInfoEntity.getUserId().equals(String.valueOf(mGroupEntity.getGroupId().split("_")[0]
												.substring(1, mGroupEntity.getGroupId().split("_")[0].length())))) {

									StringUtil.calculateLength(mUserInfoEntity.getUserName());
									// The user name is shortened by DataUtil.getSubByByte with a
									// limit of 5.0 and applied only when the current name does not
									// already contain it; both branches set the same value.
									String userName = DataUtil.getSubByByte(mUserInfoEntity.getUserName(), 5.0f);
									String formerName = mGroupEntity.getName();
									if (!formerName.contains(userName)) {
										if (formerName.contains(" - ")) {
											mGroupEntity.setName(userName);
										}else {
											mGroupEntity.setName(userName);
										}	
									}
									mGroupEntity.setLogo(mUserInfoEntity.getUserIcon());
									mGroupEntity.setUserType(mUserInfoEntity.getUserType());
								}else if (!StringUtil.isNullOrEmpty(mGroupEntity.getGroupId()) && mGroupEntity.getGroupId().substring(1, 2).equals("-")) {
									mGroupEntity.setLogo("weixin");
								}
							}
						} catch (Exception e) {
							break;
						}
					}
				}
				// The cache now has names and logos, so the adapter list is refilled from it.
				mGroupEntities.clear();
				mGroupEntities.addAll(DataCache.displayGroupEntities);
				if(mAdapter!=null){

					mAdapter.notifyDataSetChanged(); 
					Intent intent2 = new Intent("com.belmetia.action.replymessage");
					sendBroadcast(intent2);
				}
			}
			// Code 11 has no break and continues into default, which only breaks.
			default:

				break;
			}
		};
	};

	/**
	 * In-place selection sort into descending order; each pass swaps the largest remaining value
	 * forward. For example, [3, 9, 5] becomes [9, 5, 3]. An empty array is left unchanged.
	 */
	public static void chooseSort(int[] data){

		for(int i = 0;i<data.length;i++){
			int lowIndex=i;//遍历数组存储最大值的下标
			for(int j = data.length-1;j>i;j--){
				if(data[j]>data[lowIndex]){
					lowIndex = j;
				}
			}
			int temp=data[i];//交换
			data[i] = data[lowIndex];
			data[lowIndex] = temp;
		}
	}

	/**
	 * Ids whose conversations are loaded, in the order they were added. refreshCurrentChats
	 * renders exactly this set, and an empty set shows the no-list text.
	 */
	private ArrayList<String> alreadyDisplayGroupIds = new ArrayList<String>();

	private ProgressBar mProgressBarMoreData;
	private View moreView;

	/**
	 * Count of pending redraws. The receiver and refreshHandler raise it, and mRefreshHandler
	 * resets it after redrawing.
	 */
	private static int messageCount = 0;
	private TextView mTxtNoList;
	/**
	 * Posted at the start of each refresh; it shows the no-list text when no ids are marked as
	 * shown.
	 */
	private Handler mHandlerRefresh = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (alreadyDisplayGroupIds.isEmpty()) {
				mTxtNoList.setVisibility(View.VISIBLE);
			}else {
				mTxtNoList.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Message 0 shows the no-list text and message 1 hides it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTxtNoList.setVisibility(View.VISIBLE);
				break;
			case 1:
				mTxtNoList.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds the ids array by hand and then unquotes it. For userIds ["5","8"], org.json stores
	 * "ids" as the string "[\"5\",\"8\"]". The replacements then give "ids":["5","8"], and an
	 * empty list gives "ids":[]. The last replace removes every backslash in the whole output.
	 */
	private String getParamsOfUserList(){
		JSONObject jsonParams = new JSONObject();
		String paramsIds = "[";
		for (int i = 0; i < userIds.size(); i++) {
			if (paramsIds.endsWith("[")) {
				paramsIds += "\""+ userIds.get(i) +"\"";
			}else {
				paramsIds += ",\""+ userIds.get(i) +"\"";
			}
		}
		paramsIds = paramsIds + "]";
		try {
			jsonParams.put("ids", paramsIds);
			jsonParams.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString().replace("\"[", "[").replace("]\"", "]").replace("\\", "");
	}

	/**
	 * Ignores broadcasts until initChatView has created the adapter. A new-message or restore
	 * broadcast triggers a full refresh. An empty-refresh broadcast only requests a redraw and
	 * echoes replymessage.
	 */
	public class MessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter!=null) {
				if (intent.getAction().equals("com.belmetia.action.getmessage") || intent.getAction().equals("com.belmetia.action.restoreask")) {
					refreshCurrentChats(true);
				}else if (intent.getAction().equals("com.belmetia.action.emptyrefresh")) {
					messageCount++;
					Intent intentflush = new Intent("com.belmetia.action.replymessage");
					sendBroadcast(intentflush);
				}
			}
		}
	}
	/**
	 * Index of the last visible row, kept for onScrollStateChanged.
	 */
	private int lastVisibleIndex;
	/**
	 * Number of stored conversations. initChatView sets it, refreshCurrentChats raises it and
	 * deleteTheCache lowers it.
	 */
	private int totalSize;
	private static final int PAGESIZE = 10;
	private int currentPage = 0;
	private int totalPage = 0;
	private int totalCounts = 0;
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, with the first visible row at 3 and 8 rows visible, the last visible row is
		// 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		totalCounts = totalItemCount;
		// Once the rows minus the footer cover every stored conversation, the footer is removed.
		// With totalSize 25, 25 rows plus the footer give 26, and 25 is at least 25.
		if (totalCounts-1 >= totalSize) {
			mPullListView.removeFooterView(moreView);
		}
		Log.i("onScroll", "totalCounts = "+ totalCounts);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Adapter rows use positions 0 to count-1, so reaching count means the footer is on
		// screen. A load starts only after scrolling stops there; once the footer is removed, that
		// position is never reached.
		if (lastVisibleIndex == mAdapter.getCount() && scrollState ==SCROLL_STATE_IDLE) {
			loadMoreChats();
		}
	}

	/**
	 * Resets the paging counters, the last-message map and the lists of shown ids.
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
	 * Reads all stored ids and marks only the first page as shown. The adapter is created once and
	 * always wraps mGroupEntities.
	 */
	private void initChatView() {
		cleanChatView();
		dbGroupIds = lastAskDetailDao.findGroups(userId, mallId);
		if (dbGroupIds.isEmpty()) {
			mTxtNoList.setVisibility(View.VISIBLE);
		}else {
			mTxtNoList.setVisibility(View.GONE);
		}
		totalSize  = dbGroupIds.size();
		// Page count rounds up: 25 ids give 3 pages, 10 ids give 1 and 0 ids give 0.
		totalPage = (totalSize%PAGESIZE) == 0 ? (totalSize /PAGESIZE) : (totalSize /PAGESIZE +1);
		if (totalPage > 1) {
			// The footer is added before setAdapter, which older ListView versions require.
			mPullListView.addFooterView(moreView);
			// Safe to take ten here, since more than one page means at least 11 ids.
			alreadyDisplayGroupIds.addAll(subListBySelf(0,PAGESIZE,dbGroupIds));
		}else {
			alreadyDisplayGroupIds.addAll(dbGroupIds);
		}

		if (mAdapter == null) {//加载群列表adapter
			mAdapter = new AskListAdapter(this, mGroupEntities,mPullListView);
		}
		mPullListView.setAdapter(mAdapter);

	}

	/**
	 * Sets the receiving status and starts the refresh off the main thread.
	 */
	private void initChatList() {
		mTxtWenyiwen.setText("收取中...");
		new Thread(){
			@Override
			public void run() {
				super.run();
				refreshCurrentChats(false);
			}
		}.start();
	}

	/**
	 * Copies the elements from start up to, but not including, end; the caller must ensure the
	 * list holds at least end items.
	 */
	private ArrayList<String> subListBySelf(int start,int end,ArrayList<String> parentList){
		ArrayList<String> result = new ArrayList<String>();
		for (int i = start; i < end; i++) {
			result.add(parentList.get(i));
		}	
		return result;
	}

	/**
	 * Appends the next page of at most PAGESIZE stored ids, in stored order, that are not shown
	 * yet. With the first 10 of 25 shown, ids 10 to 19 are added.
	 */
	private synchronized void loadMoreChats() {
		ArrayList<String> subGroupIds = new ArrayList<String>();
		// Skips ids already shown, such as new conversations added by refreshCurrentChats.
		for (int i = 0; i < dbGroupIds.size() && subGroupIds.size() < PAGESIZE; i++) {
			if (!alreadyDisplayGroupIds.contains(dbGroupIds.get(i))) {
				subGroupIds.add(dbGroupIds.get(i));
			}
		}
		// Marking the ids as shown before refreshing makes the refresh render the new page.
		alreadyDisplayGroupIds.addAll(subGroupIds);
		new Thread(){
			@Override
			public void run() {
				refreshCurrentChats(false);
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. For each id with a stored last message, it records last id to group
	 * id in lastGroupIdMap for sortGroup and builds the row text. It then updates the cached
	 * entity, or creates one from the group tables. Ids with no last message are skipped.
	 */
	private void refresh4NextPage(ArrayList<String> groupIds) {
		for (String groupId : groupIds) {
			LastAskDetailEntity last = lastAskDetailDao.findLastOne(groupId, userId, mallId);
			AtAskDetailEntity at = atAskDetailDao.findLastOne(groupId, userId);
			if (last != null) {
				int nonReadNum = last.getNonReadNum();
				DataCache.lastGroupIdMap.put(last.getId(), groupId);
				String userName = "";
				long length = StringUtil.calculateLength(last.getUserName());

				// Names longer than 10 by StringUtil.calculateLength keep their first 9 characters
				// plus "...".
				if (length > 10) {
					userName = last.getUserName().substring(0, 9)+"...";
				} else {
					userName = last.getUserName();
				}
				String atName = "";
				String entryAtName = "";
				int isMe = last.getIsMe();
				// The @ prefix and entry text are set only when the latest @ record has isAt 1 and
				// a non-blank sender.
				if (at != null && at.getIsAt() == 1) {
					if (at.getSenderInAt() != null) {
						if (!at.getSenderInAt().trim().equals("")) {
							atName = "["+at.getSenderInAt()+"@我] ";
							entryAtName = at.getSenderInAt()+"@我 : "+at.getContent(); 
						}
					}
				}
				String lastInfo = "";
				// Image, item and groupon messages show a placeholder; any other type shows its
				// content.
				if (last.getMsgType().equals("img")) {
					lastInfo =  "[图片]";
				}else if(last.getMsgType().equals("item")){
					lastInfo =  "[商品]";
				}else if (last.getMsgType().equals("groupon")) {
					lastInfo =  "[团购]";
				}else {
					lastInfo = last.getContent();
				}
				String lastTime = Constants.getDateByLong( last.getsTime());

				// Existing entries keep the name, logo and type they already have and only get the
				// latest message details.
				GroupEntity targetGroup = getFromCacheById(groupId);
				if(targetGroup!=null){

					targetGroup.setNonReadNum(nonReadNum);
					targetGroup.setLastContent(lastInfo);
					targetGroup.setNickName(userName);
					targetGroup.setAtName(atName);
					targetGroup.setEntryAtName(entryAtName);
					targetGroup.setLastTime(lastTime);
					targetGroup.setIsMe(isMe);
					
				}else{
					
					GroupEntity ge  = new GroupEntity();
					ge.setGroupId(groupId);
					ge.setIsMe(isMe);
					
					GroupEntity dbGroup = null;
					SecretGroupEntity dbSecGroup = null;
					// The group table is looked up by the whole id, or by the part after '_'
					// ("U42_7" gives "7"). It then tries the secret group table, and finally a
					// default name with type 1.
					if (!groupId.contains("_")) {
						dbGroup = pldbManager.getGroup(groupId, this);
					} else {
						dbGroup = pldbManager.getGroup(groupId.split("_")[1], this);
					}
					if (dbGroup != null) {
						ge.setName(dbGroup.getName());
						ge.setType(dbGroup.getType());
					}else{
						if (!groupId.contains("_")) {
							dbSecGroup = pldbManager.getSecretGroup(groupId, this);
						} else {
							dbSecGroup = pldbManager.getSecretGroup(groupId.split("_")[1], this);
						}
						if(dbSecGroup!=null){
							ge.setName(dbSecGroup.getName());
							ge.setType(Integer.parseInt(dbSecGroup.getType()));
						}else{
						ge.setName("用户自定义群组");
						ge.setType(1);
						}
					}
					String httpLogo = "";
					// Only ids without '_' take a logo from the group tables. For private ids, the
					// user id ("42" from "U42_7") is queued so that mHandlerUserInfoList can fill
					// in the name and logo.
					if (!groupId.contains("_")) {
						if(dbGroup!=null){
						httpLogo = dbGroup.getLogo();
					}else{
						if(dbSecGroup!=null){
							httpLogo = dbSecGroup.getLogo();
						}
					}
						ge.setLogo(httpLogo);
					}else {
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
		// Sorting must finish before the main-thread handler copies the cache into the adapter
		// list.
		sortGroup();
		refreshHandler.obtainMessage(0).sendToTarget();
	}

	/**
	 * Re-reads the stored ids. If they still include every known id, it returns only the new ones:
	 * known [a, b] with stored [a, b, c] gives [c]. Otherwise it returns every stored id.
	 */
	private ArrayList<String> getAddedGroupIds() {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> newDbGroupIds = lastAskDetailDao.findGroups(userId,mallId);
		if (newDbGroupIds.containsAll(dbGroupIds)) {
			newDbGroupIds.removeAll(dbGroupIds);
		}
		result.addAll(newDbGroupIds);
		return result;
	}

	/**
	 * Synchronized on the activity, like the worker it starts, so one refresh at a time updates
	 * the shared lists and cache. The method is called from the main thread and from background
	 * threads.
	 */
	private synchronized void refreshCurrentChats(final boolean isJudge) {
		// Cleared so that sortGroup orders only the conversations recorded in this pass.
		DataCache.lastGroupIdMap.clear();
		ArrayList<String> addGroupIds = getAddedGroupIds();
		// New conversations are shown at once, whatever page the user is on.
		alreadyDisplayGroupIds.addAll(addGroupIds);
		dbGroupIds.addAll(addGroupIds);
		totalSize += addGroupIds.size();
		new Thread(){
			@Override
			public void run() {
				synchronized (MnAskListActivity.this) {
					// The worker reads a snapshot, so ids added later go into a later refresh.
					ArrayList<String> demos = new ArrayList<String>();
					demos.addAll(alreadyDisplayGroupIds);
					mHandlerRefresh.sendEmptyMessage(0);
					refresh4NextPage(demos);
				}
			}

		}.start();
	}

	/**
	 * Rebuilds the display cache ordered by recorded last-message id, largest first. For example,
	 * {12:"a", 30:"b"} gives b, then a. Cached entities whose id was not recorded in this pass are
	 * dropped.
	 */
	private void sortGroup(){
		ArrayList<GroupEntity> result = new ArrayList<GroupEntity>();

		HashMap<Integer, String> newHashMap = new HashMap<Integer, String>();
		newHashMap.putAll(DataCache.lastGroupIdMap);
		int[] lastIds = new int[newHashMap.size()];
		Iterator<Map.Entry<Integer, String>> iterator= newHashMap.entrySet().iterator();
		int i = 0 ;
		while(iterator.hasNext()){
			Map.Entry<Integer,String> next = iterator.next();
			int lastId = next.getKey();
			if (i<lastIds.length) {
				lastIds[i] = lastId;
				i++;
			}
		}
		//排序
		chooseSort(lastIds);
		for (int j = 0; j < lastIds.length; j++) {
			String groupId = newHashMap.get(lastIds[j]);
			GroupEntity ge = getFromCacheById(groupId);
			result.add(ge);
		}
		DataCache.displayGroupEntities.clear();
		DataCache.displayGroupEntities.addAll(result);
	}

	@Override
	public void onClick(View v) {
		// The back button clears the shared caches and sends an IM logout before finishing; the
		// home icon only finishes.
		switch (v.getId()) {
		case R.id.btn_ask:
			Intent intent = new Intent(MnAskListActivity.this, MyGroupActivity.class);
			intent.putExtra("fromActivity", "AskActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out_slow);
			break;
		case R.id.img_back_askactivity:
			DataCache.displayGroupEntities.clear();
			DataCache.lastIds.clear();
			DataCache.groupMap.clear();
			DataUtil.IMlogout(MnAskListActivity.this,mLogoutHandler ,getLogoutParam());
			finish();
			break;
		case R.id.iv_enter_cenus:
			IntentUtil.start_activity(this, MnAskCenusActivity.class);
			break;
		case R.id.iv_back_home://返回主页
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Ignores every logout result.
	 */
	private ServerConnectionHandler mLogoutHandler = new ServerConnectionHandler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		};
	};
	
	/**
	 * Logout head with device, sender, mall and version, plus TGC when present.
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

	private TextView mTxtWenyiwen;
	private TextView mTxtShouquzhong;

	/**
	 * Volatile, because the polling thread reads it while the main thread clears it.
	 */
	private volatile boolean alive = true;
	/**
	 * Stops the polling loop as the screen closes.
	 */
	public void finish() {
		alive = false;
		super.finish();
	};

	@Override
	public void onDestroy() {
		// Unregisters the receiver and also stops the polling loop, in case finish was not called.
		unregisterReceiver(messageReceiver);
		alive = false;
		super.onDestroy();
	}
}
