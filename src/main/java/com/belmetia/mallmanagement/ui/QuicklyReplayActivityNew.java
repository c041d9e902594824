/*
 * Screen for managing the user's quick-reply messages: it lists them, adds a new one from an input
 * bar, deletes one via a long-press popup, and returns a tapped one to the caller as the activity
 * result. The list lives in `items`, which the adapter shares, and is cached in the
 * "quickReplayList" SharedPreferences file as indexed keys. onResume rebuilds the list from that
 * cache and asks the server only when the cached count is 0. The add, query and delete requests go
 * through HttpUtil with a JSON head/body string. Each result arrives at its own
 * ServerConnectionHandler, which updates `items`, rewrites the cache with saveToSp and posts to
 * `handler` so the adapter refreshes.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QuickReplayEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.QuickReplayAadapterNew;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuicklyReplayActivityNew extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Used only for the pull-to-refresh "last updated" label; a time in the afternoon of 5 March
	 * shows as e.g. "03-05 14:30".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	SharedPreferences sp = null;// 缓存
	/**
	 * The same list instance is handed to the adapter, so every add, remove or clear here shows up
	 * after a notifyDataSetChanged.
	 */
	List<QuickReplayEntity> items;
	LinearLayout loadingLayout;
	ListView mListView;
	PullToRefreshListView mPullListView;
	private ImageView back;
	private String quick_replay_msg = null;
	private EditText et_input;
	private ImageView iv_keyboard;
	private LinearLayout ll_input;
	/**
	 * While true, the iv_keyboard icon toggles the soft keyboard; typing text sets it false so the
	 * next tap submits instead. Only CHANGE_DATA sets it back to true.
	 */
	private boolean isKeyboard = true;
	/**
	 * Whether the soft keyboard is taken to be showing; flipped on each keyboard-mode tap.
	 */
	private boolean isDisplayKeyboard = true;
	private QuickReplayAadapterNew adapter;
	LinearLayout add_quick_replay;
	/**
	 * Holds the text being added so the add handler can copy it into the new list entry.
	 */
	private QuickReplayEntity replayEntity;
	private TextView txTitle;
	private String userId;
	private int curPage = 1;
	private boolean isRefresh = true;
	private String sendMsg = null;
	private PopupWindow window;

	/**
	 * Set together by onItemLongClick; the delete success handler removes by delePosition, not by
	 * id.
	 */
	private long deleId;
	private int delePosition;

	public static final int CHANGE_DATA = 0;
	public static final int CHANGE_DATA_DELE = 1;
	public static final int REFRESH = 2;
	/**
	 * Limit checked with StringUtil.calculateLength, not String.length.
	 */
	public static final int MAX_CHAR = 140;
	public static final String SP_REPLAY_NAME = "quickReplayList";
	/**
	 * Key for the entry count; the per-entry keys are "replay_content", "replay_id" and
	 * "replay_type" followed by the index.
	 */
	public static final String SP_REPLAY_SIZE = "quickReplaySize";

	/**
	 * Runs on the main thread. CHANGE_DATA also clears and hides the input bar and restores
	 * keyboard mode; the other codes only refresh the adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGE_DATA:
				et_input.setText(null);

				isKeyboard = true;
				ll_input.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case CHANGE_DATA_DELE:
				adapter.notifyDataSetChanged();
				break;
			case REFRESH:

				adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Switches the iv_keyboard icon between keyboard and send, and trims input past MAX_CHAR.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart ;
		private int editEnd ;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Keeps the latest text so afterTextChanged can measure it.
			temp = s;
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			editStart = et_input.getSelectionStart();
			editEnd = et_input.getSelectionEnd() ;
			// Non-empty text switches the icon to send and leaves keyboard mode. Emptying the
			// field only restores the icon; isKeyboard stays false.
			if(temp.length() > 0){
				iv_keyboard.setImageResource(R.drawable.icon_fs);
				isKeyboard = false;
			}
			if(temp.length() == 0) iv_keyboard.setImageResource(R.drawable.icon_keyboard);
			// When over the limit, the characters from one before the selection start through the
			// selection end are deleted. With the cursor at 141 after typing the 141st character,
			// delete(140, 141) removes that character.
			if (StringUtil.calculateLength(temp) > MAX_CHAR) {
				Toast.makeText(QuicklyReplayActivityNew.this, 
						"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_input.setText(s);
				et_input.setSelection(tempSelection);
			}

		}
	};
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickly_replay);
		initView();
	}

	/**
	 * Looks up the views, binds the adapter to `items` and registers the click, long-click, text
	 * and refresh listeners.
	 */
	private void initView() {
		txTitle = (TextView) findViewById(R.id.txTitle);
		txTitle.setText("快速回复");
		back = (ImageView) findViewById(R.id.ivReturn);
		back.setOnClickListener(this);
		// Sent as "from" in every request header.
		userId = SharePreferenceUtil.getStringValue("userId",
				QuicklyReplayActivityNew.this);
		iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
		et_input = (EditText) findViewById(R.id.et_input);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		replayEntity = new QuickReplayEntity();
		window = new PopupWindow();
		add_quick_replay = (LinearLayout) findViewById(R.id.add_quick_replay);
		items = new ArrayList<QuickReplayEntity>();
		adapter = new QuickReplayAadapterNew(this, items);
		mPullListView = (PullToRefreshListView) findViewById(R.id.quick_list);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDivider(new ColorDrawable(R.color.listview_line_color));
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		add_quick_replay.setOnClickListener(this);
		et_input.addTextChangedListener(mTextWatcher);
		iv_keyboard.setOnClickListener(this);
		// Both pull callbacks only end the refresh animation; the data itself is loaded in
		// onResume.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPullListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPullListView.onPullDownRefreshComplete();
			}
		});
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onClick(View v) {
		// iv_keyboard has two roles: in keyboard mode it shows or hides the soft keyboard,
		// otherwise it submits the typed text.
		switch (v.getId()) {
		case R.id.ivReturn:
			finish();
			break;
		case R.id.add_quick_replay:

			ll_input.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_keyboard:
			// 第一个切换键状态
			if (isKeyboard) {
				// Acts on the focused view; with no focused view the tap does nothing and
				// isDisplayKeyboard is left as it was.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = getCurrentFocus();
				if (view != null) {
					// 根据标记切换状态
					if (isDisplayKeyboard) {
						// 隐藏键盘
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						isDisplayKeyboard = false;
					} else {
						// 显示键盘
						imm.showSoftInput(view, 0);
						isDisplayKeyboard = true;
					}
				}

			} else {
				// Text made only of whitespace is ignored without a message, and the bar stays in
				// send mode.
				if (et_input.getText().length() > 0) {
					if (et_input.getText().toString().trim().length() == 0) {
						
					} else {
						// Stored on replayEntity because both getParam and the add handler read it
						// from there.
						quick_replay_msg = et_input.getText().toString();
						replayEntity.setQuickReplayMsg(quick_replay_msg);
						insertData();

					}
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also run for it.
		QuickReplayEntity entity = (QuickReplayEntity) adapter.getItem(position);
		deleId = entity.getId();
		delePosition = position;
		showPopupWindow(mListView, deleId);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuickReplayEntity entity = (QuickReplayEntity) adapter.getItem(position);
		// The chosen text goes back under the extra "sendReplayMsg" with RESULT_OK, and the screen
		// closes.
		sendMsg = entity.getQuickReplayMsg();
		Intent intent = new Intent();
		intent.putExtra("sendReplayMsg", sendMsg);
		setResult(RESULT_OK, intent);
		finish();
		

	}
	/**
	 * 长按弹窗
	 */
	public void showPopupWindow(View parent, final long position) {
		// The argument named position carries the entry id from onItemLongClick and is passed to
		// deleData as the id to delete.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.qg_item_popupwindows, null);
		window = new PopupWindow(view);
		view.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_push_bottom_in_2));
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		window.update();
		LinearLayout ll_takePhoto = (LinearLayout) view
				.findViewById(R.id.ll_takephoto);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Reuses a generic popup layout: the first row is hidden and the second button is
		// relabelled for deletion.
		ll_takePhoto.setVisibility(View.GONE);
		bt2.setText("删除");
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleData(position);
				window.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});

	}

	/**
	 * Writes the count plus three keys per index. For two items that is quickReplaySize=2 and
	 * replay_content0/1, replay_id0/1, replay_type0/1. Keys left from a longer earlier list are
	 * never read, because reading stops at the count.
	 */
	public void saveToSp(List<QuickReplayEntity> items) {
		SharedPreferences.Editor editor = getSharedPreferences(SP_REPLAY_NAME,
				Context.MODE_PRIVATE)
				.edit();
		editor.putInt(SP_REPLAY_SIZE, items.size());
		for (int i = 0; i < items.size(); i++) {
			editor.putString("replay_content" + i, items.get(i)
					.getQuickReplayMsg());
			editor.putLong("replay_id" + i, items.get(i).getId());
			editor.putInt("replay_type" + i, items.get(i).getType());
		}
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list always comes from the cache first. Reading stops at
		// the first empty content, which drops that entry and all later ones.
		sp = getSharedPreferences(SP_REPLAY_NAME, Context.MODE_PRIVATE);
		if (sp != null) {
			int size = sp.getInt(SP_REPLAY_SIZE, 0);
			if (size > 0) {
				// Clearing first keeps repeated resumes from duplicating entries.
				items.clear();
				for (int j = 0; j < size; j++) {
					QuickReplayEntity entity = new QuickReplayEntity();
					String content = sp.getString("replay_content" + j, "");
					if (content == null || content.equals("")) {
						break;
					}
					long id = sp.getLong("replay_id" + j, 0);
					int type = sp.getInt("replay_type" + j, 0);
					entity.setQuickReplayMsg(content);
					entity.setId(id);
					entity.setType(type);
					items.add(entity);
					// Called once for each loaded entry: it disables load-more and queues a
					// REFRESH each time.
					mPullListView.setHasMoreData(false);
					handler.sendEmptyMessage(REFRESH);
				}
			} else {
				// 从服务器获取数据
				getData();
			}
		}

	}

	/**
	 * 添加快速回复消息
	 */
	private void insertData() {
		showLoadingDialog("请求中");
		// Cleared before the request; on success the add handler stores whatever value it holds
		// then as the new entry's id.
		Constants.quicklyAskOrReplayId = 0l;
		HttpUtil.addQuicklyAskOrReplay(getBaseContext(),
				this.mServerConnectionHandler, getParam());
	}

	/**
	 * On code 11 it appends the new entry with type 1, saves the whole list and posts CHANGE_DATA,
	 * which empties and hides the input bar. On 1 or 2 it shows the String in msg.obj.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				QuickReplayEntity entity = new QuickReplayEntity();
				entity.setQuickReplayMsg(replayEntity.getQuickReplayMsg());
				entity.setId(Constants.quicklyAskOrReplayId);
				entity.setType(1);
				items.add(entity);
				saveToSp(items);
				handler.sendEmptyMessage(CHANGE_DATA);
				break;
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			}
			dismissLoadingDialog();
			// Ends any pull-refresh indicator whatever the outcome.
			mPullListView.onPullDownRefreshComplete();
		}

	};

	/**
	 * Builds {"head":{type,device,from,TGC,v},"body":{isAsk:0,content}}. TGC is included only when
	 * a cached user exists. On JSONException it returns whatever was built so far.
	 */
	private String getParam() {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "createQuickReply");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
			JSONObject jsonBodyParms = new JSONObject();
			jsonBodyParms.put("isAsk", 0);
			jsonBodyParms.put("content", replayEntity.getQuickReplayMsg());
			jsParent.put("body", jsonBodyParms);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	/**
	 * 查询快速提问或回复消息
	 */
	private void getData() {
		showLoadingDialog("请求中");
		// Emptied before the request because the query handler copies this cache into `items` on
		// success.
		DataCache.queryAskOrReplay.clear();
		HttpUtil.queryQuicklyAskOrReplay(getBaseContext(),
				this.mServerQueryConnectionHandler, getQueryParam());

	}

	/**
	 * Same head as getParam with type "queryQuickReply"; the body carries only isAsk 0.
	 */
	private String getQueryParam() {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "queryQuickReply");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
			JSONObject jsonBodyParms = new JSONObject();
			jsonBodyParms.put("isAsk", 0);
			jsParent.put("body", jsonBodyParms);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	/**
	 * On code 11 it replaces `items` with the fetched entries, saves them to the cache and posts
	 * CHANGE_DATA.
	 */
	private ServerConnectionHandler mServerQueryConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				items.clear();
				items.addAll(DataCache.queryAskOrReplay);
				saveToSp(items);
				mPullListView.setHasMoreData(false);
				handler.sendEmptyMessage(CHANGE_DATA);
				break;
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			}
			dismissLoadingDialog();
			mPullListView.onPullDownRefreshComplete();
		}

	};

	/**
	 * 删除快速回复消息
	 */
	private void deleData(long id) {
		showLoadingDialog("请求中");
		// The server deletes by id, while the list entry removed later is the one at delePosition,
		// so both must come from the same long press.
		HttpUtil.deleQuicklyAskOrReplay(getBaseContext(),
				this.mServerDeleConnectionHandler, getDeleParam(id));
	}

	/**
	 * On code 11 it removes the entry at delePosition, saves the shorter list and posts
	 * CHANGE_DATA_DELE.
	 */
	private ServerConnectionHandler mServerDeleConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				items.remove(delePosition);
				saveToSp(items);
				handler.sendEmptyMessage(CHANGE_DATA_DELE);
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			}
			dismissLoadingDialog();
			mPullListView.onPullDownRefreshComplete();
		}

	};

	/**
	 * Same head with type "delQuickReply"; the body carries only the id to delete.
	 */
	private String getDeleParam(long id) {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "delQuickReply");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
			JSONObject jsonBodyParms = new JSONObject();
			jsonBodyParms.put("id", id);
			jsParent.put("body", jsonBodyParms);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

}
