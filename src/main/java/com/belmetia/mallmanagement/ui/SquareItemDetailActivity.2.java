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
import java.util.List;

public class SquareItemDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageWorkerTN mIwTN;
	private int screenWidth;
	
	private String userId;
	
	private int position = 0;
	
	private long mCurrentItemId;
	
	private void holdRecommendView1(final ViewHolderSqareRecommend mVhs) {
		// The favorer list is emptied before anything reads it, so every later check on it in this
		// method sees an empty list until a favor click adds the current user.
		DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().clear();
		
		// A reply count containing "万" is an abbreviated large number and counts as more than
		// three. Any other value must parse as an int, or parseInt throws NumberFormatException.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万") || 
				(Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()) > 3)) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}

		// An empty recommendation text hides both the text and its expand/collapse toggle. The
		// toggle check below may show the toggle again.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()));
		// Show the expand/collapse toggle when the text would take more than three lines
		if (((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5F + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / (screenWidth - CommonUtils.px(this, 87)) > 3.0F) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Build.VERSION.SDK is a string and is parsed each click. getMaxLines is only used
				// above SDK 16. Older devices decide by the current line count instead.
				if (Integer.valueOf(Build.VERSION.SDK) > 16) {
					if (mVhs.mTvIgrContent.getMaxLines() == 3) {
						// 100 lines serves as the expanded state. The collapsed state is always
						// exactly 3, which is what the check above relies on.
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

		// Only the user types "1", "2" and "3" set a badge and avatar frame. Any other value
		// leaves whatever drawables the views already hold.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}

		if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		gonePic1(mVhs);

		mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		
		{
			mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
			mVhs.mTvWenyiwenLine.setVisibility(View.GONE);
			mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
			mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);

			// All nine slots get a click listener and the placeholder first. A slot not reached by
			// the loops below keeps the placeholder rather than an earlier image.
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

			List<String> picList = new ArrayList<String>();
			picList = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();
			// Four pictures go into slots 1, 2, 4 and 5, skipping mIvShow3. Any other count fills
			// the slots in order.
			if (picList.size() == 4) {
				for (int i = 0; i < 4; i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						// Images are only fetched while PrintHelper.isScrolling is false. The slot
						// is still made visible and tagged, so a click can find its picture later.
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(picList.get(0), mVhs.mIvShow1);
						}
						// The tag is "position,index", e.g. "0,2" for the third picture. The click
						// handler receives this view through this activity's onClick.
						mVhs.mIvShow1.setTag(position + ",0");
						break;
					case 1:
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(picList.get(1), mVhs.mIvShow2);
						}
						mVhs.mIvShow2.setTag(position + ",1");
						break;
					case 2:
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(picList.get(2), mVhs.mIvShow4);
						}
						mVhs.mIvShow4.setTag(position + ",2");
						break;
					case 3:
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
						}
						mVhs.mIvShow5.setTag(position + ",3");
						break;

					default:
						break;
					}
				}
			} else {
				// Only the first nine pictures have a slot. Indices from 9 up fall to default and
				// are not shown.
				for (int i = 0; i < HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().size(); i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
						}
						mVhs.mIvShow1.setTag(position + ",0");
						break;
					case 1:
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
						}
						mVhs.mIvShow2.setTag(position + ",1");
						break;
					case 2:
						mVhs.mIvShow3.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
						}
						mVhs.mIvShow3.setTag(position + ",2");
						break;
					case 3:
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
						}
						mVhs.mIvShow4.setTag(position + ",3");
						break;
					case 4:
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
						}
						mVhs.mIvShow5.setTag(position + ",4");
						break;
					case 5:
						mVhs.mIvShow6.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
						}
						mVhs.mIvShow6.setTag(position + ",5");
						break;
					case 6:
						mVhs.mIvShow7.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
						}
						mVhs.mIvShow7.setTag(position + ",6");
						break;
					case 7:
						mVhs.mIvShow8.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
						}
						mVhs.mIvShow8.setTag(position + ",7");
						break;
					case 8:
						mVhs.mIvShow9.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
						}
						mVhs.mIvShow9.setTag(position + ",8");
						break;

					default:
						break;
					}
				}
			}
		}
		
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRmbTag.setVisibility(View.GONE);
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());
	
		
		//赞列表
		if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			
			// Names are joined with commas and no spaces, e.g. "Li,Wu,Zhao". The empty-string
			// check keeps a leading comma off.
			String favorListStr = "";
			for (int j = 0; j < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size(); j++) {
				if (favorListStr.equals("")) {
					favorListStr = DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(j).getName();
				} else {
					favorListStr += ("," + DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(j).getName());
				}
			}
			
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		// Counts are shown as the raw strings from the data, including abbreviated ones containing
		// "万".
		mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum() + "评");
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("推荐了一个店铺");

		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());
		// The id is compared as a string against the stored account id. On a match, the name shown
		// is replaced by "我".
		if ((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId() + "").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))) {
			mVhs.mTvRecName.setText("我");
		}
		// This overwrites the full-width text set earlier with the raw recommendation content.
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());

		mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());
		
		// All four reply rows are hidden first. A shorter reply list then leaves no row from an
		// earlier bind visible.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			
			// Replies map to rows in reverse: index 0 fills row 4 and index 3 fills row 1. Replies
			// past the fourth are not shown.
			for (int j = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() - 1; j >= 0; j--) {
				int blankIndex = -1;
				
				if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName() == null || DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().equals("")) {
				} else {
					// blankIndex is where "@nick" starts in the combined "name: content" text.
					// Example: name "Li" and content "hi @Wu" give "Li: hi @Wu" and index 7. It
					// stays -1 when there is no at-name or the text lacks it.
					blankIndex = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent()).indexOf("@" + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName());
				}
				
				switch (j) {
					case 0:
						mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
						mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
							// The "@" itself is colored red and the nickname after it blue.
							// Example: with index 7 and "Wu", the red span is 7–8 and the blue
							// span is 8–10.
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvForthReplyContent.setText(ss);
						}
						break;
					case 1:
						mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
						mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvThridReplyContent.setText(ss);
						}
						break;
					case 2:
						mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
						mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvSecondReplyContent.setText(ss);
						}
						break;
					case 3:
						// The first row's content view is looked up again from the activity layout
						// before use.
						mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
						mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
						mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvFirstReplyContent.setText(ss);
						}
						break;
					default:
						break;
				}
			}
		}
		
		commonEventInit1(mVhs);

		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The "+1" view is shown only while the animation runs. onAnimationEnd hides it
				// again.
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);

				// The scale runs 150 ms and keeps its end state. The fade runs 500 ms and does
				// not. Both share one set, so the end listener fires once, when the set finishes.
				Animation mScaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1, 0);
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

				// 赞
				if (!DataCache.currentSquareItemDetail.getRecommendVo().isFav()) {
					// The item id is stored before the request, so a later response can be matched
					// to this item.
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo().getRecId();
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams(DataCache.currentSquareItemDetail.getRecommendVo().isFav() ? 1 : 0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);

					// The item is marked favored locally right after sending the request, without
					// waiting for the response.
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);

					// A count containing "万" cannot be incremented, so it is left unchanged. A
					// plain number is increased by one, e.g. "12" becomes "13".
					if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum().contains("万")) {
						DataCache.currentSquareItemDetail.getRecommendVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()) + 1) + "");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");
					}

					// The current user is added as a local favorer so that updateView can show the
					// name without reloading.
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().add(mFavorer);
					updateView();
				}
			}
		});
	}

}
