package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({ "ValidFragment", "NewApi" }) 
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {

	private int screenWidth = 1;

	private ImageWorkerTN mIwTN;
	public static MySqareAdapter mListAdapter;
	private long mCurrentItemId = 1;
	private Handler mHandlerToLogin;
	private String userId;

	private void holdRecommendView3(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie, final int position) {
		
		
		// The favorer list is emptied on every bind. Names only appear after a local favor in this
		// session adds an entry below.
		mSie.getRecommendVo().getFavorerList().clear();
		
		// A reply count containing "万" is an abbreviated large number and always shows the "more"
		// icon. Any other value must be a plain integer, or parseInt throws NumberFormatException.
		// Counts above 3 also show the icon.
		if(mSie.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(mSie.getRecommendVo().getReplyNum())>3 ){
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		}else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// TextView.getMaxLines only exists from API 16. Older devices compare the laid-out
				// line count with 3 instead, which toggles between 3 and 100 lines either way.
				if(Integer.valueOf(android.os.Build.VERSION.SDK)>16){
					if(mVhs.mTvIgrContent.getMaxLines()==3){
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}else{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}else{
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

		// Avatar
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			// Recommender types "1", "2" and "3" each pick a tag and a circle frame. Any other
			// value leaves the recycled row's previous images.
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);

		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}

		// The favor and reply block is hidden only when both lists are empty. The favorer list is
		// always empty at this point because of the clear above.
		if (mSie.getRecommendVo().getFavorerList().isEmpty()
				&& mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
		
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		gonePic1(mVhs, convertView);
		// Image loads are skipped while the list is scrolling. Views keep their placeholder or
		// previous image until the next bind.
		if(!PrintHelper.isScrolling){
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		}
		
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		// click to item detail
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// The item detail screen receives the recommended item id under the key "itemId".
				Intent mIntent = new Intent(getActivity(), ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			}
		});

		// Photo
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);
		
		// All nine slots get the shared click listener and a placeholder first. This way a
		// recycled row never keeps an older item's pictures.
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
		
		// Four pictures go into slots 1, 2, 4 and 5 rather than 1 to 4. In the three-column grid
		// this lays them out as a 2x2 block.
		if (mSie.getRecommendVo().getPictureList().size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					
					// The tag has the form "position,pictureIndex", for example "7,0". The shared
					// click listener reads it to find the row and the picture.
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				default:
					break;
				}
			}
		} else {
			// Any other count fills slots in order. Only the first nine pictures are shown and the
			// rest are ignored.
			for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					}
					
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					}
					
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					}
					
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					}
					
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					}
					
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					}
					
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					}
					
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				default:
					break;
				}
			}
		}
		
		
		// Price
		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			// The ".00" suffix is stripped for display, so "12.00" becomes "12" while "12.50" is
			// left as it is.
			mVhs.mTvItemPrice.setText(""
					+ mSie.getRecommendVo().getPrice().replace(".00", ""));
		} else {
			// The RMB tag is not hidden here, so it keeps whatever visibility it had.
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}
		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecContent());

		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";

			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
				} else {
					favorListStr += " , "+ mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}

			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);

		}

		// The suffixes are appended to the raw strings, so an abbreviated count such as "1.2万"
		// displays unchanged.
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText(mSie.getRecommendVo().getRecContent());

		mVhs.mTvIgrName.setText("   "
				+ mSie.getRecommendVo().getIgrName());

		// An empty review hides both the text and the expand toggle. The review content must not
		// be null, or equals throws.
		if (mSie.getRecommendVo().getReviewContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		
		// The toggle is hidden before measuring so that only the estimate below decides whether it
		// is visible.
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getReviewContent()));

		// estimated line count of the review text; more than 3 lines shows the expand toggle
		float charNum = ((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / (screenWidth - CommonUtils.px(getActivity(), 87));
		if(charNum > 3){
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
			
		}else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());


		// 评论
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
			// 逆序
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				int index = -1;
				if (mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
					// This is the position of "@nickname" inside the displayed "name: content"
					// string, or -1 when there is no at-user. For "Ann: hi @Bob" the index is 8.
					// The '@' at 8 to 9 is coloured red and "Bob" at 9 to 12 is coloured blue.
					index = (mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent())
							.indexOf("@"+ mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
				}
				SpannableString ss;
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if(index>=0){
						ss = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);						
						mVhs.mTvForthReplyContent.setText(ss);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if(index>=0){
						ss = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);						
						mVhs.mTvThridReplyContent.setText(ss);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if(index>=0){
						ss = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);						
						mVhs.mTvSecondReplyContent.setText(ss);
					}
					break;
				case 3:
					// The first reply content view is looked up again from convertView on each
					// bind, replacing whatever the holder held before.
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
					
					if(index>=0){
						ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				}
			}
		}
		
		// The shared event setup runs after the content is bound and before the favor state is
		// applied.
		commonEventInit1(mVhs, convertView, mSie);
		// fav
		if(mSie.getRecommendVo().isFav()){
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		}else {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no cached user, message 0 is sent to the login handler. If no handler is
				// set, the tap does nothing.
				if(DataCache.UserDataCache.isEmpty()){
					if(mHandlerToLogin!=null){
						mHandlerToLogin.sendEmptyMessage(0);
					}
				}else {
					// Favoring requires a stored nickname, so an empty one opens the edit dialog
					// instead.
					if(SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals("")){
						launchModifyDialog();
					}else {
						final TextView mAddOne = (TextView)convertView.findViewById(R.id.tv_favor_add_one);
						// Scale from 1.0 to 1.3 about the view's origin while fading to
						// transparent over 900 ms. The set shares one interpolator across both
						// animations.
						Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
						AnimationSet mAnimationSet = new AnimationSet(true);
						
						mScaleAnimation.setFillAfter(true);
						// The alpha change is not kept after the animation, so the label would
						// reappear opaque if it were not hidden on end.
						mAlphaAnimation.setFillAfter(false);
						
						mScaleAnimation.setDuration(900);
						mAlphaAnimation.setDuration(900);
						
						mAnimationSet.addAnimation(mScaleAnimation);
						mAnimationSet.addAnimation(mAlphaAnimation);
						mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation arg0) {
								mAddOne.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							
						});
						
						if(!mSie.getRecommendVo().isFav()){
							mCurrentItemId = mSie.getRecommendVo().getRecId();
							// This branch only runs when isFav is false, so the flag passed is
							// always 0. mCurrentItemId is set just before the parameters are
							// built.
							HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav()?1:0));
							
							// The "+1" label is made visible only for the duration of the
							// animation, and the end listener hides it again.
							mAddOne.setVisibility(View.VISIBLE);
							mAddOne.startAnimation(mAnimationSet);
							
							mSie.getRecommendVo().setFav(true);
							// An abbreviated "万" count is left unchanged because it cannot be
							// incremented as an integer.
							if(!mSie.getRecommendVo().getFavorNum().contains("万")){
								mSie.getRecommendVo().setFavorNum(Integer.parseInt(mSie.getRecommendVo().getFavorNum())+1+"");
								mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
							}
							
							Favorer mFavorer = new Favorer();
							mFavorer.setName(Constants.nickName);
							mFavorer.setUserId(Constants.userId);
							
							// The new favorer goes first, using the global nickname and user id,
							// and the adapter is then told to redraw every row.
							mSie.getRecommendVo().getFavorerList().add(0,mFavorer);
							mListAdapter.notifyDataSetChanged();
						}
						
					}
				}
			}
		});
	
	}
}
