package com.belmetia.mallmanagement.ui;

import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

public class SquareItemDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageWorkerTN mIwTN;
	private int screenWidth;
	private long mCurrentItemId;
	private String userId;
	private int position = 0;

	private void holdRecommendView5(final ViewHolderSqareRecommend mVhs) {
		// The favorer list is emptied before anything is drawn, so the favorer name area and the
		// emptiness check below always see an empty list on entry.
		DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
				.clear();
		// A reply count containing "万" is abbreviated and cannot be parsed, so it is treated as
		// more than three; any other value must be a plain integer or parseInt throws.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()
				.contains("万")
				|| Integer.parseInt(DataCache.currentSquareItemDetail
						.getRecommendVo().getReplyNum()) > 3) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()
				.equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail
				.getRecommendVo().getRecContent()));
		// Estimated line count: measured text width plus horizontal padding, divided by the usable
		// row width (screen width minus 87 converted by CommonUtils.px). E.g. 2000 px of text on a
		// 1080 px screen with a 261 px margin gives 2000 / 819 ≈ 2.4 lines, so no toggle is shown.
		double lines = ((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f
				+ mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent
				.getPaddingRight())
				/ (screenWidth - CommonUtils.px(this, 87));
		// The show/hide toggle appears only when the estimate exceeds three lines; it matches the
		// three-line collapsed state the click handler switches to.
		if (lines > 3) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Build.VERSION.SDK is the API level as a string; above 16 the current max line
				// count is read back directly, otherwise the displayed line count decides which
				// state the text is in.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 16) {
					if (mVhs.mTvIgrContent.getMaxLines() == 3) {
						// 100 lines acts as the expanded state; any text longer than that stays
						// cut off.
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				} else {
					if (mVhs.mTvIgrContent.getLineCount() == 3) {
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
			}
		});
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
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}
		// The favor-and-reply block is hidden only when there are neither favorers nor replies.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
				.isEmpty()
				&& DataCache.currentSquareItemDetail.getRecommendVo()
						.getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		gonePic1(mVhs);
		mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mTvWenyiwenLine.setVisibility(View.GONE);
		// 图片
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
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);
		ArrayList<String> arrlist = new ArrayList<String>();
		arrlist = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();
		// Four pictures are laid out as a 2x2 block using slots 1, 2, 4 and 5, skipping slot 3;
		// other counts fill the slots in order.
		if (arrlist.size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					// While PrintHelper.isScrolling is set, image loading is skipped and the
					// placeholder stays; the tag is still set so clicks keep working.
					if(!PrintHelper.isScrolling){
					mIwTN.loadImage(arrlist.get(0), mVhs.mIvShow1);
					}
					// The tag "position,index" lets the shared onClick work out which picture was
					// tapped; the index is the picture's place in the list, not the slot number.
					mVhs.mIvShow1.setTag(new StringBuilder()
							.append(position).append(",0").toString());
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(arrlist.get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(new StringBuilder()
							.append(position).append(",1").toString());
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(arrlist.get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(new StringBuilder()
							.append(position).append(",2").toString());
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3),
								mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(new StringBuilder()
							.append(position).append(",3").toString());
					break;
				}
			}
		} else {
			// Only the first nine pictures are bound; any extra entries fall through the switch
			// without being shown.
			for (int i = 0; i < HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList()
					.size(); i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(0),
								mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(new StringBuilder()
							.append(position).append(",0").toString());
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(1),
								mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(new StringBuilder()
							.append(position).append(",1").toString());
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(2),
								mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(new StringBuilder()
							.append(position).append(",2").toString());
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3),
								mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(new StringBuilder()
							.append(position).append(",3").toString());
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(4),
								mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(new StringBuilder()
							.append(position).append(",4").toString());
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(5),
								mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(new StringBuilder()
							.append(position).append(",5").toString());
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(6),
								mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(new StringBuilder()
							.append(position).append(",6").toString());
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(7),
								mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(new StringBuilder()
							.append(position).append(",7").toString());
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(8),
								mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(new StringBuilder()
							.append(position).append(",8").toString());
					break;
				}
			}
		}
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRmbTag.setVisibility(View.GONE);
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());
		// Favorer names are joined with commas, giving "A,B,C"; the first name starts the string
		// so there is no leading comma.
		String favorListStr;
		if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
				.isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			favorListStr = "";
			for (int i = 0; i < DataCache.currentSquareItemDetail.getRecommendVo()
					.getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = DataCache.currentSquareItemDetail
							.getRecommendVo().getFavorerList().get(i).getName();
				} else {
					favorListStr = favorListStr
							+ ","
							+ DataCache.currentSquareItemDetail.getRecommendVo()
									.getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		// Favor and reply counts are shown as given, including any "万" abbreviation, followed by a
		// single-character suffix.
		mVhs.mTvFavorNum.setText(new StringBuilder().append(
				DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum())
				.append("赞").toString());
		mVhs.mTvReplyNum.setText(new StringBuilder().append(
				DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum())
				.append("评").toString());
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent
				.setText("推荐了一部电影");
		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());
		// The recommender id is turned into a string so it can be compared with the stored login
		// id; when they match, the name is shown as "我".
		if (new StringBuilder()
				.append(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId())
				.toString().equals(
						SharePreferenceUtil.getStringValue("userId",
								this, "account_info"))) {
			mVhs.mTvRecName.setText("我");
		}
		// This sets the raw content again and replaces the half-to-full-width converted text set
		// earlier.
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());
		mVhs.mTvRecTime
				.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());
		// All four reply rows are hidden first; only the rows matching an existing reply index are
		// shown again.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
				.isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// Replies are walked from last to first, but each index has a fixed row: index 0 goes
			// to the fourth row and index 3 to the first. Indexes above 3 are ignored, so at most
			// four replies are shown.
			for (int i = DataCache.currentSquareItemDetail.getRecommendVo()
					.getReplyList().size() - 1; i >= 0; i--) {
				// start stays -1 when there is no @-mention or when "@nick" does not occur in the
				// "name: content" text; in either case no color spans are added.
				int start = -1;
				if (DataCache.currentSquareItemDetail.getRecommendVo()
						.getReplyList().get(i).getAtUserNickName() != null
						&& !DataCache.currentSquareItemDetail.getRecommendVo()
								.getReplyList().get(i).getAtUserNickName()
								.equals("")) {
					// The offset is taken in the same "name: content" string that is displayed, so
					// it lines up with the characters in the TextView.
					start = (DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i).getReplyContent())
							.indexOf("@"
									+ DataCache.currentSquareItemDetail.getRecommendVo()
											.getReplyList().get(i).getAtUserNickName());
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent
							.setText(new StringBuilder()
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyName())
									.append(": ")
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyContent()).toString());
					mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss3 = new SpannableString(
								mVhs.mTvForthReplyContent.getText().toString());
						// The "@" gets one color and the nickname right after it gets another;
						// together they cover exactly "@" plus the nickname's length.
						ss3.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss3.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss3);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(new StringBuilder()
							.append(DataCache.currentSquareItemDetail.getRecommendVo()
									.getReplyList().get(i).getReplyName())
							.append(": ")
							.append(DataCache.currentSquareItemDetail.getRecommendVo()
									.getReplyList().get(i).getReplyContent())
							.toString());
					mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent
								.getText().toString());
						ss2.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss2.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss2);
					}

					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent
							.setText(new StringBuilder()
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyName())
									.append(": ")
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyContent()).toString());
					mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss1 = new SpannableString(
								mVhs.mTvSecondReplyContent.getText().toString());
						ss1.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss1.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss1);
					}

					break;
				case 3:
					// Only this row looks its content view up again through the activity before
					// filling it.
					mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent
							.setText(new StringBuilder()
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyName())
									.append(": ")
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyContent()).toString());
					mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}

					break;
				}
			}
		}
		commonEventInit1(mVhs);
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);
				// The "+1" label scales to 1.3x over 150 ms while fading out over 500 ms. The set
				// is built with true, so both animations share one interpolator.
				final Animation mScaleAnimation = new ScaleAnimation(1, 1.3f,
						1, 1.3f);
				final Animation mAlphaAnimation = new AlphaAnimation(1, 0);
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
						// The label is hidden when the set ends so it does not reappear once the
						// fade is cleared.
						mAddOne.setVisibility(View.GONE);
					}
				});
				// A favor is sent only while the item is not yet marked as favored; later taps do
				// nothing, so each item is counted once.
				if (!DataCache.currentSquareItemDetail.getRecommendVo().isFav()) {
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo()
							.getRecId();
					// isFav() is still false at this point, so the request parameter is always 0.
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this,
							getAddFavorParams(DataCache.currentSquareItemDetail
									.getRecommendVo().isFav() ? 1 : 0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					// The item is marked as favored right after the request is sent, without
					// waiting for a reply, which blocks a second tap before a response arrives.
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
					// An abbreviated "万" count is left unchanged because it cannot be incremented;
					// otherwise the count goes up by one, e.g. "41" becomes "42".
					if (!DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorNum().contains("万")) {
						DataCache.currentSquareItemDetail
								.getRecommendVo()
								.setFavorNum(
										new StringBuilder()
												.append(Integer
														.parseInt(DataCache.currentSquareItemDetail
																.getRecommendVo()
																.getFavorNum()) + 1)
												.toString());
						mVhs.mTvFavorNum.setText(new StringBuilder()
								.append(DataCache.currentSquareItemDetail
										.getRecommendVo().getFavorNum())
								.append("赞").toString());
					}
					// The current user is added to the local favorer list so the refreshed view
					// can show their name without reloading.
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorerList().add(mFavorer);
					updateView();
				}
			}
		});
	}

}
