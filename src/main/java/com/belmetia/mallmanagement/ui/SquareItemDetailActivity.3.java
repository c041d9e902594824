package com.belmetia.mallmanagement.ui;

import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * Detail of a square item
 */
public class SquareItemDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private int position = 0;
	private int screenWidth;
	private ImageWorkerTN mIwTN;

	private long mCurrentItemId;

	private String userId;


	private void holdRecommendView2(final ViewHolderSqareRecommend mVhs) {
		// The favorer list is emptied before the checks and the name list below, so those read it
		// in its cleared state until a favour is added in the click handler.
		DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().clear();
		// A count containing "万" is an abbreviated display value and cannot be parsed. The ||
		// short-circuits, so parseInt only runs on plain numbers, and "more" appears only above 3
		// replies.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()
				.contains("万")
				|| Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo()
						.getReplyNum()) > 3) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		if (!DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		// The line estimate below measures this width-converted text. The text is later replaced
		// by the raw content, but the toggle visibility has already been decided from this
		// version.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail
				.getRecommendVo().getRecContent()));
		// estimate how many lines the content takes up
		float textLength = CommonUtils.measureTextLength(mVhs.mTvIgrContent);
		// Estimates the wrapped line count as the measured text width plus padding, divided by the
		// usable width (screen width minus 87 dp converted to px). Example: 2,400 px of text, 20
		// px padding and 1,000 px usable width give about 2.4 lines, so the expand toggle stays
		// hidden; anything above 3.0 shows it.
		float lineNum = ((int) textLength + 0.5F
				+ mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent
				.getPaddingRight())
				/ (screenWidth - CommonUtils
						.px(SquareItemDetailActivity.this, 87));
		if (lineNum > 3.0) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMaxLines() is only available from API level 16, so newer devices toggle on
				// the max-lines value and older ones fall back to the current line count.
				// Build.VERSION.SDK is a string, so it is parsed before comparing.
				if (Integer.valueOf(Build.VERSION.SDK) > 16) {
					if (mVhs.mTvIgrContent.getMaxLines() == 3) {
						// 100 lines stands for "show everything"; 3 matches the collapsed height
						// used by the line estimate above.
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden
								.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden
								.setText("全文");
					}
				} else {
					if (mVhs.mTvIgrContent.getLineCount() == 3) {
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden
								.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden
								.setText("全文");
					}
				}
			}
		});
		
		// Recommender types "1", "2" and "3" each select a badge and an avatar frame. Any other
		// value leaves both views as they were.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
				.equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick
					.setImageResource(R.drawable.home_business_circle);
		}

		if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		gonePic1(mVhs);
		
		mIwTN.loadImage(
				DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(),
				mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mTvWenyiwenLine.setVisibility(View.GONE);

		// Every slot is reset to the placeholder and this activity's click handler on each bind,
		// so nothing from a previous item's pictures stays visible.
		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow1.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow2.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow3.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow4.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow5.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow6.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow7.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow8.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow9.setOnClickListener(this);
		mVhs.mIvShow9.setImageResource(R.drawable.pic_56);
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);

		ArrayList<String> pic = new ArrayList<String>();

		pic = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();

		// Exactly four pictures go into slots 1, 2, 4 and 5, skipping slot 3 so they form two
		// pairs. Every other count fills slots 1 to 9 in order.
		if (pic.size() == 4) {
			for (int k = 0; k < 4; k++) {
				switch (k) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					// Images are not fetched while PrintHelper.isScrolling is set. The slot keeps
					// the pic_56 placeholder assigned above.
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(pic.get(0), mVhs.mIvShow1);
					}
					// The tag "position,index" lets the shared click handler in this activity find
					// which picture was tapped.
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(pic.get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(pic.get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo()
								.getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				}
			}
		} else
			for (int k = 0; k < HomeFragmentV2.mCurrentSie.getRecommendVo()
					.getPictureList().size(); k++) {
				switch (k) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(0),
								mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(1),
								mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(2),
								mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(3),
								mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(4),
								mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(5),
								mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(6),
								mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(7),
								mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(8),
								mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				}
			}

		// 商品价格
		if (DataCache.currentSquareItemDetail.getRecommendVo().getPrice() != null) {
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText(DataCache.currentSquareItemDetail.getRecommendVo()
					.getPrice() + "");
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		// //////////////// 推荐者昵称

		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());
		// //////////////赞

		if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";
			// The names are joined with commas, and the first name is written without a leading
			// comma. Example: A, B gives "A,B".
			for (int i = 0; i < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorerList().get(i).getName();
				} else {
					favorListStr += "," + DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		
		mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("推荐了一个商品");
		
		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getIgrName());
		// When the recommender is the logged-in user, the name set above is replaced with "我". The
		// ids are compared as strings.
		if((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId()+"").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))){
			mVhs.mTvRecName.setText("我");
		}
		
		// This replaces the width-converted text set earlier with the raw content.
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecContent());
		
		mVhs.mTvRecTime.setText((DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecTime()));

		// All four reply rows start hidden, and only those with a matching reply index are made
		// visible below.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);

		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// Replies are walked from the end, but each index maps to a fixed row: index 0 goes to
			// area 4, 1 to area 3, 2 to area 2 and 3 to area 1. Indices above 3 match no case and
			// are not shown.
			for (int i = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				int posOfAtPer = -1;
				if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i)
						.getAtUserNickName() != null
						&& !DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
								.get(i).getAtUserNickName().equals("")) {
					// This finds where "@nickname" starts inside the displayed "name: content"
					// text, or -1 if it is absent or there is no nickname. Example: name "Li",
					// content "hi @Wu" gives "Li: hi @Wu", where "@Wu" starts at index 7.
					posOfAtPer = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName()
							+ ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
							.get(i).getReplyContent())
							.indexOf("@"
									+ DataCache.currentSquareItemDetail.getRecommendVo()
											.getReplyList().get(i)
											.getAtUserNickName());
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());

					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvForthReplyContent.getText().toString());
						// The "@" gets the red colour at [pos, pos+1), and the nickname gets blue
						// over the next nickname-length characters. In the example, red covers 7
						// to 8 and blue covers 8 to 10.
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvThridReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvSecondReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss);
					}
					break;
				case 3:
					// Only the first reply row re-looks up its content view from the activity
					// layout before use.
					mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				}
			}
		}
		commonEventInit1(mVhs);

		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);
				// Scale and fade run together: the scale finishes in 150 ms and holds its end
				// size, the fade takes 500 ms, and the "+1" view is hidden when the set ends.
				Animation mScaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1, 0f);
				AnimationSet mAnimationSet = new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);
				mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						mAddOne.setVisibility(View.GONE);
					}
				});

				// The favour action only runs while the item is not yet favoured. isFav is still
				// false here, so the request flag is always 0. Setting fav to true afterwards
				// makes repeated taps do nothing.
				if (!DataCache.currentSquareItemDetail.getRecommendVo().isFav()) {
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo()
							.getRecId();
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this,
							getAddFavorParams((DataCache.currentSquareItemDetail
									.getRecommendVo().isFav()) ? 1 : 0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
					// The favour count is only incremented locally when it is a plain number. A
					// "万"-abbreviated count is left unchanged.
					if (!DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorNum().contains("万")) {
						DataCache.currentSquareItemDetail
								.getRecommendVo()
								.setFavorNum(
										(Integer.parseInt(DataCache.currentSquareItemDetail
												.getRecommendVo().getFavorNum())
												+ 1) + "");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail
								.getRecommendVo().getFavorNum() + "赞");
					}
					// The current user is appended locally as a favorer so updateView can show
					// them without waiting for a reload.
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
							.add(mFavorer);
					updateView();
				}
			}
		});
	}


}
