/*
 * Shows a list of quick-ask phrases fetched from the server, lets the user add a phrase through an
 * input row, delete one from a long-press popup, or tap one to return its text to the calling
 * screen. onCreate builds the views and then calls getData, whose response arrives on
 * mServerQueryConnectionHandler, which fills items from the static DataCache.queryAskOrReplay. It
 * then posts to the main-thread handler to refresh the adapter. Adding and deleting send requests
 * through HttpUtil, and each request reports back on its own ServerConnectionHandler. The list
 * instance items is shared with the adapter and changed in place, so every change is followed by
 * an adapter notification.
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

/**
 * Acts as its own click, item-click and long-click listener, so onClick picks its action from the
 * view id and the item callbacks work from the row position.
 */
public class QuicklyAskActivityNew extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TextView txTitle;

    private EditText et_input;
    private ImageView iv_keyboard;
    private LinearLayout ll_input;
    private ImageView back;
    /**
     * The same list object is handed to the adapter in initView, and later code clears, appends to
     * and removes from it in place. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    List<QuickReplayEntity> items;
    ListView mListView;
    /**
     * add_quick_replay is the control that makes the hidden input row ll_input visible.
     */
    LinearLayout loadingLayout,add_quick_replay;

    private QuickReplayAadapterNew adapter;

    /**
     * One entity is created in initView and reused. Only its message is set before each add, and
     * getParam1 reads the request content from it.
     */
    private QuickReplayEntity replayEntity;

    // 弹出窗口
    private PopupWindow window;
    /**
     * Pattern for the pull-to-refresh "last updated" label: month and day, then 24-hour hour and
     * minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    SharedPreferences sp = null;

    // SharedPreferences存储的key值
    public static final String SP_ASK_NAME = "quicklyAskList1";
    public static final String SP_ASK_SIZE = "quicklyAskSize1";

    // 发送到服务器的快捷回复的字符
    private String quick_replay_msg = null;

    // 点击时候进行判断是哪个按钮
    private boolean isKeyboard = true;


    // 监听标识

    private boolean isDisplayKeyboard = true;
    PullToRefreshListView mPullListView;
    // 当前分页
    private int curPage = 1;
    /**
     * When true, a successful query replaces the whole list instead of appending to it. It starts
     * true and pull-down sets it true again.
     */
    private boolean isRefresh = true;
    private String userId;
    // handler常量
    public static final int CHANGE_DATA = 0;
    /**
     * CHANGE_DATA_DELE only refreshes the adapter. CHANGE_DATA also resets the input row.
     */
    public static final int CHANGE_DATA_DELE = 1;
    public static final int REFRESH = 2;
    /**
     * deleId and delePosition are recorded on long-press. delePosition is read only when the
     * delete response arrives, so it must still index the same entry at that point.
     */
    private String deleId;
    private int delePosition;
    // 返回服务端数据，并且跳转
    private String sendMsg = null;

    /**
     * Created on the main thread while the activity is constructed, so every view update posted
     * here runs on the UI thread, even when a network handler posts it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_DATA:
                    // Clearing the text fires mTextWatcher with empty text, which switches the
                    // button image back to the keyboard icon.
                    et_input.setText(null);
                    // The watcher only ever sets isKeyboard to false, so it is reset here. Without
                    // this, the icon button would stay in send mode after a successful add.
                    isKeyboard = true;
                    ll_input.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                case CHANGE_DATA_DELE:
                    adapter.notifyDataSetChanged();
                    break;
                case REFRESH:
                    adapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickly_replay);
        // initView must run first because getData's response handler uses items, adapter and
        // mPullListView, which initView creates.
        initView();
        getData();

    }

    private void initView() {
        txTitle = (TextView) findViewById(R.id.txTitle);
        back = (ImageView) findViewById(R.id.ivReturn);

        back.setOnClickListener(this);
        userId = SharePreferenceUtil.getStringValue("userId", this);
        // 显示键盘图片
        iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
        et_input = (EditText) findViewById(R.id.et_input);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        // This entity is filled in and sent by the add flow. It is never placed in the list
        // itself.
        replayEntity = new QuickReplayEntity();
        // Placeholder only. showPopupWindow replaces it with a new window on every long-press.
        window = new PopupWindow();
        add_quick_replay = (LinearLayout) findViewById(R.id.add_quick_replay);
        items = new ArrayList<QuickReplayEntity>();
        adapter = new QuickReplayAadapterNew(this, items);
        mPullListView = (PullToRefreshListView) findViewById(R.id.quick_list);
        // The last setting of each flag wins, so the list ends with both pull-up and scroll
        // loading disabled. Only pull-down refresh stays active.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        // The adapter and the item listeners go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDivider(new ColorDrawable(R.color.listview_line_color));
        mListView.setAdapter(adapter);


        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        add_quick_replay.setOnClickListener(this);
        et_input.addTextChangedListener(mTextWatcher);
        iv_keyboard.setOnClickListener(this);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = true;
                        // The refresh indicator is cleared immediately here, and cleared again by
                        // the query handler when the response arrives.
                        getData();
                        mPullListView
                                .onPullDownRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Paging is disabled, so a pull-up only ends the refresh state and loads
                        // nothing.
                        mPullListView
                                .onPullDownRefreshComplete();
                    }


                });
        // The label shows the time the screen was built. It is not updated when a later refresh
        // completes.
        setLastUpdateTime();
    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }


    private String formatDateTime(long time) {
        // A zero timestamp gives an empty label instead of a formatted epoch-start time.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReturn:// 返回
                finish();
                break;
            case R.id.add_quick_replay:
                ll_input.setVisibility(View.VISIBLE);
                break;
            // The same icon has two roles. While isKeyboard is true it toggles the soft keyboard.
            // Once text has been typed, the watcher sets isKeyboard to false and the icon then
            // sends the text.
            case R.id.iv_keyboard:

                if (isKeyboard) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // With no focused view there is no window token to use, so the tap does
                    // nothing. isDisplayKeyboard holds the state this button last set and starts
                    // as shown, so the first tap hides the keyboard.
                    View view = getCurrentFocus();
                    if (view != null) {
                        if (isDisplayKeyboard) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            isDisplayKeyboard = false;
                        } else {
                            imm.showSoftInput(view, 0);
                            isDisplayKeyboard = true;
                        }
                    }

                } else {

                    // Only non-empty input is sent, and the text goes to the server untrimmed,
                    // leading and trailing spaces included.
                    if (et_input.getText().length() > 0
                            && et_input.getText().toString().trim() != null) {
                        quick_replay_msg = et_input.getText().toString();
                        replayEntity.setQuickReplayMsg(quick_replay_msg);
                        insertData();
                    }
                }
                break;
        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // The entity's msgId is the server id used for deletion. It is passed on as the popup's
        // second argument, which showPopupWindow hands to deleData.
        QuickReplayEntity entity = (QuickReplayEntity) adapter.getItem(position);
        deleId = entity.getMsgId();
        // 删除的位置
        delePosition = position;
        showPopupWindow(mListView, deleId);
        // Returning true consumes the long press, so onItemClick does not also fire and close the
        // screen.
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuickReplayEntity entity = (QuickReplayEntity) adapter.getItem(position);

        // The phrase goes back to the caller under the extra key "sendAskMsg" with RESULT_OK, and
        // the activity closes immediately.
        sendMsg = entity.getQuickReplayMsg();
        Intent intent = new Intent();
        intent.putExtra("sendAskMsg", sendMsg);
        setResult(RESULT_OK, intent);
        finish();
    }


    // 长按listview 会弹出popupwindow
    public void showPopupWindow(View parent, final String position) {
        View view = ((LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qg_item_popupwindows,
                null);
        // A new window is built on every long-press and stored in the field, so the delete and
        // cancel buttons below dismiss this instance.
        window = new PopupWindow(view);

        view.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.qg_fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.qg_push_bottom_in_2));

        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with focusable and outside-touchable,
        // touching outside the popup or pressing back can dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        // The popup is anchored to the list's window at the bottom edge, at full width with its
        // height wrapping the content.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        window.update();

        LinearLayout ll_takePhoto = (LinearLayout) view.findViewById(R.id.ll_takephoto);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        // The popup layout is shared. Its photo row is hidden here and the second button is
        // relabelled as delete.
        ll_takePhoto.setVisibility(View.GONE);
        bt2.setText("删除");
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除操作
                deleData(position);
                // The popup closes as soon as the request starts. The result is handled later by
                // mServerDeleConnectionHandler.
                window.dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                window.dismiss();
            }
        });
    }


    public void saveToSp(List<QuickReplayEntity> items) {
        SharedPreferences.Editor editor = getSharedPreferences(SP_ASK_NAME,
                Context.MODE_WORLD_WRITEABLE).edit();
        editor.putInt(SP_ASK_SIZE, items.size());
        for (int i = 0; i < items.size(); i++) {
            editor.putString("ask_content" + i,
                    items.get(i).getQuickReplayMsg());
            editor.putString("ask_id" + i, items.get(i).getMsgId());
            editor.putInt("ask_type" + i, items.get(i).getType());
        }
        editor.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Input limit enforced by mTextWatcher's afterTextChanged.
     */
    public static final int MAX_CHAR = 140;

    TextWatcher mTextWatcher = new TextWatcher() {
        // temp holds the text captured in onTextChanged, so afterTextChanged can check the length
        // of the latest content.
        private CharSequence temp;

        private int editStart;

        private int editEnd;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before any trimming, because the cut range is measured back
            // from the cursor.
            editStart = et_input.getSelectionStart();
            editEnd = et_input.getSelectionEnd();
            // Any text switches the icon to the send image and puts the button into send mode.
            if (temp.length() > 0) {
                iv_keyboard.setImageResource(R.drawable.icon_fs);
                isKeyboard = false;
            }

            if (temp.length() == 0) {
                iv_keyboard.setImageResource(R.drawable.icon_keyboard);
            }
            // Above 140 chars, the characters past the limit before the cursor are deleted. For
            // example, 141 chars with the cursor at the end are cut back to 140. Calling setText
            // again triggers this watcher once more, which now sees the shorter text.
            if (temp.length() > MAX_CHAR) {
                Toast.makeText(QuicklyAskActivityNew.this, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                // Worked example with the cursor mid-text: 145 chars with the cursor at 50 gives
                // excess 5 and from 45, so chars 45 to 49 are removed and the cursor goes back to
                // 45. If the cursor is closer to the start than the excess, from is clamped to 0.
                int excess = temp.length() - MAX_CHAR;
                int from = Math.max(0, editStart - excess);
                s.delete(from, from + excess);
                int tempSelection = from;
                et_input.setText(s);
                et_input.setSelection(tempSelection);
            }
        }
    };
    /**
     * Receives the add-phrase response. A what of 11 counts as success: it resets the page,
     * reloads the list through getData and posts CHANGE_DATA to clear and hide the input row.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    curPage = 1;
                    getData();
                    handler.sendEmptyMessage(CHANGE_DATA);
                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
                    break;
            }
            dismissLoadingDialog();
            // The refresh indicator is ended whatever the outcome, so a failed request never
            // leaves the list stuck in a refreshing state.
            mPullListView
                    .onPullDownRefreshComplete();
        }
    };
    // 快捷回复查询接口返回handler
    private ServerConnectionHandler mServerQueryConnectionHandler = new ServerConnectionHandler() {
        // Receives the list query response. On success the rows come from
        // DataCache.queryAskOrReplay, which getData clears before each request.
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    if (isRefresh) {
                        // With isRefresh set, the old rows are dropped first, so items ends up
                        // equal to the cache contents instead of holding duplicates.
                        items.clear();
                    }
                    items.addAll(DataCache.queryAskOrReplay);
                    // No further pages exist, so the footer is told there is nothing more to load.
                    mPullListView.setHasMoreData(false);
                    handler.sendEmptyMessage(CHANGE_DATA);
                    break;

                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    // A failure shows a toast only when it carries a non-empty message.
                    if (!StringUtil.isNullOrEmpty(fail)) {
                        showCustomToast(fail);
                    }

                    break;
            }
            dismissLoadingDialog();
            mPullListView
                    .onPullDownRefreshComplete();
        }
    };
    private ServerConnectionHandler mServerDeleConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    // The row is removed by the index recorded at long-press, not looked up by id.
                    // The list must not have been reordered or reloaded in between.
                    items.remove(delePosition);

                    handler.sendEmptyMessage(CHANGE_DATA_DELE);

                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
                    break;
            }
            dismissLoadingDialog();
            mPullListView
                    .onPullDownRefreshComplete();
        }
    };

    // 添加快捷回复
    private void insertData() {
        // The request body comes from getParam1, which reads replayEntity, so onClick sets the
        // message before calling this method.
        showLoadingDialog("请求中");
        Constants.quicklyAskOrReplayId = 0;
        HttpUtil.addQuicklyAskOrReplay(getBaseContext(),
                mServerConnectionHandler,
                getParam1());

    }

    private String getParam() {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "createQuickReply");
            jsonParams.put("device", "Android");
            jsonParams.put("from", userId);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0)
                        .getTGC());
            }
            jsonParams.put("v", "0.1");
            jsParent.put("head", jsonParams);

            JSONObject jsonBodyParms = new JSONObject();
            jsonBodyParms.put("isAsk", 1);
            jsonBodyParms.put("content", replayEntity.getQuickReplayMsg());
            jsParent.put("body", jsonBodyParms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    /**
     * Builds a flat JSON body with projectId from Constants.mallId, the content of replayEntity
     * and, when a user is cached, the first cached user's tgc. A JSONException is printed, and
     * whatever was built up to that point is returned.
     */
    private String getParam1() {
        JSONObject jsParent = new JSONObject();
        try {
            jsParent.put("projectId", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
            jsParent.put("tgc", DataCache.UserDataCache.get(0)
                    .getTGC());
            }

            jsParent.put("content", replayEntity.getQuickReplayMsg());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    private void getData() {
        showLoadingDialog("请求中");
        // The static cache is cleared before each request so the query handler's addAll sees only
        // this response's rows.
        DataCache.queryAskOrReplay.clear();
        HttpUtil.queryQuicklyAskOrReplay(getBaseContext(),
                mServerQueryConnectionHandler,
                getQueryParam1());

    }

    private String getQueryParam() {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "queryQuickReply");
            jsonParams.put("device", "Android");
            jsonParams.put("from", userId);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0)
                        .getTGC());
            }
            jsonParams.put("v", "0.1");
            jsParent.put("head", jsonParams);

            JSONObject jsonBodyParms = new JSONObject();
            jsonBodyParms.put("isAsk", 1);
            jsParent.put("body", jsonBodyParms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    /**
     * Query body: projectId and, when a user is cached, the first cached user's tgc. There is no
     * content field.
     */
    private String getQueryParam1() {
        JSONObject jsParent = new JSONObject();
        try {
            jsParent.put("projectId", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                jsParent.put("tgc", DataCache.UserDataCache.get(0)
                        .getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    /**
     * id is the msgId of the long-pressed entry. The row to remove on success comes from
     * delePosition, not from this id.
     */
    private void deleData(String id) {
        showLoadingDialog("请求中");
        HttpUtil.deleQuicklyAskOrReplay(getBaseContext(),
                mServerDeleConnectionHandler,
                getDeleParam1(id));
    }

    private String getDeleParam(long id) {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "delQuickReply");
            jsonParams.put("device", "Android");
            jsonParams.put("from", userId);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0)
                        .getTGC());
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

    /**
     * When a user is cached, the body holds that user's tgc and the message id in one flat JSON
     * object.
     */
    private String getDeleParam1(String id) {
        JSONObject jsParent = new JSONObject();
        try {
            if (DataCache.UserDataCache.size() > 0) {
            jsParent.put("tgc", DataCache.UserDataCache.get(0)
                    .getTGC());

            jsParent.put("id", id);
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is static, so it is cleared here to keep this screen's rows from outliving the
        // activity.
        DataCache.queryAskOrReplay.clear();
    }

}
