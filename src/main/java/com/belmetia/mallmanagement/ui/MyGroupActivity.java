/*
 * Shows the signed-in user's groups for the current mall in a pull-to-refresh list and sends taps
 * on to the ask screens. Each resume fires two server requests through DataUtil: one for the
 * pending-question badge and one for the group list. The group reply copies DataCache.mGroupCache
 * into the local database through PLDBManager and into DataCache.mGroupDisplay. The adapter reads
 * mGroupDisplay directly, so every change to the list is made to that shared list and followed by
 * notifyDataSetChanged. The header search box replaces mGroupDisplay with a database query.
 * Long-pressing a type 1 group confirms, deletes it on the server, clears its stored chat rows and
 * reloads the list.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.dao.AtAskDetailDao;
import com.belmetia.mallmanagement.dao.GroupDao;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的群组提问页面.
 * 
 * ListView 是使用ViewHold，保证列表比较流畅
 */
public class MyGroupActivity extends BaseActivity {

	// 我的群组
	private TextView mTxtMyGroupTitle;

	private RelativeLayout mRelaMyGroup;

	// 添加群组
	private TextView mBtnAddGroup;

	// 新手指引.
	private ImageView mImgGroupLeader;

	// 返回
	private RelativeLayout mImgBack;

	// 群组的列表
	private PullToRefreshListView mListGroup;

	// 我要提问按钮
	private Button mBtnAskUs;

	// 各种数据库.
	private AskDetailDao askDetailDao;

	private AtAskDetailDao atAskDetailDao;

	private LastAskDetailDao lastAskDetailDao;

	// 对Group的数据库操作
	private GroupDao groupDao;

	private MessageReceiver messageReceiver;

	// dialog.
	private NormalDialog mDialog;

	// 是否是从AskActivity里返回的查询.
	private boolean isFromAsk = false;

	private String fromActivity = "";

	// 数据库会用到的.
	private PLDBManager pldbManager;

	private ArrayList<String> dbGroupIds = new ArrayList<String>();

	/**
	 * Read from shared preferences in onCreate; sent as "from" in request heads, and used together
	 * with mallId to scope the local chat-row deletes after a group is removed.
	 */
	private String userId;

	/**
	 * The "mall" int from the "account_info" preferences, kept as a string; with nothing stored it
	 * becomes "-1". Only the local deletes use it, while request bodies send Constants.mallId.
	 */
	private String mallId;

	// 列表的Adapter.
	private ListViewAdapter mAdapter;

	// 图文之间进行异步加载.
	private ImageWorkerTN mImageWorkerTN;

	// 搜索按钮
	private EditText mEditSearch;

	private ImageView mImgSearch;
	
	private LayoutInflater mInflater;

	private TextView tv_question;
	
