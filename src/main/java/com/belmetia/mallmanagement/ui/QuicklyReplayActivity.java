/*
 * Keeps a user-editable list of quick-reply phrases in SharedPreferences and lets the user pick
 * one to hand back to the calling screen. onResume reloads the list from the "replayList" file
 * into items, which the adapter shows directly. Every change edits items, rewrites the whole file
 * through saveToSp, and then posts a message to handler to refresh the rows. Tapping a row returns
 * its text as the "sendReplayMsg" extra with RESULT_OK and finishes, while a long press opens a
 * bottom popup whose delete button removes that row. The text watcher switches iv_keyboard between
 * toggling the soft keyboard and saving the typed phrase.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.entity.QuickReplayEntity;
import com.belmetia.mallmanagement.ui.adapter.QuickReplayAadapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复activity
 */
public class QuicklyReplayActivity extends BaseActivity implements
        OnScrollListener, OnClickListener, OnItemClickListener,
        OnItemLongClickListener {

    /**
     * Does double duty: while isKeyboard is true it shows or hides the soft keyboard, otherwise it
     * saves the typed text as a new phrase.
     */
    private ImageView iv_keyboard;
    private Thread mThread;
    private String quick_replay_msg = null;
    private EditText et_input;
    ListView listView;
    private QuickReplayAadapter adapter;
    List<String> items;
    private QuickReplayEntity replayEntity;
    LinearLayout add_quick_replay, loadingLayout;
    private LinearLayout ll_input;
    private PopupWindow window;

    /**
     * Set false by the text watcher once the input holds text, and back to true after a phrase is
     * saved; it selects which branch onClick runs for iv_keyboard.
     */
    private boolean isKeyboard = true;

    /**
     * Message codes for handler; CHANGE_DATA and CHANGE_DATA_DELE also show a toast after the
     * refresh, while REFRESH only redraws.
     */
    public static final int CHANGE_DATA = 0;
    public static final int CHANGE_DATA_DELE = 1;
    public static final int REFRESH = 2;
    private static final int REPLAY = 1;
    /** 判断 是否键盘隐藏显示 */
    private boolean isDisplayKeyboard = true;
    private String sendMsg = null;
    /**
     * Inputs longer than this many characters are trimmed back by mTextWatcher, so a phrase typed
     * here is stored with at most 23 characters.
     */
    public static final int MAX_CHAR = 23;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickly_replay);
        initView();
    }

    private void init() {
        items.add("老板，有货吗");
        items.add("老板，钱已付");
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 从SP读取数据，按存储的顺序插入列表
         */
        SharedPreferences sp = getSharedPreferences("replayList", MODE_PRIVATE);
        if (sp != null) {
            // Only keys replay_0 to replay_(size-1) are read; for replaySize 2 that is replay_0
            // and replay_1, and any leftover higher keys from a longer earlier list are ignored. A
            // missing key gives size 0 and no entries are read.
            int size = sp.getInt("replaySize", 0);
            items.clear();
            for (int j = 0; j < size; j++) {
                String s = sp.getString("replay_" + j, "");
                items.add(s);
                // Posting the refresh defers notifyDataSetChanged until this callback returns,
                // when the adapter sees the filled list.
                handler.sendEmptyMessage(REFRESH);
            }
        }
    }

    private void initView() {
        iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
        et_input = (EditText) findViewById(R.id.et_input);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        replayEntity = new QuickReplayEntity();
        window = new PopupWindow();
        add_quick_replay = (LinearLayout) findViewById(R.id.add_quick_replay);
        // The phrases live in the inner list of the pull-to-refresh widget, and only that inner
        // ListView gets the adapter and listeners.
        listView = ((PullToRefreshListView) findViewById(R.id.quick_list)).getRefreshableView();
        items = new ArrayList<String>();
        // The adapter holds this same list object, so adding to or removing from items is what
        // changes the rows; items must not be replaced by a new list.
        adapter = new QuickReplayAadapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        add_quick_replay.setOnClickListener(this);
        et_input.addTextChangedListener(mTextWatcher);
        iv_keyboard.setOnClickListener(this);
    }

    /**
     * Created on the UI thread while the activity is constructed, so its messages run there and
     * may touch the adapter and show toasts.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHANGE_DATA:
                adapter.notifyDataSetChanged();
                showCustomToast("添加成功");
                break;
            case CHANGE_DATA_DELE:
                adapter.notifyDataSetChanged();
                showCustomToast("删除成功");
                break;

            case REFRESH:
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
            }
        };
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_quick_replay:
            ll_input.setVisibility(View.VISIBLE);
            break;
        /** 用户选择输入键盘还是发送信息 */
        case R.id.iv_keyboard:
            if (isKeyboard) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view1 = QuicklyReplayActivity.this.getCurrentFocus();
                if (view1 != null) {
                    // isDisplayKeyboard only records the last action taken; it flips on each tap
                    // that finds a focused view and stays unchanged when nothing has focus.
                    if (isDisplayKeyboard) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                        isDisplayKeyboard = false;
                    } else {
                        imm.showSoftInput(view1, 0);
                        isDisplayKeyboard = true;
                    }
                }

            } else {
                // Whitespace-only input is rejected, but the untrimmed text is what gets stored.
                if (et_input.getText().length() > 0 && et_input.getText().toString().trim().length() > 0) {
                    quick_replay_msg = et_input.getText().toString();
                    items.add(quick_replay_msg);
                    replayEntity.setQuickReplayMsg(quick_replay_msg);
                    et_input.setText(null);
                    isKeyboard = true;
                    ll_input.setVisibility(View.GONE);
                    // The whole list is written before the refresh message, so the file matches
                    // items even if the screen is left right away.
                    saveToSp(items);
                    handler.sendEmptyMessage(CHANGE_DATA);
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
        // The list is passed only as the anchor view for showAtLocation; the popup itself sits at
        // the bottom of the screen.
        showPopupWindow(listView, position);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The text returned is the adapter's item at the tapped position.
        sendMsg = adapter.getItem(position).toString();
        Intent intent = new Intent();
        intent.putExtra("sendReplayMsg", sendMsg);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 创建popupWindow
     */
    public void showPopupWindow(View parent, final int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.qg_item_popupwindows, null);

        // A new popup is built on each long press and replaces the window field, so the delete and
        // cancel buttons dismiss the window from this press.
        window = new PopupWindow(view);
        view.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.qg_fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.qg_push_bottom_in_2));

        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the popup take key input such as back, and outside-touchable together
        // with the background lets a tap outside close it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        window.update();

        LinearLayout ll_takePhoto = (LinearLayout) view
                .findViewById(R.id.ll_takephoto);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        // The shared popup layout has a photo row that is hidden here, and its second button is
        // relabelled as delete.
        ll_takePhoto.setVisibility(View.GONE);
        bt2.setText("删除");

        bt2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuicklyReplayActivity.this, QuicklyReplayActivity.class);
                // position is captured when the popup opens; removing shifts later rows up, for
                // example deleting index 1 of three moves the old index 2 to 1, and saveToSp
                // rewrites them under their new keys.
                items.remove(position);
                /** 删除任务，删除对应SP存储的值 */
                saveToSp(items);
                handler.sendEmptyMessage(CHANGE_DATA_DELE);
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

    /** 存储列表到对应SP值 */
    public void saveToSp(List<String> items) {
        Editor editor = null;
        editor = getSharedPreferences("replayList",
                MODE_PRIVATE).edit();
        // The count is written with the entries so the reader knows how many replay_ keys to read;
        // keys above the new size stay in the file but are never read.
        editor.putInt("replaySize", items.size());
        for (int i = 0; i < items.size(); i++) {
            editor.putString("replay_" + i, items.get(i));
        }
        // commit writes synchronously, so the data is on disk before the handler refresh runs.
        editor.commit();
    }

    /**
     * et_input控件输入字数监控
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the current text, set in onTextChanged, which runs before afterTextChanged for
        // each edit.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_input.getSelectionStart();
            editEnd = et_input.getSelectionEnd();
            // Any non-empty text makes the next iv_keyboard tap save the phrase rather than toggle
            // the keyboard.
            if (temp.length() > 0) {
                iv_keyboard.setImageResource(R.drawable.input_check_ok);
                isKeyboard = false;
            }
            if (temp.length() == 0) {
                iv_keyboard.setImageResource(R.drawable.icon_keyboard);
            }
            // With MAX_CHAR 23, the 24th character triggers the toast and the trimming.
            if (temp.length() > MAX_CHAR) {
                Toast.makeText(QuicklyReplayActivity.this, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                // Removes the characters past the limit just before the cursor. Typing "x" at
                // cursor 24 deletes range 23..24; a paste loses its last characters over the limit.
                int excess = temp.length() - MAX_CHAR;
                int from = Math.max(0, editStart - excess);
                s.delete(from, from + excess);
                int tempSelection = from;
                // setText fires this watcher again with the shortened text, which now fits.
                et_input.setText(s);
                // The cursor is put back at the end of the kept text after setText resets the selection.
                et_input.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            temp = s;
        }
    };
}
