/*
 * Lets a manager pick the current mall. On creation it asks the network location provider for one
 * fix, or the GPS provider if there is no network provider. Non-zero coordinates go to the server
 * to look up the mall, and a 4-second timer asks the user to choose by hand if the label still
 * shows a placeholder. The mall rows come from the server on each resume and are sorted by pinyin,
 * with a letter header before each group and a touch index bar that jumps to a header. Tapping a
 * row saves the mall, restarts the chat socket, sets push tags and closes the screen.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jpushdemo.PushSetUtil;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.service.NewMessageReceiver;
import com.belmetia.mallmanagement.ui.adapter.MallListListViewAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.ui.model.Mall;
import com.belmetia.mallmanagement.utils.ChatWebSocket;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringHelper;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.widget.SettingsItemLayout;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * 编辑商场编号UI
 *
 */
public class EditMallIdForManagerActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
	
	private ImageView ivBack;
	TextView tvTitle;
	TextView tvMallIdDisplay;
	private ListView lvMall;
	private ArrayList<Mall> mallList;
	/**
	 * Rows given to the adapter: single-letter header rows and mall rows in sorted order. It is
	 * cleared and refilled in place, never replaced, because this is the list handed to the
	 * adapter.
	 */
	private ArrayList<Mall> newMallList=new ArrayList<Mall>();
	private SettingsItemLayout mSilLocation;
	private MallListListViewAdapter adapter;
	private LinearLayout layoutIndex;
	private TextView tv_show;
	private TextView mTvTitleIndex;
	/**
	 * Maps an index label to the position of its header row in newMallList. Letters with no malls
	 * have no entry.
	 */
	private HashMap<String ,Integer> selector ;
	/**
	 * The 27 index-bar labels, top to bottom; a touch maps to an entry by dividing its y position
	 * by height.
	 */
	private String [] indexStr={"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * Set after the index bar has been built, so later focus changes do not add the letters again.
	 */
	private boolean flag=false;
	/**
	 * Pixel height of one index letter: the bar's measured height divided by 27.
	 */
	private int height;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Read from the launching intent; when true, finish() opens the home screen first.
	 */
	private boolean isFromSplash = false;
	
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivityNew.isNeedRefreshBottom=true;
        
		// Built now but only shown by the 4-second timer handler, and only while the label still
		// shows a placeholder.
		dialog = new NormalDialog(this);
		dialog.setTitle("提示");
		dialog.setInfo("由于您不在项目的范围内，请手动选择。");
		dialog.setButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditMallIdForManagerActivity.this.dialog.dismiss();
			}
		},R.drawable.org_confirm,"#ffffff");
		
		// Start time for the 5-second check in onLocationChanged.
		firstTime = new Date().getTime();  
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LogUtil.i("jpush", "register");
		locationListener = new LocationListener() {
			// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}

			// Provider被enable时触发此函数，比如GPS被打开
			public void onProviderEnabled(String provider) {

			}

			// Provider被disable时触发此函数，比如GPS被关闭
			public void onProviderDisabled(String provider) {

			}

			// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发

			public void onLocationChanged(Location location) {

				// A zero coordinate counts as no fix, so the previous value, 0 at start, is kept.
				longitude = location.getLongitude()==0?longitude:location.getLongitude();
				latitude = location.getLatitude()==0?latitude:location.getLatitude();
				// After 5000 ms with no coordinates, message 1 shows the manual prompt. With both
				// values non-zero, message 0 sends them to the server. If a fix with zeros arrives
				// before 5 s, no message is sent.
				if(new Date().getTime()-firstTime>=5000&&longitude==0&&latitude==0)
				{
					mLocationHandler.sendEmptyMessage(1);
				}else if(longitude!=0&&latitude!=0)
				{
					mLocationHandler.sendEmptyMessage(0);
				}
				// The listener is removed after its first callback, so only one fix is ever used.
				locationManager.removeUpdates(this);
			}

		};
		
		// Created on the UI thread so the timer thread can hand work to it without touching views
		// itself.
		Handler mHandler = new Handler()
		 {
		     @Override
		     @TargetApi(17)
			public void handleMessage (Message msg)
		     {
		            //在这里做UI线程该做的事情
		    	    if (!tvMallIdDisplay.getText().toString().equals("定位中") && !tvMallIdDisplay.getText().toString().equals("请手动选择")) return; // 已定位到商场
		    	    tvMallIdDisplay.setText("请手动选择");
					dismissLoadingDialog();
					// The timer may fire after the screen has started closing, and a dialog must
					// not be shown on a finishing activity.
					if(!isFinishing())
					  dialog.show();
		     }
		 };
		// After 4 seconds the "choose manually" prompt is shown unless a mall was located by
		// then.
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only posts a message; the handler does the
				// view work.
				mHandler.sendEmptyMessage(0);
			}
		}, 4000);
		// Dismissed by whichever handler finishes the locating step.
		showLoadingDialog("");
		// If neither provider exists, no updates are requested, and only the 4-second timer
		// changes the label.
		if (locationManager.getProvider(android.location.LocationManager.NETWORK_PROVIDER) != null) {
			locationManager.requestLocationUpdates(
					android.location.LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListener);
		} else if (locationManager.getProvider(android.location.LocationManager.GPS_PROVIDER) != null) {
			locationManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 0, 0,
					locationListener);
		} 
       
    	HomeFragmentV2.isRefresh=true;
    	HomeFragmentV2.mSquareTagType=-1;
    	
       	// Views are looked up only after this. The listeners above touch views only from later
       	// messages, so they run after init().
       	setContentView(R.layout.edit_mallid);
       	
       	isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
       	
		layoutIndex=(LinearLayout) findViewById(R.id.layout);
		// Fully transparent until the index bar is used.
		layoutIndex.setBackgroundColor(Color.parseColor("#00000000"));
	lvMall = (ListView) findViewById(R.id.lv_mall);
		tv_show=(TextView)findViewById(R.id.tv);
		mTvTitleIndex = (TextView) findViewById(R.id.indexTitle);
		// The letter overlay stays hidden until the index bar is touched.
		tv_show.setVisibility(View.GONE);
		
		mSilLocation = (SettingsItemLayout)findViewById(R.id.display_mallId);
		mSilLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Closes the screen only when the label holds a real mall name, not "定位中", an
				// empty string or "请手动选择".
				if(!tvMallIdDisplay.getText().toString().equals("定位中") && !tvMallIdDisplay.getText().toString().equals("") && !tvMallIdDisplay.getText().toString().equals("请手动选择"))
				{
					finish();
				}
			}
		});
		adapter=new MallListListViewAdapter(this, newMallList);
		// 滚动时用首个可见商场的首字母更新索引标题
		lvMall.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Sets the floating title to the upper-cased first letter of the top visible row's
				// pinyin name, falling back to its mall name. For example, a top row "fuzhou"
				// gives "F".
				if(lvMall.getAdapter()!=null && lvMall.getAdapter().getCount()>0)
				{
					if(null!=((Mall)lvMall.getAdapter().getItem(lvMall.getFirstVisiblePosition())).getPinYinName() && !((Mall)lvMall.getAdapter().getItem(lvMall.getFirstVisiblePosition())).getPinYinName().isEmpty())
					{
						mTvTitleIndex.setText(((Mall)lvMall.getAdapter().getItem(lvMall.getFirstVisiblePosition())).getPinYinName().toUpperCase().subSequence(0, 1));
					}else if(null!=((Mall)lvMall.getAdapter().getItem(lvMall.getFirstVisiblePosition())).getMallName() && !((Mall)lvMall.getAdapter().getItem(lvMall.getFirstVisiblePosition())).getMallName().isEmpty()){
						mTvTitleIndex.setText(((Mall)lvMall.getAdapter().getItem(lvMall.getFirstVisiblePosition())).getMallName().toUpperCase().subSequence(0, 1));
					}
				}
			}
		});
        init();
    }



	/**
	 * Looks up the title views, reloads the saved mall id into the shared constant, and builds the
	 * first set of rows from Constants.mallList.
	 */
	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择星港广场");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setVisibility(View.GONE);
		ivBack.setOnClickListener(this);
		tvMallIdDisplay = (TextView) findViewById(R.id.tv_mallId_display);
		
        // "account_info" stores the chosen mall under the key "mall".
        pref = getSharedPreferences("account_info", MODE_PRIVATE);
        editor = pref.edit();
        SharePreferenceUtil.save("square_datacache", null, this);


		
        // A non-zero mall id is replaced by the stored one, which defaults to 1.
        if(Constants.mallId != 0){
			Constants.mallId = pref.getInt("mall", 1);
			tvMallIdDisplay.setText("定位中");
		}
			if(Constants.mallId == 1) {
				tvMallIdDisplay.setText("福州站");
			} else if(Constants.mallId == 2) {
				tvMallIdDisplay.setText("晋江站");
			} else if(Constants.mallId == 3) {
				tvMallIdDisplay.setText("上海曹路站");
			}
         
			
		for(Mall mall:Constants.mallList){
			if(mall.getMallId()==Constants.mallId){
				mall.getMallName();
				break;
			}
		}
		// Starts as "定位中". The timer handler and the location row's click test both check for this
		// placeholder text.
		tvMallIdDisplay.setText("定位中");

		lvMall=(ListView) findViewById(R.id.lv_mall);
		// A shallow copy, so getMallList() can clear it without emptying Constants.mallList. The
		// Mall objects are still shared, so sortIndex sets pinyin names on them too.
		mallList = new ArrayList<Mall>(Constants.mallList);
		newMallList.clear();
		String[] allNames=sortIndex(mallList);  
		sortList(allNames);
		// For each index label, records the row whose name equals the label exactly, which are the
		// header rows that sortList creates. If several match, the last one wins.
		selector = new HashMap<String, Integer>();    
		for (int j = 0; j < indexStr.length; j++) { 
	            for (int i = 0; i < newMallList.size(); i++) {    
	                if (newMallList.get(i).getMallName().equals(indexStr[j])) {    
	                     selector.put(indexStr[j], i);
	                    
	            }    
	          } 
		}
		
		
		lvMall.setAdapter(adapter);
		lvMall.setOnItemClickListener(this);
	}
	
	/**
	 * Only the back icon is handled, and init() hides it.
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) { 
        case R.id.ivBack:
        	finish();
        	break;
		}
	}
	
	/**
	 * 手动改变商场的ID
	 */
	public void changeMall(int mallid) {
		// Sets the shared mall id, saves it under "mall" with a blocking commit, and then starts
		// NewMessageReceiver.
		Constants.mallId = mallid;
		editor.putInt("mall", mallid);
		editor.commit();
		Intent mIntent = new Intent(this,NewMessageReceiver.class);
		startService(mIntent);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
		// The position indexes newMallList directly, so header rows are clickable too.
		int id0 = newMallList.get(position).getMallId();
		
        if(id0 == 1) {
        	tvMallIdDisplay.setText("福州站");
		} else if(id0 == 2) {
			tvMallIdDisplay.setText("晋江站");
		} else if(id0 == 3) {
			tvMallIdDisplay.setText("上海曹路站");
		}
		// This replaces any fixed station name set just above with the row's own name.
		tvMallIdDisplay.setText(newMallList.get(position).getMallName());
		changeMall(id0);
		// The socket is reset between two getInstance calls, and the instance returned afterwards
		// is started for the new mall.
		ChatWebSocket.getInstance();
		ChatWebSocket.reset();
		ChatWebSocket.getInstance().wsStart();
		Constants.isDisplay = newMallList.get(position).getIsDisplay();
		// Saved per mall under "isDisplay" followed by the mall id, for example "isDisplay2".
		SharePreferenceUtil.saveInt("isDisplay"+Constants.mallId, Constants.isDisplay, this, "account_info");
		if(!DataCache.UserDataCache.isEmpty())
		{
			TTMyHttpUtil.judgeCustomer(this, "",new Handler());
		}
		
		HttpUtil.bindDevice(this);
		// With user data present, the tags are the mall and the user. For example, mall 2 and user
		// "57" give ["M2", "U57"]; otherwise only ["M2"] is set.
		if(DataUtil.isUserDataExisted(this)){
			String uId = pref.getString("userId", "");
			PushSetUtil.setTag(new String[]{"M" + Constants.mallId,"U" + uId}, this);
		}else
		{
			PushSetUtil.setTag(new String[]{"M" + Constants.mallId}, this);
		}
		// Goes through the overridden finish(), so a screen opened from the splash screen moves on
		// to home.
		finish();
		
	}

	// 查询商场列表
	public void getMallList() {
		// Both lists are emptied before the request, so the result handler's addAll starts from
		// nothing.
		DataCache.mallIDList.clear();
		mallList.clear();
		DataUtil.queryMallListDataForManager(this, mServerConnectionHandlerMallList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mall list is fetched again each time the screen comes to the front.
		getMallList();
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null && locationListener != null) {
			// Stops location callbacks from reaching a destroyed activity.
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Walks the sorted names from sortIndex. A name of length one becomes a header row. Any other
	 * name is matched to the first mall with that pinyin name, and a new Mall is built from that
	 * mall's name, id, pinyin and display flag.
	 */
	private void sortList(String[] allNames){
		for(int i=0;i<allNames.length;i++){
			if(allNames[i].length()!=1){
				for(int j=0;j<mallList.size();j++){
					if(allNames[i].equals(mallList.get(j).getPinYinName())){
						Mall p = new Mall(mallList.get(j).getMallName(), mallList.get(j).getMallId(),
								mallList.get(j).getPinYinName());
						p.setIsDisplay(mallList.get(j).getIsDisplay());
						newMallList.add(p);
						break;
					}
				}
			}else{
				Mall m=new Mall(allNames[i]);
				newMallList.add(m);
			}
			
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(!flag){
			
			// The first focus change comes after layout, so the bar has a measured size. For
			// example, 540 px / 27 = 20 px per letter.
			height=layoutIndex.getMeasuredHeight()/indexStr.length;
			getIndexView();
			flag=true;
			
		}
	}

	/**
	 * Returns the letter heads and the full pinyin names merged into one array, sorted
	 * case-insensitively, so each head lands just before the names it starts. For example, malls
	 * 福州 and 晋江 give heads "F" and "J" and names "fuzhou" and "jinjiang", which sort to F, fuzhou,
	 * J, jinjiang.
	 */
	public String[] sortIndex(List<Mall> mallList){
		 TreeSet<String> set = new TreeSet<String>();    
		 for (Mall person : mallList) {
		 try {
		 // A name that is empty after removing "-" is indexed under "z". If head extraction
		 // throws, that mall adds no head letter.
		 set.add(StringHelper.getPinYinHeadChar(person.getMallName().replace("-", "").equals("")?"z":person.getMallName().replace("-", "")).substring(0,1));
		 } catch (Exception e) {    
		 e.printStackTrace();    
		 }              
		}
		// The array is sized for the pinyin names plus the distinct heads. The TreeSet merges
		// repeats, so two malls starting with F add one "F".
		String []names= new String[mallList.size()+set.size()];
		int i=0;
		for (String string : set) {   
		 names[i] = string;
		 i++;
		 }      
		String []pinYinNames=new String[mallList.size()];
		for(int j=0;j<mallList.size();j++){
			// The pinyin name is also stored on the Mall, where sortList matches on it and the
			// scroll title reads it.
			mallList.get(j).setPinYinName(StringHelper.getPingYin(mallList.get(j).getMallName().toString()));
			pinYinNames[j]=StringHelper.getPingYin(mallList.get(j).getMallName().toString());
		}
		System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
		Arrays.sort(names,String.CASE_INSENSITIVE_ORDER);
		return names;
	}
	
	/**
	 * Adds one TextView per label at the computed height. The same touch listener is set on the
	 * bar on every pass, and the last one set stays active.
	 */
	public void getIndexView(){
		
		LinearLayout.LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        for(int i=0;i<indexStr.length;i++){
		TextView tv=new TextView(this);
		tv.setLayoutParams(params);
		tv.setText(indexStr[i]);
		tv.setPadding(10, 0, 10, 0);
		tv.setTextColor(Color.parseColor("#999999"));
		layoutIndex.addView(tv);
		layoutIndex.setOnTouchListener(new OnTouchListener() {
		
				
				

			public boolean onTouch(View v, MotionEvent event)
				{
				float y = event.getY();
				// For example, with a height of 20 px a touch at y = 65 gives 3, which is "C". A
				// slightly negative y still truncates to 0.
				final int index = (int) (y / height);
				if (index > -1 && index < indexStr.length)
				{// 防止越界
					String key = indexStr[index];
					if (selector.containsKey(key))
					{
						int pos = selector.get(key);
						// Header views come before the adapter rows, so the target position is
						// shifted by their count.
						if (lvMall.getHeaderViewsCount() > 0)
						{// 防止ListView有标题栏
							lvMall.setSelectionFromTop(pos + lvMall.getHeaderViewsCount(), 0);
						} else
						{
							lvMall.setSelectionFromTop(pos, 0);
						}
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setText(indexStr[index]);
					}
				}

				switch (event.getAction())
				{
					// When the finger lifts, the overlay letter is hidden and the bar becomes
					// transparent again.
					case MotionEvent.ACTION_UP :
						layoutIndex.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						tv_show.setVisibility(View.GONE);
						break;
	
					default :
						break;
				}
				// Consuming every event keeps move events coming to the bar during a drag.
				return true;
			}
		});
		}
	}

	@Override
	public void finish() {
		// Applies to every close path, including a row tap and a tap on the located-mall row.
		if(isFromSplash){
			startActivity(new Intent(this, HomeActivityNew.class));
		}
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the user leaves only by picking a mall or tapping a located mall.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	/**
	 * Handles the mall-list reply. 11 uses the server list, 1 and 2 use three fixed malls, and
	 * other codes are ignored.
	 */
	public ServerConnectionHandler mServerConnectionHandlerMallList = new ServerConnectionHandler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Cases 1 and 2 fill the list with three fixed malls and rebuild the sorted rows.
			case 1:
			case 2:
				// The shared list is cleared and refilled from mallList, which getMallList already
				// emptied.
				Constants.mallList.clear();
				Mall mall = new Mall("福州", 1);
				Mall mall1 = new Mall("晋江", 2);
				Mall mall2 = new Mall("上海曹路", 3);
				mallList.add(mall);
				mallList.add(mall1);
				mallList.add(mall2);
				
				Constants.mallList.addAll(mallList);
				// Saves the count plus "mallId" and "mallName" entries keyed by each id, for
				// example "mallName3".
				editor.putInt("mallSize",mallList.size());
				for(int i=0;i<mallList.size();i++)
				{
					editor.putInt("mallId" + mallList.get(i).getMallId(), mallList.get(i).getMallId());
					editor.putString("mallName" + mallList.get(i).getMallId(), mallList.get(i).getMallName());
				}
				editor.commit();
				newMallList.clear();
				sortList(sortIndex(mallList));
				adapter.notifyDataSetChanged();
				break;
			case 11:
				Constants.mallList.clear();
				// An empty or null server list falls back to the same three fixed malls.
				if (DataCache.mallIDList != null && DataCache.mallIDList.size() > 0) {
					mallList.addAll(DataCache.mallIDList);
					Constants.mallList.addAll(mallList);
				} else {
					Mall mall3 = new Mall("福州", 1);
					Mall mall4 = new Mall("晋江", 2);
					Mall mall5 = new Mall("上海曹路", 3);
					mallList.add(mall3);
					mallList.add(mall4);
					mallList.add(mall5);
					Constants.mallList.addAll(mallList);
				}
				editor.putInt("mallSize",mallList.size());
				for(int i=0;i<mallList.size();i++)
				{
					editor.putInt("mallId" + mallList.get(i).getMallId(),
							mallList.get(i).getMallId());
					editor.putString("mallName" + mallList.get(i).getMallId(),
							mallList.get(i).getMallName());
					editor.putInt("isDisplay" + mallList.get(i).getMallId(),
								mallList.get(i).getIsDisplay());
					
				}
				editor.commit();
				newMallList.clear();
				String[] allNames=sortIndex(mallList);  
				sortList(allNames);
				// The index positions are rebuilt because the header rows may have moved.
				selector = new HashMap<String, Integer>();    
				for (int j = 0; j < indexStr.length; j++) { 
			            for (int i = 0; i < newMallList.size(); i++) {    
			                if (newMallList.get(i).getMallName().equals(indexStr[j])) {    
			                     selector.put(indexStr[j], i);
			                    
			            }    
			          } 
				}
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	LocationManager locationManager;  
	private LocationListener locationListener;
    
    /**
     * Zero means no fix yet; onLocationChanged only stores non-zero values.
     */
    private double longitude = 0;
	private double latitude = 0;
	private long firstTime=0;
	
	/**
	 * Handles message 1, which shows the manual-choice label, and message 0, which posts the
	 * coordinates as JSON, for example {"lng":"119.3","lat":"26.1"}. The reply goes to
	 * getCurrentMallHandler.
	 */
	private Handler mLocationHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				tvMallIdDisplay.setText("请手动选择");
				dismissLoadingDialog();
				break;
			case 0:
				TTMyHttpUtil.getCurrentMall(EditMallIdForManagerActivity.this, "{\"lng\":\"" + longitude + "\",\"lat\":\""
						+ latitude + "\"}", getCurrentMallHandler);
				showLoadingDialog("");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取当前商场
	 */
	private Handler getCurrentMallHandler = new Handler() {
		// Handles 1 and 2, which toast the message text in obj, and 11, which carries the mall id
		// in arg1.
		public void handleMessage(Message msg) {
			LogUtil.d("LoginActivity", "msg.what = " + msg.what);
			LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				dismissLoadingDialog();
				break;
			case 11:
				if (msg.arg1 != 0) {
					// A non-zero id is saved and its name shown. Once that name replaces the
					// placeholder, the 4-second timer handler returns without showing the dialog.
					Constants.mallId = msg.arg1;
					SharedPreferences pref = getSharedPreferences("account_info", MODE_PRIVATE);
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("mall", Constants.mallId);
					ed.commit();

					// 显示当前商场对应的哪一个商场的名称
					tvMallIdDisplay.setText(CommonUtils.getMall(Constants.mallId).getMallName());
				} else {
					// Zero means the server matched no mall to the coordinates.
					tvMallIdDisplay.setText("请手动选择");
				}
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The manual-choice prompt, built in onCreate and shown by the timer handler.
	 */
	NormalDialog dialog;
}
