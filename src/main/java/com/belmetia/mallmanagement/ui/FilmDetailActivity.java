/*
 * Shows one film's detail screen. The film id comes from the launching intent, and a detail
 * request is sent on every resume. When the detail handler receives what 11, the views are filled
 * from the first entry of DataCache.FilmDetailCache. The screen switches between a showing layout
 * (type 2) and an upcoming layout (type 1), builds a row of stage photos, and shows up to five
 * comments from DataCache.FilmCommentCache. All view clicks go through one onClick switch, which
 * starts the praise, want-to-see, comment, recommend, share, schedule and story-expand actions.
 * Praise and want-to-see update their counts and icons on screen before their requests are sent.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.EvaluateEntity;
import com.belmetia.mallmanagement.entity.FilmDetailEntity;
import com.belmetia.mallmanagement.entity.ShareInfoEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTNForMovie;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.ShareUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.PlScrollViewForViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 电影详情页
 */
@SuppressLint("CutPasteId")
public class FilmDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Detail entry taken from the cache in updateView. It stays null until the first detail
	 * response, which is why the praise and want-to-see clicks check it before use.
	 */
	private FilmDetailEntity filmDetailEntity;

	private LinearLayout llStagePhotoViewGroup;
	private PlScrollViewForViewPager sv;
	private Button btnFilmBuy;
	/**
	 * Row views for the two layouts: the ones ending in Showing are set up for type 2 films, and
	 * the ones ending in Toshow or with want in the name for type 1. All of them share the same
	 * onClick switch.
	 */
	private RelativeLayout rlWant, rlPraiseShowing, rlRecommentShowing, rlCommmentShowing, rlRecommentToshow,
			rlCommentToshow, rlShowing, rlToShow;
	/**
	 * rlComment wraps the comment preview and starts hidden. evaluate_one to evaluate_five are its
	 * five fixed comment rows, filled by updateCommentView.
	 */
	private RelativeLayout rlComment, evaluate_one, evaluate_two, evaluate_three, evaluate_four, evaluate_five;
	private RelativeLayout mRlReplyArea;
	private ImageView ivWant, ivPraise, ivShare, ivGoTop;
	private ImageView iv_user_icon_evaluate_one, iv_user_icon_evaluate_two, iv_user_icon_evaluate_three,
			iv_user_icon_evaluate_four, iv_user_icon_evaluate_five;
	private HorizontalScrollView hsvPic;
	/**
	 * tvWantseeView is sized in updateView from the want-to-see count, which makes it act as a bar
	 * rather than a text label.
	 */
	private TextView tvWantSeeCount, tvPraiseCount, tvCommentCountShowing, tvCommentCountToShow, tvToComment,
			tvFilmName, tvType, tvArea, tvVersion, tvTime, tvShow, tvDirector, tvRole, tvStory, tvStoryDetail,
			tvWantseeView;
	private TextView tv_user_name_evaluate_one, tv_user_name_evaluate_two, tv_user_name_evaluate_three,
			tv_user_name_evaluate_four, tv_user_name_evaluate_five, tv_post_time_evaluate_one,
			tv_post_time_evaluate_two, tv_post_time_evaluate_three, tv_post_time_evaluate_four,
			tv_post_time_evaluate_five, tv_content_evaluate_one, tv_content_evaluate_two, tv_content_evaluate_three,
			tv_content_evaluate_four, tv_content_evaluate_five;
	private ImageView ivBack, ivFilmImage, ivDetail;
	private ImageWorkerTNForMovie mIwTN;
	private EditText mEtReply;
	private ImageButton mIvSendReply;

	private ArrayList<String> urlList;// 剧照图片url集合
	private List<EvaluateEntity> commentList;// 评论集合
	/**
	 * 电影ID
	 */
	private long filmId = 0;
	/**
	 * Want-to-see count. It starts from the intent extra and is replaced by the server value for
	 * type 1 films. The click handler shows this value plus one without storing the increment.
	 */
	private long wantSeeCount;

	private int intentType;
	/**
	 * 评论总数
	 */
	private int commentCount;

	/**
	 * Poster image URL from the detail entry. It is loaded into ivFilmImage through mIwTN.
	 */
	private String filmPic = "";

	/**
	 * Optional string extra. When it is not empty it overrides filmId, because it is parsed as the
	 * film id in onCreate.
	 */
	private String methodParams = "";

	private String filmName;
	/**
	 * Whether the full story text is showing. It starts false, so the first tap on ivDetail
	 * expands the story.
	 */
	private boolean isDetail;

	/**
	 * Share data chosen on a share click. mShareHandler reads it later, so it must be set before
	 * saveImageForShare calls back.
	 */
	private ShareInfoEntity shareInfoEntity;

	/**
	 * One ImageView per stage photo. The array is rebuilt on every updateView and indexed the same
	 * way as urlList.
	 */
	private ImageView[] pics;// 剧照图片

	private int picSize;// 剧照数

	private View line_one, line_two, line_three, line_four;

	/**
	 * Film state copied from the detail entry: 2 selects the showing layout and 1 the upcoming
	 * layout. The comment handler also reads it to decide which count label to bump.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.film_detail);
		Intent intent = getIntent();
		// The previous field value is passed as the default, so a missing extra leaves filmId at 0
		// and wantSeeCount at 0.
		filmId = intent.getLongExtra("filmId", filmId);
		wantSeeCount = intent.getLongExtra("wantSeeCount", wantSeeCount);
		methodParams = intent.getStringExtra("methodParams");

		// A numeric methodParams replaces the id extra. For example, "123" gives filmId 123, while
		// "abc" is caught and gives 0.
		if (!StringUtil.isEmpty(methodParams)) {
			try {
				filmId = Long.parseLong(methodParams);
			} catch (NumberFormatException e) {
				filmId = 0;
			}
		}
		// initView must run before init and before any response arrives, because the handlers and
		// updateView write straight into the views it looks up.
		initView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is requested on every resume, not only in onCreate. Coming back from another
		// screen therefore refreshes counts, praise and want state, and comments.
		getData();
	}

	/**
	 * Handles the result of a comment submission. For what 1 and 2, msg.obj is cast to a String
	 * and shown as a toast.
	 */
	private ServerConnectionHandler mServerCommentConnectionHandler = new ServerConnectionHandler() {

		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			case 11: {
				// Shows the old comment total plus one on the label for the current layout right
				// away. For example, 7 becomes "8评". The getData call that follows then reloads
				// the real numbers.
				if (type == 1) {
					tvCommentCountToShow.setText((filmDetailEntity.getCommentAmount() + 1) + "评");
				} else if (type == 2) {
					tvCommentCountShowing.setText((filmDetailEntity.getCommentAmount() + 1) + "评");
				}
				showCustomToast("评论成功");
				getData();
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Receives the praise and want-to-see responses. It only logs what and arg1 and does not
	 * change the screen, so the optimistic updates made in onClick stay as they are.
	 */
	private ServerConnectionHandler mServerPraiseConnectionHandler = new ServerConnectionHandler() {

		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Handles the schedule request started by the buy button. On what 11 it opens the schedule
	 * screen only if DataCache.FilmScheduleCache holds at least one entry; an empty result just
	 * dismisses the dialog.
	 */
	private ServerConnectionHandler mServerScheduleConnectionHandler = new ServerConnectionHandler() {

		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			case 11:
				if (DataCache.FilmScheduleCache != null && DataCache.FilmScheduleCache.size() > 0) {
					Intent intent = new Intent(FilmDetailActivity.this, FilmScheduleActivity.class);
					intent.putExtra("filmId", filmId);
					intent.putExtra("filmName", filmName);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Handles the detail request from getData. It always dismisses the loading dialog, toasts the
	 * message string for what 1 and 2, and rebuilds the screen through updateView for what 11.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			case 11:
				updateView();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called after CommonUtils.saveImageForShare finishes. what 1 calls ShareUtil.share with false
	 * as the last argument; every other what value passes true.
	 */
	private Handler mShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				ShareUtil.share(shareInfoEntity, FilmDetailActivity.this, false);
			} else {
				ShareUtil.share(shareInfoEntity, FilmDetailActivity.this, true);
			}

		}
	};

	/**
	 * 更新展示
	 */
	private void updateView() {
		// A null or empty detail cache leaves the screen unchanged, including any values shown
		// from an earlier response.
		if (DataCache.FilmDetailCache != null && DataCache.FilmDetailCache.size() > 0) {
			filmDetailEntity = DataCache.FilmDetailCache.get(0);
			filmName = filmDetailEntity.getName();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// The first show date must be a numeric string holding epoch milliseconds.
			// Long.parseLong throws NumberFormatException on anything else, and on null.
			Date date = new Date(Long.parseLong(filmDetailEntity.getFirstShowDate()));
			String showDate = sdf.format(date);
			tvFilmName.setText(filmName);
			tvType.setText(filmDetailEntity.getFilmType());
			tvVersion.setText(filmDetailEntity.getShowType());
			tvTime.setText(filmDetailEntity.getDuration() + "分钟");
			tvShow.setText(showDate);
			tvArea.setText(filmDetailEntity.getOriginArea());
			filmPic = filmDetailEntity.getFilmImage();
			mIwTN.loadImage(filmPic, ivFilmImage);
			type = filmDetailEntity.getType();
			// Only type 2 and type 1 change which section is visible; any other type keeps the
			// layout's previous visibility. The buy button is shown only for type 2.
			if (type == 2) {// 上映
				rlShowing.setVisibility(View.VISIBLE);
				rlToShow.setVisibility(View.GONE);
				btnFilmBuy.setVisibility(View.VISIBLE);
				if (filmDetailEntity.isPraised()) {
					ivPraise.setImageResource(R.drawable.icon_like_ok);
				} else {
					ivPraise.setImageResource(R.drawable.icon_like_none);
				}
				tvPraiseCount.setText(filmDetailEntity.getPraiseAmount() + "喜欢");
				tvCommentCountShowing.setText(filmDetailEntity.getCommentAmount() + "评");
			} else if (type == 1) {// 想看
				rlShowing.setVisibility(View.GONE);
				rlToShow.setVisibility(View.VISIBLE);
				btnFilmBuy.setVisibility(View.GONE);
				if (filmDetailEntity.isWanted()) {
					ivWant.setImageDrawable(getResources().getDrawable(R.drawable.cinema_wanted));
				} else {
					ivWant.setImageDrawable(getResources().getDrawable(R.drawable.icon_wantsee));
				}
				wantSeeCount = filmDetailEntity.getWantSeeAmount();
				// The cast applies to wantSeeCount before the division, so this is an integer
				// count divided by 10. For example, 250 gives 25 dip. 1500 gives 150, which is
				// capped at 100. 50 gives 5, which is raised to the 10 dip minimum. 0 stays 0.
				int size = (int) wantSeeCount / 10;
				if (size >= 100) {
					tvWantseeView.getLayoutParams().width = CommonUtils.dip(this, 100);
				} else if (size < 10 && size > 0) {
					tvWantseeView.getLayoutParams().width = CommonUtils.dip(this, 10);
				} else {
					tvWantseeView.getLayoutParams().width = CommonUtils.dip(this, size);
				}
				tvWantSeeCount.setText(wantSeeCount + "人想看");
				tvCommentCountToShow.setText(filmDetailEntity.getCommentAmount() + "评");
			}
			tvDirector.setText(filmDetailEntity.getDirector());
			tvRole.setText(filmDetailEntity.getMainActors());

			tvStoryDetail.setText(filmDetailEntity.getFilmDescDetail());
			// A non-null short description is shown with the expand icon and the full text hidden.
			// When it is null, the full text is shown and the icon hidden, so there is nothing to
			// toggle.
			if (filmDetailEntity.getFilmDesc() != null) {
				tvStory.setText(filmDetailEntity.getFilmDesc());
				tvStory.setVisibility(View.VISIBLE);
				ivDetail.setVisibility(View.VISIBLE);
				tvStoryDetail.setVisibility(View.GONE);
			} else {
				tvStory.setVisibility(View.GONE);
				ivDetail.setVisibility(View.GONE);
				tvStoryDetail.setVisibility(View.VISIBLE);
			}

			urlList = (ArrayList<String>) filmDetailEntity.getPicList();
			// 每次刷新都会重新生成剧照，先清掉旧的
			llStagePhotoViewGroup.removeAllViews();
			if (urlList != null && urlList.size() > 0) {
				// Each photo view gets a 90 dip width. The margins of 12 on each side are passed
				// to setMargins as raw pixel values, without going through CommonUtils.dip.
				picSize = urlList.size();
				pics = new ImageView[picSize];

				for (int i = 0; i < picSize; i++) {
					final ImageView pic = new ImageView(this);
					LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(CommonUtils.dip(this, 90),
							LinearLayout.LayoutParams.MATCH_PARENT);
					params_linear.setMargins(12, 0, 12, 0);
					pic.setLayoutParams(params_linear);
					// The view id doubles as the photo's position. The click handler sends it to
					// the viewer as a string, so the third photo opens with index "2".
					pic.setId(i);
					pic.setScaleType(ScaleType.CENTER_CROP);
					mIwTN.loadImage(urlList.get(i), pic);// 加载图片
					pics[i] = pic;
					// Click handler for one stage photo.
					pic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FilmDetailActivity.this, ItemPicViewPagerActivity.class);
							java.util.ArrayList<String> mPicList = new ArrayList<String>();
							// The list is built from filmDetailEntity at click time, not from
							// urlList. Each URL has one fixed host prefix replaced with another
							// before the list is passed to ItemPicViewPagerActivity.
							for (int i = 0; i < filmDetailEntity.getPicList().size(); i++) {

								mPicList.add(filmDetailEntity.getPicList().get(i).replace("http://192.168.180.119:8090/", "http://static.mall.example/"));
							}

							intent.putStringArrayListExtra("urlList", mPicList);
							intent.putExtra("index", pic.getId() + "");

							startActivity(intent);
						}

					});
					llStagePhotoViewGroup.addView(pics[i]);
				}
			} else {
				hsvPic.setVisibility(View.GONE);
			}

			// The comment preview is refreshed only when the detail cache held an entry, because
			// the call sits inside the same cache check.
			updateCommentView();
		}
	}

	@SuppressWarnings("deprecation")
	private void setStyle(ImageView mIvBanner) {
		mIvBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mIvBanner.setScaleType(ScaleType.CENTER_CROP);
		mIvBanner.setImageResource(R.drawable.home_banner_small);
	}

	/**
	 * Creates the image loader and empty lists. This runs after initView in onCreate, before
	 * onResume sends the first request whose response uses mIwTN.
	 */
	private void init() {
		mIwTN = new ImageWorkerTNForMovie(this);
		urlList = new ArrayList<String>();
		commentList = new ArrayList<EvaluateEntity>();

	}

	private void initView() {
		sv = (PlScrollViewForViewPager) findViewById(R.id.sv);
		ivWant = (ImageView) findViewById(R.id.iv_film_want_toshow);
		mEtReply = (EditText) findViewById(R.id.et_reply_text);
		mRlReplyArea = (RelativeLayout) findViewById(R.id.rl_reply_area);
		mIvSendReply = (ImageButton) findViewById(R.id.ib_send_reply);
		rlPraiseShowing = (RelativeLayout) findViewById(R.id.rl_film_praise);
		rlRecommentShowing = (RelativeLayout) findViewById(R.id.rl_film_recommend);
		rlCommmentShowing = (RelativeLayout) findViewById(R.id.rl_film_comment);
		rlWant = (RelativeLayout) findViewById(R.id.rl_film_want_toshow);
		rlRecommentToshow = (RelativeLayout) findViewById(R.id.rl_film_recommend_toshow);
		rlCommentToshow = (RelativeLayout) findViewById(R.id.rl_film_comment_toshow);
		ivPraise = (ImageView) findViewById(R.id.iv_film_praise);
		tvPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
		tvCommentCountShowing = (TextView) findViewById(R.id.tv_comment_count_showing);
		tvCommentCountToShow = (TextView) findViewById(R.id.tv_comment_count_toshow);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivShare = (ImageView) findViewById(R.id.iv_film_share);
		ivFilmImage = (ImageView) findViewById(R.id.iv_film_img);
		tvFilmName = (TextView) findViewById(R.id.tv_film_name);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvShow = (TextView) findViewById(R.id.tv_show);
		btnFilmBuy = (Button) findViewById(R.id.btn_film_buy);
		tvDirector = (TextView) findViewById(R.id.tv_director);
		tvRole = (TextView) findViewById(R.id.tv_role);
		tvStory = (TextView) findViewById(R.id.tv_story);
		tvStoryDetail = (TextView) findViewById(R.id.tv_story_detail);
		ivDetail = (ImageView) findViewById(R.id.iv_detail);
		llStagePhotoViewGroup = (LinearLayout) findViewById(R.id.ll_stage_photo);
		tvToComment = (TextView) findViewById(R.id.tv_to_commment);
		ivGoTop = (ImageView) findViewById(R.id.iv_top);
		rlShowing = (RelativeLayout) findViewById(R.id.rl_showing);
		rlToShow = (RelativeLayout) findViewById(R.id.rl_toshow);
		rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		rlComment.setVisibility(View.GONE);
		hsvPic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		// 想看人数
		tvWantseeView = (TextView) findViewById(R.id.tv_wantsee_view);
		tvWantSeeCount = (TextView) findViewById(R.id.tv_wantsee_count);

		// 返回顶部
		ivGoTop.setOnClickListener(this);
		// 回退
		ivBack.setOnClickListener(this);
		// 展开详情
		ivDetail.setOnClickListener(this);
		// 购票
		btnFilmBuy.setOnClickListener(this);
		// 分享
		ivShare.setOnClickListener(this);
		// 评论
		rlComment.setOnClickListener(this);
		tvToComment.setOnClickListener(this);
		// 喜欢
		rlPraiseShowing.setOnClickListener(this);
		// 推荐
		rlRecommentShowing.setOnClickListener(this);
		// 评论
		rlCommmentShowing.setOnClickListener(this);
		// 想看
		rlWant.setOnClickListener(this);
		rlRecommentToshow.setOnClickListener(this);
		rlCommentToshow.setOnClickListener(this);

		line_one = (View) findViewById(R.id.line_one);
		line_two = (View) findViewById(R.id.line_two);
		line_three = (View) findViewById(R.id.line_three);
		line_four = (View) findViewById(R.id.line_four);

		iv_user_icon_evaluate_one = (ImageView) findViewById(R.id.iv_user_icon_evaluate_one);
		iv_user_icon_evaluate_two = (ImageView) findViewById(R.id.iv_user_icon_evaluate_two);
		iv_user_icon_evaluate_three = (ImageView) findViewById(R.id.iv_user_icon_evaluate_three);
		iv_user_icon_evaluate_four = (ImageView) findViewById(R.id.iv_user_icon_evaluate_four);
		iv_user_icon_evaluate_five = (ImageView) findViewById(R.id.iv_user_icon_evaluate_five);

		evaluate_one = (RelativeLayout) findViewById(R.id.evaluate_one);
		evaluate_two = (RelativeLayout) findViewById(R.id.evaluate_two);
		evaluate_three = (RelativeLayout) findViewById(R.id.evaluate_three);
		evaluate_four = (RelativeLayout) findViewById(R.id.evaluate_four);
		evaluate_five = (RelativeLayout) findViewById(R.id.evaluate_five);

		tv_user_name_evaluate_one = (TextView) findViewById(R.id.tv_user_name_evaluate_one);
		tv_user_name_evaluate_two = (TextView) findViewById(R.id.tv_user_name_evaluate_two);
		tv_user_name_evaluate_three = (TextView) findViewById(R.id.tv_user_name_evaluate_three);
		tv_user_name_evaluate_four = (TextView) findViewById(R.id.tv_user_name_evaluate_four);
		tv_user_name_evaluate_five = (TextView) findViewById(R.id.tv_user_name_evaluate_five);

		tv_post_time_evaluate_one = (TextView) findViewById(R.id.tv_post_time_evaluate_one);
		tv_post_time_evaluate_two = (TextView) findViewById(R.id.tv_post_time_evaluate_two);
		tv_post_time_evaluate_three = (TextView) findViewById(R.id.tv_post_time_evaluate_three);
		tv_post_time_evaluate_four = (TextView) findViewById(R.id.tv_post_time_evaluate_four);
		tv_post_time_evaluate_five = (TextView) findViewById(R.id.tv_post_time_evaluate_five);

		tv_content_evaluate_one = (TextView) findViewById(R.id.tv_content_evaluate_one);
		tv_content_evaluate_two = (TextView) findViewById(R.id.tv_content_evaluate_two);
		tv_content_evaluate_three = (TextView) findViewById(R.id.tv_content_evaluate_three);
		tv_content_evaluate_four = (TextView) findViewById(R.id.tv_content_evaluate_four);
		tv_content_evaluate_five = (TextView) findViewById(R.id.tv_content_evaluate_five);

		mIvSendReply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text only gets a toast. Text that both starts and ends with a space gets a
				// different toast. Any other text is sent.
				if (mEtReply.getText().toString().equals("")) {
					showCustomToast("评论内容不能为空");
				} else if (mEtReply.getText().toString().startsWith(" ") && mEtReply.getText().toString().endsWith(" ")) {
					showCustomToast("评论内容不能为空格");
				} else {
					// The keyboard is hidden and the reply area collapsed before the request is
					// sent. The comment handler later calls getData, and updateCommentView
					// collapses the area again.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mRlReplyArea.setVisibility(View.GONE);
					HttpUtil.filmComment(FilmDetailActivity.this, getReplyParams(mEtReply.getText().toString()), mServerCommentConnectionHandler);
				}
			}
		});
	}

	/**
	 * Builds the comment request body with contents and filmId. TGC is added only when a user is
	 * cached; without one, the login screen is started and the body is still returned without TGC.
	 */
	private String getReplyParams(String contents) {
		JSONObject jsonParams = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			} else {
				Intent intent = new Intent(this, LoginActivityNew2.class);
				startActivity(intent);
			}
			jsonParams.put("contents", contents);
			jsonParams.put("filmId", filmId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * View.setBackground, used by the iv_detail case, needs API 16, which is why this method is
	 * annotated for JELLY_BEAN.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.iv_film_share:
			if (DataCache.FilmShareInfoCache != null && DataCache.FilmShareInfoCache.size() > 0) {
				// Only the first share entry is used. It is stored in shareInfoEntity before the
				// image save starts, so mShareHandler can read it on callback.
				ArrayList<ShareInfoEntity> mShareList = new ArrayList<ShareInfoEntity>(DataCache.FilmShareInfoCache);
				shareInfoEntity = mShareList.get(0);
				CommonUtils.saveImageForShare(shareInfoEntity.getImage(), null, mShareHandler);
			}
			break;
		case R.id.rl_film_recommend:
		case R.id.rl_film_recommend_toshow:
			// Recommendations need a logged-in user. Otherwise a toast is shown and the login
			// screen opened. Type 9 and the film id and name are passed to RecommendAcitivity.
			if (DataUtil.isUserDataExisted(this)) {
				intent = new Intent(FilmDetailActivity.this, RecommendAcitivity.class);
				intent.putExtra("filmId", filmId);
				intent.putExtra("filmName", filmName);
				intent.putExtra("type", 9);
				startActivity(intent);

			} else {
				ToastUtil.showExceptionTips(this, "请先登录您的账户方可查看推荐");
				intent = new Intent(this, LoginActivityNew2.class);
				startActivity(intent);
			}

			break;

		case R.id.rl_film_praise:
			// Taps before the first detail response are ignored, because no entity exists yet.
			if (filmDetailEntity == null) {
				break;
			}
			if (filmDetailEntity.isPraised()) {
				showCustomToast("知道你很喜欢哦");
			} else {
				// The new count is shown right away as the server amount plus one. For example, 12
				// shows "13喜欢". The entity's amount itself is not changed.
				tvPraiseCount.setText((filmDetailEntity.getPraiseAmount() + 1) + "喜欢");

				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);

				// Scale from 1.0 to 1.3 and fade from opaque to transparent together over 900 ms.
				// Passing true to AnimationSet makes both animations share one interpolator.
				Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
				AnimationSet mAnimationSet = new AnimationSet(true);

				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(900);
				mAlphaAnimation.setDuration(900);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);

				mAnimationSet.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The plus-one label is hidden once the animation ends, so it can be shown
						// again for the next animation.
						mAddOne.setVisibility(View.GONE);
					}
				});

				mAddOne.setVisibility(View.VISIBLE);
				mAddOne.startAnimation(mAnimationSet);

				// The praised flag is set before the request is sent, so a second tap gets the
				// "already liked" toast even if the request fails.
				filmDetailEntity.setPraised(true);
				ivPraise.setImageResource(R.drawable.icon_like_ok);

				JSONObject jsonParams = new JSONObject();
				try {
					// filmId is sent as a string here, while the detail and schedule requests send
					// it as a long. Without a cached user, login is opened and the request still
					// goes out with an empty body.
					if (DataCache.UserDataCache.size() > 0) {
						jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
						jsonParams.put("filmId", filmId + "");
					} else {
						intent = new Intent(this, LoginActivityNew2.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				HttpUtil.praiseFilm(this, jsonParams.toString(), mServerPraiseConnectionHandler, new Object());
			}
			break;
		case R.id.rl_film_comment:
		case R.id.rl_film_comment_toshow:
			// With a logged-in user, each tap clears the input and toggles the reply area open or
			// closed. The input is focused and the soft keyboard toggled after each toggle.
			if (DataCache.UserDataCache.size() > 0) {
				mEtReply.setText("");
				if (mRlReplyArea.getVisibility() == View.VISIBLE) {
					mRlReplyArea.setVisibility(View.GONE);
				} else {
					mRlReplyArea.setVisibility(View.VISIBLE);
				}
				mEtReply.requestFocus();
				// 弹出软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} else {
				intent = new Intent(this, LoginActivityNew2.class);
				startActivity(intent);
			}

			break;
		case R.id.rl_film_want_toshow:
			if (filmDetailEntity == null) {
				break;
			}
			if (filmDetailEntity.isWanted()) {
				showCustomToast("很快就会上映哦");
			} else {
				// Shows the stored want-to-see count plus one. For example, 40 shows "41人想看". The
				// bar width from updateView is not recomputed.
				tvWantSeeCount.setText((wantSeeCount + 1) + "人想看");

				final TextView mAddOneWant = (TextView) findViewById(R.id.tv_want_add_one);
				Animation mScaleAnimationWant = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
				Animation mAlphaAnimationWant = new AlphaAnimation(1.0f, 0f);
				AnimationSet mAnimationSetWant = new AnimationSet(true);

				mScaleAnimationWant.setFillAfter(true);
				mAlphaAnimationWant.setFillAfter(false);
				mScaleAnimationWant.setDuration(900);
				mAlphaAnimationWant.setDuration(900);
				mAnimationSetWant.addAnimation(mScaleAnimationWant);
				mAnimationSetWant.addAnimation(mAlphaAnimationWant);

				mAnimationSetWant.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAddOneWant.setVisibility(View.GONE);
					}
				});

				mAddOneWant.setVisibility(View.VISIBLE);
				mAddOneWant.startAnimation(mAnimationSetWant);

				// Marks the film as wanted on screen and in the entity before the request, just as
				// praise does. The response handler does not undo this.
				ivWant.setImageDrawable(getResources().getDrawable(R.drawable.cinema_wanted));
				filmDetailEntity.setWanted(true);

				JSONObject jsonParam = new JSONObject();
				try {
					if (DataCache.UserDataCache.size() > 0) {
						jsonParam.put("TGC", DataCache.UserDataCache.get(0).getTGC());
						jsonParam.put("filmId", filmId + "");
					} else {
						intent = new Intent(this, LoginActivityNew2.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The want-to-see request shares the praise handler, which only logs the result.
				HttpUtil.wantFilm(this, jsonParam.toString(), mServerPraiseConnectionHandler, new Object());
			}
			break;
		case R.id.btn_film_buy:
			getScheduleData();
			break;
		case R.id.iv_top:
			// Scrolls the page's scroll view back to its top edge.
			sv.fullScroll(ScrollView.FOCUS_UP);
			break;
		case R.id.iv_detail:
			// Each tap flips isDetail: true shows the full story with the asc icon, and false
			// shows the short story with the descending icon.
			isDetail = !isDetail;
			if (isDetail) {
				tvStory.setVisibility(View.GONE);
				tvStoryDetail.setVisibility(View.VISIBLE);
				ivDetail.setBackground(getResources().getDrawable(R.drawable.icon_asc));
			} else {
				tvStory.setVisibility(View.VISIBLE);
				tvStoryDetail.setVisibility(View.GONE);
				ivDetail.setBackground(getResources().getDrawable(R.drawable.icon_descending_gray));
			}

			break;
		case R.id.tv_to_commment:
		case R.id.rl_comment:
			// Opens the full comment list for this film with type 1.
			intent = new Intent(this, EvaluateDetailActivityNew.class);
			intent.putExtra("filmId", filmId);
			intent.putExtra("type", 1);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * Clears the schedule cache before the request so that entries from an earlier request cannot
	 * pass the size check in mServerScheduleConnectionHandler.
	 */
	private void getScheduleData() {
		showLoadingDialog("请求提交中…");
		DataCache.FilmScheduleCache.clear();
		HttpUtil.getFilmSchedule(this, getScheduleParam(), mServerScheduleConnectionHandler);
	}

	/**
	 * Request body that carries only the film id.
	 */
	private String getScheduleParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("filmId", filmId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private void getData() {
		showLoadingDialog("请求提交中…");
		HttpUtil.getFilmDetail(this, getParam(), mServerConnectionHandler);
	}

	/**
	 * Detail request body: filmId is always present as a long, and TGC is added only when a user
	 * is cached. This lets per-user flags such as praised and wanted come back for logged-in
	 * users.
	 */
	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

			jsObj.put("filmId", filmId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * Fills the five fixed comment rows from the start of the shared comment cache. commentList
	 * points to the same list as DataCache.FilmCommentCache. Zero comments hide the preview.
	 * Counts 1 to 4 show that many rows with one divider fewer than rows, so 3 comments show rows
	 * one to three and lines one and two. Five or more comments show all five rows and four lines,
	 * and any extra comments are not shown.
	 */
	private void updateCommentView() {
		// The reply area is collapsed on every refresh. This also closes it after a comment is
		// posted, because the comment handler calls getData.
		mRlReplyArea.setVisibility(View.GONE);
		commentList = DataCache.FilmCommentCache;
		commentCount = commentList.size();
		if (commentCount == 0) {
			rlComment.setVisibility(View.GONE);
		} else if (commentCount == 1) {
			new EvaluateEntity();
			EvaluateEntity entity = commentList.get(0);
			rlComment.setVisibility(View.VISIBLE);
			evaluate_one.setVisibility(View.VISIBLE);
			mIwTN.loadImage(entity.getUserIcon(), iv_user_icon_evaluate_one);
			tv_user_name_evaluate_one.setText(entity.getUserName());
			tv_post_time_evaluate_one.setText(entity.getPostTime());
			tv_content_evaluate_one.setText(entity.getContent());
		} else if (commentCount == 2) {
			rlComment.setVisibility(View.VISIBLE);
			line_one.setVisibility(View.VISIBLE);
			evaluate_one.setVisibility(View.VISIBLE);
			evaluate_two.setVisibility(View.VISIBLE);

			mIwTN.loadImage(commentList.get(0).getUserIcon(), iv_user_icon_evaluate_one);
			tv_user_name_evaluate_one.setText(commentList.get(0).getUserName());
			tv_post_time_evaluate_one.setText(commentList.get(0).getPostTime());
			tv_content_evaluate_one.setText(commentList.get(0).getContent());

			mIwTN.loadImage(commentList.get(1).getUserIcon(), iv_user_icon_evaluate_two);
			tv_user_name_evaluate_two.setText(commentList.get(1).getUserName());
			tv_post_time_evaluate_two.setText(commentList.get(1).getPostTime());
			tv_content_evaluate_two.setText(commentList.get(1).getContent());
		} else if (commentCount == 3) {
			rlComment.setVisibility(View.VISIBLE);
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			evaluate_one.setVisibility(View.VISIBLE);
			evaluate_two.setVisibility(View.VISIBLE);
			evaluate_three.setVisibility(View.VISIBLE);

			mIwTN.loadImage(commentList.get(0).getUserIcon(), iv_user_icon_evaluate_one);
			tv_user_name_evaluate_one.setText(commentList.get(0).getUserName());
			tv_post_time_evaluate_one.setText(commentList.get(0).getPostTime());
			tv_content_evaluate_one.setText(commentList.get(0).getContent());

			mIwTN.loadImage(commentList.get(1).getUserIcon(), iv_user_icon_evaluate_two);
			tv_user_name_evaluate_two.setText(commentList.get(1).getUserName());
			tv_post_time_evaluate_two.setText(commentList.get(1).getPostTime());
			tv_content_evaluate_two.setText(commentList.get(1).getContent());

			mIwTN.loadImage(commentList.get(2).getUserIcon(), iv_user_icon_evaluate_three);
			tv_user_name_evaluate_three.setText(commentList.get(2).getUserName());
			tv_post_time_evaluate_three.setText(commentList.get(2).getPostTime());
			tv_content_evaluate_three.setText(commentList.get(2).getContent());
		} else if (commentCount == 4) {
			rlComment.setVisibility(View.VISIBLE);
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			line_three.setVisibility(View.VISIBLE);
			evaluate_one.setVisibility(View.VISIBLE);
			evaluate_two.setVisibility(View.VISIBLE);
			evaluate_three.setVisibility(View.VISIBLE);
			evaluate_four.setVisibility(View.VISIBLE);

			mIwTN.loadImage(commentList.get(0).getUserIcon(), iv_user_icon_evaluate_one);
			tv_user_name_evaluate_one.setText(commentList.get(0).getUserName());
			tv_post_time_evaluate_one.setText(commentList.get(0).getPostTime());
			tv_content_evaluate_one.setText(commentList.get(0).getContent());

			mIwTN.loadImage(commentList.get(1).getUserIcon(), iv_user_icon_evaluate_two);
			tv_user_name_evaluate_two.setText(commentList.get(1).getUserName());
			tv_post_time_evaluate_two.setText(commentList.get(1).getPostTime());
			tv_content_evaluate_two.setText(commentList.get(1).getContent());

			mIwTN.loadImage(commentList.get(2).getUserIcon(), iv_user_icon_evaluate_three);
			tv_user_name_evaluate_three.setText(commentList.get(2).getUserName());
			tv_post_time_evaluate_three.setText(commentList.get(2).getPostTime());
			tv_content_evaluate_three.setText(commentList.get(2).getContent());

			mIwTN.loadImage(commentList.get(3).getUserIcon(), iv_user_icon_evaluate_four);
			tv_user_name_evaluate_four.setText(commentList.get(3).getUserName());
			tv_post_time_evaluate_four.setText(commentList.get(3).getPostTime());
			tv_content_evaluate_four.setText(commentList.get(3).getContent());
		} else {

			rlComment.setVisibility(View.VISIBLE);
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			line_three.setVisibility(View.VISIBLE);
			line_four.setVisibility(View.VISIBLE);
			evaluate_one.setVisibility(View.VISIBLE);
			evaluate_two.setVisibility(View.VISIBLE);
			evaluate_three.setVisibility(View.VISIBLE);
			evaluate_four.setVisibility(View.VISIBLE);
			evaluate_five.setVisibility(View.VISIBLE);

			mIwTN.loadImage(commentList.get(0).getUserIcon(), iv_user_icon_evaluate_one);
			tv_user_name_evaluate_one.setText(commentList.get(0).getUserName());
			tv_post_time_evaluate_one.setText(commentList.get(0).getPostTime());
			tv_content_evaluate_one.setText(commentList.get(0).getContent());

			mIwTN.loadImage(commentList.get(1).getUserIcon(), iv_user_icon_evaluate_two);
			tv_user_name_evaluate_two.setText(commentList.get(1).getUserName());
			tv_post_time_evaluate_two.setText(commentList.get(1).getPostTime());
			tv_content_evaluate_two.setText(commentList.get(1).getContent());

			mIwTN.loadImage(commentList.get(2).getUserIcon(), iv_user_icon_evaluate_three);
			tv_user_name_evaluate_three.setText(commentList.get(2).getUserName());
			tv_post_time_evaluate_three.setText(commentList.get(2).getPostTime());
			tv_content_evaluate_three.setText(commentList.get(2).getContent());

			mIwTN.loadImage(commentList.get(3).getUserIcon(), iv_user_icon_evaluate_four);
			tv_user_name_evaluate_four.setText(commentList.get(3).getUserName());
			tv_post_time_evaluate_four.setText(commentList.get(3).getPostTime());
			tv_content_evaluate_four.setText(commentList.get(3).getContent());

			mIwTN.loadImage(commentList.get(4).getUserIcon(), iv_user_icon_evaluate_five);
			tv_user_name_evaluate_five.setText(commentList.get(4).getUserName());
			tv_post_time_evaluate_five.setText(commentList.get(4).getPostTime());
			tv_content_evaluate_five.setText(commentList.get(4).getContent());
		}
	}
}
