/*
 * Shows a paged list of entries for one question type, which is passed in the intent and loaded
 * from the server with pull-to-refresh. A pull-down sets isRefresh and resets mPage to 1, while a
 * load-more increments mPage. Both then call getData, which sends getParam's JSON through
 * TTMyHttpUtil.ShangPinTousu with mDataHandler as the reply target. The handler stops both refresh
 * indicators. On code 11 it copies TTMyDataCache.totalShangpinliList into mTousuListData,
 * replacing the rows on a refresh and appending otherwise, then redraws the adapter. On codes 1
 * and 2 it shows a toast and, for a load-more, steps mPage back.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ShangPinActivity extends BaseActivity {

    /**
     * One-based page number sent to the server. A pull-down resets it to 1, a load-more increments
     * it before the request, and a failed load-more decrements it again.
     */
    int mPage = 1;
    private ListView mLvShangPinList;
    private PullToRefreshListView mPtrlvShangPinList;
    /**
     * Backing list for the adapter. Each map is one row with the keys authName, createdDateStr,
     * statusStr and content.
     */
    private ArrayList<Map<String, String>> mTousuListData = new ArrayList<Map<String, String>>();

    ShangPinAdapter shangPinAdapter;
    ImageView iv_return;
    TextView tv_title;
    /**
     * Set by the refresh listener just before each request and read when the reply arrives. It
     * tells the handler whether the reply replaces the list or extends it.
     */
    boolean isRefresh;
    /**
     * Question-type code from the launching intent's "cQuesType" extra, sent as "cqt" in every
     * request.
     */
    public String cQuesType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shangpin_activity);
        cQuesType = getIntent().getStringExtra("cQuesType");
        initView();
    }

    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("cQuesTypeName"));
        mPtrlvShangPinList = (PullToRefreshListView) findViewById(R.id.ptrlv_tousu_list);
        mPtrlvShangPinList.setScrollLoadEnabled(true);
        mPtrlvShangPinList.setPullLoadEnabled(false);
        mLvShangPinList = mPtrlvShangPinList.getRefreshableView();
        mLvShangPinList.setDividerHeight(0);
        mPtrlvShangPinList.doPullRefreshing(true, 500);

        shangPinAdapter = new ShangPinAdapter();

        mLvShangPinList.setAdapter(shangPinAdapter);

        mPtrlvShangPinList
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
                        // Advanced before the request so that getParam sends the next page. If the
                        // request fails, the handler undoes this, for example 3 back to 2, so the
                        // next attempt asks for page 3 again.
                        mPage++;

                        getData();

                    }
                });

        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getData() {
        TTMyHttpUtil
                .ShangPinTousu(this, getParam(), mDataHandler);
    }

    private Handler mDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Both indicators are reset on every reply, whatever its code, so no spinner stays
            // visible after a failure.
            mPtrlvShangPinList.onPullDownRefreshComplete();
            mPtrlvShangPinList.onPullUpRefreshComplete();

            switch (msg.what) {
                // Code 1 carries the server's error text in msg.obj; code 2 shows a fixed
                // network-failure message.
                case 1:
                    ToastUtil.showExceptionTips(ShangPinActivity.this, msg.obj.toString());
                    // A failed pull-down leaves mPage at 1, so only a load-more needs rolling
                    // back.
                    if (!isRefresh) {
                        mPage--;
                    }
                    break;
                case 2:
                    ToastUtil.showExceptionTips(ShangPinActivity.this, "网络通信失败,请稍后重试");
                    if (!isRefresh) {
                        mPage--;
                    }
                    break;
                case 11: // 服务返回结果正常
                    // A pull-down discards the old rows first. A load-more keeps them and appends,
                    // so page 2 follows page 1 in the list.
                    if (isRefresh) {

                        mTousuListData.clear();
                    }
                    // Rows are read from the shared TTMyDataCache.totalShangpinliList rather than
                    // from msg, and every entry in that list is appended.
                    mTousuListData.addAll(TTMyDataCache.totalShangpinliList);
                    shangPinAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Builds the request body as JSON text containing the session ticket, mall id, current local
     * time, page number, question type and auth code.
     */
    private String getParam() {
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();

        // Takes the ticket of the first cached user, so a user entry must be cached before any
        // request. With an empty cache, get(0) throws IndexOutOfBoundsException.
        obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
        obj.put("mall", Constants.mallId);
        obj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));

        obj.put("page", mPage);

        obj.put("cqt", cQuesType);

        obj.put("authCode", Constants.authCode);
        return obj.toString();
    }

    /**
     * Adapter over mTousuListData; each row's position also serves as its item id.
     */
    class ShangPinAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return mTousuListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mTousuListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            HoldView h = null;
            // A recycled row keeps its HoldView in the view tag, so the layout is inflated and its
            // views looked up only when no recycled view is passed in.
            if (convertView == null) {
                h = new HoldView();

                convertView = LayoutInflater.from(ShangPinActivity.this).inflate(
                        R.layout.shangpin_item, null);

                h.authName = (TextView) convertView.findViewById(R.id.tv_zhuguan);

                h.createdDateStr = (TextView) convertView.findViewById(R.id.tv_time);
                h.statusStr = (TextView) convertView.findViewById(R.id.tv_jiedan);
                h.content = (TextView) convertView.findViewById(R.id.tv_title);

                convertView.setTag(h);

            } else {
                h = (HoldView) convertView.getTag();
            }

            Map<String, String> tousu = mTousuListData.get(position);

            h.authName.setText(tousu.get("authName"));
            h.createdDateStr.setText(tousu.get("createdDateStr"));
            h.statusStr.setText(tousu.get("statusStr"));
            h.content.setText(tousu.get("content"));

            // The status "处理中" is drawn grey and any other status blue. The colour is set on both
            // branches, so a recycled row never keeps the previous row's colour. A row without
            // statusStr makes get return null, and equals then throws NullPointerException.
            if (tousu.get("statusStr").equals("处理中")) {
                h.statusStr.setTextColor(Color.parseColor("#999999"));
            } else {
                h.statusStr.setTextColor(Color.parseColor("#3caaff"));
            }

            h.statusStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        class HoldView {

            TextView userName;
            TextView authName;
            TextView content;
            TextView statusStr;
            TextView createdDateStr;
        }
    }
}
