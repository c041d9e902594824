/*
 * Lists the mall's bound car plates, paged and filtered by the plate text, and lets the user
 * unbind one after a confirmation dialog. getData sends mall, carNo, page and TGC.
 * mServerConnectionHandler then fills the static entities list from DataCache.carNoListCache
 * through updateView. Confirming the dialog sends UnBindCarNo for the tapped row's plate.
 * mUnbindConnectionHandler then marks that same entity with isActive "1". A census button opens
 * MnParkingCenusActivity unless this screen was started with a fromActivity extra naming that
 * screen. isRefresh and curPage work as a pair: a refresh or search restarts at page 1 and
 * replaces the rows, while a scroll-load appends the next page.
 */
package com.belmetia.mallmanagement.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.CarNoListAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.carNoListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsUnwrapActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_seek;
    private EditText et_input;
    CarNoListAdapter adapter;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Static and shared with the adapter, so changes show after notifyDataSetChanged and survive
     * the activity.
     */
    public static ArrayList<carNoListEntity> entities = new ArrayList<carNoListEntity>();
    private ImageView iv,ivToCensus;
    private boolean isRefresh = true;
    private int curPage = 1, totalPage;
    private NormalDialog mDialog;
    /**
     * Row whose unbind is in flight.
     */
    public int currentIndex = 0;
    /**
     * Set when the unbind is confirmed, and read by mUnbindConnectionHandler on success.
     */
    private carNoListEntity unbindingEntity;
    /**
     * The assignment in initView can make this null when the extra is absent, which is why
     * isNullOrEmpty is checked before equals.
     */
    private String fromActivity="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_unwrap);
        initView();
        getData();
    }

    private void initView() {
        iv = (ImageView) findViewById(R.id.user_photo);
        if (Build.VERSION.SDK_INT >= 21) {
            iv.setBackgroundResource(R.drawable.ripple_blue_bg);
        }
        iv.setOnClickListener(this);

        iv_seek = (ImageView) findViewById(R.id.iv_seek);
        iv_seek.setOnClickListener(this);

        et_input = (EditText) findViewById(R.id.filter_edit);
        ivToCensus=(ImageView)findViewById(R.id.iv_enter_cenus);
        if(Build.VERSION.SDK_INT>=21){
            ivToCensus.setBackgroundResource(R.drawable.ripple_blue_bg);
        }
        fromActivity=getIntent().getStringExtra("fromActivity");
        if(!StringUtil.isNullOrEmpty(fromActivity)){
            // Hides the census entry when the census screen opened this one, so census cannot be
            // stacked on itself from here.
            if(fromActivity.equals("MnParkingCenusActivity")){
                ivToCensus.setVisibility(View.GONE);
            }
        }
        ivToCensus.setOnClickListener(new View.OnClickListener(){//点击  进入  统计界面

            @Override
            public void onClick(View arg0) {
               Intent mIntent=new Intent(ToolsUnwrapActivity.this,MnParkingCenusActivity.class);
                startActivity(mIntent);
            }
        });

        mPullListView = (PullToRefreshListView) findViewById(R.id.list_content);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setDivider(getResources().getDrawable(R.drawable.diliver_color));
        mListView.setDividerHeight(1);
        mListView.setCacheColorHint(0);
        adapter = new CarNoListAdapter(ToolsUnwrapActivity.this, entities);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The tapped entity is captured at tap time and made final, so both dialog buttons
                // act on that row even if the list reloads while the dialog is open.
                final carNoListEntity tappedEntity = entities.get(position);
                mDialog = new NormalDialog(ToolsUnwrapActivity.this);
                mDialog.setTitle("解绑车牌");
                mDialog.setInfo("您确定解绑该车牌吗？");
                mDialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.cancel();
                    }
                }, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the request, and the loading dialog is
                        // dismissed later by mUnbindConnectionHandler.
                        mDialog.cancel();
                        //解绑
                        HttpUtil.UnBindCarNo(ToolsUnwrapActivity.this, getUnbindParam(tappedEntity), mUnbindConnectionHandler);
                        currentIndex = position;
                        unbindingEntity = tappedEntity;
                    }
                });
                mDialog.show();
            }
        });

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = true;
                        curPage = 1;
                        getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = false;
                        // The page is advanced before the request. mServerConnectionHandler steps
                        // it back if the load fails, so the same page is asked for next time.
                        curPage++;
                        getData();
                    }
                });
    }

    /**
     * On refresh the list is emptied and redrawn before the request, so old plates do not linger
     * while the new page loads.
     */
    private void getData() {
        if (isRefresh) {
            entities.clear();
            adapter.notifyDataSetChanged();
        }
        HttpUtil.getCardNoListJson(this,
                mServerConnectionHandler, getDetailParam());
    }

    /**
     * carNo is sent even when empty, so pull-down and scroll-loads keep filtering by whatever is
     * in the box at that moment. For example, typing "A1" and then scrolling requests page 2 of
     * "A1" matches.
     */
    private String getDetailParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            jsObj.put("carNo", et_input.getText().toString());
            jsObj.put("page", curPage);
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * Takes the plate of the tapped row, so a refresh since the tap does not change it.
     */
    private String getUnbindParam(carNoListEntity entity) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            jsObj.put("carNo", entity.getCarNo());
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    /**
     * Code 11 is success, and codes 1 and 2 carry a failure message in obj. A failed scroll-load,
     * for example from page 3, moves curPage back to 2. Both refresh indicators are completed on
     * every reply.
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


    /**
     * On success the row is only flagged with isActive "1" and redrawn, not removed or refetched.
     * The tapped row itself is flagged, so a refresh in the meantime cannot mark a different row.
     */
    private ServerConnectionHandler mUnbindConnectionHandler = new ServerConnectionHandler() {
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                case 2:
                    // Failure leaves the row as it was, and no page state needs restoring because
                    // unbinding is not paged.
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
                    break;
                case 11:
                    //解绑成功

                    unbindingEntity.setIsActive("1");
                    // The flagged entity is still the one held in entities unless a refresh
                    // replaced the rows, and the adapter redraws it from its isActive value.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:// 点击返回键
                finish();
                break;
            case R.id.iv_seek:// 搜索
                String carNo = et_input.getText().toString();
                // Search needs non-empty text; otherwise only a toast is shown.
                if (!StringUtil.isNullOrEmpty(carNo)) {
                    curPage = 1;
                    isRefresh = true;
                    getData();
                } else {
                    showCustomToast("请输入搜索车牌号");
                }
                break;
            default:

        }
    }

    /**
     * Runs only after a successful list reply. totalPage comes from DataCache.carNoListCount and
     * is used as a page count. For example, curPage 2 with totalPage 5 keeps scroll-loading
     * enabled, while curPage 5 turns it off.
     */
    private void updateView() {
        if (isRefresh) {
            entities.clear();
        }
        entities.addAll(DataCache.carNoListCache);
        totalPage = DataCache.carNoListCount;
        if (curPage >= totalPage) {
            mPullListView.setHasMoreData(false);
        } else {
            mPullListView.setHasMoreData(true);
        }
        if (adapter == null) {
            adapter = new CarNoListAdapter(ToolsUnwrapActivity.this, entities);
            mListView.setAdapter(adapter);
        } else {
            adapter.setmList(entities);
        }
        // Scrolls to the top only after a refresh.
        if (isRefresh) {
            mListView.setSelection(0);
        }
        adapter.notifyDataSetChanged();
    }
}
