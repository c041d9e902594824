/*
 * Shows a paged, searchable list of the mall's shops and hands the chosen shop back through static
 * Constants fields before closing. getData builds a JSON request from the search text, page number
 * and first cached user's TGC and sends it through HttpUtil. mServerConnectionHandler receives the
 * reply and, on code 11, calls updateView, which copies DataCache.queryShopListCache into the
 * static entities list behind the adapter. isRefresh and curPage are shared by the pull listeners,
 * the search button and the handler. A pull-down or search resets to page 1 and replaces the list,
 * while a scroll-load appends the next page.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.ToolsShopNameSquareAdapter;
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

public class ToolsShopNameSquareActivity extends BaseActivity implements View.OnClickListener{
    private TextView iv_scan;
    private EditText et;
    private ImageView iv,ivSearch;
    /**
     * Static, so it is shared by every instance of this screen and outlives it. The adapter is
     * built on this same list, so clearing or adding here changes what is shown once
     * notifyDataSetChanged runs.
     */
    public static ArrayList<QueryShopListEntity> entities = new ArrayList<QueryShopListEntity>();
    private ToolsShopNameSquareAdapter adapter;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Chooses whether the next successful reply replaces the list or appends to it. It must be set
     * before each getData call.
     */
    private boolean isRefresh = true;
    /**
     * totalPage is read from DataCache.shopListCount in updateView and compared against curPage as
     * a page count.
     */
    private int curPage = 1,totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_shopname_square);
        initViews();
        getData();
    }

    /**
     * The keyword is left out when the box is empty, so an unfiltered load sends only mall, page
     * and TGC when a user is cached. If put throws, the exception is only printed and the fields
     * added so far are still sent.
     */
    private String getDetailParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            jsObj.put("page", curPage);
            String keyword=et.getText().toString();
            if(!StringUtil.isNullOrEmpty(keyword)){
                jsObj.put("keyword",keyword);
            }
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * Runs only on a successful reply and reads the fetched page from
     * DataCache.queryShopListCache. For example, curPage 3 with totalPage 3 turns off further
     * scroll-loading, while curPage 1 with totalPage 3 leaves it on.
     */
    private void updateView(){
        if (isRefresh) {
            entities.clear();
        }
        entities.addAll(DataCache.queryShopListCache);
        totalPage = DataCache.shopListCount;
        if (curPage >= totalPage) {
            mPullListView.setHasMoreData(false);
        } else {
            mPullListView.setHasMoreData(true);
        }
        if (adapter == null) {
            adapter = new ToolsShopNameSquareAdapter(ToolsShopNameSquareActivity.this,entities);
            mListView.setAdapter(adapter);
        } else {
            // The adapter already holds entities, so this hands it the same list again.
            adapter.setmList(entities);
        }
        // Jumps to the top only after a refresh; an appended page keeps the position.
        if (isRefresh) {
            mListView.setSelection(0);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        iv = (ImageView) findViewById(R.id.user_photo);//左上角返回键
        // Ripple drawables exist only from API 21, so older devices keep the layout's background.
        if (Build.VERSION.SDK_INT >= 21) {
            iv.setBackgroundResource(R.drawable.ripple_blue_bg);
        }
        iv.setOnClickListener(this);

        iv_scan = (TextView) findViewById(R.id.iv_scan);//右上角添加
        iv_scan.setOnClickListener(this);

        et = (EditText) findViewById(R.id.filter_edit);//搜索输入框
        ivSearch=(ImageView)findViewById(R.id.iv_seek);
        ivSearch.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) findViewById(R.id.list_content_shop);
        // More rows are fetched by scrolling to the end rather than by a pull-up gesture, and that
        // path runs onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setCacheColorHint(0);
        adapter = new ToolsShopNameSquareAdapter(ToolsShopNameSquareActivity.this,entities);
        mListView.setAdapter(adapter);

        // position indexes entities directly, since no header view is added. The selection goes
        // back through static Constants rather than a result Intent.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Constants.curSortModel=entities.get(position);
                Constants.queryShopEntity=entities.get(position);
                finish();
            }
        });
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down always restarts at page 1 and keeps whatever keyword is
                        // currently in the box.
                        isRefresh = true;
                        curPage = 1;
                        getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = false;
                        // The page is advanced before the request and rolled back on failure,
                        // so a failed load asks for the same page next time.
                        curPage++;
                        getData();
                    }
                });
    }

    /**
     * On refresh the old rows are cleared before the request, so they are not shown while the new
     * page loads. On append the list is left untouched until updateView runs.
     */
    private void getData() {
        if (isRefresh) {
            entities.clear();
            adapter.notifyDataSetChanged();
        }
        HttpUtil.getQueryShopListJson(this, getDetailParam(), mServerConnectionHandler);
    }

    /**
     * Codes 1 and 2 are failures carrying a message string in obj, and 11 is success. For example,
     * a scroll-load that moved curPage from 2 to 3 and failed sets it back to 2. Both completion
     * calls run on every reply, so the spinner of whichever gesture started the load stops.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo://点击返回键
                finish();
                break;
            case R.id.iv_seek://点击搜索按钮
                String edt=et.getText().toString();
                // An empty box cannot be searched, so it shows a toast. A pull-down with an empty
                // box still lists all shops.
                if(!StringUtil.isNullOrEmpty(edt)){
                    curPage = 1;
                    isRefresh=true;
                    getData();
                }else{
                    showCustomToast("请输入店铺名称");
                }
                break;
        }

    }
}
