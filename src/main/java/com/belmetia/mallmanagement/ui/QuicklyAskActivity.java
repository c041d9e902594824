/*
 * Lets the user keep a list of short reply phrases, pick one to hand back to the caller, add new
 * ones and delete them. The phrases live in items, which QuickReplayAadapter displays; saveToSp
 * writes them to the "askList" SharedPreferences after every add or delete, and onResume reloads
 * them from there. iv_keyboard works as both keyboard toggle and confirm button: mTextWatcher
 * switches it to confirm mode once text is typed, and onClick then adds that text as a phrase.
 * Tapping a phrase returns it in the "sendAskMsg" extra; long-pressing opens a popup with a delete
 * button.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class QuicklyAskActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	ListView listView;
	LinearLayout add_quick_replay;
	private QuickReplayAadapter adapter;
	private ImageView iv_keyboard;

	/**
	 * Codes for handler: CHANGE_DATA refreshes the list after an add, CHANGE_DATA_DELE after a
	 * delete.
	 */
	public static final int CHANGE_DATA = 0;
	public static final int CHANGE_DATA_DELE = 1;
	/**
	 * Longest text kept in et_input; mTextWatcher deletes anything typed beyond it.
	 */
	public static final int MAX_CHAR = 23;

	List<String> items;

	private Thread mThread;
	private QuickReplayEntity replayEntity;
	private String quick_replay_msg = null;
	LinearLayout loadingLayout;
	private PopupWindow window;
	private LinearLayout ll_input;
	/**
	 * Set false once et_input has text, which makes the iv_keyboard tap add a phrase instead of
	 * toggling the keyboard; set back to true only after a phrase is added.
	 */
	private boolean isKeyboard = true;
	/**
	 * Tracked soft-keyboard state, assumed shown at start and flipped on each toggle that finds a
	 * focused view.
	 */
	private boolean isDisplayKeyboard = true;
	private String sendMsg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickly_replay);
		initView();

	}

	private void init() {
		items.add("亲，已发货");
		items.add("老板，钱已付");
	}

	private void initView() {
		iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
		et_input = (EditText) findViewById(R.id.et_input);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		replayEntity = new QuickReplayEntity();
		window = new PopupWindow();
		add_quick_replay = (LinearLayout) findViewById(R.id.add_quick_replay);
		// Adapter and listeners attach to the inner ListView of the PullToRefreshListView, not to
		// the wrapper.
		listView = ((PullToRefreshListView) findViewById(R.id.quick_list)).getRefreshableView();
		items = new ArrayList<String>();
		adapter = new QuickReplayAadapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		add_quick_replay.setOnClickListener(this);
		et_input.addTextChangedListener(mTextWatcher); // 注册输入框的TextWatcher监听事件
		iv_keyboard.setOnClickListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_quick_replay:
			ll_input.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_keyboard:
			if (isKeyboard) {
				// 输入前切换键盘的显示与隐藏
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 键盘已经显示的时候，切换一下就是隐藏掉
				View view = getCurrentFocus();
				// Without a focused view there is no window token to use, so the tap does nothing
				// and isDisplayKeyboard keeps its value.
				if (view != null) {
					if (isDisplayKeyboard) {
						// 隐藏键盘
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						isDisplayKeyboard = false;
					} else {
						imm.showSoftInput(view, 0);
						isDisplayKeyboard = true;
					}
				}
				break;
			} else {
				// Only text with at least one non-whitespace character is added, and it is stored
				// untrimmed, so " hi" is saved with its leading space.
				if (et_input.getText().length() > 0
						&& et_input.getText().toString().trim().length() > 0) {
					quick_replay_msg = et_input.getText().toString();
					items.add(quick_replay_msg);
					replayEntity.setQuickReplayMsg(quick_replay_msg);
					// Clearing the field triggers mTextWatcher, which puts the keyboard icon back
					// on iv_keyboard.
					et_input.setText(null);
					isKeyboard = true;
					
					ll_input.setVisibility(View.GONE);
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
		// The delete popup is shown at the bottom of the screen, anchored to listView.
		showPopupWindow(listView, position);
		// Returning true consumes the long press so it does not also trigger a normal click.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped phrase is converted to text with toString and returned to the caller under
		// "sendAskMsg" with RESULT_OK.
		sendMsg = adapter.getItem(position).toString();
		Intent intent = new Intent();
		intent.putExtra("sendAskMsg", sendMsg);
		setResult(RESULT_OK, intent);
		finish();
	}

	private Handler handler = new Handler() {
		@Override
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
			default:
				break;
			}

		};
	};

	public void showPopupWindow(View parent, final int position) // 长按条目后弹出删除菜单
	{
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.qg_item_popupwindows, null);
		window = new PopupWindow(view);
		view.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_push_bottom_in_2));
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup or the back key dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		window.update();
		LinearLayout ll_takePhoto = (LinearLayout) view
				.findViewById(R.id.ll_takephoto);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// The ll_takephoto row is hidden and the item_popupwindows_Photo button is relabeled, so
		// the popup offers only delete and cancel.
		ll_takePhoto.setVisibility(View.GONE);
		bt2.setText("删除");
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuicklyAskActivity.this,
						QuicklyReplayActivity.class);
				// position was captured at long-press time; removing it shifts the later phrases
				// down by one.
				items.remove(position);
				handler.sendEmptyMessage(CHANGE_DATA_DELE);
				// Deleting index 0 of three phrases saves askSize 2 with ask_0 and ask_1; the old
				// ask_2 key stays stored but lies past askSize, so onResume never reads it.
				saveToSp(items);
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

	// 存入SharedPreferences
	public void saveToSp(List<String> items) {
		SharedPreferences sp = getSharedPreferences("askList",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// askSize tells onResume how many ask_i keys to read back.
		editor.putInt("askSize", items.size()); // 方便读取list
		for (int i = 0; i < items.size(); i++) {
			editor.putString("ask_" + i, items.get(i));
		}
		// commit writes synchronously on the calling thread, and its success result is ignored
		// here.
		editor.commit();
	};

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("askList",
				Activity.MODE_PRIVATE);
		if (sp != null) {
			// 重新加载前清空，避免每次回到页面时重复添加
			items.clear();
			// With no saved data the size is 0, so the list starts empty; a missing ask_j key
			// would load as an empty string.
			int size = sp.getInt("askSize", 0);
			for (int j = 0; j < size; j++) {
				String s = sp.getString("ask_" + j, "");
				items.add(s);
			}
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the latest text from onTextChanged so afterTextChanged can measure it.
		private CharSequence temp;// 输入框当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_input.getSelectionStart();
			editEnd = et_input.getSelectionEnd();
			// Any non-empty text switches iv_keyboard to the confirm icon and mode; emptying the
			// field restores only the icon, while isKeyboard stays false until a phrase is added.
			if (temp.length() > 0) {
				iv_keyboard.setImageResource(R.drawable.input_check_ok);
				isKeyboard = false;
			}
			if (temp.length() == 0) {
				iv_keyboard.setImageResource(R.drawable.icon_keyboard);
			}

			if (temp.length() > MAX_CHAR) {
				Toast.makeText(QuicklyAskActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
				// Drops the characters past the limit just before the cursor; for example, typing a
				// 24th character at the end removes that character, leaving 23.
				int excess = temp.length() - MAX_CHAR;
				int from = Math.max(0, editStart - excess);
				s.delete(from, from + excess);
				int tempSelection = from;
				// Pasting text that brings the length to 26 with the cursor at 26 deletes
				// positions 23 to 26; setText then re-enters this watcher with text within
				// MAX_CHAR, so this block does not run again, and the cursor returns to the cut
				// point.
				et_input.setText(s);
				et_input.setSelection(tempSelection);
			}
		}
	};
	private EditText et_input;
	private static final int ASK = 2;

}
