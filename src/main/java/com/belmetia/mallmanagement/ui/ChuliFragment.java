/*
 * Fetches a list of entries for the current user and mall and renders each one as an expandable
 * row. onCreateView inflates the layout, finds the vertical container in initViews and then starts
 * the request in getData. The result arrives in mDataHandler, which on message 11 copies
 * TTMyDataCache.totalYiChuLiList into mTousuListData and calls initEvents to append one row per
 * entry. Each row starts collapsed, and its arrow toggles only its own detail section.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

//已处理投诉
public class ChuliFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initViews looks up its children, so it must be set
     * first.
     */
    public View view;

    LinearLayout linear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.base_fragment, null);
        // initViews must run before getData, because a response handled by mDataHandler calls
        // initEvents, which adds rows to linear.
        initViews();
        getData();
        return view;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        linear = (LinearLayout) view.findViewById(R.id.linear_vertical);
    }

    public void getData() {
        TTMyHttpUtil.YiChuLiTousu(getActivity(), getParam(), mDataHandler);
    }

    /**
     * Builds the request body as JSON from the first cached user entry's TGC and the mall id as an
     * integer, e.g. {"TGC":…,"mall":3} when the id is 3.
     */
    private String getParam() {
        JSONObject obj = new JSONObject();
        obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
        obj.put("mall", Integer.valueOf(Constants.mallId));
        return obj.toString();
    }

    /**
     * Reads mTousuListData, so it shows rows only after message 11 has filled that list; each
     * map's keys cQuesTypeName, count, satisfactionDegree, acceptDegree and yawpDegree fill the
     * row's five text views.
     */
    @Override
    protected void initEvents() {

        for (int i = 0; i < mTousuListData.size(); i++) {

            Map<String, String> tousu = mTousuListData.get(i);

            View viewParent = LayoutInflater.from(getActivity()).inflate(
                    R.layout.processed_item, null);

            //根据判断  显示右侧箭头的 收起和展开

            View view_xian = (View) viewParent.findViewById(R.id.view_xian);
            TextView tv_title = (TextView) viewParent
                    .findViewById(R.id.tv_title);
            TextView tv_number = (TextView) viewParent
                    .findViewById(R.id.tv_number);

            final ImageView img_right = (ImageView) viewParent
                    .findViewById(R.id.img_right);

            final LinearLayout linear_quanbu = (LinearLayout) viewParent
                    .findViewById(R.id.linear_quanbu);

            TextView tv_manyi = (TextView) viewParent
                    .findViewById(R.id.tv_manyi);
            TextView tv_jieshou = (TextView) viewParent
                    .findViewById(R.id.tv_jieshou);
            TextView tv_bumanyi = (TextView) viewParent
                    .findViewById(R.id.tv_bumanyi);

            // view_xian is hidden on the first row (i == 0) and shown on every later row.
            if (i == 0) {
                view_xian.setVisibility(View.GONE);
            } else {
                view_xian.setVisibility(View.VISIBLE);
            }
            // Every row starts collapsed; the arrow's starting image comes from the layout, not
            // from here.
            linear_quanbu.setVisibility(View.GONE);
            tv_title.setText(tousu.get("cQuesTypeName"));
            tv_number.setText(tousu.get("count"));
            tv_manyi.setText(tousu.get("satisfactionDegree"));
            tv_jieshou.setText(tousu.get("acceptDegree"));
            tv_bumanyi.setText(tousu.get("yawpDegree"));

            // Each listener captures its own row's views, so one click changes only that row: gone
            // becomes visible with img_shouqi, and anything else becomes gone with img_zhankai.
            img_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (linear_quanbu.getVisibility() == View.GONE) {
                        img_right.setImageResource(R.drawable.img_shouqi);
                        linear_quanbu.setVisibility(View.VISIBLE);
                    } else {
                        img_right.setImageResource(R.drawable.img_zhankai);
                        linear_quanbu.setVisibility(View.GONE);
                    }
                }
            });

            // Rows are appended in list order after any views already in the container.
            linear.addView(viewParent);
        }
    }

    /**
     * Filled only by message 11, which replaces any entries from an earlier load.
     */
    private ArrayList<Map<String, String>> mTousuListData = new ArrayList<Map<String, String>>();

    /**
     * Handles the request outcome: 1 shows the text carried in msg.obj, 2 shows a fixed
     * network-failure tip and 11 loads the cached list; other codes are ignored.
     */
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment is detached, since every branch needs
            // getActivity() as a context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    ToastUtil.showExceptionTips(getActivity(), msg.obj.toString());
                    break;
                case 2:
                    ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
                    break;
                case 11:

                    mTousuListData.clear();
                    mTousuListData.addAll(TTMyDataCache.totalYiChuLiList);

                    initEvents();

                    break;
            }

        }
    };
}