	/**
	 * Header row that holds the search box and search icon; it is added to the list, so it scrolls
	 * with the groups.
	 */
	private View mHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_group);

		// getInt falls back to -1, so a missing key gives the string "-1" rather than null.
		mallId = String.valueOf(getSharedPreferences("account_info",
				Context.MODE_PRIVATE).getInt("mall", -1));

		// 添加广播接收器.
		messageReceiver = new MessageReceiver();

		fromActivity = getIntent().getStringExtra("fromActivity");

		isFromAsk = getIntent().getBooleanExtra("isFromAsk", false);
		
		mInflater = LayoutInflater.from(MyGroupActivity.this);
		
       // 头部内容
       mHeadView = mInflater.inflate(R.layout.mygroup_header, null);
       
       // The search widgets live in the inflated header, so they are looked up on mHeadView and
       // not on the activity layout.
       mEditSearch = (EditText) mHeadView.findViewById(R.id.edit_group);
		
       mImgSearch = (ImageView) mHeadView.findViewById(R.id.img_search_group);
       
        mImgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                
				String searchStr = mEditSearch.getText().toString();
				
				ArrayList<GroupEntity> ges = new ArrayList<GroupEntity>();
				
				// Blank or whitespace-only input restores every stored group; for example "  "
				// trims to length 0 and calls getAllGroup, while "a" calls searchGroups. Both read
				// the local database, not the server.
				if(searchStr==null||searchStr.trim().length()==0) {
				    ges=pldbManager.getAllGroup(MyGroupActivity.this);
				}else {
				    ges= pldbManager.searchGroups(searchStr,MyGroupActivity.this);
				}
				// The shared list is refilled in place rather than replaced, because the adapter
				// reads DataCache.mGroupDisplay on every getCount and getView; the notify call
				// that follows makes the list redraw.
				DataCache.mGroupDisplay.clear();
				DataCache.mGroupDisplay.addAll(ges);
				
				mAdapter.notifyDataSetChanged();
				
			}
		});

		// The DAOs and the database manager must exist before any server reply arrives, because
		// mDelHandler and mGetGroupHandler use them.
		groupDao = new GroupDao(this);

		askDetailDao = new AskDetailDao(this);

		atAskDetailDao = new AtAskDetailDao(this);

		lastAskDetailDao = new LastAskDetailDao(this);

		pldbManager = new PLDBManager(this);

		userId = SharePreferenceUtil.getStringValue("userId", this);

		// 图文处理.
		mImageWorkerTN = new ImageWorkerTN(this);

		// findViews has to run before initEvents and before the list setup below, since both
		// dereference the views it assigns.
		findViews();

		initEvents();

		mAdapter = new ListViewAdapter(this);

		// The header is added before setAdapter; ListView before API 19 throws if a header is
		// added after an adapter is set.
		mListGroup.getRefreshableView().addHeaderView(mHeadView);

		mListGroup.setAdapter(mAdapter);

		// BOTH lets a pull-down and a pull-up start the same refresh, and each one reloads the
		// whole group list.
		mListGroup.setMode(PullToRefreshBase.Mode.BOTH);

		mListGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// 请求网络.
				getData();

				// 两秒后结束下拉刷新状态.
				Message message = new Message();

				message.what = 1001;

				// Message 1001 reaches handler after 2000 ms and closes the refresh indicator on a
				// timer. It closes then whether or not the getData reply has come back.
				handler.sendMessageDelayed(message, 2000);

			}
		});

		// Opens the square question list and also sends the letQuenumDis request. Its reply goes
		// to mGetGroupHandler3, which only reports an error string.
		mBtnAskUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(MyGroupActivity.this,
						SquareAskListActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out_slow);
				DataUtil.letQuenumDis(getBaseContext(), mGetGroupHandler3,
						getAskParam3());
			}
		});

	}

	/**
	 * Builds a flat JSON object with "mall" and, when a user is cached, that first user's "TGC".
	 * There is no head/body wrapper here, unlike getAskParam and getDelParam. A JSONException is
	 * only logged, and the string holds whatever keys were added before it.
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

	/** 删除群组. */
	private void delGroup(final GroupEntity ge) {

		ArrayList<String> strings = new ArrayList<String>();

		strings.add("删除群组");

		String title = ge.getName();
		// The confirm listener captures ge, so the group deleted is the one that was long-pressed
		// even if the list is redrawn while the dialog is open.
		mDialog = new NormalDialog(this);
		mDialog.setTitle(title);
		mDialog.setInfo("确定删除群组吗?");
		mDialog.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 取消
				mDialog.cancel();

			}
		}, "确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 确认
				// 删除掉本群组与提问数据.
				mDialog.cancel();

				// 网络访问.
				showLoadingDialog(null);
				// The loading dialog opened just above is closed by mDelHandler on failure. On
				// success it is closed by mGetGroupHandler after the follow-up getData, so it
				// stays up through both requests. The request body carries the numeric id, and
				// ge.getGroupId() is passed separately.
				DataUtil.delGroupData(MyGroupActivity.this, mDelHandler,
						getDelParam(ge.getId()), ge.getGroupId());

			}
		});
		mDialog.show();
	}

	/**
	 * Handlers here use one result convention: 11 is success, and 1 or 2 carry an optional error
	 * string in msg.obj. This one does nothing on success.
	 */
	private ServerConnectionHandler mGetGroupHandler3 = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:

				break;
			case 1:
			case 2:

				String error = (String) msg.obj;

				if (error != null) {
					showCustomToast(error);
				}

				break;
			default:
				break;
			}
		}
	};

	private ServerConnectionHandler mLoginHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("AskActivity", "msg.what = " + msg.what);
			LogUtil.d("AskActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			case 11:

				getData();

				break;
			case 1:
			case 2:

				String error = (String) msg.obj;

				break;
			default:
				break;
			}
		}
	};
	
	// 删除群组.
		private ServerConnectionHandler mDelHandler = new ServerConnectionHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11:// 删除群组成功.

					// On success msg.obj is read as the group id string. The group's stored ask
					// rows and last-message rows are deleted for this user and mall, and getData
					// then reloads the list.
					String groupId = (String) msg.obj;

					// 删除群组的数据库聊天数据.
					askDetailDao.deleteMessage(groupId, userId,mallId);
					lastAskDetailDao.deleteLastMessage(groupId, userId,mallId);
					// 更新数据.
					getData();

					break;
				case 1:
				case 2:

					// The failure path closes the loading dialog itself, because no follow-up
					// request will do it.
					dismissLoadingDialog();

					String error = (String) msg.obj;

					if (error != null) {
						showCustomToast(error);
					}

					break;
				default:
					break;
				}
			}
		};

	@Override
	protected void onResume() {

		super.onResume();

		// Runs on every resume, including a return from AddGroupActivity or EditGroupActivity, so
		// the badge and the list are always fetched again. The title reads "(获取中...)" until
		// mGetGroupHandler replies and replaces it.
		getQuenum();

		// Stores "situation_group" under the "situation" preference key each time this screen
		// comes to the front.
		SharePreferenceUtil.save("situation", "situation_group",
				getApplicationContext());

		mTxtMyGroupTitle.setText("我的群组 (获取中...)");

		getData();

	}

	@Override
	public void onStart() {

		super.onStart();

		IntentFilter intentFilter = new IntentFilter(
				"com.belmetia.action.getmessage");
		registerReceiver(messageReceiver, intentFilter);

	}

	private void getMessage() {

		DataUtil.getMessage(getBaseContext(), mGetMsgHandler, getMsgParam(), askDetailDao, lastAskDetailDao, atAskDetailDao, 0); 

	}

	private ServerConnectionHandler mGetMsgHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 12:

				DataUtil.getMessage(getBaseContext(), mGetMsgHandler, getMsgParam(),
						askDetailDao, lastAskDetailDao, atAskDetailDao, 0);

				break;
			case 11:

				// 提问、聊天成功.

				// 刷新界面.
				refreshChatList();

				break;
			case 1:
			case 2:

				getMessage();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * The null check matters because onDestroy sets mAdapter to null, and a server reply can still
	 * arrive after that.
	 */
	private synchronized void refreshChatList() {

		if (mAdapter != null) {

			// 将其显示出来.
			mAdapter.notifyDataSetChanged();
		}

	}

	private String getMsgParam() {

		JSONObject jsParent = new JSONObject();
		try {

			// 添加HEAD部分

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "queryMessage");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			jsonParams.put("mallId", Constants.mallId);
			jsonParams.put("lastQueryNum",
					SharePreferenceUtil.getIntValue("lastQueryNum", this));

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
	 * Produces {"head":{type "delGroup", device, from, TGC if cached, v},"body":{"id":id}}; for id
	 * 42 the body is {"id":42}. Unlike the query requests, the head carries no mallId.
	 */
	private String getDelParam(int id) {

		JSONObject jsParent = new JSONObject();
		try {

			// 添加HEAD部分

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "delGroup");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);

			// 添加BODY部分
			JSONObject jsonWeather = new JSONObject();
			jsonWeather.put("id", id);

			jsParent.put("body", jsonWeather);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsParent.toString();
	}

	private String getParam() {
		JSONObject jsParent = new JSONObject();
		try {

			if (DataUtil.isUserDataExisted(getBaseContext())) {

				// 添加HEAD部分

				JSONObject jsonParams = new JSONObject();
				jsonParams.put("type", "login");
				jsonParams.put("device", "Android");
				jsonParams.put("from", userId);
				if (DataCache.UserDataCache.size() > 0) {
					jsonParams.put("TGC",
							DataCache.UserDataCache.get(0).getTGC());
				}
				jsonParams.put("v", "0.1");

				jsonParams.put("mallId", Constants.mallId);

				jsParent.put("head", jsonParams);
			} else {
				showCustomToast("请先登录您的账号方可进行操作.");
				IntentUtil.start_activity(this, LoginActivityNew2.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	private void findViews() {

		mTxtMyGroupTitle = (TextView) findViewById(R.id.txt_mygroup_title);

		mRelaMyGroup = (RelativeLayout) findViewById(R.id.rela_my_group);

		mBtnAddGroup = (TextView) findViewById(R.id.btn_add_group);

		mImgGroupLeader = (ImageView) findViewById(R.id.img_group_leader);
		// The guide image is set and then hidden at once; the click listener in initEvents hides
		// it again if it is ever shown.
		mImgGroupLeader.setImageResource(R.drawable.group_leader);
		// 设置不显示
		mImgGroupLeader.setVisibility(View.GONE);

		mImgBack = (RelativeLayout) findViewById(R.id.img_back_mygroup);

		mListGroup = (PullToRefreshListView) findViewById(R.id.list_group);

		mBtnAskUs = (Button) findViewById(R.id.btn_enter_to_ask_group);
		
		tv_question = (TextView) findViewById(R.id.tv_queNum);

	}

	private void initEvents() {

		mBtnAddGroup.setOnClickListener(mClickListener);

		mImgGroupLeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImgGroupLeader.setVisibility(View.GONE);
			}
		});

		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/** 提问信息的消息数量 */
	private void getQuenum() {
		// The badge value is not read from the reply message: on success mGetGroupHandler2 reads
		// Constants.askQuenumUrl.
		DataUtil.getQuenumData(getBaseContext(), mGetGroupHandler2, getAskParam2());
	}
	
	private ServerConnectionHandler mGetGroupHandler2 = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				
				// Badge rules: above 99 shows "99+", 0 hides the badge, and any other value is
				// shown as-is. For example 150 gives "99+", 7 gives "7" and 0 gives no badge.
				if(Constants.askQuenumUrl>99) {
					tv_question.setVisibility(View.VISIBLE);
                    tv_question.setText("99+");		
				}else{
					if (Constants.askQuenumUrl == 0
							||StringUtil.isNullOrEmpty(Constants.askQuenumUrl + "")) {

						tv_question.setVisibility(View.GONE);

					} else {

						tv_question.setVisibility(View.VISIBLE);
						tv_question.setText(Constants.askQuenumUrl + "");

					}
				}
				
				break;

			case 1:
			case 2:
				// A failed count request leaves the badge in whatever state the last success set.
				String error = (String) msg.obj;
				if (error != null) {
					showCustomToast(error);
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Flat JSON with mall, type "queryGroup" and an optional TGC, used only for the badge-count
	 * request.
	 */
	public String getAskParam2() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("mall", Constants.mallId);

			jsonParams.put("type", "queryGroup");

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	// 获取各自的群组列表的数据.
	private void getData() {

		// Shared entry point used by onResume, by pull-to-refresh and after a successful delete;
		// the reply always goes to mGetGroupHandler.
		DataUtil.getGroupData(getBaseContext(), mGetGroupHandler, getAskParam());

	}

	/**
	 * Head-only request: type "queryGroup", device, user, Constants.mallId, optional TGC and v,
	 * wrapped under "head".
	 */
	private String getAskParam() {
		JSONObject jsParent = new JSONObject();
		try {

			// 添加HEAD部分

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "queryGroup");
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

	// 获取群组
	private ServerConnectionHandler mGetGroupHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {

			// The title reset and dialog dismissal run for every reply code, so the "(获取中...)"
			// text and any loading dialog are cleared even on failure.
			mTxtMyGroupTitle.setText("选择一个群组提问");
			dismissLoadingDialog();
			switch (msg.what) {

			case 11:

				// 把mGroupCache中的数据更改到持久化中.

				ArrayList<GroupEntity> mGroupCaches = new ArrayList<GroupEntity>();

				// The cache is copied into a local list first. Clearing that copy at the end does
				// not touch mGroupDisplay, because addAll already copied the element references.
				mGroupCaches.addAll(DataCache.mGroupCache);

				// 将数据加入到群组的表格里.
				pldbManager.addGroups(mGroupCaches, MyGroupActivity.this);

				DataCache.mGroupDisplay.clear();
				DataCache.mGroupDisplay.addAll(mGroupCaches);

				mGroupCaches.clear();

				break;
			case 1:
			case 2:

				// On failure mGroupDisplay keeps its previous contents, and the list redraws them
				// unchanged.
				String error = (String) msg.obj;

				if (error != null) {

					showCustomToast(error);
				}

				break;
			default:
				break;
			}

			// Runs after every code, so the list always reflects mGroupDisplay once a reply comes
			// in.
			refreshChatList();
		}
	};
	
	 /**
	  * Only handles 1001, the delayed end-of-refresh message; the null check covers a message that
	  * fires after onDestroy has cleared mListGroup.
	  */
	 private Handler handler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            case 1001: // 下拉刷新完成  
	            	
	                if (mListGroup != null)  
	                    mListGroup.onRefreshComplete();  
	                break;  
	            default:  
	                break;  
	            }  
	        }  
	    };  

	/**
	 * One listener shared by id; only the add-group button is wired to it, and it opens
	 * AddGroupActivity without finishing this screen.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add_group:

				Intent intent = new Intent(MyGroupActivity.this, AddGroupActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out_slow);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * add a group listener
	 * 
	 * @param ge
	 * 
	 */
	@SuppressWarnings("unused")
	private void addAGroup(final GroupEntity ge) {

		final int flag = ge.getType();

		final String logo = ge.getLogo();

		final String name = ge.getName();

		final int shopCount = ge.getShopCount();

		final int nonRead = ge.getNonReadNum();

		View groupView = mInflater.inflate(R.layout.my_group_item, null);

		ImageView mImgLogo = (ImageView) groupView
				.findViewById(R.id.img_group_logo);

		TextView mTxtName = (TextView) groupView
				.findViewById(R.id.txt_group_desc);

		TextView mTxtShopCount = (TextView) groupView
				.findViewById(R.id.txt_group_count);

		Button mBtnNonRead = (Button) groupView
				.findViewById(R.id.btn_ask_item_num_group);

		mImageWorkerTN.loadImage(logo, mImgLogo);

		mTxtName.setText(name);

		mTxtShopCount.setText(shopCount + "");

		// 修改群组人数
		mTxtShopCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String groupId = ge.getGroupId();
				String name = ge.getName();

				Intent intent = new Intent(MyGroupActivity.this,
						EditGroupActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("groupName", name);
				intent.putExtra("flag", flag);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out_slow);
			}
		});

		groupView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

				if (nonRead > 0) {

					Intent intent = new Intent(MyGroupActivity.this,
							AskActivity.class);

					startActivity(intent);

					finish();

				}  else {

							String groupId = ge.getGroupId();
							String name = ge.getName();

							Intent intent = new Intent(MyGroupActivity.this,
									AskDetailActivity.class);

							intent.putExtra("groupId", groupId);

							intent.putExtra("title", name);

							intent.putExtra("flag", flag);

							intent.putExtra("fromActivity", "MyGroupActivity");

							startActivity(intent);

							finish();

							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out_slow);

					}

			
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean condition = false;
		// Back always jumps to AskActivity and finishes this screen. Returning true stops the
		// default back handling, and every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyGroupActivity.this, AskActivity.class);

			startActivity(intent);
			finish();

			condition = true;

		} else {
			condition = super.onKeyDown(keyCode, event);
		}
		return condition;
	}

	@Override
	public void onDestroy() {

		// 设置数据为空.
		mListGroup.setAdapter(null);
		mAdapter = null;
		mListGroup = null;

		unregisterReceiver(messageReceiver);

		super.onDestroy();

	}

	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * 广播接收器.
	 * */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			action.equals("com.belmetia.action.getmessage");
		}
	}

	/**
	 * Holds no data of its own: count, item and rows come from DataCache.mGroupDisplay, so any
	 * change to that list must be followed by notifyDataSetChanged. Item ids are simply positions.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return DataCache.mGroupDisplay.size();
		}

		@Override
		public Object getItem(int position) {
			return DataCache.mGroupDisplay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated only when there is no convertView, and its
			// looked-up children are kept in a ViewHolder stored as the view tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyGroupActivity.this,
						R.layout.my_group_item, null);
				viewHolder.mTxtGroupTitle = (TextView) convertView
						.findViewById(R.id.txt_group_title);
				viewHolder.mRelaGroupTitle = (RelativeLayout) convertView
						.findViewById(R.id.rela_group_title);
				viewHolder.mImgGroupLogo = (ImageView) convertView
						.findViewById(R.id.img_group_logo);
				viewHolder.mTxtName = (TextView) convertView
						.findViewById(R.id.txt_group_desc);
				viewHolder.mTxtShopCount = (TextView) convertView
						.findViewById(R.id.txt_group_count);
				viewHolder.mBtnNonRead = (Button) convertView
						.findViewById(R.id.btn_ask_item_num_group);
				viewHolder.mLinearGroup = (LinearLayout) convertView
						.findViewById(R.id.linear_group);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every listener is set again on each bind, because a recycled row may last have shown
			// a different group. Each closure captures the ge for this position.
			final GroupEntity ge = DataCache.mGroupDisplay.get(position);
			if (ge != null) {
				final int flag = ge.getType();

				final String logo = ge.getLogo();

				final String name = ge.getName();

				final int shopCount = ge.getShopCount();

				final int nonRead = ge.getNonReadNum();

				mImageWorkerTN.loadImage(logo, viewHolder.mImgGroupLogo);

				viewHolder.mTxtName.setText(name);

				viewHolder.mTxtShopCount.setText(shopCount + "");

				// 修改群组人数
				viewHolder.mTxtShopCount
						.setOnClickListener(new View.OnClickListener() {
							// Opens EditGroupActivity with groupId, groupName and flag without
							// finishing, so onResume reloads the list on return.
							@Override
							public void onClick(View v) {
								String groupId = ge.getGroupId();
								String name = ge.getName();

								Intent intent = new Intent(MyGroupActivity.this,
										EditGroupActivity.class);
								intent.putExtra("groupId", groupId);
								intent.putExtra("groupName", name);
								intent.putExtra("flag", flag);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out_slow);
							}
						});
				
				viewHolder.mLinearGroup.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Only type 1 groups open the delete dialog on long press; the long press
						// is then consumed so the click on the same view does not also run.
						if(ge.getType()==1){
							delGroup(ge);
							return true;
						}
						return false;
					}
				});

					// The section caption is "推荐群组" for type 0 and "我的群组" for any other type. It
					// is shown on the first row and wherever the type differs from the row above.
					// For types [0,0,1,1] it appears at positions 0 and 2, which assumes each type
					// forms one contiguous run.
					viewHolder.mTxtGroupTitle.setText((flag==0)?"推荐群组":"我的群组");
					if(position==0){
						viewHolder.mRelaGroupTitle.setVisibility(View.VISIBLE);
					}else if(flag==DataCache.mGroupDisplay.get(position-1).getType()){
						viewHolder.mRelaGroupTitle.setVisibility(View.GONE);
					}else{
						viewHolder.mRelaGroupTitle.setVisibility(View.VISIBLE);
					}

				viewHolder.mLinearGroup
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// A group with unread messages goes to AskActivity with no extras.
								// Otherwise AskDetailActivity opens with groupId, title, flag and
								// fromActivity "MyGroupActivity". Both paths finish this screen.
								if (nonRead > 0) {

									Intent intent = new Intent(MyGroupActivity.this,
											AskActivity.class);

									startActivity(intent);

									finish();

								} else {

									String groupId = ge.getGroupId();
									String name = ge.getName();

									Intent intent = new Intent(MyGroupActivity.this,
											AskDetailActivity.class);

									intent.putExtra("groupId", groupId);

									intent.putExtra("title", name);

									intent.putExtra("flag", flag);

									intent.putExtra("fromActivity", "MyGroupActivity");

									startActivity(intent);

									finish();

									overridePendingTransition(R.anim.push_left_in,
											R.anim.push_left_out_slow);

								}

							}

						});
			}
			return convertView;
		}

	}
	/**
	 * Caches a row's child views so getView skips repeated findViewById calls on recycled rows.
	 */
	private class ViewHolder {
		TextView mTxtGroupTitle;
		RelativeLayout mRelaGroupTitle;
		ImageView mImgGroupLogo;
		TextView mTxtName,mTxtShopCount;
		Button mBtnNonRead;
		LinearLayout mLinearGroup;
	}

}
