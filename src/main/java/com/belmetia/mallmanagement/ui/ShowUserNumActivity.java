/*
 * Fetches user counts for the current mall and shows the total, the online number, and a two-slice
 * pie of online versus other users. onCreate shows a loading dialog and sends the mall id and
 * session ticket through TTMyHttpUtil.getUserCount. mHandler receives the reply and closes the
 * dialog. On code 11 it reads the total from arg1 and the online count from arg2, converts the
 * online share into degrees, and passes DrawPieImageView the slice sizes, the colours and a radius
 * before calling startDraw.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.DrawPieImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 显示掌上管理用户数量统计
 */
public class ShowUserNumActivity extends BaseActivity {

    /**
     * 绘图显示 在线用户
     */
    public static final int ONLINE_COLOR = Color.parseColor("#EFCD6B");
    /**
     * 绘图显示 离线用户
     */
    public static final int OTHER_COLOR = Color.parseColor("#E07144");

    /**
     * 绘图颜色资源数组
     */
    public final static int[] color = {ONLINE_COLOR, OTHER_COLOR};

    /**
     * 绘图用户比例资源（单位：度）
     */
    public final static int[] angle = {60, 300};

    private ImageView mIvReturn;
    private TextView mTvTotal;
    private TextView mTvOnline;
    private DrawPieImageView mDpivPie;

    /**
     * 数据回调 Handler
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            dismissLoadingDialog();

            switch (msg.what) {
                case 11:
                    mTvTotal.setText(msg.arg1 + "");
                    mTvOnline.setText(msg.arg2 + "");

                    // Online share scaled to 360 degrees. For example, 30 online out of 120 gives
                    // 90, so the slices become 90 and 270.
                    double onlineUser = (double) msg.arg2 / msg.arg1 * 360;
                    // Any share under one degree is drawn as 1, so the online slice stays visible.
                    // For example, 1 of 500 gives 0.72 and 0 online gives 0, and both become a 1
                    // and 359 split. A total of 0 gives NaN, the comparison is false and the cast
                    // yields 0, so the split is 0 and 360.
                    int i = onlineUser < 1 ? 1 : (int) onlineUser;
                    mDpivPie.setDataSource(new int[]{i,
                            360 - i});
                    mDpivPie.setColorSource(color);
                    mDpivPie.setRadius(CommonUtils.px(
                            ShowUserNumActivity.this, 140));

                    // 开始绘图
                    mDpivPie.startDraw();
                    break;
                case 1:
                // Both failure codes show the same message, and the pie is not drawn.
                case 2:
                    ToastUtil.showExceptionTips(ShowUserNumActivity.this,
                            "获取统计数据出错");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_user_num_layout);

        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvOnline = (TextView) findViewById(R.id.tv_online);

        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDpivPie = (DrawPieImageView) findViewById(R.id.user_count_pie);

        // 显示加载窗口
        showLoadingDialog("正在加载");

        // 加载数据
        TTMyHttpUtil.getUserCount(
                this, getParam(), mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 若Activity离开返回 重绘DrawPieImageView
        mDpivPie.postInvalidate();
    }

    /**
     * 封装 服务需要参数
     *
     * @return 封装后JSON结果
     */
    private String getParam() {
        JSONObject param = new JSONObject();

        try {
            param.put("mall", Constants.mallId);

            // The mall id is always sent, and the ticket is added only from the first cached user.
            if (DataCache.UserDataCache.get(0) != null) {
                param.put("TGC",
                        DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
