package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener{
	
	public static MySqareAdapter mListAdapter;
	private Handler mHandlerToLogin;
	private int screenWidth = 1;
	/** 用来标识当前点赞是来自那个列表项中的 */
	private long mCurrentItemId = 1;
	/** 图片异步加载工具 */
	private ImageWorkerTN mIwTN;
	private String userId;
	
	/**
	 * 功能：初始化推荐团购视图项
	 * 参数：mVhs			ViewHolderSqareRecommend	可直接设置其类中的相应值
	 * 参数：convertView	ListView中视图
	 * 参数：mSie			SquareItemEntity	广场项实体
	 * 参数：position		列表项位置
	 * 返回：void
	 */
	private void holdRecommendView4(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie,
			final int position) {
		// The favourer list is emptied on every bind, so the "no favours and no replies" check
		// below depends only on the reply list, and the favourer-name row stays hidden unless a
		// name is added later in this method's click handler.
		mSie.getRecommendVo().getFavorerList().clear();

		/** 更多按钮 显示隐藏控制 */
		if (mSie.getRecommendVo().getReplyNum().contains("万")) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else if (Integer.parseInt(mSie.getRecommendVo().getReplyNum()) > 3) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		/** 全文 收起 按钮的动作监听 */
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// On SDK levels above 16 the toggle compares getMaxLines(); older levels compare
				// the rendered getLineCount() instead. In both branches, 3 lines means collapsed
				// and 100 lines means expanded.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 16) {
					/** 按钮控制内容的展开 */
					if (mVhs.mTvIgrContent.getMaxLines() == 3) {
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
		/* 账号类别标的设置 */
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
		}

		/** 设置点赞与回复分割线显示控制 */
		if (mSie.getRecommendVo().getFavorerList().isEmpty() && mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		/** 为去掉 团购创建者 1张图片的情况 */
		gonePic1(mVhs, convertView);

		/** 显示推荐者头像 */
		if (!PrintHelper.isScrolling) {
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		}
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				Intent mIntent = new Intent(getActivity(), GrouponDetailActivity.class);
				mBundle.putLong("groupId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			}
		});
		/** 推荐时添加的图片 */
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);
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
		/** 只有4张图片的控制 */
		switch (mSie.getRecommendVo().getPictureList().size()) {
		case 4:
			for (int j = 0; j < 4; j++) {
				switch (j) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					// While the list is scrolling, image loads are skipped, and the slot keeps the
					// placeholder set above.
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					// The tag "position,index" ties the tapped image back to its list row and
					// picture index for this fragment's onClick.
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				default:
					break;
				}
			}
			break;
		default:
			for (int j = 0; j < mSie.getRecommendVo().getPictureList().size(); j++) {
				switch (j) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;

				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;

				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;

				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;

				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;

				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;

				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				default:
					break;
				}
			}
		}

		/*
		 * 价格单位、与价格显示控制
		 */
		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			// Drops a trailing ".00" from the price, so "99.00" shows as "99". The rmb tag is left
			// as it was when the price is null.
			mVhs.mTvItemPrice.setText(mSie.getRecommendVo().getPrice().replace(".00", "") + "");
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		/*
		 * 广场项推荐者 名称显示
		 */
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

		/*
		 * 显示点赞人列表
		 */
		String favorList = "";
		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);

			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorList.equals("")) {
					favorList = ((Favorer) mSie.getRecommendVo().getFavorerList().get(i)).getName();
				} else {
					favorList = favorList + " , " + ((Favorer) mSie.getRecommendVo().getFavorerList().get(i)).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorList);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		/*
		 * 广场项中赞 评 文字显示
		 */
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");
		/*
		 * 广场项中的推荐内容
		 */
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		// The leading spaces indent the text next to the item's inline views. The same indent is
		// used for the item name.
		mVhs.mTvRecContent.setText("   推荐了一个团购");
		mVhs.mTvIgrName.setText("   " + mSie.getRecommendVo().getIgrName());
		if (mSie.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent()));
		/** 判断推荐内容是否超过3行，超过则显示展开按钮 */
		float screenWidth1 = (int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f + mVhs.mTvIgrContent.getPaddingLeft()
				+ mVhs.mTvIgrContent.getPaddingRight();
		// Width available to the content text: screen width minus 87 dp of row chrome. With
		// screenWidth left at its initial 1, this goes negative, the ratio below becomes negative,
		// and the expand button never shows.
		int screenWidth2 = screenWidth - CommonUtils.px(getActivity(), 87);
		float result1 = screenWidth1 / (float) screenWidth2;
		// More than three estimated lines shows the "全文" toggle. This overrides the GONE set just
		// above, even when the content is empty, because only the ratio decides here.
		if (result1 > 3) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}

		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

		/*
		 * 广场项中的回复列表 （最多显示从下倒数4条）
		 */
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
			// Replies are walked from last to first, but each index maps to a fixed slot. Index 0
			// goes to area 4 and index 3 goes to area 1, so the newest-last list fills the rows
			// bottom-up. Indices of 4 and above fall to default and are not shown.
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				/** @谁 在回复文字中的位置 */
				int atWhoLocation = -1;
				// A null or empty nickname leaves the offset at -1, so no spans are applied.
				// indexOf also returns -1 when the "@" text does not appear.
				if (((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName() != null) {
					if (!((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName().equals("")) {
						atWhoLocation = (((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": "
								+ ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent())
								.indexOf("@" + ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName());
					}
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": "
							+ ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent());
					mVhs.mTvForthReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss3 = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss3);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": "
							+ ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent());
					mVhs.mTvThridReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss2);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": "
							+ ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent());
					mVhs.mTvSecondReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss1 = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss1);
					}
					break;
				case 3:
					// This slot's content view is looked up again from convertView before use,
					// unlike the other three reply slots.
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": "
							+ ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent());
					mVhs.mTvFirstReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				default:
					break;
				}
			}
		}

		/**
		 * 该广场项赞的点击事件 和评论的点击事件
		 */
		commonEventInit1(mVhs, convertView, mSie);

		if (mSie.getRecommendVo().isFav()) {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		} else {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no cached user, the click is routed to login through the handler, and if no
				// handler is set the tap does nothing. A logged-in user with an empty stored
				// nickname is sent to set a nickname before favouring.
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else if (SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals("")) {
					launchModifyDialog();
				} else {
					/* 点赞 动画 */
					final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
					Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
					Animation mAlphaAnimation = new AlphaAnimation(1, 0);
					// The scale and alpha animations run together for 900 ms. The "+1" label is
					// hidden when they end, so fill-after on the scale does not leave it on
					// screen.
					AnimationSet mAnimationSet = new AnimationSet(true);
					mScaleAnimation.setFillAfter(true);
					mAlphaAnimation.setFillAfter(false);
					mScaleAnimation.setDuration(900);
					mAlphaAnimation.setDuration(900);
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

					// A favour can only be added, never removed, from this handler. A tap on an
					// already-favoured item still builds the animation but sends nothing.
					if (!mSie.getRecommendVo().isFav()) {
						// This records which item the in-flight favour request belongs to, before
						// the request is sent.
						mCurrentItemId = mSie.getRecommendVo().getRecId();
						// isFav() is still false at this point, so the request parameter is always
						// 0. The flag is set to true only after the request is issued.
						HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav() ? 1 : 0));

						/* 点赞 动画 */
						mAddOne.setVisibility(View.VISIBLE);
						mAddOne.startAnimation(mAnimationSet);
						mSie.getRecommendVo().setFav(true);
						// An abbreviated "万" count is left as it is. Only a plain integer string
						// is incremented locally, so the number shown changes without waiting for
						// the server.
						if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
							mSie.getRecommendVo().setFavorNum(
									(Integer.parseInt(mSie.getRecommendVo().getFavorNum()) + 1) + "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
						}

						Favorer mFavorer = new Favorer();
						mFavorer.setName(Constants.nickName);
						mFavorer.setUserId(Constants.userId);
						// The current user is put at the front of the favourer list, and the
						// shared adapter is notified so the row rebinds.
						mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
