/*
 * Shows square statistics for one month: a header with the chosen month and year, a year/month
 * picker overlay, and five collapsible panels. onCreate builds the views, then getData posts a
 * JSON body of TGC, mall id and dateStr through TTMyHttpUtil and shows a loading dialog. When
 * mHandler receives message 11 it fills the panels from DataCache; codes 1 and 2 show an error
 * toast instead. The dateStr field is shared by the request, the picker's confirm button and the
 * detail screens opened from each panel's year, month and week rows. Each panel's title toggles
 * its content with height animations.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *广场统计Activity
 */
public class SquareCensusActivity extends BaseActivity {
	/**
	 * Arrow shown to the right of tv_total_count: up while a panel's content is visible, down
	 * while it is gone. Bounds are set in initDrawable because setCompoundDrawables draws using
	 * the bounds already on the drawable.
	 */
	private Drawable xiangshangjiantou; // 向上箭头
	private Drawable xiangxiajiantou; // 向下箭头
	/**
	 * Filled from the "userType" intent extra in initTTView; only the value "4" adds the right
	 * title button.
	 */
	private String userType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_census_layout);

		// Used by updateItemView to load the rank logos into the CircleImage views.
		mImageWorker = new ImageWorkerTN(this);
		
		// getData must come after initView, because the request reads dateStr and the handler
		// writes into views that initView prepares.
		initView();
		initEvent();
		getData();
	}

	private void initEvent() {
		
	}

	private void initView() {
		// initDrawable runs before initContentView, which passes these arrows to every panel.
		// initDateView runs before initSelectDate, which reads mDate.
		initDrawable();
		initTTView();
		initDateView();// 初始化日期view
		initSelectDate();// 初始化选择日期控件
		initContentView();// 初始化内容布局
	}

	private void initSelectDate() {
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		mNpYear = (NumberPicker) findViewById(R.id.np_year);
		mNpMonth = (NumberPicker) findViewById(R.id.np_month);

		// Years run from 2012 to the current year; Date.getYear counts from 1900, so a value of
		// 125 gives 2025.
		mNpYear.setMinValue(2012);
		mNpYear.setMaxValue(mDate.getYear() + 1900);
		mNpYear.setValue(mDate.getYear() + 1900);
		mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// For the current year the month limit is the current month (Calendar.MONTH is
				// zero-based, so May gives 4 + 1 = 5); any earlier year allows all 12 months.
				if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
				} else {
					mNpMonth.setMaxValue(12);
				}
			}
		});

		mNpMonth.setMinValue(1);
		// This starting limit assumes the year picker starts on the current year, as set above.
		mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		mNpMonth.setValue(mDate.getMonth() + 1);
		// Blocks focus on the pickers' inner views, so a value is chosen by scrolling rather than
		// by focusing and editing it.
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

		// Returning true consumes every touch on the overlay, so the screen beneath does not react
		// while the picker is open.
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
				// Same "year-month" form as initDateView, with no zero padding (e.g. "2024-3").
				// The header, the request and later detail screens all use this value.
				dateStr = mNpYear.getValue() + "-" + mNpMonth.getValue();
				setDate(mNpMonth.getValue(), mNpYear.getValue());
				mRlShadow.setVisibility(View.GONE);
				getData();
			}
		});

	}

	private void initDrawable() {
		xiangshangjiantou = getResources().getDrawable(R.drawable.xiangshangjiantou);
		xiangshangjiantou.setBounds(0, 0, xiangshangjiantou.getMinimumWidth(), xiangshangjiantou.getMinimumHeight());
		xiangxiajiantou = getResources().getDrawable(R.drawable.xiangxiajiantou);
		xiangxiajiantou.setBounds(0, 0, xiangxiajiantou.getMinimumWidth(), xiangxiajiantou.getMinimumHeight());
	}

	private void initContentView() {
		initItemView(R.id.zan_total, 1, View.VISIBLE); // 商家发布总数
		initItemView(R.id.recommend_total, 1, View.GONE); // 员工发布总数
		initItemView(R.id.shop_recommend_total, 1, View.GONE); // 商家点赞总数
		initItemView(R.id.staff_recommend_total, 1, View.GONE); // 员工广场消息总数
		initItemView(R.id.brose_total, 1, View.GONE); // 广场浏览总数
	}

	private void initDateView() {
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mDate = new Date();
		int month = mDate.getMonth() + 1;
		int year = mDate.getYear() + 1900;
		setDate(month, year);
		dateStr = year + "-" + month;
	}

	private void setDate(int month, int year) {
		// index is the number of digits in the month, e.g. 12 gives 2. The spans cover only the
		// month number in "12月/2024", making it black and sized with CommonUtils.px(this, 18); the
		// rest keeps the TextView's own style.
		int index = (month + "").length();
		String date = month + "月/" + year;
		SpannableString span = new SpannableString(date);
		span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(this, 18)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		mTvDate.setText(span);
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("广场统计");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The extra may be absent, so the null-or-empty check comes before equals.
		userType = getIntent().getStringExtra("userType");
		if(!StringUtil.isNullOrEmpty(userType) && userType.equals("4")) {
			setTTRightBtn(R.drawable.btn_cencus, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent mIntent = new Intent(SquareCensusActivity.this, TTSquareActivity.class);
						// The URL is the mall's shop link plus source, mall and, when a user is
						// cached, the TGC query parameter.
						mIntent.putExtra("url", CommonUtils.getMall(Constants.mallId).getShopLink() + "?source=android&mall=" + Constants.mallId + (DataCache.UserDataCache.isEmpty() ? "" : "&TGC=" + DataCache.UserDataCache.get(0).getTGC()));
						mIntent.putExtra("fromActivity", "SquareCensusActivity");
						if (Constants.mallId == 2) {
							mIntent.putExtra("isShowCart", true);
						}
						startActivity(mIntent);
					} catch (IndexOutOfBoundsException e) {
						Intent mIntent = new Intent(SquareCensusActivity.this, LoginActivityNew2.class);
						startActivity(mIntent);
					}
				}
			});
		}

	}

	private void getData() {
		// Every message that reaches mHandler dismisses this dialog, whatever its code.
		showLoadingDialog("正在加载");
		TTMyHttpUtil.getSquareCensusData(this, getParam(), mHandler);
	}

	/**
	 * The returned string is the JSON body, e.g. {"TGC":…,"mall":2,"date":"2024-3"}. If a put
	 * throws JSONException, the object is still returned with the fields added before the failure.
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		try {
			// TGC is added only when a user is cached; with an empty cache the request is sent
			// without it.
			if (!DataCache.UserDataCache.isEmpty()) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("mall", Constants.mallId);
			obj.put("date", dateStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private ImageWorkerTN mImageWorker;
	private TextView mTvDate;
	private RelativeLayout mRlShadow;
	private NumberPicker mNpYear, mNpMonth;
	private ImageView mIvDate;
	private Button mBtnConfirm, mBtnCancel;
	private Date mDate;
	private String dateStr;

	/**
	 * Codes 1 and 2 show msg.obj as text, or a default network error when it is null. Code 11
	 * means DataCache has been filled and the panels can be drawn. Any other code only closes the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String tips = "网络错误，请稍后重试";
				if (msg.obj != null) {
					tips = msg.obj.toString();
				}
				ToastUtil.showExceptionTips(SquareCensusActivity.this, tips);
				break;
			case 11:
				updateView();
				break;
			}
		}

		// Each DataCache array goes to one panel. Only the like and message panels get rank lists;
		// the others pass null.
		private void updateView() {
			updateItemView(R.id.zan_total, DataCache.shopRecTotal, null, "商家发布总数"); // 商家发布总数
			updateItemView(R.id.recommend_total, DataCache.staffRecTotal, null, "员工发布总数"); // 员工发布总数
			updateItemView(R.id.shop_recommend_total, DataCache.zanTotal, DataCache.zanRank, "点赞总数"); // 商家点赞总数
			updateItemView(R.id.staff_recommend_total, DataCache.recTotal, DataCache.recRank, "广场消息总数"); // 员工广场消息总数
			updateItemView(R.id.brose_total, DataCache.broseRecTotal, null, "浏览总数"); // 广场浏览总数
		}
	};

	/**
	 * type 0 shows the rank row and 1 hides it; any other value leaves it as the layout has it.
	 * initVisiable sets whether the panel starts expanded and which arrow it shows.
	 */
	private void initItemView(int id, int type, int initVisiable) {
		// type : 0 显示排行，1 隐藏排行
		View itemView = findViewById(id);
		final RelativeLayout mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
		mRlContent.setVisibility(initVisiable);
		final TextView totalCount = (TextView) itemView.findViewById(R.id.tv_total_count);
		if(initVisiable == View.VISIBLE) {
			totalCount.setCompoundDrawables(null, null, xiangshangjiantou, null);
		} else {
			totalCount.setCompoundDrawables(null, null, xiangxiajiantou, null);
		}
		
		RelativeLayout mRlTotalTitle = (RelativeLayout) itemView.findViewById(R.id.rl_total_title);
		mRlTotalTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow is chosen from the visibility before the animation runs. GONE expands;
				// anything else, INVISIBLE included, collapses.
				if(mRlContent.getVisibility() == View.VISIBLE) {
					totalCount.setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					totalCount.setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == mRlContent.getVisibility()) {
					animateExpanding(mRlContent);
				} else {
					animateCollapsing(mRlContent);
				}
			}
		});

		switch (type) {
		case 0:
			((LinearLayout) itemView.findViewById(R.id.ll_rank)).setVisibility(View.VISIBLE);
			break;
		case 1:
			((LinearLayout) itemView.findViewById(R.id.ll_rank)).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * totalAry must hold at least seven entries: 0 remark, 1 total, 2 year, 3 month, 4 week, 5 the
	 * detail URL sent as "weekUrl", 6 the report type. Only the first three rank entries are
	 * shown; a shorter list leaves the remaining slots as they were.
	 */
	private void updateItemView(int id, final String[] totalAry, ArrayList<HashMap<String, String>> rankAry, String tips) {
		// Copied into a final local so the click listeners below can read it.
		final String tips_ = tips;
		View itemView = findViewById(id);
		if (rankAry != null) {
			for (int i = 0; i < rankAry.size(); i++) {
				switch (i) {
				case 0:
					mImageWorker.loadImage(rankAry.get(i).get("logo"), (CircleImage) itemView.findViewById(R.id.ci_avtar_rank1), R.drawable.hongfangzi);
					((TextView) itemView.findViewById(R.id.tv_name_rank1)).setText(rankAry.get(i).get("masterName"));
					((TextView) itemView.findViewById(R.id.tv_zan_rank1)).setText(rankAry.get(i).get("total"));
					break;
				case 1:
					mImageWorker.loadImage(rankAry.get(i).get("logo"), (CircleImage) itemView.findViewById(R.id.ci_avtar_rank2), R.drawable.huangfangzi);
					((TextView) itemView.findViewById(R.id.tv_name_rank2)).setText(rankAry.get(i).get("masterName"));
					((TextView) itemView.findViewById(R.id.tv_zan_rank2)).setText(rankAry.get(i).get("total"));
					break;
				case 2:
					mImageWorker.loadImage(rankAry.get(i).get("logo"), (CircleImage) itemView.findViewById(R.id.ci_avtar_rank3), R.drawable.lanfangzi);
					((TextView) itemView.findViewById(R.id.tv_name_rank3)).setText(rankAry.get(i).get("masterName"));
					((TextView) itemView.findViewById(R.id.tv_zan_rank3)).setText(rankAry.get(i).get("total"));
					break;
				}
			}
		}

		((TextView) itemView.findViewById(R.id.tv_total_remark)).setText(totalAry[0]);
		((TextView) itemView.findViewById(R.id.tv_total_count)).setText(CommonUtils.formatTosepara(totalAry[1]));
		((TextView) itemView.findViewById(R.id.tv_total_year)).setText(CommonUtils.formatTosepara(totalAry[2]));
		((TextView) itemView.findViewById(R.id.tv_total_month)).setText(CommonUtils.formatTosepara(totalAry[3]));
		((TextView) itemView.findViewById(R.id.tv_total_week)).setText(CommonUtils.formatTosepara(totalAry[4]));
		
		// The year, month and week rows open the same detail screen with the same extras except
		// "tab" (0, 1, 2). dateStr is read at click time, so it follows the last confirmed date.
		RelativeLayout mRl = (RelativeLayout) itemView.findViewById(R.id.rl_year);
		mRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SquareCensusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SQUARE_CENSUS_URL);
				mBundle.putString("weekUrl", totalAry[5]);
				mBundle.putString("reportType", totalAry[6]);
				mBundle.putString("totalYear", totalAry[2]);
				mBundle.putString("tips", tips_);
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		mRl = (RelativeLayout) itemView.findViewById(R.id.rl_month);
		mRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SquareCensusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SQUARE_CENSUS_URL);
				mBundle.putString("weekUrl", totalAry[5]);
				mBundle.putString("reportType", totalAry[6]);
				mBundle.putString("totalYear", totalAry[2]);
				mBundle.putString("tips", tips_);
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		mRl = (RelativeLayout) itemView.findViewById(R.id.rl_week);
		mRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SquareCensusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SQUARE_CENSUS_URL);
				mBundle.putString("weekUrl", totalAry[5]);
				mBundle.putString("reportType", totalAry[6]);
				mBundle.putString("totalYear", totalAry[2]);
				mBundle.putString("tips", tips_);
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * On each frame the animated int is written to the view's layout height and applied with
	 * setLayoutParams. The view must already have layout params.
	 */
	public static ValueAnimator createHeightAnimator(final View view, final int start, final int end) {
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
		view.setVisibility(View.VISIBLE);

		// Measuring with UNSPECIFIED specs gives the content's natural height. For example,
		// content measuring 300px animates from 0 to 300, and the height then stays fixed at 300.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
		animator.start();
	}

	public static void animateCollapsing(final View view) {
		// The panel shrinks from its current height to 0 and only then becomes GONE. The next
		// title tap therefore sees GONE and expands it again.
		int origHeight = view.getHeight();
		ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
