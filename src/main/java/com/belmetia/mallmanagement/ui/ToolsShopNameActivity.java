/*
 * Lets the user pick shops from a paged, searchable list. getData shows a loading dialog and
 * requests one page using curPage and the search text. The handler closes the dialog and, on code
 * 11, updateView replaces or extends the static entities list depending on isRefresh; on failure,
 * a page advance is undone. Tapping a row toggles that shop's selected flag, and the confirm and
 * back controls both just close the screen. Pulling down reloads from page 1, and scrolling to the
 * end loads the next page.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.ToolsShopNameAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsShopNameActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btnConfirm;
	private ImageView iv,ivSearch;
	private EditText et;
	/**
	 * Static and shared with the adapter. Each item carries its own selected flag, which row taps
	 * change in place.
	 */
	public static ArrayList<QueryShopListEntity> entities = new ArrayList<QueryShopListEntity>();
	/**
	 * True for a first load, a search or a pull-down, which replace the list; false for an
	 * appended page.
	 */
	private boolean isRefresh = true;
	private PullToRefreshListView mPullListView;
	private int curPage = 1;
	/**
	 * Set from DataCache.shopListCount after each successful load and compared with curPage to
	 * decide whether more pages remain.
	 */
	private int totalPage;	
	private ListView mListView;
	private ToolsShopNameAdapter adapter;
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
        	// Runs for every reply code. The dialog is dismissed first and both refresh indicators
        	// are closed at the end, so a failed request does not leave them spinning.
        	dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                case 2:
                	String fail = (String) msg.obj;
                	showCustomToast(fail);
                	// Undoes the increment made in onPullUpToRefresh, so the next scroll asks for
                	// the same page again. Refreshes and page 1 are left unchanged.
                	if (!isRefresh && curPage > 1) {
                		curPage--;
                	}
                    break;
                case 11:
                	updateView();
    		    	
                    break;
            }
            mPullListView.onPullDownRefreshComplete();
    		mPullListView.onPullUpRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_shopname);
        // 发送成功后选择被置空，再次选店时重新建立
        if (Constants.quaryShopList == null) {
            Constants.quaryShopList = new ArrayList<QueryShopListEntity>();
        }
        initViews();
        getData();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:
                finish();
                break;
            case R.id.iv_seek:
            	String edt = et.getText().toString();
        		if (!StringUtil.isNullOrEmpty(edt)) {
        			// A search starts again from the first page and replaces the list.
        			isRefresh = true;
        			curPage = 1;
        			getData();
        		} else {
        			showCustomToast("请输入店铺名称");
        		}
            	break;
            case R.id.ts_ensure:
            	finish();
            	break;
        }
    }
    
    private String getDetailParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            // The keyword is added only when the box has text. A pull-down with an empty box
            // therefore loads the full list, even after a search.
            jsObj.put("page", curPage);
            String keyword = et.getText().toString();
			if (!StringUtil.isNullOrEmpty(keyword)) {
				jsObj.put("keyword", keyword);
			}
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }
    
    private void updateView() {
    	if (isRefresh) {
    		entities.clear();
		}
    	
    	entities.addAll(DataCache.queryShopListCache);
    	// Example: with totalPage 3, loading page 3 turns off further page loads, while loading
    	// page 2 keeps them on.
    	totalPage = DataCache.shopListCount;
    	if(curPage >= totalPage){
			mPullListView.setHasMoreData(false);
		}else{
			mPullListView.setHasMoreData(true);
		}

    	// initViews normally creates the adapter already. A new one is made here only if none
    	// exists; otherwise the list is handed to the existing adapter again.
    	if (adapter == null) {
    		adapter = new ToolsShopNameAdapter(this, entities);
			mListView.setAdapter(adapter);
		}else {
			adapter.setmList(entities);
		}
    	
		// The list jumps to the top after a refresh, but not after a page is appended.
		if (isRefresh) {
			mListView.setSelection(0);
		}
    	adapter.notifyDataSetChanged();
    }
    
    private void initViews() {
    	iv= (ImageView) findViewById(R.id.user_photo);
        if (Build.VERSION.SDK_INT >= 21) {
        		iv.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
        iv.setOnClickListener(this);
        
        et = (EditText) findViewById(R.id.filter_edit);
        ivSearch = (ImageView) findViewById(R.id.iv_seek);
        ivSearch.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.ts_ensure);
        btnConfirm.setOnClickListener(this);
        
        mPullListView = (PullToRefreshListView) findViewById(R.id.list_content_shop);
		// More pages load on scrolling to the end rather than on a pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false); 
        mListView.setDivider(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setCacheColorHint(0);
        // Multiple choice mode is set on the list, while the selection shown comes from each
        // entity's selected flag.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        adapter = new ToolsShopNameAdapter(this, entities);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Flips the shop's selected flag. The change lives in the entity itself, so it
				// lasts until a refresh or search clears the list.
				QueryShopListEntity entity = entities.get(position);
				if (entity.isSelected()) {
					entity.setSelected(false);
				}else {
					entity.setSelected(true);
				}
				adapter.notifyDataSetChanged();
			}
			
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page number is raised before the request, and a failed request lowers
				// it again.
				curPage = curPage + 1;
				getData();
			}
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				curPage = 1;
				// The list is emptied at once so the old rows disappear while page 1 loads;
				// DataCache.carNoListCache is cleared as well.
				entities.clear();
				adapter.notifyDataSetChanged();
				DataCache.carNoListCache.clear();
				getData();
			}

		});
		
    }
    
    private void getData() {
    	// On a refresh the visible list is cleared before the request, and updateView clears it
    	// again before adding the new page.
    	showLoadingDialog("请求提交中…");
    	if (isRefresh) {
    		entities.clear();
    		adapter.notifyDataSetChanged();
		}
        HttpUtil.getQueryShopListJson(this, getDetailParam(), mServerConnectionHandler);
	}
}
