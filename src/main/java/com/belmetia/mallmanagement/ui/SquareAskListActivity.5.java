package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({"ValidFragment", "NewApi"})
public class SquareAskListActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout mRlReplyArea;
	private EditText mEtReply;
	private Handler mHandlerToLogin;
	private SquareItemEntity mCurrentSquareItemEntity;// 当前选中的单个Item
	// Defaults to 1 until a reply or reply-list tap stores a real record id.
	private long mCurrentItemId = 1;
	public static SquareItemEntity mCurrentSie;

	private void commonEventInit(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie) {
		mVhs.mRlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);
		// Returning true consumes every touch on the item. Any touch closes the keyboard and hides
		// the reply bar.
		mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtReply.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mRlReplyArea.setVisibility(View.GONE);
				return true;
			}
		});

		mVhs.mRlFavor = (RelativeLayout) convertView
				.findViewById(R.id.rl_favor);
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both favoriting and replying require a logged-in user, which sends message 0 to
				// the login handler if one is set, and a non-empty nickname, which opens the edit
				// dialog otherwise.
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
					return;
				} else {
					String mNickName = SharePreferenceUtil.getStringValue(
							"nickname", SquareAskListActivity.this, "profile");
					if (mNickName.equals("")) {
						launchModifyDialog();
						return;
					}
				}
				final TextView mAddOne = (TextView) convertView
						.findViewById(R.id.tv_favor_add_one);
				final Animation mScaleAnimation = new ScaleAnimation(1.0f,
						1.3f, 1.0f, 1.3f);
				final Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				// Passing true makes both animations share one interpolator. Together they enlarge
				// the "+1" label to 130% while fading it out over 900 ms.
				AnimationSet mAnimationSet = new AnimationSet(true);
				// Scale keeps its final size while alpha snaps back, so the listener must hide the
				// label at the end or it would reappear.
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);

				mScaleAnimation.setDuration(900);
				mAlphaAnimation.setDuration(900);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);
				mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAddOne.setVisibility(View.GONE);
					}
				});

				if (mSie.getQuestionVo().isFav()) {
					mSie.getQuestionVo().setFav(false);
					// A count shown with "万" is already abbreviated and cannot be parsed, so it is
					// left unchanged and only the favorite flag flips. A plain count such as "12"
					// becomes "11" here and "13" in the other branch.
					if (!mSie.getQuestionVo().getFavorNum().contains("万")) {
						mSie.getQuestionVo()
								.setFavorNum(
										Integer.parseInt(mSie.getQuestionVo()
												.getFavorNum()) - 1
												+ "");
						mVhs.mTvFavorNum.setText(mSie.getQuestionVo()
								.getFavorNum() + "赞");
					}
				} else {

					// The "+1" label only animates when adding a favorite; removing one just
					// decrements.
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);

					mSie.getQuestionVo().setFav(true);
					if (!mSie.getQuestionVo().getFavorNum().contains("万")) {
						mSie.getQuestionVo()
								.setFavorNum(
										Integer.parseInt(mSie.getQuestionVo()
												.getFavorNum()) + 1
												+ "");
						mVhs.mTvFavorNum.setText(mSie.getQuestionVo()
								.getFavorNum() + "赞");
					}
				}
			}
		});

		mVhs.mRlReply = (RelativeLayout) convertView
				.findViewById(R.id.rl_reply);
		mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
					return;
				} else {
					String mNickName = SharePreferenceUtil.getStringValue(
							"nickname", SquareAskListActivity.this, "profile");
					if (mNickName.equals("")) {
						launchModifyDialog();
						return;
					}
				}
				// The input is cleared on every tap, so text from a previous item never carries
				// over.
				mEtReply.setText("");
				// 切换回复框的显示
				if (mRlReplyArea.getVisibility() == View.VISIBLE) {
					mRlReplyArea.setVisibility(View.GONE);
				} else {
					mRlReplyArea.setVisibility(View.VISIBLE);
				}
				mEtReply.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(SquareAskListActivity.this.INPUT_METHOD_SERVICE);
				// The keyboard is toggled only when the input method is active for this window.
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Kept so the reply that is later sent is attached to the item whose reply button
				// was tapped.
				mCurrentSquareItemEntity = mSie;
			}
		});

		mVhs.mRlEnterReplyDetail = (RelativeLayout) convertView
				.findViewById(R.id.rl_reply_list);
		mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入评论详情
				Intent mIntent = new Intent(SquareAskListActivity.this,
						SquareReplyListActivity.class);
				startActivity(mIntent);
			}
		});
	}

	// Expects commonEventInit to have run first on the same holder, because mRlRoot, mRlReply and
	// mRlEnterReplyDetail are not looked up here and their earlier listeners are replaced.
	private void commonEventInit1(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie) {

		/**
		 * 头像以及标签点击
		 */
		mVhs.mIvAvatarClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items without a shop id ignore avatar taps. Tag values other than 1, 2 or 3 show
				// nothing.
				if (mSie.getQuestionVo().getShopId() != null) {
					// 头像上右下标签(1,2,3)对应的提示语句
					if (mSie.getQuestionVo().getRecUserType().equals("1")) {
						// Type 1 shows the dialog without either button label.
						showDialog(null, null, mSie);
						return;
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});

		/**
		 * 小标签点击
		 */
		mVhs.mIvMemberTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSie.getQuestionVo().getShopId() != null) {
					// 头像上右下标签(1,2,3)对应的提示语句
					if (mSie.getQuestionVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
						return;
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});

		mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtReply.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mRlReplyArea.setVisibility(View.GONE);
				return true;
			}
		});

		// Unlike commonEventInit, this also records the record id of the tapped item, so a later
		// send can target it.
		mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
					return;
				} else {
					String mNickName = SharePreferenceUtil.getStringValue(
							"nickname", SquareAskListActivity.this, "profile");
					if (mNickName.equals("")) {
						launchModifyDialog();
						return;
					}
				}
				mEtReply.setText("");
				// 切换回复框的显示
				if (mRlReplyArea.getVisibility() == View.VISIBLE) {
					mRlReplyArea.setVisibility(View.GONE);
				} else {
					mRlReplyArea.setVisibility(View.VISIBLE);
				}
				// 设置成当前的单个Item（类型3为提问）
				if (mSie.getSquareType() == 3) {
					mCurrentItemId = mSie.getQuestionVo().getRecId();
				} else {
					mCurrentItemId = mSie.getRecommendVo().getRecId();
				}
				mEtReply.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(SquareAskListActivity.this.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				mCurrentSquareItemEntity = mSie;
			}
		});

		mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both static fields are set before the activity starts, so the reply list can
				// read the item without it being passed through the intent; only the id goes in
				// the bundle.
				HomeFragmentV2.mCurrentSie = mSie;
				if (mSie.getSquareType() == 3) {
					mCurrentItemId = mSie.getQuestionVo().getRecId();
				} else {
					mCurrentItemId = mSie.getRecommendVo().getRecId();
				}
				mCurrentSie = mSie;
				// 进入回复详情
				Intent mIntent = new Intent(SquareAskListActivity.this,
						SquareReplyListActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putLong("recId", mCurrentItemId);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

	}

	// Hides all nine picture slots and caches them in the holder, so a recycled view never shows
	// images from a previous item.
	private void gonePic(final ViewHolderSqareRecommend mVhs,
			final View convertView) {
		mVhs.mIvShow1 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_1);
		mVhs.mIvShow1.setVisibility(View.GONE);
		mVhs.mIvShow2 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_2);
		mVhs.mIvShow2.setVisibility(View.GONE);
		mVhs.mIvShow3 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_3);
		mVhs.mIvShow3.setVisibility(View.GONE);
		mVhs.mIvShow4 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_4);
		mVhs.mIvShow4.setVisibility(View.GONE);
		mVhs.mIvShow5 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_5);
		mVhs.mIvShow5.setVisibility(View.GONE);
		mVhs.mIvShow6 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_6);
		mVhs.mIvShow6.setVisibility(View.GONE);
		mVhs.mIvShow7 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_7);
		mVhs.mIvShow7.setVisibility(View.GONE);
		mVhs.mIvShow8 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_8);
		mVhs.mIvShow8.setVisibility(View.GONE);
		mVhs.mIvShow9 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_9);
		mVhs.mIvShow9.setVisibility(View.GONE);
	}

}
