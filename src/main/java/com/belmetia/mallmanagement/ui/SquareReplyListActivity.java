/*
 * Shows the replies and the favor list for one square item, whose id comes from the "recId" intent
 * extra, with a header for favoring the item and a box for posting a reply. A pull-down refresh or
 * a scroll load calls getData, which asks HttpUtil for a page and passes mGetDataHandler. The
 * handler rebuilds mLocalList and mLocalFavorList from the DataCache swap lists and then refreshes
 * MyListAdapter. Favor taps and sent replies change these lists and the counts on the shared
 * HomeFragmentV2.mCurrentSie item first, and only then go to the server, so updateTitleBar can
 * redraw the header from that item. Tapping a reply's avatar opens a dialog that can start a chat,
 * open a shop, or put an @mention into the reply box.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.AsyncImageLoader;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.widget.ModifyDialog;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * showCustomToast, showLoadingDialog and dismissLoadingDialog are used without being defined here,
 * so they come from BaseActivity or a class above it.
 */
public class SquareReplyListActivity extends BaseActivity {

	private View mHeaderView;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ImageView mIvBack;
	private MyListAdapter mListAdapter;
	private int currentScrollState;
	/**
	 * Backing list for MyListAdapter. Every load rebuilds it as the replies sent from this screen
	 * (mLocalRepList) followed by the server replies held in DataCache.mReplyDetailSwap.
	 */
	private ArrayList<ReplyVo> mLocalList = new ArrayList<ReplyVo>();
	/**
	 * Favorer names joined by updateTitleBar into the header text. Each load rebuilds it from
	 * DataCache.mFavorListSwap, and favor taps then edit it in place.
	 */
	private ArrayList<Favorer> mLocalFavorList = new ArrayList<Favorer>();
	/**
	 * Replies sent from this screen since the last pull-down refresh, newest first. They are kept
	 * apart so that every reload can put them back on top of the server list; getData clears them
	 * only on a refresh.
	 */
	private ArrayList<ReplyVo> mLocalRepList = new ArrayList<ReplyVo>();
	private RelativeLayout mRlReply;
	private TextView mTvShowMoreZan;
	private RelativeLayout mRlReplyArea;
	private EditText mEtReplyContent;
	private ImageButton mIbSendReply;
	private TextView mTvFavorNum;
	private TextView mTvReplyNum;
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
	private RelativeLayout mRlFavor;
	private ImageView mIvShowHideFavorList;
	private RelativeLayout mRlFavorList;
	private TextView mTvFavorList;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Reply page number. A pull-down resets it to 1, a scroll load raises it by one, and
	 * mGetDataHandler takes it back when that load fails.
	 */
	private int mPage = 1;
	/**
	 * Item id from the intent, 1 when the extra is missing. It goes into every list request and
	 * every reply request.
	 */
	private long recId = 1;
	private long mCurrentItemId = 1;
	/**
	 * Kept in a field so that mEditNicknameHandler can close the nickname dialog once the server
	 * answers.
	 */
	private ModifyDialog dialog = null;
	private NormalDialog mDialog;
	private PLDBManager pldbManager;
	/**
	 * Favor page number, raised by the "more" button and reset to 1 by a pull-down. updateTitleBar
	 * only opens or collapses the favor list on its own while this is 1.
	 */
	private int mPageF = 1;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * True for a pull-down and false for a scroll load. getData uses it to decide whether to clear
	 * the caches, and mGetDataHandler uses it to decide whether a failed page is given back.
	 */
	private boolean isRefresh;
	private ProgressBar mPbFavorLoading;
	/**
	 * Built as a field, so it binds to the looper of the thread that constructs the activity, the
	 * main thread, and can touch views directly.
	 */
	private Handler mGetDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Both lists are rebuilt from scratch, not appended to. getData clears the swap lists
			// only on a pull-down refresh, so between refreshes they are copied whole each time.
			mLocalList.clear();
			mLocalFavorList.clear();

			mLocalList.addAll(DataCache.mReplyDetailSwap);
			mLocalFavorList.addAll(DataCache.mFavorListSwap);

			// Local replies go in at index 0 so the user's own new replies stay above the server
			// list. For example, 2 local replies and 20 server replies give 22 rows, with the
			// local ones at rows 0 and 1.
			mLocalList.addAll(0, mLocalRepList);

