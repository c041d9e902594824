/*
 * Shows a paged list of the mall's messages, opens a detail screen for a tapped message, and opens
 * an add screen from the top-right button. onCreate makes no direct getData call; the first load
 * starts from doPullRefreshing on mPtrlvMessage. Its listeners set isRefresh and mPage before
 * getData sends mall, an empty searchValue, TGC and page through HttpUtil. On code 11,
 * mServerConnectionHandler calls updateView, which merges DataCache.queryMessageListCache into the
 * static queryMessageListCache that backs the adapter. A second view, mPullToRefreshView, has
 * header and footer callbacks that only close their indicators after a second, without loading
 * anything.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.QueryMessageListAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryMessageListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools_ManagementActivity extends Activity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private TextView tv;
    private ImageView iv;
    private ImageView Im;
    QueryMessageListAdapter adapter;

    PullToRefreshView mPullToRefreshView;
    private PullToRefreshListView mPtrlvMessage;

    private ListView lv;
    /**
     * Static and passed to the adapter, so updateView changes the rows on screen through this
     * list.
     */
    public static ArrayList<QueryMessageListEntity> queryMessageListCache = new ArrayList<QueryMessageListEntity>();
    private int mPage = 1;
    // 当前点击的消息，供详情页读取
    public static QueryMessageListEntity currentMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_management);


        mPtrlvMessage = (PullToRefreshListView) findViewById(R.id.ptrlv_message);
        lv = mPtrlvMessage.getRefreshableView();
        lv.setDivider(new ColorDrawable(Color.GRAY));
        lv.setDividerHeight(1);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the list directly, since no header view is added. The detail
                // screen is then started with no extras, because the message travels through the
                // static currentMessage.
                currentMessage = queryMessageListCache.get(position);
                if (currentMessage != null) {
                    Intent mIntent = new Intent(Tools_ManagementActivity.this, TTMessageItemDetailActivity.class);
                    startActivity(mIntent);
                }
            }

        });

        // More messages load by scrolling to the end rather than by a pull-up gesture, through
        // onPullUpToRefresh.
        mPtrlvMessage.setScrollLoadEnabled(true);
        mPtrlvMessage.setPullLoadEnabled(false);
        mPtrlvMessage
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = true;
                        mPage = 1;
                        getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = false;
                        mPage++;
                        getData();
                    }
                });

        tv = (TextView) findViewById(R.id.iv_scan);// 右上角添加
        tv.setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.user_photo);// 左上角返回键
        if (Build.VERSION.SDK_INT >= 21) {
            iv.setBackgroundResource(R.drawable.ripple_blue_bg);
        }
        iv.setOnClickListener(this);

        Im = (ImageView) findViewById(R.id.mi_image);// 存放图片

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        adapter = new QueryMessageListAdapter(
                Tools_ManagementActivity.this, queryMessageListCache);
        lv.setAdapter(adapter);
        // This shows the pull-down refresh state with a 500 ms delay, and the first page depends
        // on it triggering onPullDownToRefresh.
        mPtrlvMessage.doPullRefreshing(true, 500L);
    }

    @Override
    protected void onResume() {
        // Runs again when the user comes back from the detail screen, so the selection does not
        // carry over to the next tap.
        currentMessage = null;
        super.onResume();
    }

    /**
     * Defaults to true, so the first reply replaces the list.
     */
    private boolean isRefresh = true;

    /**
     * Unlike a refresh that clears first, old rows stay visible while loading and after a failure.
     * They are only cleared in updateView once a reply succeeds.
     */
    private void getData() {
        String param = getDetailParam();
        HttpUtil.getQueryMessageListJson(this, param, mServerConnectionHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:// 点击返回键
                finish();
                break;
            case R.id.iv_scan:// 右上角的添加
                Intent intent = new Intent(
                        Tools_ManagementActivity.this,
                        ToolsAddedActivity.class);
                startActivity(intent);
                break;
            default:

        }
    }

    private String getDetailParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            // Always empty, so the message list is never filtered.
            jsObj.put("searchValue", "");
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsObj.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * The page count comes from Constants.messageListTotalPage. For example, mPage 1 with a total
     * of 1 stops scroll-loading, and mPage 1 with a total of 4 keeps it on.
     */
    private void updateView() {
        if (isRefresh) {
            queryMessageListCache.clear();
        }
        if (mPage >= Constants.messageListTotalPage) {
            mPtrlvMessage.setHasMoreData(false);
        } else {
            mPtrlvMessage.setHasMoreData(true);
        }
        queryMessageListCache.addAll(DataCache.queryMessageListCache);
        // 更新列表
        adapter.notifyDataSetChanged();
    }

    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        public void handleMessage(Message msg) {
            // Both indicators are completed before the reply is handled, whichever gesture started
            // the load.
            mPtrlvMessage.onPullDownRefreshComplete();
            mPtrlvMessage.onPullUpRefreshComplete();
            LogUtil.d("Tools_UnwrapActivity", "msg.what = " + msg.what);
            LogUtil.d("Tools_UnwrapActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {
                case 11:// 成功
                    Log.e("成功：", "");
                    updateView();
                    break;
                case 1:// 失败
                // Failure shows no message, only a log line. A failed scroll-load, for example
                // from page 3, moves mPage back to 2 so that page is requested again.
                case 2:
                    Log.e("失败：", "(fail)");
                    if (!isRefresh && mPage > 1) {
                        mPage--;
                    }
                    break;
            }
        }
    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Nothing is fetched here; the footer indicator is simply closed after 1000 ms.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header indicator is likewise only closed after 1000 ms, and no data is loaded.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }
}
