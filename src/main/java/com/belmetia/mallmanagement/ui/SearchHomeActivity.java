/*
 * Android search screen that shows up to nine server-supplied keywords and a search history that
 * is saved between visits. Choosing a keyword, typing a term or tapping a history row opens
 * SearchListActivity with that term as the "keyword" extra. onCreate binds the views first and
 * then requests the keywords. The handler fills the keyword views from DataCache when a message
 * with code 11 arrives. The history list is shared with the adapter: it is saved to
 * SharedPreferences whenever a term is moved to its front and reloaded in onResume.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.adapter.SearchRecordListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Keyword slots filled in order from the cached keyword list; slots past the list size keep
	 * whatever text the layout gives them.
	 */
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9;
	private EditText etSearch;
	private ImageView ivSearch,ivAction,ivBack;
	private ListView search_recode_list;
	/**
	 * History with the most recent term first; the adapter holds this same list, so each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<String> recordList;
	private SearchRecordListAdapter adapter;
	
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private static final String SP_RECORD_NAME = "sp_search_record_name";
	/**
	 * Key for the entry count, stored as a long; the entries themselves sit under "record_content"
	 * plus their index.
	 */
	private static final String SP_RECORD_SIZE = "sp_search_size";
	 //tv:textview   et:Edittext
	
	private ArrayList<String> mList=new ArrayList<String>();
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_home);
		findView();
		// Runs after findView because the handler that this request answers writes into the tv
		// fields.
		getKeyWord();
	}
    private void findView(){
    	tv1=(TextView)findViewById(R.id.tv_search_keywords1);
    	tv2=(TextView)findViewById(R.id.tv_search_keywords2);
    	tv3=(TextView)findViewById(R.id.tv_search_keywords3);
    	tv4=(TextView)findViewById(R.id.tv_search_keywords4);
    	tv5=(TextView)findViewById(R.id.tv_search_keywords5);
    	tv6=(TextView)findViewById(R.id.tv_search_keywords6);
    	tv7=(TextView)findViewById(R.id.tv_search_keywords7);
    	tv8=(TextView)findViewById(R.id.tv_search_keywords8);
    	tv9=(TextView)findViewById(R.id.tv_search_keywords9);
    	etSearch=(EditText)findViewById(R.id.et_search_all);
    	ivSearch=(ImageView)findViewById(R.id.iv_search_icon);
    	ivSearch.setOnClickListener(this);
    	ivAction=(ImageView)findViewById(R.id.img_action);
    	ivAction.setOnClickListener(this);
    	tv1.setOnClickListener(this);
    	tv2.setOnClickListener(this);
    	tv3.setOnClickListener(this);
    	tv4.setOnClickListener(this);
    	tv5.setOnClickListener(this);
    	tv6.setOnClickListener(this);
    	tv7.setOnClickListener(this);
    	tv8.setOnClickListener(this);
    	tv9.setOnClickListener(this);
    	ivBack=(ImageView)findViewById(R.id.iv_search_back);
    	ivBack.setOnClickListener(this);
    	
    	search_recode_list = (ListView)findViewById(R.id.search_recode_list);
    	
    	recordList = new ArrayList<String>();
    	adapter = new SearchRecordListAdapter(recordList, getBaseContext());
    	search_recode_list.setAdapter(adapter);
    	search_recode_list.setOnItemClickListener(this);
    	
    	// The editor and sp point at the same preferences file, so saveToSp writes what onResume
    	// reads.
    	editor = getSharedPreferences(SP_RECORD_NAME, MODE_PRIVATE).edit();
    	sp = getSharedPreferences(SP_RECORD_NAME, MODE_PRIVATE);
    	
    }
    
    private void getKeyWord(){
    	// The handler dismisses this dialog after every message, whether it reports success or
    	// failure.
    	showLoadingDialog(null);
		DataUtil.getSearchKeyWord(getBaseContext(), mServerConnectionHandler);
    }
    
    private void updateKeyWords(){
    	if(DataCache.searchKeyWords != null && !DataCache.searchKeyWords.isEmpty()){
    		// mList becomes a reference to the cached list, not a copy.
    		mList = DataCache.searchKeyWords;
    		// Cases fall through, so a size of 3 sets tv3, then tv2, then tv1; a size above 9
    		// matches only default and sets no view.
    		switch (mList.size()) {
			case 9:
				tv9.setText(mList.get(8));
			case 8:
				tv8.setText(mList.get(7));
			case 7:
				tv7.setText(mList.get(6));
			case 6:
				tv6.setText(mList.get(5));
			case 5:
				tv5.setText(mList.get(4));
			case 4:
				tv4.setText(mList.get(3));
			case 3:
				tv3.setText(mList.get(2));
			case 2:
				tv2.setText(mList.get(1));
			case 1:
				tv1.setText(mList.get(0));
				break;
			default:
				break;
			}
    	}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_back:
			hideImm(ivBack);
			finish();
			break;
		case R.id.iv_search_icon:
			String str=etSearch.getText().toString().trim();
			if(!StringUtil.isNullOrEmpty(str)){
				// Drops entries equal to the new term before add(0, str) puts it at the front, so
				// [a, b] with b searched becomes [b, a].
				for(int i=0; i<recordList.size(); i++){
					if(str.equals(recordList.get(i))){
						recordList.remove(i);
					}
				}
				recordList.add(0, str);
				// The history is saved before the next screen opens, so onResume on return reads
				// the updated order.
				saveToSp(recordList);
				Intent intent = new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str);
				adapter.notifyDataSetChanged();
				hideImm(etSearch);
				startActivity(intent);
			}else{
				// Blank or whitespace-only input shows a prompt toast and starts no search.
				ToastUtil.showExceptionTips(getBaseContext(), "请输入搜索内容");
			}
			break;
		case R.id.img_action:
			IntentUtil.start_activity(this, AllTypeMenuActivity.class);
			break;
		case R.id.tv_search_keywords1:
			// Each keyword slot sends its current text; a null or empty slot starts no search.
			String str1=tv1.getText().toString();
			if(!StringUtil.isNullOrEmpty(str1)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str1);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords2:
			String str2=tv2.getText().toString();
			if(!StringUtil.isNullOrEmpty(str2)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str2);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords3:
			String str3=tv3.getText().toString();
			if(!StringUtil.isNullOrEmpty(str3)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str3);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords4:
			String str4=tv4.getText().toString();
			if(!StringUtil.isNullOrEmpty(str4)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str4);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords5:
			String str5=tv5.getText().toString();
			if(!StringUtil.isNullOrEmpty(str5)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str5);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords6:
			String str6=tv6.getText().toString();
			if(!StringUtil.isNullOrEmpty(str6)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str6);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords7:
			String str7=tv7.getText().toString();
			if(!StringUtil.isNullOrEmpty(str7)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str7);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords8:
			String str8=tv8.getText().toString();
			if(!StringUtil.isNullOrEmpty(str8)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str8);
				startActivity(intent);
			}
			break;
		case R.id.tv_search_keywords9:
			String str9=tv9.getText().toString();
			if(!StringUtil.isNullOrEmpty(str9)){
				Intent intent=new Intent(this,SearchListActivity.class);
				intent.putExtra("keyword", str9);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	//将搜索记录保存到sp
	public void saveToSp(List<String> items) {
    	// Only this count bounds the read in onResume, so keys left from a longer earlier list are
    	// ignored.
    	editor.putLong(SP_RECORD_SIZE, items.size());
    	for (int i = 0; i < items.size(); i++) {
			editor.putString("record_content" + i, items.get(i));
		}
    	// commit writes synchronously, so the values are stored before the caller goes on to start
    	// the next activity.
    	editor.commit();
    }

	@Override
	protected void onResume() {
		super.onResume();
		if(sp==null){
			return;
		}
		// Rebuilds the history from preferences on each resume, with 0 when nothing has been saved
		// yet.
		long size = sp.getLong(SP_RECORD_SIZE, 0);
		
		// With no saved count, the list in memory is left as it is.
		if(size > 0 ){
			recordList.clear();
			for(int j = 0; j < size; j++){
				//需要先判断item是否为空
				String record = sp.getString("record_content" + j, "");
				// Reading stops at the first missing or empty entry, so any later entries are not
				// loaded.
				if(record == null || record.equals("")){
					break;
				}
				recordList.add(record);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the tapped term to the front: tapping position 2 of [a, b, c] gives [c, a, b],
		// which is then saved.
		String strRecord = (String) adapter.getItem(position);
		recordList.remove(position);
		recordList.add(0, strRecord);
		saveToSp(recordList);
		adapter.notifyDataSetChanged();
		// Puts the chosen term into the search box before opening the results.
		etSearch.setText(strRecord);
		
		Intent intent = new Intent(this, SearchListActivity.class);
		intent.putExtra("keyword", strRecord);
		startActivity(intent);
	}
	
	private void hideImm(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

//------------------------------- handler ---------------------------------------//
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			// For codes 1 and 2, msg.obj is cast to a String and shown as a toast; for code 11,
			// updateKeyWords reads DataCache.
			switch (msg.what) {
			case 1:
			case 2:
			{
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			}
			case 11:
				updateKeyWords();
				break;
			default:
				break;
			}
			
			// Runs for every message code, so the loading dialog from getKeyWord is closed even on
			// failure or an unknown code.
			dismissLoadingDialog();
		}
	};

	
	
}
