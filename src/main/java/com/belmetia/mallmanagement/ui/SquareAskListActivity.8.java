package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({ "ValidFragment", "NewApi" })
public class SquareAskListActivity extends BaseActivity implements
		View.OnClickListener {

	public static MySqareAdapter mListAdapter;
	private Handler mHandlerToLogin;
	private ImageWorkerTN mIwTN;
	private String userId;
	private long mCurrentItemId = 1;

	/**
	 * 商品推荐的界面初始化
	 */
	private void holdRecommendView2(
			final ViewHolderSqareRecommend mVhs, final View convertView,
			final SquareItemEntity mSie, final int position) {

		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Exactly three rendered lines is taken to mean the text is collapsed. Expanding
				// uses 100 as an effective "no limit". Text of any other line count is clamped
				// back to 3.
				if (mVhs.mTvIgrContent.getLineCount() == 3) {
					mVhs.mTvIgrContent.setMaxLines(100);
					mVhs.mTvShowAndHidden.setText("收起");
				} else {
					mVhs.mTvIgrContent.setMaxLines(3);
					mVhs.mTvShowAndHidden.setText("全文");
				}
			}
		});

		// 按用户类型显示标签
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			// Types other than "1", "2" and "3" leave whatever drawable the recycled view already
			// had.
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
		}

		if (mSie.getRecommendVo().getFavorerList().isEmpty()
				&& mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}

		// Clears the picture slots first so a recycled row shows no stale images. Only the slots
		// set below become visible.
		gonePic1(mVhs, convertView);

		mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(),
				mVhs.mIvRecAvatar);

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
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);

		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow9.setOnClickListener(this);

		// 四张图时跳过第三格，排成两行两列
		if (mSie.getRecommendVo().getPictureList().size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0: {
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + "0");
					break;
				}
				case 1: {
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + "1");
					break;
				}
				case 2: {
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(2), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + "2");
					break;
				}
				case 3: {
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(3), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + "3");
					break;
				}
				}
			}
		} else {

			// Pictures fill slots in order. Any beyond the ninth are ignored because the switch
			// has no case for them.
			for (int i = 0; i < mSie.getRecommendVo()
					.getPictureList().size(); i++) {
				switch (i) {
				case 0: {
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + "0");
					break;
				}
				case 1: {
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + "1");
					break;
				}
				case 2: {
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(2), mVhs.mIvShow3);
					mVhs.mIvShow3.setTag(position + "," + "2");
					break;
				}
				case 3: {
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(3), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + "3");
					break;
				}
				case 4: {
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(4), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + "4");
					break;
				}
				case 5: {
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(5), mVhs.mIvShow6);
					mVhs.mIvShow6.setTag(position + "," + "5");
					break;
				}
				case 6: {
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(6), mVhs.mIvShow7);
					mVhs.mIvShow7.setTag(position + "," + "6");
					break;
				}
				case 7: {
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(7), mVhs.mIvShow8);
					mVhs.mIvShow8.setTag(position + "," + "7");
					break;
				}
				case 8: {
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(8), mVhs.mIvShow9);
					mVhs.mIvShow9.setTag(position + "," + "8");
					break;
				}
				}
			}
		}

		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText("" + mSie.getRecommendVo().getPrice());
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

		// The favorer name area is hidden in both branches. The joined names, for example "A , B",
		// are still set on the text view.
		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
			final String mFavorName1;
			String mFavorName2 = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList()
					.size(); i++) {
				if (mFavorName2.equals("")) {
					mFavorName2 = mSie.getRecommendVo().getFavorerList()
							.get(i).getName();
				} else {
					mFavorName2 = (mFavorName2 + " , ")
							+ (mSie.getRecommendVo().getFavorerList().get(i)
									.getName());
				}
			}
			mFavorName1 = mFavorName2;
			mVhs.mTvFavorName.setText(mFavorName1);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");

		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent
				.setText(" 推荐了一个商品");
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		// Only hidden when empty; a recycled row that hid it is not made visible again here.
		if (mSie.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie
				.getRecommendVo().getRecContent()));
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

		// All four reply rows are hidden first; only indices 0–3 are then shown, so replies past
		// the fourth are not displayed.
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
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				switch (i) {
				case 0: {
					// The first reply's view is looked up again from convertView on every bind,
					// unlike the other three holders.
					mVhs.mTvFirstReplyContent = (TextView) convertView
							.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				case 1: {
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				case 2: {
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				case 3: {
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				}
			}
		}

		// Shared event wiring runs before the favor handler is attached below.
		commonEventInit1(mVhs, convertView, mSie);

		// 处理点赞的一些特标示
		if (mSie.getRecommendVo().isFav())
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_ok_50));
		else
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_50));

		// 处理点赞
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Not logged in: hand off to the login handler if one is set; otherwise the tap
				// does nothing.
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else if (SharePreferenceUtil.getStringValue("nickname",
						SquareAskListActivity.this, "profile").equals("")) {
					// Liking needs a nickname, because the favorer entry is keyed by name. An
					// empty stored nickname sends the user to the edit dialog instead.
					launchModifyDialog();
				} else {
					final TextView mAddOne = (TextView) convertView
							.findViewById(R.id.tv_favor_add_one);

					Animation mScaleAnimation = new ScaleAnimation(1.0f,
							1.3f, 1.0f, 1.3f);
					Animation mAlphaAnimation = new AlphaAnimation(1.0f,
							0f);
					AnimationSet mAnimationSet = new AnimationSet(true);
					// The scale keeps its end size while the alpha fades to 0, so the "+1" view
					// ends invisible. onAnimationEnd then hides it with GONE so it takes no space.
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
										Animation arg0) {
								}

								@Override
								public void onAnimationRepeat(
										Animation arg0) {
								}

								@Override
								public void onAnimationEnd(
										Animation arg0) {
									mAddOne.setVisibility(View.GONE);
								}
							});

					// Records which recommendation is being liked before the request is sent, so
					// code handling the response can tell which item it refers to.
					mCurrentItemId = mSie.getRecommendVo().getRecId();

					// The flag sent is the state before the toggle: 1 asks the server to unlike, 0
					// to like. It must be read before setFav flips it below.
					HttpUtil.addSquareFavor(
							SquareAskListActivity.this,
							getAddFavorParams(mSie.getRecommendVo()
									.isFav() ? 1 : 0));

					// Already liked, so this tap is an unlike. It returns early, so the "+1"
					// animation and the add-favorer steps below run only for a like.
					if (mSie.getRecommendVo().isFav()) {
						mSie.getRecommendVo().setFav(false);
						// Counts shown with "万" are abbreviated and cannot be parsed as an
						// integer, so they are left as they are. Only plain numeric strings are
						// adjusted, for example "12" becomes "11" here and "13" on a like.
						if (!mSie.getRecommendVo().getFavorNum()
								.contains("万")) {
							mSie.getRecommendVo()
									.setFavorNum(
											(Integer.parseInt(mSie
													.getRecommendVo()
													.getFavorNum()) - 1)
													+ "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
									.getFavorNum() + "赞");
						}
						// Removes only the first favorer whose name equals the current nickname.
						// If the nickname changed since liking, nothing is removed.
						for (int i = 0; i < mSie.getRecommendVo()
								.getFavorerList().size(); i++) {
							if (mSie.getRecommendVo().getFavorerList()
									.get(i).getName()
									.equals(Constants.nickName)) {
								mSie.getRecommendVo().getFavorerList()
										.remove(i);
								break;
							}
						}
						mListAdapter.notifyDataSetChanged();
						return;
					}

					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);

					mSie.getRecommendVo().setFav(true);
					if (!mSie.getRecommendVo().getFavorNum()
							.contains("万")) {
						mSie.getRecommendVo()
								.setFavorNum(
										(Integer.parseInt(mSie
												.getRecommendVo()
												.getFavorNum()) + 1)
												+ "");
						mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
								.getFavorNum() + "赞");
					}

					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					// The current user is inserted at the front so the joined favorer names start
					// with them after notifyDataSetChanged rebuilds the row.
					mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

	}

}