			mListAdapter.notifyDataSetChanged();

			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Only the first page redraws the header, so a scroll load leaves the favor area as
			// the user last set it.
			if (mPage == 1) {
				updateTitleBar();
			}
			// A failed page load gives its page number back, so the next scroll load asks for it
			// again.
			if (msg.what != 11 && !isRefresh && mPage > 1) {
				mPage--;
			}
			// Turns scroll loading off at the last page. For example, with a total of 3 pages,
			// reaching mPage 3 stops further loads, and page 2 keeps them on.
			if (mPage >= Constants.replyDetailListTotalPage) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		}
	};
	/**
	 * Takes the same swap lists as mGetDataHandler after a "more favors" request. It also swaps
	 * the spinner back for the "more" button while pages remain, and always redraws the header.
	 */
	private Handler mGetDataHandlerF = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			mLocalList.clear();
			mLocalFavorList.clear();

			mLocalList.addAll(DataCache.mReplyDetailSwap);
			mLocalFavorList.addAll(DataCache.mFavorListSwap);

			mLocalList.addAll(0, mLocalRepList);

			mListAdapter.notifyDataSetChanged();

			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();

			mPbFavorLoading.setVisibility(View.GONE);
			// With a total of 2 favor pages, the button is shown at mPageF 1 and hidden once
			// mPageF reaches 2.
			if (mPageF >= Constants.replyDetailFavorListTotalPage) {
				mTvShowMoreZan.setVisibility(View.GONE);

			} else
				mTvShowMoreZan.setVisibility(View.VISIBLE);

			updateTitleBar();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_reply_list_layout);

		pldbManager = new PLDBManager(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated with no parent and added to the list further down. For that
		// reason its views are looked up on mHeaderView, while the back button and the reply box
		// are looked up on the activity layout.
		mHeaderView = inflater.inflate(R.layout.square_reply_header, null);

		recId = getIntent().getLongExtra("recId", 1);

		asyncImageLoader = new AsyncImageLoader();
		mPbFavorLoading = (ProgressBar) mHeaderView
				.findViewById(R.id.pb_favor_loading);
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv_reply_list);
		mIvBack = (ImageView) findViewById(R.id.iv_reply_detail_return);
		mRlReply = (RelativeLayout) mHeaderView.findViewById(R.id.rl_reply);
		mTvShowMoreZan = (TextView) mHeaderView.findViewById(R.id.tv_more_zan);
		mRlReplyArea = (RelativeLayout) findViewById(R.id.rl_reply_area);
		mEtReplyContent = (EditText) findViewById(R.id.et_reply_text);
		mIbSendReply = (ImageButton) findViewById(R.id.ib_send_reply);

		mTvFavorNum = (TextView) mHeaderView.findViewById(R.id.tv_favor_num);
		mTvReplyNum = (TextView) mHeaderView.findViewById(R.id.tv_reply_num);
		mRlFavor = (RelativeLayout) mHeaderView.findViewById(R.id.rl_favor);
		mIvShowHideFavorList = (ImageView) mHeaderView
				.findViewById(R.id.iv_show_hide_zan);
		mRlFavorList = (RelativeLayout) mHeaderView
				.findViewById(R.id.rl_zan_area);
		mTvFavorList = (TextView) mHeaderView.findViewById(R.id.tv_favor_list);

		// The header is added before setAdapter is called below. Older Android versions let
		// ListView take headers only before its adapter is set.
		mPullListView.getRefreshableView().addHeaderView(mHeaderView);

		// Tapping the reply row sends a guest to login. A user with no saved nickname gets the
		// nickname dialog first. Anyone else gets focus in the reply box, and the keyboard is
		// toggled if the input method is active.
		mRlReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DataCache.UserDataCache.isEmpty()) {
					Intent mIntent = new Intent(SquareReplyListActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out_slow);
				} else {
					if (SharePreferenceUtil.getStringValue(
							"nickname",
							SquareReplyListActivity.this,
							"profile").equals("")) {
						launchModifyDialog();
					} else {
						mEtReplyContent.requestFocus();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}
		});

		// Moves to the next favor page and swaps the button for the spinner; mGetDataHandlerF
		// swaps them back when the page arrives.
		mTvShowMoreZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mPageF++;
				mPbFavorLoading.setVisibility(View.VISIBLE);
				mTvShowMoreZan.setVisibility(View.GONE);

				getDataF();

			}
		});

		// The arrow opens or collapses the favor list and flips its icon; tapping the favor count
		// does the same.
		mIvShowHideFavorList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mRlFavorList.getVisibility() == View.GONE) {
					mRlFavorList.setVisibility(View.VISIBLE);
					mIvShowHideFavorList.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_lietup));
				} else {
					mRlFavorList.setVisibility(View.GONE);
					mIvShowHideFavorList.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_lietdown));
				}

			}
		});

		mTvFavorNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mRlFavorList.getVisibility() == View.GONE) {
					mRlFavorList.setVisibility(View.VISIBLE);
					mIvShowHideFavorList.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_lietup));
				} else {
					mRlFavorList.setVisibility(View.GONE);
					mIvShowHideFavorList.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_lietdown));
				}
			}
		});

		// A favor tap passes through the same login and nickname checks as the reply row before
		// anything changes.
		mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DataCache.UserDataCache.isEmpty()) {
					Intent mIntent = new Intent(SquareReplyListActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out_slow);
				} else {
					if (SharePreferenceUtil.getStringValue(
							"nickname",
							SquareReplyListActivity.this,
							"profile").equals("")) {
						launchModifyDialog();
					} else {
						// The "+1" view is looked up on the activity layout, not on the header.
						// The animation below shows it and then hides it again.
						final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);

						// The view grows to 1.3 times its size and fades out, both over 900 ms and
						// in parallel; when the animation ends the view is hidden.
						Animation mScaleAnimation = new ScaleAnimation(1f,
								1.3f, 1f, 1.3f);
						Animation mAlphaAnimation = new AlphaAnimation(1f, 0f);
						AnimationSet mAnimationSet = new AnimationSet(true);
						mScaleAnimation.setFillAfter(true);
						mAlphaAnimation.setFillAfter(false);
						mScaleAnimation.setDuration(900);
						mAlphaAnimation.setDuration(900);
						mAnimationSet.addAnimation(mScaleAnimation);
						mAnimationSet.addAnimation(mAlphaAnimation);
						mAnimationSet
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										mAddOne.setVisibility(View.GONE);
									}
								});

						// Square type 3 reads the question item and any other type reads the
						// recommend item. For the recommend item a tap only adds a favor: one that
						// is already favored ignores the tap.
						if (HomeFragmentV2.mCurrentSie.getSquareType() != 3) {
							if (!HomeFragmentV2.mCurrentSie.getRecommendVo().isFav()) {
								mAddOne.setVisibility(View.VISIBLE);
								mAddOne.startAnimation(mAnimationSet);

								HomeFragmentV2.mCurrentSie.getRecommendVo().setFav(true);
								// A count that contains 万 is not a plain integer, so it is left
								// unchanged. Any other count is parsed and raised by one, so "12"
								// becomes "13".
								if (!HomeFragmentV2.mCurrentSie.getRecommendVo().getFavorNum()
										.contains("万"))
									HomeFragmentV2.mCurrentSie.getRecommendVo().setFavorNum(
											(Integer.parseInt(HomeFragmentV2.mCurrentSie
													.getRecommendVo()
													.getFavorNum()) + 1)
													+ "");

								Favorer mFavorer = new Favorer();

								mFavorer.setName(Constants.nickName);
								mFavorer.setUserId(Constants.userId);
								// The user goes in at the top of the favor names so they show at
								// once, without a reload.
								mLocalFavorList.add(0, mFavorer);
								mCurrentItemId = HomeFragmentV2.mCurrentSie.getRecommendVo()
										.getRecId();
								// The request goes out after the local state has changed, and its
								// type comes from the updated isFav value.
								HttpUtil.addSquareFavor(
										SquareReplyListActivity.this,
										getAddFavorParams(HomeFragmentV2.mCurrentSie
												.getRecommendVo().isFav() ? 1
												: 0));
							}

						} else {
							// The question item toggles. Taking a favor back lowers the count,
							// unless it contains 万, and removes the user from the favor names.
							if (HomeFragmentV2.mCurrentSie.getQuestionVo().isFav()) {
								HomeFragmentV2.mCurrentSie.getQuestionVo().setFav(false);

								if (!HomeFragmentV2.mCurrentSie.getQuestionVo().getFavorNum()
										.contains("万"))
									HomeFragmentV2.mCurrentSie.getQuestionVo()
											.setFavorNum(
													(Integer.parseInt(HomeFragmentV2.mCurrentSie
															.getQuestionVo()
															.getFavorNum()) - 1)
															+ "");
								// Removes only the first favorer whose name equals the current
								// nickname, since names are matched rather than user ids.
								for (int i = 0; i < mLocalFavorList.size(); i++) {
									if (mLocalFavorList.get(i).getName()
											.equals(Constants.nickName)) {
										mLocalFavorList.remove(i);
										break;
									}
								}
							} else {
								mAddOne.setVisibility(View.VISIBLE);
								mAddOne.startAnimation(mAnimationSet);

								HomeFragmentV2.mCurrentSie.getQuestionVo().setFav(true);
								if (!HomeFragmentV2.mCurrentSie.getQuestionVo().getFavorNum()
										.contains("万"))
									HomeFragmentV2.mCurrentSie.getQuestionVo().setFavorNum(
											(Integer.parseInt(HomeFragmentV2.mCurrentSie
													.getQuestionVo()
													.getFavorNum()) + 1)
													+ "");

								Favorer mFavorer = new Favorer();

								mFavorer.setName(Constants.nickName);
								mFavorer.setUserId(Constants.userId);
								mLocalFavorList.add(0, mFavorer);
							}
							// Either way the server is told: 1 adds the favor, 0 takes it back.
							mCurrentItemId = HomeFragmentV2.mCurrentSie.getQuestionVo()
									.getRecId();
							HttpUtil.addSquareFavor(
									SquareReplyListActivity.this,
									getAddFavorParams(HomeFragmentV2.mCurrentSie
											.getQuestionVo().isFav() ? 1
											: 0));
						}

						// Redraws the counts and the favor names from the item just changed,
						// whichever branch ran.
						updateTitleBar();

					}
				}
			}
		});

		// Guests never see the reply box, though "@TA" can make it visible later.
		if (DataCache.UserDataCache.isEmpty())
			mRlReplyArea.setVisibility(View.GONE);
		// The first redraw uses only the counts on mCurrentSie, since the favor names stay empty
		// until the first load arrives.
		updateTitleBar();
		// An empty text shows one toast and a text of only spaces shows another; neither is sent.
		mIbSendReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mEtReplyContent.getText().toString().equals("")) {
					showCustomToast("评论内容不能为空");
				} else if (mEtReplyContent.getText().toString().trim().equals("")) {
					showCustomToast("评论内容不能为空格");
				} else {
					// A pending mention is kept only while the text still starts with "@" and
					// still contains the nickname. With nickname "Bo", "@Bo hi" keeps it, but "hi
					// @Bo" or a text with the name deleted clears it.
					if (!mAtList.isEmpty()
							&& (!mEtReplyContent
									.getText()
									.toString()
									.contains(
											mAtList.get(0).getNick()) || !mEtReplyContent
									.getText().toString().startsWith("@"))) {
						mAtList.clear();
					}

					// Builds the reply shown locally. The id is the saved "userId" parsed as a
					// long, which throws if it is not numeric. A non-empty "userShopId" makes it a
					// type "3" reply tied to that shop; otherwise it is type "1" with shop id 1.
					ReplyVo mReplyVo = new ReplyVo();

					mReplyVo.setReplyName(Constants.nickName);
					mReplyVo.setReplyContent(mEtReplyContent.getText()
							.toString());
					mReplyVo.setReplyId(Long.parseLong((SharePreferenceUtil
							.getStringValue("userId",
									SquareReplyListActivity.this,
									"account_info"))));
					if (SharePreferenceUtil.getStringValue(
							"userShopId",
							SquareReplyListActivity.this) != null
							&& SharePreferenceUtil.getStringValue(
									"userShopId",
									SquareReplyListActivity.this).length() != 0) {
						mReplyVo.setUserType("3");
						mReplyVo.setUserTypeDesc("这是一个店铺");
						mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil
								.getStringValue("userShopId",
										SquareReplyListActivity.this)));
					} else {
						mReplyVo.setUserType("1");
						mReplyVo.setUserTypeDesc("这是一个普通用户");
						mReplyVo.setShopId(1);
					}

					mReplyVo.setReplyTime("刚刚");
					mReplyVo.setReplyLogo(Constants.userIcon);

					// The reply goes into both lists: mLocalRepList keeps it through later
					// reloads, and mLocalList shows it now.
					mLocalRepList.add(0, mReplyVo);
					mLocalList.add(0, mReplyVo);
					mListAdapter.notifyDataSetChanged();

					// The same reply object is also added to the shared item's short reply list.
					// At 3 entries or fewer it is appended; above 3 the oldest entry is removed
					// first. For example, 3 entries grow to 4, and 4 entries become a new 4, so
					// the list never grows past 4.
					if (HomeFragmentV2.mCurrentSie.getSquareType() != 3) {
						if (HomeFragmentV2.mCurrentSie.getRecommendVo().getReplyList().size() <= 3) {
							ReplyVo mReplyVo1 = new ReplyVo();

							mReplyVo1.setReplyName(Constants.nickName);
							mReplyVo1.setReplyContent(mEtReplyContent.getText()
									.toString());
							mReplyVo1.setReplyId(Long
									.parseLong((SharePreferenceUtil
											.getStringValue(
													"userId",
													SquareReplyListActivity.this,
													"account_info"))));
							if (SharePreferenceUtil.getStringValue(
									"userShopId",
									SquareReplyListActivity.this) != null
									&& SharePreferenceUtil.getStringValue(
											"userShopId",
											SquareReplyListActivity.this)
											.length() != 0) {
								mReplyVo1.setUserType("3");
								mReplyVo1.setUserTypeDesc("这是一个店铺");
								mReplyVo1
										.setShopId(Long.parseLong(SharePreferenceUtil
												.getStringValue(
														"userShopId",
														SquareReplyListActivity.this)));
							} else {
								mReplyVo1.setUserType("1");
								mReplyVo1.setUserTypeDesc("这是一个普通用户");
								mReplyVo1.setShopId(1);
							}

							mReplyVo1.setReplyTime("刚刚");
							mReplyVo1.setReplyLogo(Constants.userIcon);
							HomeFragmentV2.mCurrentSie.getRecommendVo().getReplyList()
									.add(mReplyVo);
						} else {
							ReplyVo mReplyVo1 = new ReplyVo();

							mReplyVo1.setReplyName(Constants.nickName);
							mReplyVo1.setReplyContent(mEtReplyContent.getText()
									.toString());
							mReplyVo1.setReplyId(Long
									.parseLong((SharePreferenceUtil
											.getStringValue(
													"userId",
													SquareReplyListActivity.this,
													"account_info"))));
							if (SharePreferenceUtil.getStringValue(
									"userShopId",
									SquareReplyListActivity.this) != null
									&& SharePreferenceUtil.getStringValue(
											"userShopId",
											SquareReplyListActivity.this)
											.length() != 0) {
								mReplyVo1.setUserType("3");
								mReplyVo1.setUserTypeDesc("这是一个店铺");
								mReplyVo1
										.setShopId(Long.parseLong(SharePreferenceUtil
												.getStringValue(
														"userShopId",
														SquareReplyListActivity.this)));
							} else {
								mReplyVo1.setUserType("1");
								mReplyVo1.setUserTypeDesc("这是一个普通用户");
								mReplyVo1.setShopId(1);
							}
							mReplyVo1.setReplyTime("刚刚");
							mReplyVo1.setReplyLogo(Constants.userIcon);

							HomeFragmentV2.mCurrentSie.getRecommendVo().getReplyList()
									.remove(0);
							HomeFragmentV2.mCurrentSie.getRecommendVo().getReplyList()
									.add(mReplyVo);
						}
						// The shared reply count goes up by one, unless it contains 万.
						if (!HomeFragmentV2.mCurrentSie.getRecommendVo().getReplyNum()
								.contains("万"))
							HomeFragmentV2.mCurrentSie.getRecommendVo().setReplyNum(
									(Integer.parseInt(HomeFragmentV2.mCurrentSie
											.getRecommendVo().getReplyNum()) + 1)
											+ "");
					} else {
						// The same short-list and count update as above, applied to the question
						// item.
						if (HomeFragmentV2.mCurrentSie.getQuestionVo().getReplyList().size() <= 3) {
							ReplyVo mReplyVo1 = new ReplyVo();

							mReplyVo1.setReplyName(Constants.nickName);
							mReplyVo1.setReplyContent(mEtReplyContent.getText()
									.toString());
							mReplyVo1.setReplyId(Long
									.parseLong((SharePreferenceUtil
											.getStringValue(
													"userId",
													SquareReplyListActivity.this,
													"account_info"))));
							if (SharePreferenceUtil.getStringValue(
									"userShopId",
									SquareReplyListActivity.this) != null
									&& SharePreferenceUtil.getStringValue(
											"userShopId",
											SquareReplyListActivity.this)
											.length() != 0) {
								mReplyVo1.setUserType("3");
								mReplyVo1.setUserTypeDesc("这是一个店铺");
								mReplyVo1
										.setShopId(Long.parseLong(SharePreferenceUtil
												.getStringValue(
														"userShopId",
														SquareReplyListActivity.this)));
							} else {
								mReplyVo1.setUserType("1");
								mReplyVo1.setUserTypeDesc("这是一个普通用户");
								mReplyVo1.setShopId(1);
							}

							mReplyVo1.setReplyTime("刚刚");
							mReplyVo1.setReplyLogo(Constants.userIcon);
							HomeFragmentV2.mCurrentSie.getQuestionVo().getReplyList()
									.add(mReplyVo);
						} else {
							ReplyVo mReplyVo1 = new ReplyVo();

							mReplyVo1.setReplyName(Constants.nickName);
							mReplyVo1.setReplyContent(mEtReplyContent.getText()
									.toString());
							mReplyVo1.setReplyId(Long
									.parseLong((SharePreferenceUtil
											.getStringValue(
													"userId",
													SquareReplyListActivity.this,
													"account_info"))));
							if (SharePreferenceUtil.getStringValue(
									"userShopId",
									SquareReplyListActivity.this) != null
									&& SharePreferenceUtil.getStringValue(
											"userShopId",
											SquareReplyListActivity.this)
											.length() != 0) {
								mReplyVo1.setUserType("3");
								mReplyVo1.setUserTypeDesc("这是一个店铺");
								mReplyVo1
										.setShopId(Long.parseLong(SharePreferenceUtil
												.getStringValue(
														"userShopId",
														SquareReplyListActivity.this)));
							} else {
								mReplyVo1.setUserType("1");
								mReplyVo1.setUserTypeDesc("这是一个普通用户");
								mReplyVo1.setShopId(1);
							}
							mReplyVo1.setReplyTime("刚刚");
							mReplyVo1.setReplyLogo(Constants.userIcon);

							HomeFragmentV2.mCurrentSie.getQuestionVo().getReplyList()
									.remove(0);
							HomeFragmentV2.mCurrentSie.getQuestionVo().getReplyList()
									.add(mReplyVo);
						}
						if (!HomeFragmentV2.mCurrentSie.getQuestionVo().getReplyNum()
								.contains("万"))
							HomeFragmentV2.mCurrentSie.getQuestionVo().setReplyNum(
									(Integer.parseInt(HomeFragmentV2.mCurrentSie
											.getQuestionVo().getReplyNum()) + 1)
											+ "");
					}
					// The request is built while the text is still in the box; the box is cleared
					// only after getReplyParams has read it.
					updateTitleBar();
					HttpUtil.sendReply(SquareReplyListActivity.this,
							getReplyParams(mEtReplyContent.getText().toString()));
					mEtReplyContent.setText("");

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 2);

				}
			}
		});
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mListView = mPullListView.getRefreshableView();

		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// Pull-up is off and scroll loading is on, so reaching the end of the list is what calls
		// onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListAdapter = new MyListAdapter(SquareReplyListActivity.this);
		mListView.setAdapter(mListAdapter);
		// Any touch on the list hides the keyboard. Returning false lets the list go on to scroll
		// or click as usual.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 2);
				return false;
			}
		});

		// A pull-down resets both page numbers and clears the caches through getData. A scroll
		// load only moves to the next reply page.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						mPage = 1;
						mPageF = 1;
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
		// The first load is started through the list widget's pull-down refresh, not by calling
		// getData directly.
		mPullListView.doPullRefreshing(true, 500);
	}

	/**
	 * On a refresh, the update time is stamped and the local replies and both swap lists are
	 * cleared before the request. That way the handler rebuilds from the first page alone.
	 */
	private void getData() {
		if (isRefresh) {
			setLastUpdateTime();
			mLocalRepList.clear();
			DataCache.mReplyDetailSwap.clear();
			DataCache.mFavorListSwap.clear();
		}
		HttpUtil.getSquareReplyDetailList(SquareReplyListActivity.this,
				mGetDataHandler, getParams_2());
	}

	/**
	 * Clears nothing before the request, so when mGetDataHandlerF rebuilds, the replies already
	 * loaded are kept.
	 */
	private void getDataF() {
		HttpUtil.getSquareReplyDetailList(SquareReplyListActivity.this,
				mGetDataHandlerF, getParamsF());
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A zero time gives an empty label.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Request for one reply page. "type" "2" is added only after the first page, so the first
	 * request leaves the type out. The login ticket is included only for a logged-in user. On a
	 * JSONException the object is returned as far as it was filled.
	 */
	private String getParams_2() {
		JSONObject jsonParams = new JSONObject();
		try {
			if (mPage != 1)
				jsonParams.put("type", "2");
			jsonParams.put("recId", recId);
			jsonParams.put("mall", Constants.mallId);
			jsonParams.put("page", mPage);
			jsonParams.put("sortType", "desc");
			if (DataCache.UserDataCache.size() > 0)
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * Request for a favor page. It always sends "type" "1" and puts the page number under the key
	 * "pagef".
	 */
	private String getParamsF() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("type", "1");
			jsonParams.put("recId", recId);
			jsonParams.put("mall", Constants.mallId);
			jsonParams.put("pagef", mPageF);
			jsonParams.put("sortType", "desc");
			if (DataCache.UserDataCache.size() > 0)
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * Each mention is sent as a string user id plus a nickname. With no mention the "atList" array
	 * is sent empty.
	 */
	private String getReplyParams(String content) {
		JSONObject jsonParams = new JSONObject();

		JSONArray mAtArray = new JSONArray();
		try {
			for (AtEntitiy mAtEntitiy : mAtList) {
				JSONObject mAtObject = new JSONObject();
				mAtObject.put("userId", mAtEntitiy.getId() + "");
				mAtObject.put("userNickName", mAtEntitiy.getNick());
				mAtArray.put(mAtObject);
			}
			jsonParams.put("atList", mAtArray);
			jsonParams.put("recId", recId);
			jsonParams.put("content", content);
			if (DataCache.UserDataCache.size() > 0)
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonParams.toString();
	}

	/**
	 * Does nothing when no current item is set. The favor names are joined with " , ", so A, B and
	 * C give "A , B , C".
	 */
	private void updateTitleBar() {
		String favNum = "";
		String favorListStr = "";
		if (HomeFragmentV2.mCurrentSie != null) {
			if (HomeFragmentV2.mCurrentSie.getSquareType() != 3) {
				favNum = HomeFragmentV2.mCurrentSie.getRecommendVo().getFavorNum();
				mTvFavorNum.setText(HomeFragmentV2.mCurrentSie.getRecommendVo().getFavorNum()
						+ "赞");
				mTvReplyNum.setText(HomeFragmentV2.mCurrentSie.getRecommendVo().getReplyNum()
						+ "评");
				for (int i = 0; i < mLocalFavorList.size(); i++) {
					if (favorListStr.equals(""))
						favorListStr = mLocalFavorList.get(i).getName();
					else
						favorListStr += (" , " + mLocalFavorList.get(i)
								.getName());
				}
			} else {
				favNum = HomeFragmentV2.mCurrentSie.getQuestionVo().getFavorNum();
				mTvFavorNum.setText(HomeFragmentV2.mCurrentSie.getQuestionVo().getFavorNum()
						+ "赞");
				mTvReplyNum.setText(HomeFragmentV2.mCurrentSie.getQuestionVo().getReplyNum()
						+ "评");

				for (int i = 0; i < mLocalFavorList.size(); i++) {
					if (favorListStr.equals(""))
						favorListStr = mLocalFavorList.get(i).getName();
					else
						favorListStr += (" , " + mLocalFavorList.get(i)
								.getName());
				}
			}

			// With no favorers, both the arrow and the list are hidden.
			if (mLocalFavorList.isEmpty()) {
				mIvShowHideFavorList.setVisibility(View.GONE);
				mRlFavorList.setVisibility(View.GONE);
			} else {
				mIvShowHideFavorList.setVisibility(View.VISIBLE);
				mTvFavorList.setText(favorListStr);
			}
			// On the first favor page, a count that contains 万 or is above 50 collapses the list
			// and shows "more", while a count of 2 or less opens it and hides "more". Counts from
			// 3 to 50 leave it as it is. The 万 check comes first in both tests, so parseInt never
			// sees it.
			if ((favNum.contains("万")
					|| Integer.parseInt(favNum) > 50) && mPageF == 1) {
				mRlFavorList.setVisibility(View.GONE);
				mIvShowHideFavorList.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_lietdown));
				mTvShowMoreZan.setVisibility(View.VISIBLE);
				mPbFavorLoading.setVisibility(View.GONE);
			} else {
				if (!favNum.contains("万")
						&& Integer.parseInt(favNum) <= 2 && mPageF == 1) {
					mRlFavorList.setVisibility(View.VISIBLE);
					mIvShowHideFavorList.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_lietup));
					mTvShowMoreZan.setVisibility(View.GONE);
					mPbFavorLoading.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * The request for the item in mCurrentItemId: type 1 adds the favor, 0 takes it back.
	 */
	private String getAddFavorParams(int type) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("recId", mCurrentItemId);
			jsonParams.put("type", type);
			if (DataCache.UserDataCache.size() > 0)
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * Nickname prompt. The name goes through StringUtil.subTextString with 32 before it is sent
	 * with the first cached user's ticket. Both callers open it only when UserDataCache is not
	 * empty. Its width is three fifths of the display, so 1080 gives 648, and it cannot be
	 * cancelled, so only the server reply closes it.
	 */
	private void launchModifyDialog() {
		dialog = new ModifyDialog(SquareReplyListActivity.this, R.style.dialog) {
			@Override
			public void modifyNickName(String newNickName) {
				// 显示loading
				newNickName = StringUtil.subTextString(newNickName, 32);
				showLoadingDialog(null);
				JSONObject obj = new JSONObject();
				try {
					obj.put("mall", Constants.mallId);
					obj.put("newNickname", newNickName);
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					HttpUtil.requestEditProfile(SquareReplyListActivity.this,
							obj.toString(), mEditNicknameHandler);
				} catch (JSONException e) {
					// 取消loading
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		};
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = Constants.displayWidth * 3 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Closes the loading dialog and the nickname dialog first, whatever the answer, and then shows
	 * a toast for code 11 or for codes 1 and 2. Any other code shows nothing.
	 */
	ServerConnectionHandler mEditNicknameHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// 取消loading
			dismissLoadingDialog();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (msg.what) {
			case 11:
				Toast.makeText(SquareReplyListActivity.this, "修改昵称成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
			case 2:
				Toast.makeText(SquareReplyListActivity.this, "修改昵称失败",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws one row for each entry of mLocalList.
	 */
	class MyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyListAdapter(Activity mActivity) {

			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return mLocalList.size();
		}

		@Override
		public Object getItem(int position) {

			return mLocalList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ReplyVo mReplyVo = mLocalList.get(position);
			ViewHolderSquareReplyDetail mVhsrd;
			// A recycled view that carries no holder tag is handled as if there were no view, and
			// a fresh row is inflated.
			if (convertView == null || convertView.getTag() == null) {
				mVhsrd = new ViewHolderSquareReplyDetail();
				convertView = mInflater.inflate(
						R.layout.reply_detail_list_item_layout, null);
				mVhsrd.mIvAvatar = (ImageView) convertView
						.findViewById(R.id.iv_reply_avatar);
				mVhsrd.mIvAvatarCircle = (ImageView) convertView
						.findViewById(R.id.iv_avatar_circle);
				mVhsrd.mTvName = (TextView) convertView.findViewById(R.id.tv_reply_name);
				mVhsrd.mTvTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
				mVhsrd.mTvContent = (TextView) convertView
						.findViewById(R.id.tv_reply_content);

				convertView.setTag(mVhsrd);

			} else {
				mVhsrd = (ViewHolderSquareReplyDetail) convertView.getTag();
			}

			// Type "3" gets the shop frame and every other type gets the user frame.
			if (mReplyVo.getUserType().equals("1")) {
				mVhsrd.mIvAvatarCircle
						.setImageResource(R.drawable.home_user_circle);
			} else if (mReplyVo.getUserType().equals("2")) {
				mVhsrd.mIvAvatarCircle
						.setImageResource(R.drawable.home_user_circle);
			} else if (mReplyVo.getUserType().equals("3")) {
				mVhsrd.mIvAvatarCircle.setImageResource(R.drawable.shop_circle);
			} else
				mVhsrd.mIvAvatarCircle
						.setImageResource(R.drawable.home_user_circle);

			// The listener is set on each bind so it captures this row's reply. Types "1", "2" and
			// "3" open the dialog with different extra buttons; any other type does nothing.
			mVhsrd.mIvAvatarCircle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mReplyVo.getUserType() != null)

						if (mReplyVo.getUserType().equals("1")) {
							showDialog(null, null, mReplyVo);
						} else if (mReplyVo.getUserType().equals("2")) {
							showDialog("问一问", null, mReplyVo);
						} else if (mReplyVo.getUserType().equals("3")) {
							showDialog("对话", "进入店铺", mReplyVo);
						}
				}
			});

			ImageWorkerTN mIwTN = new ImageWorkerTN(SquareReplyListActivity.this);
			mIwTN.loadImage(mReplyVo.getReplyLogo(), mVhsrd.mIvAvatar);

			// Marks a mention in the content. For the content "hi @Bo ok" with mention "Bo", i is
			// 3: the "@" in 3 to 4 turns red and "Bo" in 4 to 6 turns blue. When the text is not
			// found, i stays -1 and the text stays plain.
			int i = -1;
			if (mReplyVo.getAtUserNickName() != null
					&& !mReplyVo.getAtUserNickName().equals(""))
				i = mReplyVo.getReplyContent().indexOf(
						"@" + mReplyVo.getAtUserNickName());
			mVhsrd.mTvName.setText(mReplyVo.getReplyName());
			mVhsrd.mTvTime.setText(mReplyVo.getReplyTime());
			mVhsrd.mTvContent.setText(mReplyVo.getReplyContent());

			if (i >= 0) {// 被@过
				SpannableString ss = new SpannableString(mVhsrd.mTvContent
						.getText().toString());
				ss.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.at_red)), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.at_blue)), i + 1, mReplyVo
						.getAtUserNickName().length()
						+ i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mVhsrd.mTvContent.setText(ss);
			}
			return convertView;
		}

	}

	class ViewHolderSquareReplyDetail {
		ImageView mIvAvatar;
		ImageView mIvAvatarCircle;
		TextView mTvName;
		TextView mTvTime;
		TextView mTvContent;
	}

	private void showDialog(final String siliao, String enterShop, final ReplyVo mSie) {

		final String recDesc = mSie.getUserTypeDesc();

		mDialog = new NormalDialog(SquareReplyListActivity.this);
		mDialog.setTitle("提示");
		mDialog.setInfo(recDesc);
		mDialog.setButton("知道啦!", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}
		}, siliao, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				final long shopId = mSie.getShopId();

				if (DataCache.UserDataCache.isEmpty()) {
					Intent mIntent = new Intent(SquareReplyListActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (siliao.equals("问一问")) {
					Intent mIntent;
					if (DataCache.UserDataCache.isEmpty()) {
						mIntent = new Intent(SquareReplyListActivity.this,
								LoginActivityNew2.class);
					} else {
						mIntent = new Intent(SquareReplyListActivity.this,
								AskActivity.class);
						mIntent.putExtra("fromActivity", "HomeFragmentV2");
						mIntent.putExtra("isHasData", Constants.homeNewAskNum);
					}
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out_slow);
				} else {

					// The shop id as a string is the key for the saved chat group. When no group
					// is found, one is created on the server while the loading dialog shows, and
					// mSecretHandler opens it. When a group is found, its chat opens at once.
					String shopIdStr = String.valueOf(shopId);
					SecretGroupEntity sge = pldbManager
							.getSecretGroupEntity(shopIdStr,
									SquareReplyListActivity.this);
					if (sge == null) {
						showLoadingDialog(null);
						DataUtil.createSecret(SquareReplyListActivity.this,
								mSecretHandler, getSecretParam(shopId),
								pldbManager, shopIdStr);
					} else {

						Intent intent = new Intent(
								SquareReplyListActivity.this,
								AskDetailActivity.class);
						intent.putExtra("groupId", sge.getGroupId());
						intent.putExtra("title", sge.getName());
						intent.putExtra("fromActivity", "ItemDetailActivity");
						intent.putExtra("flag", sge.getType());
						startActivity(intent);
					}
				}

			}
		});

		// Opens the shop page for the poster's shop id, passed as a long.
		mDialog.setButton3(enterShop, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				long shopId = mSie.getShopId();

				Intent intent = new Intent();
				intent.setClass(SquareReplyListActivity.this,
						ShopDetailActivityNew.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		// Replaces any pending mention with this poster. The reply id is converted through
		// Integer.parseInt, which throws for ids outside the int range. The text becomes "@name "
		// with the "@" in red and the name in blue; for "Bo" that is red at 0 to 1 and blue at 1
		// to 3, and the cursor is moved to the end.
		mDialog.setButton4("@TA", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				mAtList.clear();

				if (DataCache.UserDataCache.isEmpty()) {
					Intent mIntent = new Intent(SquareReplyListActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {

					mEtReplyContent.setText("");
					AtEntitiy mAtEntitiy = new AtEntitiy();
					mAtEntitiy.setId(Integer.parseInt(mSie.getReplyId() + ""));
					mAtEntitiy.setNick(mSie.getReplyName() + "");
					mEtReplyContent.setText("@" + mSie.getReplyName() + " ");
					SpannableString ss = new SpannableString(mEtReplyContent
							.getText().toString());
					ss.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.at_blue)), 1,
							("@" + mSie.getReplyName()).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.at_red)), 0, 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEtReplyContent.setText(ss);
					mAtList.add(mAtEntitiy);

					mRlReplyArea.setVisibility(View.VISIBLE);

					mEtReplyContent.requestFocus();
					mEtReplyContent.setSelection(mEtReplyContent.getText()
							.length());
					if (HomeFragmentV2.mCurrentSie.getSquareType() == 3)
						mCurrentItemId = HomeFragmentV2.mCurrentSie.getQuestionVo().getRecId();
					else
						mCurrentItemId = HomeFragmentV2.mCurrentSie.getRecommendVo()
								.getRecId();
					// The keyboard is toggled 200 ms later on a Timer thread, after the dialog has
					// been cancelled and the reply box has asked for focus.
					Timer mTimer = new Timer();
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

							if (imm.isActive()) {
								imm.toggleSoftInput(
										InputMethodManager.SHOW_IMPLICIT,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}, 200);

				}
			}
		});
		mDialog.show();
	}

	/**
	 * A chat-creation request with a "head" part (request type, device, sender id, ticket and
	 * mall) and a "body" part whose content is the shop id as a string.
	 */
	private String getSecretParam(long shopId) {
		JSONObject jsParent = new JSONObject();
		JSONObject jsonParams = null;
		JSONObject jsonBody = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("type", "secretChatByShopId");
			jsonParams.put("device", "Android");
			jsonParams.put("from",
					SharePreferenceUtil.getStringValue(
							"userId", this));
			if (DataCache.UserDataCache.size() > 0)
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsonParams.put("mallId", Constants.mallId);

			jsonBody = new JSONObject();
			jsonBody.put("content", String.valueOf(shopId));

			jsParent.put("head", jsonParams);
			jsParent.put("body", jsonBody);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsParent.toString();
	}

	/**
	 * On code 11 it opens the chat for the first group in DataCache.mGroupSecretCache. Any other
	 * code only closes the loading dialog.
	 */
	ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消loading
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				SecretGroupEntity targetEntity = DataCache.mGroupSecretCache
						.get(0);
				if (targetEntity != null) {
					Intent intent = new Intent(SquareReplyListActivity.this,
							AskDetailActivity.class);
					intent.putExtra("groupId", targetEntity.getGroupId());
					intent.putExtra("title", targetEntity.getName());
					intent.putExtra("fromActivity", "ItemDetailActivity");
					intent.putExtra("flag", targetEntity.getType());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			default:
				break;
			}
		}

	};

}
