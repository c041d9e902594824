/*
 * Shows the mall's message list and opens the compose screen. onCreate builds a request with the
 * mall id, an empty search value and the cached login token, and sends it through HttpUtil. On
 * code 11 the handler calls updateView, which copies the loaded messages into the static list
 * behind the adapter. The pull-to-refresh callbacks fetch nothing and only close their indicators
 * after one second.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.QueryMessageListAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryMessageListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsManagementActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private TextView tv;
    private ImageView Im;
    private ImageView iv;
    private ListView lv;
    /**
     * Static, so it outlives each activity instance; it is the same list the adapter built in
     * onCreate displays.
     */
    public static ArrayList<QueryMessageListEntity> queryMessageListCache=new ArrayList<QueryMessageListEntity>();
    QueryMessageListAdapter adapter;
    
    PullToRefreshView mPullToRefreshView;
    
    /**
     * Only code 11 changes the screen; codes 1 and 2 are just logged and the list stays as it was.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("Tools_UnwrapActivity", "msg.what = " + msg.what);
            LogUtil.d("Tools_UnwrapActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {
                case 11: //réponse normale
                	Log.e("成功：", "");
                	
                	updateView();
                	
                    break;
                case 1:
                case 2:
                    Log.e("失败：", "(fail)");
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_management);

        tv = (TextView) findViewById(R.id.iv_scan);
        tv.setOnClickListener(this);
     
        iv= (ImageView) findViewById(R.id.user_photo);
        if (Build.VERSION.SDK_INT >= 21) {
        		iv.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
        iv.setOnClickListener(this);
        
        Im= (ImageView) findViewById(R.id.mi_image);
        
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
        
		
		lv = (ListView) findViewById(R.id.ll_listView);
        
        adapter=new QueryMessageListAdapter(this, queryMessageListCache);
        lv.setAdapter(adapter);
        
        
        // The request is issued first and the static list is emptied afterwards. This keeps
        // entries from an earlier visit out of the list that updateView appends to.
        String detailParam = getDetailParam();
        HttpUtil.getQueryMessageListJson(this, detailParam, mServerConnectionHandler);
        queryMessageListCache.clear();

    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:
                finish();
                break;
			case R.id.iv_scan:
				// The top-right text opens the compose screen.
				Intent intent=new Intent(this,ToolsAddedActivity.class);
				startActivity(intent);
				break;
        }
    }
    
    
    private String getDetailParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            // searchValue is always sent empty, and the token is added only when a user record is
            // cached.
            jsObj.put("searchValue", "");
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }    
    
    
    
    /**
     * Appends the entries from DataCache.queryMessageListCache to the shared list and refreshes
     * the adapter. It relies on the clear in onCreate for a fresh start. The loop only logs each
     * entry's title, content, time and date, or a note when nothing was loaded.
     */
    private void updateView() {    	
		queryMessageListCache.addAll(DataCache.queryMessageListCache);
		adapter.notifyDataSetChanged();
		Log.e("数据长度", queryMessageListCache.size()+"");
		if (queryMessageListCache.size()>0) {
			for (int i = 0; i < queryMessageListCache.size(); i++) {
				Log.e("打印每条数据", queryMessageListCache.get(i).getTitle()+":"+
						queryMessageListCache.get(i).getContent()+":"+
						queryMessageListCache.get(i).getCreateTimeStr()
						+":"+
						queryMessageListCache.get(i).getCreateDateStr());
			}
		}else{
			Log.e("数据失败", "没有数据");
		}
    }

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No data is requested here; the footer indicator is just closed after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);	
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// No data is requested here either; the header indicator is closed after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

    
 
}
