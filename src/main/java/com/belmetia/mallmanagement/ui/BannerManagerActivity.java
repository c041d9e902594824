/*
 * Shows the current channel's banners in a four-column grid and lets the user open, add or delete
 * them. Each onResume calls getData, which clears DataCache.BannerCache and requests the banner
 * data; mBannerHandler then rebuilds bannerList through makeData and refreshes
 * MyGridBannerAdapter. Tapping a banner stores it in the static currentBanner and opens
 * AddBannerActivity. The add tile opens a popup whose photo button starts a picker, and the picked
 * image becomes a new currentBanner. The delete tile turns on delete mode (isShowDelete), a
 * banner's delete icon shows the reason overlay, and a successful deleteBannerItem call reloads
 * through getData.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner管理界面
 */
@SuppressLint("NewApi") 
public class BannerManagerActivity extends BaseActivity{

    private GridView mGvBanner;
    private LayoutInflater mInflater;
    
    /**
     * Holds the cached banners plus two trailing button entries. The adapter reads this list
     * directly, so it must be rebuilt by makeData before notifyDataSetChanged is called.
     */
    private ArrayList<BannerEntity> bannerList = new ArrayList<BannerEntity>();
    private MyGridBannerAdapter mBannerAdapter;
    
    private TextView mTvChannel;
    
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private ImageWorkerTN mIwtn;
    
    private PopupWindow window;
    private static final int PICK_DATA = 2;
    
    
    /**
     * Delete-mode flag, read by getView on every bind. Changing it has no visible effect until the
     * adapter is notified.
     */
    private boolean isShowDelete = false; 
    /** 标示单条删除的Banner */
    public static BannerEntity currentBanner = null; 
    
    private ImageView mIvReturn;
    
    private TextView mTvCancel;
    
