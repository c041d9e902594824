/*
 * Shows the channel names held in DataCache.ChannelListDataCache and lets the user pick one, which
 * is written into static fields of Constants before the screen closes. A pull-down refresh,
 * started as the screen opens, calls getData, which sends the mall id and TGC through
 * TTMyHttpUtil.getChannelList and reports back to mHandler. On message 11 the handler rebuilds the
 * name list from the cache and attaches a fresh adapter. Row positions index both mChannelList and
 * the cache, so the click handler relies on makeData keeping the cache order.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditBannerChannelActivity extends BaseActivity {

    private ImageView mIvReturn;
    private ListView mLvChannel;
    private PullToRefreshListView mPtrLvChannel;
    /**
     * Names copied from the cache at the same indices, so row i here is cache entry i in the click
     * handler.
     */
    private ArrayList<String> mChannelList = new ArrayList<String>();
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_banner_channel_layout);
        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mPtrLvChannel = (PullToRefreshListView) findViewById(R.id.lv_channl);
        // Only pull-down triggers loading; onPullUpToRefresh is left empty.
        mPtrLvChannel.setScrollLoadEnabled(false);
        mLvChannel = mPtrLvChannel.getRefreshableView();
        mLvChannel.setDivider(getResources().getDrawable(R.drawable.diliver_color));
        mLvChannel.setDividerHeight(1);
        // Fills the list from the cache as it stands now, but no adapter is attached until
        // mHandler receives 11, so the list shows nothing before then.
        mChannelList = makeData();
        // The adapter's getView uses this inflater, so it must be set before updateView attaches
        // an adapter.
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A pull-down is the only path to a new request; each one goes through getData.
        mPtrLvChannel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mLvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cache entry is read at the clicked position, which matches mChannelList
                // because makeData copies the names in cache order.
                Constants.channelCode = new String(DataCache.ChannelListDataCache.get(position).getChannelCode());
                Constants.currentChannel = DataCache.ChannelListDataCache.get(position).getChannelName();
                // getView compares rows against this index to pick the highlighted row.
                Constants.channelPosition = position;
                ToastUtil.showExceptionTips(EditBannerChannelActivity.this, "切换成功");
                finish();
            }
        });

        // Asks the widget to start a pull-down refresh, so the listener above sends the first
        // request without user action.
        mPtrLvChannel.doPullRefreshing(true, 500);

    }

    private void getData() {
        TTMyHttpUtil.getChannelList(this, getParam(), mHandler);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The refresh indicator is stopped before the switch, so it ends for success, failure
            // and unknown codes alike.
            mPtrLvChannel.onPullDownRefreshComplete();
            switch (msg.what) {
                case 11:
                    updateView();
                    break;
                case 1:
                case 2:
                    // Values 1 and 2 show the text carried in msg.obj, or a fixed message when obj
                    // is null.
                    ToastUtil.showExceptionTips(EditBannerChannelActivity.this, msg.obj != null ? msg.obj.toString() : "获取频道信息失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the cache again and replaces the adapter rather than notifying the old one, so
     * getCount sees the new list size.
     */
    private void updateView() {
        mChannelList = makeData();
        MyChannelAdapter adapter = new MyChannelAdapter();
        mLvChannel.setAdapter(adapter);
    }

    class MyChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mChannelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mChannelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.tt_channel_list_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String name = mChannelList.get(position);
            holder.tv_title.setText(name);
            // With channelPosition 2, only the row at position 2 is drawn in that colour.
            if (position == Constants.channelPosition) {
                holder.tv_title.setTextColor(getResources().getColor(R.color.zhongguohong));
            }
            return convertView;
        }
    }

    private ArrayList<String> makeData(){
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < DataCache.ChannelListDataCache.size(); i++) {
            data.add(new String(DataCache.ChannelListDataCache.get(i).getChannelName()));
        }
        return data;
    }

    private class ViewHolder {
        TextView tv_title;
    }

    /**
     * Produces JSON such as {"mall": ..., "TGC": ...}; TGC is added only when a user is cached,
     * and a JSONException is only logged, so the returned string may hold fewer keys.
     */
    private String getParam() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mall", Constants.mallId);
            if(!DataCache.UserDataCache.isEmpty()) {
                obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
