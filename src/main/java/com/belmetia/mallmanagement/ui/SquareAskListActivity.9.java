package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

@SuppressLint({ "ValidFragment", "NewApi" })
public class SquareAskListActivity extends BaseActivity implements
		View.OnClickListener {
	private Handler mHandlerToLogin;
	public static MySqareAdapter mListAdapter;
	private long mCurrentItemId = 1;
	private ImageWorkerTN mIwTN;
	private String userId;

	// Binds one recommendation row of the list to its view holder and wires its taps. Everything
	// is set on every call because the row view may be reused from another position.
	private void holdRecommendView3(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie, int position) {

		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A line count of exactly 3 is read as "collapsed", so the tap expands to 100
				// lines. Any other count collapses back to 3 lines, including text that was
				// already shorter than 3 lines.
				if (mVhs.mTvIgrContent.getLineCount() == 3) {
					mVhs.mTvIgrContent.setMaxLines(100);
					mVhs.mTvShowAndHidden.setText("收起");
				} else {
					mVhs.mTvIgrContent.setMaxLines(3);
					mVhs.mTvShowAndHidden.setText("全文");
				}
			}
		});

		// A user type other than "1", "2" or "3" leaves the tag image as it was before.
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
		}

		// The favour-and-reply area is hidden only when there are no favourers and no replies.
		if (mSie.getRecommendVo().getFavorerList().isEmpty()
				&& mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		// Hide all nine picture cells before showing any, so a reused row keeps no cells from the
		// entry it showed before.
		this.gonePic1(mVhs, convertView);

		mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				Intent mIntent = new Intent(SquareAskListActivity.this,
						ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0x00000000);
		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow9.setOnClickListener(this);

		// Four pictures are laid out as a 2x2 grid, skipping the third cell
		if (mSie.getRecommendVo().getPictureList().size() == 4) {
			// Each shown cell is tagged "position,index". For example, the third picture of row 5
			// gets "5,2". Picture taps go to this activity's onClick, which can read the row and
			// picture from the tag.
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(2), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(3), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				}
			}
		} else {
			// Counts other than 4 fill cells in order, one per picture. Pictures past index 8 have
			// no cell and are not shown, and an empty list leaves every cell hidden.
			for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(2), mVhs.mIvShow3);
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(3), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(4), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(5), mVhs.mIvShow6);
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(6), mVhs.mIvShow7);
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(7), mVhs.mIvShow8);
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(8), mVhs.mIvShow9);
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				}
			}
		}

		// A missing price hides the price view instead of showing empty text.
		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText("" + mSie.getRecommendVo().getPrice());
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecContent());

		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
			// Names are joined with " , ", so for example "A , B , C".
			String favorListStr = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i)
							.getName();
				} else {
					favorListStr = favorListStr
							+ " , "
							+ mSie.getRecommendVo().getFavorerList().get(i)
									.getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		// Counts are shown as received, followed by the unit text.
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText(mSie.getRecommendVo().getRecContent());
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		if (mSie.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie
				.getRecommendVo().getRecContent()));
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

		// Clear all four reply slots first, so a reused row shows only this entry's replies.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if (mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			// Only indexes 0 to 3 have a slot, so at most four replies are shown. Later entries
			// fall through the switch untouched.
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				switch (i) {
				case 0:
					// The first slot's content view is looked up again from the row view on each
					// bind, unlike the other three slots.
					mVhs.mTvFirstReplyContent = (TextView) convertView
							.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				case 1:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				case 2:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				case 3:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				}
			}
		}
		commonEventInit1(mVhs, convertView, mSie);
		if (mSie.getRecommendVo().isFav()) {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_ok_50));
		} else {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_50));
		}
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no cached user data, the tap only asks the login handler, if one is set.
				// The favour state is not toggled.
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null)
						mHandlerToLogin.sendEmptyMessage(0);
				} else {
					final TextView mAddOne = (TextView) convertView
							.findViewById(R.id.tv_favor_add_one);
					// Grows the "+1" label by 30% while fading it out over 900 ms. The set shares
					// one interpolator, and the end listener hides the label once the animation
					// ends.
					Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f,
							1.0f, 1.3f);
					Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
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
								public void onAnimationEnd(Animation animation) {
									mAddOne.setVisibility(View.GONE);
								}
							});

					mCurrentItemId = mSie.getRecommendVo().getRecId();
					// The flag sent reflects the state before the toggle below: 1 when already
					// favoured, 0 when not. The request is built after the current item id is
					// stored, and before the local state changes.
					HttpUtil.addSquareFavor(
							SquareAskListActivity.this,
							getAddFavorParams(mSie.getRecommendVo().isFav() ? 1
									: 0));

					if (mSie.getRecommendVo().isFav()) {
						mSie.getRecommendVo().setFav(false);
						// Counts containing "万" are abbreviated and cannot be parsed as integers,
						// so they stay as shown. Any other non-numeric count makes parseInt throw.
						if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
							mSie.getRecommendVo().setFavorNum(
									(Integer.parseInt(mSie.getRecommendVo()
											.getFavorNum()) - 1)
											+ "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
									.getFavorNum() + "赞");
						}
						for (int i = 0; i < mSie.getRecommendVo()
								.getFavorerList().size(); i++) {
							// Only the first favourer whose name matches the current nickname is
							// removed.
							if (mSie.getRecommendVo().getFavorerList().get(i)
									.getName().equals(Constants.nickName)) {
								mSie.getRecommendVo().getFavorerList()
										.remove(i);
								break;
							}
						}
						// Refreshes the whole list so the changed favourer list and counts are
						// redrawn.
						mListAdapter.notifyDataSetChanged();
					} else {
						mAddOne.setVisibility(View.VISIBLE);
						mAddOne.startAnimation(mAnimationSet);
						mSie.getRecommendVo().setFav(true);
						if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
							mSie.getRecommendVo().setFavorNum(
									(Integer.parseInt(mSie.getRecommendVo()
											.getFavorNum()) + 1)
											+ "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
									.getFavorNum() + "赞");
						}
						Favorer mFavorer = new Favorer();
						mFavorer.setName(Constants.nickName);
						mFavorer.setUserId(Constants.userId);
						// The current user is put at the front of the favourer list, so they are
						// listed first in the names text.
						mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// Hides all nine picture cells of the row. The row view argument is not used.
	private void gonePic1(ViewHolderSqareRecommend mVhs, View convertView) {
		mVhs.mIvShow1.setVisibility(View.GONE);
		mVhs.mIvShow2.setVisibility(View.GONE);
		mVhs.mIvShow3.setVisibility(View.GONE);
		mVhs.mIvShow4.setVisibility(View.GONE);
		mVhs.mIvShow5.setVisibility(View.GONE);
		mVhs.mIvShow6.setVisibility(View.GONE);
		mVhs.mIvShow7.setVisibility(View.GONE);
		mVhs.mIvShow8.setVisibility(View.GONE);
		mVhs.mIvShow9.setVisibility(View.GONE);
	}


	// The handler receives message 0 when a favour tap happens with no cached user data. It may
	// stay null, in which case such taps do nothing.
	public void setLoginHandler(Handler handler) {
		this.mHandlerToLogin = handler;
	}
}