    /**
     * The overlay holds the delete reason field and buttons. The delete icon shows it; the cancel
     * button, any touch reaching the overlay itself, or any message to deleteBannerHandler hides
     * it.
     */
    private RelativeLayout mRlShadow; 
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private EditText mEtReason;
    
    
    /**
     * Passed to DataUtil.queryAdvertisementData on every banner request.
     */
    private CrashHandler crashHandler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_banner_manager_layout);
        
        mGvBanner = (GridView)findViewById(R.id.gv_banner);
        
        crashHandler = CrashHandler.getInstance();
        
        mTvChannel = (TextView)findViewById(R.id.tv_channel);
        // The channel name is read once at creation and is not refreshed in onResume.
        mTvChannel.setText("[频道]"+Constants.currentChannel);
        
        mRlShadow = (RelativeLayout)findViewById(R.id.rl_shadow);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
        mEtReason = (EditText)findViewById(R.id.delete_reason);
        
        mBtnConfirm.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View view) {
            	// A reason made only of spaces is rejected here, but getDeleteBannerParams sends
            	// the untrimmed text.
            	if("".equals(mEtReason.getText().toString().trim())){
            		ToastUtil.showExceptionTips(BannerManagerActivity.this, "请输入删除理由");
            	}else{
            		TTMyHttpUtil.deleteBannerItem(BannerManagerActivity.this, getDeleteBannerParams(), deleteBannerHandler);
            	}
            }
        });
        mBtnCancel.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View view) {
                mRlShadow.setVisibility(View.GONE);
            }
        });
        
        // Returning true consumes the touch, so it does not fall through to the grid underneath
        // while the overlay is dismissed.
        mRlShadow.setOnTouchListener(new OnTouchListener(){
            
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                mRlShadow.setVisibility(View.GONE);
                return true;
            }
        });
        mIvReturn = (ImageView)findViewById(R.id.iv_return);
        // Ripple drawables exist only from API 21, so older devices keep the layout's background.
        if (Build.VERSION.SDK_INT >= 21) {
         	mIvReturn.setBackgroundResource(R.drawable.ripple_blue_bg);
     	}
        mIvReturn.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View view) {
                 finish();
            }
        });
        mTvCancel = (TextView)findViewById(R.id.tv_cancel);
        // Cancel leaves delete mode and rebinds the grid so every delete icon is hidden again.
        mTvCancel.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View view) {
                mTvCancel.setVisibility(View.GONE);
                isShowDelete = false;
                mBannerAdapter.notifyDataSetChanged();
            }
        });
        mIwtn = new ImageWorkerTN(BannerManagerActivity.this);
        mInflater = (LayoutInflater) BannerManagerActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        mBannerAdapter = new MyGridBannerAdapter();
        // With four columns, three cached banners give five items: one full row, and a second row
        // holding only the delete tile.
        mGvBanner.setNumColumns(4);
        // A transparent selector hides the grid's default press highlight.
        mGvBanner.setSelector(new ColorDrawable(0x00000000));
        mGvBanner.setVerticalSpacing(CommonUtils.px(this, 10));
        mGvBanner.setAdapter(mBannerAdapter);
        
        // This empty window is replaced by a new PopupWindow each time showPopupWindow runs.
        window = new PopupWindow();
    } 
    /**
     * 构造Data列表，末尾追加“添加”和“删除”两个按钮项
     */
    private void makeData(){
        // Clearing before addAll keeps a repeated refresh from duplicating entries. A cache of 3
        // gives 5 items, with the add and delete tiles at indices 3 and 4.
        bannerList.clear();
        bannerList.addAll(DataCache.BannerCache);
        BannerEntity beAdd = new BannerEntity();
        BannerEntity beDel = new BannerEntity();

        // The drawable resource id is stored as a decimal string in AdImage. getView recognises
        // these entries because they neither start with "http" nor are empty, and parses them back
        // with Integer.parseInt.
        beAdd.setAdImage(String.valueOf(R.drawable.gv_add));
        beDel.setAdImage(String.valueOf(R.drawable.gv_del));
        bannerList.add(beAdd);
        bannerList.add(beDel);
    }
  
    /**
     * Binds bannerList to the grid, choosing each cell's behaviour from its AdImage value and the
     * isShowDelete flag.
     */
    class MyGridBannerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public Object getItem(int position) {
            return bannerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder mHolder;
            if (convertView == null) {
                mHolder = new Holder();
                // Rows are inflated without a parent, and their ImageViews are cached in a Holder
                // tag for reuse.
                convertView = mInflater.inflate(R.layout.grid_banner_item_layout, null);
                mHolder.image = (ImageView)convertView.findViewById(R.id.iv_banner);
                mHolder.delete = (ImageView)convertView.findViewById(R.id.iv_delete);  
                convertView.setTag(mHolder);
            }else {
                mHolder = (Holder)convertView.getTag();
            }
            final BannerEntity be = bannerList.get(position);
            // A URL or an empty string marks a real banner, and both are passed to the image
            // loader.
            if(be.getAdImage().startsWith("http") || be.getAdImage().equals("")){
                mIwtn.loadImage(be.getAdImage(), mHolder.image);  
                if(isShowDelete){
                    mHolder.delete.setVisibility(View.VISIBLE);
                    // The listener is attached again on every bind because recycled views may now
                    // show a different position; position is captured as final for the click.
                    mHolder.delete.setOnClickListener(new OnClickListener(){
                        
                        @Override
                        public void onClick(View view) {
                           // The banner is read from the list when the click happens, then the
                           // overlay opens to collect the reason. getDeleteBannerParams depends on
                           // this assignment.
                           currentBanner = bannerList.get(position);
                           mRlShadow.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    mHolder.delete.setVisibility(View.GONE);
                }
                mHolder.image.setOnClickListener(new OnClickListener(){
                    
                    @Override
                    public void onClick(View view) {
                        // Taps on a banner image are ignored while delete mode is on.
                        if(!isShowDelete){
                            currentBanner = bannerList.get(position);
                            // AddBannerActivity is given no extras; it can only find the banner
                            // through the static currentBanner.
                            Intent mIntent = new Intent(BannerManagerActivity.this, AddBannerActivity.class);   
                            startActivity(mIntent);
                        }
                    }
                });
            }else {
                // 非网络图片时，AdImage保存的是本地drawable资源id
                mHolder.image.setImageResource(Integer.parseInt(be.getAdImage()));    
                // Only the add and delete resource ids have cases; each gives the tile its own
                // click action.
                switch (Integer.parseInt(be.getAdImage())) {
                    case R.drawable.gv_add:  
                        mHolder.image.setOnClickListener(new OnClickListener(){
                            
                            @Override
                            public void onClick(View view) {
                                // Opening the add popup also leaves delete mode.
                                showPopupWindow(mGvBanner);
                                mTvCancel.setVisibility(View.GONE);
                                isShowDelete = false;
                                mBannerAdapter.notifyDataSetChanged();
                            }
                        });
                        // The two button tiles never show a delete icon, in either mode.
                        mHolder.delete.setVisibility(View.GONE);
                        break;
                    case R.drawable.gv_del:
                        mHolder.image.setOnClickListener(new OnClickListener(){
                            
                            @Override
                            public void onClick(View view) {
                                mTvCancel.setVisibility(View.VISIBLE);
                                isShowDelete = true;
                                mBannerAdapter.notifyDataSetChanged();
                            }
                        });
                        mHolder.delete.setVisibility(View.GONE);
                        break;
                }
            }
         
            return convertView;
        }

        class Holder{
            ImageView image;
            ImageView delete;
        }
    }
    /**
     * Builds the delete request as JSON with mall, TGC from the first cached user (omitted when
     * there is none), adId and remark. currentBanner must have been set by a delete icon tap. On
     * JSONException, the keys added so far are still returned.
     */
    private String getDeleteBannerParams(){
        JSONObject param = new JSONObject();
        try {
            param.put("mall", Constants.mallId);
            if(!DataCache.UserDataCache.isEmpty()){
                param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            param.put("adId", currentBanner.getAdId());
            param.put("remark", mEtReason.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }      
        return param.toString();
    }
    /**
     * Builds a new full-width popup, animates it and anchors it to the bottom of parent. The popup
     * offers picking a photo or cancelling.
     */
    public void showPopupWindow(View parent) {
    
            // 一个自定义的布局，作为显示的内容
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.qg_item_popupwindows, null);
    
    
            window = new PopupWindow(view);
    
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.qg_fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.qg_push_bottom_in_2));

            window.setWidth(LayoutParams.MATCH_PARENT);
            window.setHeight(LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable lets taps outside the popup
            // dismiss it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            window.update();
          
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // The camera button is hidden, so only the photo and cancel buttons are reachable.
            bt1.setVisibility(View.GONE);
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    window.dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(BannerManagerActivity.this, RecommendBucketPicActivity.class);
                    // PICK_DATA is the request code that onActivityResult waits for.
                    startActivityForResult(intent,PICK_DATA);
                    window.dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    window.dismiss();
                }
            });

    }
    
    /**
     * Message 1 turns the first path in RecommendBimp.recommend_drr into a new BannerEntity with
     * no adId and the configured ad seat. It then opens AddBannerActivity, which receives the
     * banner only through currentBanner. The list must be non-empty, or get(0) throws.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
	    	switch (msg.what) {
			case 1:
				BannerEntity be = new BannerEntity();
				be.setAdImage(RecommendBimp.recommend_drr.get(0));
		        be.setAdseatId(Constants.adSeatId);
		        currentBanner = be;
		        Intent mIntent = new Intent(BannerManagerActivity.this, AddBannerActivity.class);   
				startActivity(mIntent);
				break;

			default:
				break;
			}
    	}
    };
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Only RESULT_OK for PICK_DATA is handled. Other results and cancellations are
        // ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PICK_DATA:
            		// The work is posted to the handler, so it runs on a later main-loop pass
            		// rather than inside onActivityResult.
            		handler.sendEmptyMessage(1);
                    break;
            }
        }
    }
    
    @SuppressWarnings("deprecation")
    private void getData() {
        // mBannerHandler dismisses this dialog whatever message code it receives.
        showLoadingDialog("正在请求");
        // The cache is emptied before the request, so only the response can refill it.
        DataCache.BannerCache.clear();
        // Both branches send the same mall, channelCode and platform. The only difference is the
        // boolean argument: false when there is no active network, true otherwise.
        if(!checkNetworkState()){
            ToastUtil.showExceptionTips(BannerManagerActivity.this, "无网络连接");
            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);
                DataUtil.queryAdvertisementData(BannerManagerActivity.this, mBannerHandler, param.toString(),false, crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }      
        }else{
            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);
                DataUtil.queryAdvertisementData(BannerManagerActivity.this, mBannerHandler, param.toString(),true, crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Codes 1 and 2 report failure and code 11 reports success. On failure bannerList is not
     * rebuilt, so the grid keeps its previous items even though the cache was cleared.
     */
    private ServerConnectionHandler mBannerHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
            LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
            case 1:
            case 2:
                /** 广告位数据获取失败 **/
                ToastUtil.showExceptionTips(BannerManagerActivity.this, "广告位信息获取失败,请稍后重试");
                break;
            case 11:
                /** 广告位数据返回成功 **/
                makeData();
                mBannerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means edits made in AddBannerActivity, or via the picker,
        // appear on return.
        getData();
    }
    /**
     * Returns true only when a ConnectivityManager exists and its active network is present and
     * available; every other case gives false.
     */
    private boolean checkNetworkState(){
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager)getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                flag = true;
            } else {
               flag = false;
            }
        } else {
            flag = false; 
        }
        return flag;
    }
    
    /**
     * Every message hides the reason overlay. Codes 1 and 2 show a failure toast, and code 11
     * reloads the banners through getData before showing the success toast. The reason field keeps
     * its text for the next deletion.
     */
    Handler deleteBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRlShadow.setVisibility(View.GONE);
            switch (msg.what) {
            case 1:
                    
                ToastUtil.showExceptionTips(BannerManagerActivity.this, "删除失败");
                break;
            case 2:
                ToastUtil.showExceptionTips(BannerManagerActivity.this, "删除失败");
                break;
            /** 删除成功**/
            case 11:
                getData();
                ToastUtil.showExceptionTips(BannerManagerActivity.this, "删除成功");
                break;
            }   
        }
    };
}
