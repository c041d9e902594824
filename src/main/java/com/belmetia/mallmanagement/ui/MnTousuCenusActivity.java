/*
 * Shows complaint statistics in two collapsible panels, one for total complaints and one for reply
 * efficiency, each with total, year, month and week figures. getData sends the TGC, mall and
 * selected year-month through HttpUtil.getTousuCenus, and mMenbersCensusHandler then fills the
 * text views from DataCache.MenbersCenusCache. A year/month picker overlay rewrites dateStr and
 * reloads the figures. Each year, month or week row opens TTDetailContentActivity on a matching
 * tab. For userType "4", a right title button loads the complaint permission list and opens
 * ComplainActivity or SquareActivity, or first shows a popup so the user can pick between two
 * roles.
 */
package com.belmetia.mallmanagement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MnTousuCenusActivity extends BaseActivity {

	private TextView tvFlowCountTotal;
	private TextView tvFlowCountYear;
	private TextView tvFlowCountMonth;
	private TextView tvFlowCountWeek;
	private TextView tvUsedRateTotal;
	private TextView tvUsedRateYear;
	private TextView tvUsedRateMonth;
	private TextView tvUsedRateWeek;
	private TextView tvTitle1;
	private TextView tvTitle2;
	private RelativeLayout rlYear1;
	private RelativeLayout rlMonth1;
	private RelativeLayout rlWeek1;
	private RelativeLayout rlYear2;
	private RelativeLayout rlMonth2;
	private RelativeLayout rlWeek2;
	private ImageView ivCarlendar;
	private RelativeLayout rlContent1;
	private RelativeLayout rlTitle1;
	private RelativeLayout rlContent2;
	private RelativeLayout rlTitle2;
	private TextView tvBindCountTotal;
	private TextView tvBindCountYear;
	private TextView tvBindCountMonth;
	private TextView tvBindCountWeek;
	private RelativeLayout rlTitle3;
	private RelativeLayout rlContent3;
	private LinearLayout llAlive;
	private LinearLayout llTotal;
	private RelativeLayout rlYear3;
	private RelativeLayout rlMonth3;
	private RelativeLayout rlWeek3;
	private TextView mTvDate;
	private RelativeLayout mRlShadow;
	private NumberPicker mNpYear;
	private NumberPicker mNpMonth;
	private Button mBtnConfirm;
	private ImageView mIvDate;
	private Button mBtnCancel;
	/**
	 * Captured once in initDateView, and reused by initSelectDate as the picker's starting year
	 * and month.
	 */
	private Date mDate;
	/**
	 * Selected period as year, a dash and the month without zero padding, so month 3 gives "…-3"
	 * rather than "…-03". getParam sends it and every detail row passes it on, so it must be set
	 * before getData runs.
	 */
	private String dateStr;
	
	//投诉建议权限申请
	public PopupWindow pw_quanxian;
	/**
	 * Read from the launching intent in initTTView. Only the value "4" adds the permission button
	 * to the title bar.
	 */
	private String userType="";
    //投诉建议权限申请Handler
    private Handler mDataHandler = new Handler(){
    	
    	// Handles the reply to getTousuData. On what 11, DataCache.QuanxianList holds the user's
    	// roles: two or more roles show the chooser popup, and a single role is routed at once
    	// from entry 0.
    	public void handleMessage(android.os.Message msg){
    		
    		// Runs for every message code, closing the dialog that getTousuData opened before the
    		// request.
    		dismissLoadingDialog();
    		switch (msg.what) {
    		case 11:
    			// The popup only reads entries 0 and 1, so any entries after the second are never
    			// offered.
    			if(DataCache.QuanxianList.size()>1){//包含管理者和客服主管权限
    				// The popup is anchored on a view of this window, which gives showAtLocation its token.
    				showPopuWindow(mTvDate);
    			}else{//单一权限
    				// The code "A_COMPLAINT_CS" opens ComplainActivity, and any other code opens
    				// SquareActivity. Both screens get the same URL.
    				if(DataCache.QuanxianList.get(0).get("authCode").equals("A_COMPLAINT_CS")){//客服
    					Intent intent = new Intent(MnTousuCenusActivity.this, ComplainActivity.class);
		                // The URL is SERVER_IP plus the complaints page path, then source=android
		                // and the mall id. "&TGC=" and the first cached user's TGC are added only
		                // when a user is cached.
		                intent.putExtra(
		                        "url",
		                        Constants.SERVER_IP
		                                + "/h5Web/appLink/complaints/index.htm?"
		                                + "source=android&mall="
		                                + Constants.mallId
		                                + (DataCache.UserDataCache.isEmpty() ? ""
		                                        : "&TGC="
		                                                + DataCache.UserDataCache
		                                                        .get(0).getTGC()));
		                // Stores the chosen role's code in the static Constants.authCode just
		                // before the launch, the same way as in the else branch and the popup
		                // handlers.
		                Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
		                startActivity(intent);    					
    				}else{//管理者权限
	                    Intent intent = new Intent(MnTousuCenusActivity.this, SquareActivity.class);
	                    intent.putExtra(
	                            "url",
	                            Constants.SERVER_IP
	                                    + "/h5Web/appLink/complaints/index.htm?"
	                                    + "source=android&mall="
	                                    + Constants.mallId
	                                    + (DataCache.UserDataCache.isEmpty() ? ""
	                                            : "&TGC="
	                                                    + DataCache.UserDataCache
	                                                            .get(0).getTGC()));
	                    Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
	                    startActivity(intent);
    				}
    			}
            	break;
            // Code 1 shows the text carried in msg.obj, so the sender must attach a non-null obj.
            case 1:
            	ToastUtil.showExceptionTips(
            			MnTousuCenusActivity.this, msg.obj.toString());
                break;
            // Code 2 shows a fixed network failure message and ignores msg.obj.
            case 2:	//链接异常
            	ToastUtil.showExceptionTips(
            			MnTousuCenusActivity.this, "网络通信失败,请稍后重试");
            	break;
            }
    	};
    };
	
	
	/**
	 * Receives the result of the statistics request that getData starts, both on first load and
	 * after the picker's confirm button.
	 */
	private ServerConnectionHandler mMenbersCensusHandler
		= new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// The cast runs before the switch for every message code, including 11, so msg.obj
			// must be a String or null whatever the outcome.
			String tips = (String)msg.obj;

			dismissLoadingDialog();

			switch (msg.what) {
			case 11:
				// updateView reads only DataCache.MenbersCenusCache, so it relies on the request
				// having filled that cache before sending code 11.
				updateView();
				break;
			case 1:
			// Codes 1 and 2 share one path and show whatever text the sender put in obj.
			case 2:
				showCustomToast(tips);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout first, because initView looks up every view by id within it.
		setContentView(R.layout.mn_menbers_cenus);

		initView();
		// getData must follow initView: getParam reads dateStr, and initDateView sets dateStr
		// inside initView.
		getData();
	}
	
	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("投诉统计");
		
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MnTousuCenusActivity.this.finish();
			}
		});
		
		userType = getIntent().getStringExtra("userType");
		// The empty check comes first, so a missing extra (null) never reaches equals.
		if(!StringUtil.isNullOrEmpty(userType)&&userType.equals("4")){
			// The button is added only for userType "4", and each tap starts a new permission
			// request.
			setTTRightBtn(R.drawable.btn_cencus, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTousuData();
				}
			});
		}
		
	}
	
    /**
     * Does nothing when no user is cached: no dialog is shown and no request is sent.
     */
    public void getTousuData() {
        if (!DataCache.UserDataCache.isEmpty()) {
            showLoadingDialog("");
            TTMyHttpUtil.getTousuQuanxianList(MnTousuCenusActivity.this,getParam(),
            		mDataHandler);
        }
    }
    /**
     * 投诉建议权限弹层
     * */
    public void showPopuWindow(View view) {
    	int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Inflates the chooser without a parent, so its size comes from the PopupWindow
        // constructor below.
        LayoutInflater inflater = LayoutInflater.from(MnTousuCenusActivity.this);
        View viewshenpi = inflater.inflate(R.layout.quanxian_pw, null);
        TextView tv_authName = (TextView) viewshenpi.findViewById(R.id.tv_authName);
        TextView tv_fuzeName = (TextView) viewshenpi.findViewById(R.id.tv_fuzeName);
        // The first label is bound to entry 0 and the second to entry 1, so the list's order
        // decides which label opens which role.
        tv_authName.setText(DataCache.QuanxianList.get(0).get("authName"));
        tv_fuzeName.setText(DataCache.QuanxianList.get(1).get("authName"));
        // Routes entry 0 with the same rules as the single-role path in mDataHandler, then closes
        // the popup.
        tv_authName.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(DataCache.QuanxianList.get(0).get("authCode").equals("A_COMPLAINT_CS")){//客服
				Intent intent = new Intent(MnTousuCenusActivity.this, ComplainActivity.class);
                intent.putExtra(
                        "url",
                        Constants.SERVER_IP
                                + "/h5Web/appLink/complaints/index.htm?"
                                + "source=android&mall="
                                + Constants.mallId
                                + (DataCache.UserDataCache.isEmpty() ? ""
                                        : "&TGC="
                                                + DataCache.UserDataCache
                                                        .get(0).getTGC()));
                Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
                startActivity(intent);    					
			}else{//管理者权限
                Intent intent = new Intent(MnTousuCenusActivity.this, SquareActivity.class);
                intent.putExtra(
                        "url",
                        Constants.SERVER_IP
                                + "/h5Web/appLink/complaints/index.htm?"
                                + "source=android&mall="
                                + Constants.mallId
                                + (DataCache.UserDataCache.isEmpty() ? ""
                                        : "&TGC="
                                                + DataCache.UserDataCache
                                                        .get(0).getTGC()));
                Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
                startActivity(intent);
			}
			// Dismissing also fires the OnDismissListener set below, which restores full window
			// opacity.
			pw_quanxian.dismiss();
		}
	}); 
	// Same as the first label's handler but for entry 1, including storing its authCode.
	tv_fuzeName.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(DataCache.QuanxianList.get(1).get("authCode").equals("A_COMPLAINT_CS")){//客服
				Intent intent = new Intent(MnTousuCenusActivity.this, ComplainActivity.class);
                intent.putExtra(
                        "url",
                        Constants.SERVER_IP
                                + "/h5Web/appLink/complaints/index.htm?"
                                + "source=android&mall="
                                + Constants.mallId
                                + (DataCache.UserDataCache.isEmpty() ? ""
                                        : "&TGC="
                                                + DataCache.UserDataCache
                                                        .get(0).getTGC()));
                Constants.authCode = DataCache.QuanxianList.get(1).get("authCode");
                startActivity(intent);    					
			}else{//管理者权限
                Intent intent = new Intent(MnTousuCenusActivity.this, SquareActivity.class);
                intent.putExtra(
                        "url",
                        Constants.SERVER_IP
                                + "/h5Web/appLink/complaints/index.htm?"
                                + "source=android&mall="
                                + Constants.mallId
                                + (DataCache.UserDataCache.isEmpty() ? ""
                                        : "&TGC="
                                                + DataCache.UserDataCache
                                                        .get(0).getTGC()));
                Constants.authCode = DataCache.QuanxianList.get(1).get("authCode");
                startActivity(intent);
			}
			pw_quanxian.dismiss();
		}
	});
        // The size is 280 by 200 units converted by CommonUtils.px. The final true makes the popup
        // focusable.
        pw_quanxian = new PopupWindow(viewshenpi,
        		CommonUtils.px(MnTousuCenusActivity.this, 280),
        		CommonUtils.px(MnTousuCenusActivity.this, 200), true);//用此方法设置PoPupWindow的大小
        // Centred on the window of the given anchor view. The offsets are zero.
        pw_quanxian.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims the whole activity window to 70% opacity while the popup is open.
        setwindow((float) 0.7);
        // Touches on the popup's own content close it, restore opacity and clear pw_quanxian.
        // Returning false leaves the event unconsumed.
        viewshenpi.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (pw_quanxian != null && pw_quanxian.isShowing()) {
                            setwindow((float) 1.0);
                            pw_quanxian.dismiss();
                            pw_quanxian = null;
                        }
                        return false;
                    }
                });
        // Restores opacity on every way the popup can close, so the window is not left dimmed.
        pw_quanxian.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setwindow((float) 1.0);
            }
        });
    }
    
    /**
     * Changes the alpha of the activity's whole window, where 1.0 is fully opaque. It is a
     * read-modify-write of the current attributes, so other window settings are kept.
     */
    public void setwindow(float f) {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = f; // 透明度
        getWindow().setAttributes(wl);
    }

	/**
	 * Both panels are includes of one layout, so child ids are looked up inside each panel's root
	 * rather than on the activity, to keep the two sets apart.
	 */
	private void initView() {

		initTTView();

		final View vFlowCount = findViewById(R.id.mn_car_count);
		final View vUsedRate = findViewById(R.id.mn_car_used_percent);

		//Scale the images
		final Drawable xiangshangjiantou = getResources().getDrawable(R.drawable.xiangshangjiantou);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set here to
		// the minimum size, or the arrows would have zero size.
		xiangshangjiantou.setBounds(0, 0, xiangshangjiantou.getMinimumWidth(), xiangshangjiantou.getMinimumHeight());
		final Drawable xiangxiajiantou = getResources().getDrawable(R.drawable.xiangxiajiantou);
		xiangxiajiantou.setBounds(0, 0, xiangxiajiantou.getMinimumWidth(), xiangxiajiantou.getMinimumHeight());

		// Starts with the first panel expanded and an up arrow, and the second collapsed and a
		// down arrow.
		vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
		((TextView)vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
		vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView)vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
		
		vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The arrow is picked from the visibility before the animation: a visible panel is
				// about to collapse, so it gets the down arrow.
				if(vFlowCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE)
					((TextView)vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				else
					((TextView)vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				// A panel is only GONE after a collapse ends. A tap during a collapse still sees
				// VISIBLE, so it starts another collapse from the current height.
				if(View.GONE == vFlowCount.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vFlowCount.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vFlowCount.findViewById(R.id.mn_rl_content));
				}
			}
		});
		vUsedRate.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(vUsedRate.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE)
					((TextView)vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				else
					((TextView)vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				if(View.GONE == vUsedRate.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vUsedRate.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vUsedRate.findViewById(R.id.mn_rl_content));
				}
			}
		});
		tvFlowCountTotal = ((TextView)vFlowCount.findViewById(R.id.mn_tv_total_count));
		tvFlowCountYear = ((TextView)vFlowCount.findViewById(R.id.mn_tv_total_year));
		tvFlowCountMonth = ((TextView)vFlowCount.findViewById(R.id.mn_tv_total_month));
		tvFlowCountWeek = ((TextView)vFlowCount.findViewById(R.id.mn_tv_total_week));
		tvUsedRateTotal = ((TextView)vUsedRate.findViewById(R.id.mn_tv_total_count));
		tvUsedRateYear = ((TextView)vUsedRate.findViewById(R.id.mn_tv_total_year));
		tvUsedRateMonth = ((TextView)vUsedRate.findViewById(R.id.mn_tv_total_month));
		tvUsedRateWeek = ((TextView)vUsedRate.findViewById(R.id.mn_tv_total_week));

		rlYear1 = (RelativeLayout)vFlowCount.findViewById(R.id.mn_rl_year);
		// The three rows of this panel send the same bundle with reportType "1" and the flowCount
		// URL and year, and differ only in tab 0, 1 or 2.
		rlYear1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnTousuCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				// Passes the month selected at tap time, not the one the screen was opened with.
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_TOUSU_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache
						.get("flowCountUrl"));
				mBundle.putString("reportType", "1");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache
						.get("flowCountYear"));
				mBundle.putString("tips","投诉总数");
				mBundle.putInt("tab", 0);// tab选第一个
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlMonth1 = (RelativeLayout)vFlowCount.findViewById(R.id.mn_rl_month);
		rlMonth1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnTousuCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_TOUSU_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache
						.get("flowCountUrl"));
				mBundle.putString("reportType", "1");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache
						.get("flowCountYear"));
				mBundle.putString("tips","投诉总数");
				mBundle.putInt("tab", 1);// tab选第二个
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlWeek1 = (RelativeLayout)vFlowCount.findViewById(R.id.mn_rl_week);
		rlWeek1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnTousuCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_TOUSU_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache
						.get("flowCountUrl"));
				mBundle.putString("reportType", "1");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache
						.get("flowCountYear"));
				mBundle.putString("tips","投诉总数");
				mBundle.putInt("tab", 2);// tab选第三个
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		// The rows of the second panel use reportType "2" and the bindCount cache keys instead of
		// the flowCount ones.
		rlYear2 = (RelativeLayout)vUsedRate.findViewById(R.id.mn_rl_year);
		rlYear2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnTousuCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_TOUSU_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache
						.get("bindCountUrl"));
				mBundle.putString("reportType", "2");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache
						.get("bindCountYear"));
				mBundle.putString("tips","回复效率");
				mBundle.putInt("tab", 0);// tab选第一个
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlMonth2 = (RelativeLayout)vUsedRate.findViewById(R.id.mn_rl_month);
		rlMonth2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnTousuCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_TOUSU_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache
						.get("bindCountUrl"));
				mBundle.putString("reportType", "2");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache
						.get("bindCountYear"));
				mBundle.putString("tips","回复效率");
				mBundle.putInt("tab", 1);// tab选第二个
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlWeek2 = (RelativeLayout)vUsedRate.findViewById(R.id.mn_rl_week);
		rlWeek2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnTousuCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_TOUSU_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache
						.get("bindCountUrl"));
				mBundle.putString("reportType", "2");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache
						.get("bindCountYear"));
				mBundle.putString("tips","回复效率");
				mBundle.putInt("tab", 2);// tab选第三个
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		// Both panels share one layout, so their titles are set here in code.
		tvTitle1 = (TextView)vFlowCount.findViewById(R.id.mn_tv_total_remark);
		tvTitle1.setText("投诉总数");
		tvTitle2 = (TextView)vUsedRate.findViewById(R.id.mn_tv_total_remark);
		tvTitle2.setText("回复效率");

		// initDateView must run first, because initSelectDate reads mDate to set the pickers'
		// limits.
		initDateView();
		initSelectDate();
	}

	private void getData() {

		showLoadingDialog("正在加载");

		HttpUtil.getTousuCenus(MnTousuCenusActivity.this,
				getParam(), mMenbersCensusHandler);
	}

	/**
	 * Date.getMonth counts from 0 and getYear counts from 1900, so a raw month of 2 becomes month
	 * 3.
	 */
	private void initDateView() {
		mTvDate = (TextView) findViewById(R.id.tv_date);

		mDate = new Date();
		int month = mDate.getMonth() + 1;
		int year = mDate.getYear() + 1900;

		setDate(month, year);

		dateStr = year + "-" + month;
	}

	/**
	 * index is the number of digits in the month, 1 or 2. For month 11 the text starts "11月/", and
	 * the first two characters get size 18 (converted by CommonUtils.px) and black colour, while
	 * the rest keeps the view's style.
	 */
	private void setDate(int month, int year) {

		int index = ("" + month).length();

		String date = month + "月/" + year;
		SpannableString span = new SpannableString(date);
		span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(
				MnTousuCenusActivity.this, 18)), 0, index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTvDate.setText(span);
	}

	/**
	 * With no cached user it returns an empty JSON object. The mall and date are sent only
	 * together with the TGC.
	 */
	private String getParam() {
		JSONObject jsObj = new JSONObject();

		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0)
						.getTGC());
				jsObj.put("mall", Constants.mallId);
				jsObj.put("date", dateStr);
			}
		} catch (JSONException e) {
			// A JSONException only prints a trace. The keys written before it stay in the object.
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	/**
	 * Each cached value goes through CommonUtils.formatTosepara. The second panel's labels show
	 * the bindCount keys.
	 */
	private void updateView() {

		tvFlowCountTotal.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache
				.get("flowCountTotal")));
		tvFlowCountYear.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache
				.get("flowCountYear")));
		tvFlowCountMonth.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache
				.get("flowCountMonth")));
		tvFlowCountWeek.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache
				.get("flowCountWeek")));
		
		tvUsedRateTotal.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountTotal")));
		tvUsedRateYear.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountYear")));
		tvUsedRateMonth.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountMonth")));
		tvUsedRateWeek.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountWeek")));
	}

	/**
	 * The year runs from 2012 to the current year. For the current year, the month stops at the
	 * current month so a future month can't be picked.
	 */
	private void initSelectDate() {
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);

		mNpYear = (NumberPicker) findViewById(R.id.np_year);
		mNpMonth = (NumberPicker) findViewById(R.id.np_month);

		mNpYear.setMinValue(2012);
		mNpYear.setMaxValue(mDate.getYear() + 1900);
		mNpYear.setValue(mDate.getYear() + 1900);
		mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Compares with the current year each time the value changes. Any earlier year
				// allows all 12 months.
				if(newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
				} else {
					mNpMonth.setMaxValue(12);
				}
			}
		});
		mNpMonth.setMinValue(1);
		// The year picker starts on the current year, so the month limit starts at the current
		// month, e.g. a Calendar.MONTH of 4 gives a maximum of 5.
		mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		mNpMonth.setValue(mDate.getMonth() + 1);

		// Stops the pickers' inner text fields from taking focus, so the values change by
		// scrolling rather than by typing.
		mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mIvDate = (ImageView) findViewById(R.id.iv_date);

		mIvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});

		// Consumes every touch on the overlay, so views beneath it don't react while the picker is
		// open.
		mRlShadow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
			}
		});

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dateStr must be updated before getData, because getParam reads it when building
				// the request.
				dateStr = mNpYear.getValue() + "-" + mNpMonth.getValue();

				setDate(mNpMonth.getValue(), mNpYear.getValue());
				mRlShadow.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * Each frame writes the animated integer into the view's layout height and sets the params
	 * again, which asks for a new layout. No duration is set here, so the animator's default is
	 * used.
	 */
	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	public static void animateExpanding(final View view) {
		// Set Visibility.VISIBLE, or else view won't expand
		view.setVisibility(View.VISIBLE);

		// Measure with unspecified size to find the natural height
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the content's natural height, even after a collapse has
		// left the layout height at 0.
		int heightSpec;

		heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		// Get end height for animation
		view.measure(widthSpec, heightSpec);
		// Grows from 0 to the measured height. The layout height stays fixed at that value
		// afterwards.
		ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
		animator.start();
	}

	public static void animateCollapsing(final View view) {
		// Uses the current on-screen height as the start, so a panel that is still opening
		// collapses from wherever it has reached.
		int origHeight = view.getHeight();

		ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hidden only at the end, so the view shrinks visibly first. Its layout height is
				// left at 0, which animateExpanding handles by measuring again.
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
