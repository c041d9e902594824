package com.belmetia.mallmanagement.ui;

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
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

public class SquareItemDetailActivity extends BaseActivity implements View.OnClickListener {
	private long mCurrentItemId;
	private int screenWidth;
	private String userId;
	private ImageWorkerTN mIwTN;
	/**
	 * Fills the recommendation detail view from DataCache.currentSquareItemDetail. The favorer
	 * list is cleared before anything reads it, so the favor/reply panel and the liker names start
	 * from an empty list and show only names added later by the favor click.
	 */
	private void holdRecommendView3(final ViewHolderSqareRecommend mVhs){
		DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().clear();
		// A reply count containing "万" is already abbreviated and is not parsed. Any other value
		// must be a plain integer or parseInt throws. The "more" icon shows only above 3, which
		// matches the four reply slots filled below.
		if(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum())>3){
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		}else{
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		
		// Empty recommendation text hides both the content view and the expand toggle, so the
		// length check below cannot bring the toggle back for empty text.
		if(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")){
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}else{
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		// This text is later overwritten by getReviewContent(). The measurement just below runs
		// against this converted recContent, so the toggle decision is based on that string.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()));
		//初始化长文本与显示样式
		if(((int)CommonUtils.measureTextLength(mVhs.mTvIgrContent)+0.5f + mVhs.mTvIgrContent.getPaddingLeft()+mVhs.mTvIgrContent.getPaddingRight())/(screenWidth-CommonUtils.px(this,87))>3)
		{
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}else{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// getMaxLines() exists only on API 16 and up, so older releases fall back to
				// comparing the laid-out line count. Either way the view switches between 3 lines
				// and an effectively unbounded 100.
				if(Integer.valueOf(Build.VERSION.SDK)>16){
					if(mVhs.mTvIgrContent.getMaxLines() == 3){
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}else{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}else{
					if(mVhs.mTvIgrContent.getLineCount() == 3){
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}else{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
			}
			
		});
		//初始化头像角标
		if(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("1")){
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		}else if(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("2")){
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		}else if(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("3")){
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}
		if(DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		}else{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		gonePic1(mVhs);
		mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mTvWenyiwenLine.setVisibility(View.GONE);
		//初始化图片网格,可见,透明底,链接图片
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		// 0x00000000 is fully transparent ARGB, so the grid background does not show around the
		// pictures.
		mVhs.mRlPicGrid.setBackgroundColor(0x00000000);
		// All nine cells are reset to the placeholder and get the activity as their click handler
		// before any are shown. Which cells stay visible depends on gonePic1 and on the loops
		// below.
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
		// Exactly four pictures are laid out 2x2 using cells 1, 2, 4 and 5, skipping cell 3, so
		// they form two rows of two instead of a row of three.
		if(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().size() == 4){
			for(int i = 0 ; i < 4 ; i++){
				switch(i){
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					break;
				}
			}
		}else{
			// Any other count fills cells in order. Pictures beyond the ninth have no case and are
			// not shown.
			for(int i = 0 ; i < DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().size() ; i++){
				switch(i){
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					break;
				}
			}
		}
		//判断是否有价格,有价格要显示
		if(DataCache.currentSquareItemDetail.getRecommendVo().getPrice()!=null){
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText(""+DataCache.currentSquareItemDetail.getRecommendVo().getPrice());
		}else{
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}
		//将值填入//推荐人名称
		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());
		if(!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()){
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";
			for(int i = 0 ; i < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size() ; i++){
				if(favorListStr.equals("")){
					favorListStr = DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(i).getName();
				}else{
					favorListStr = favorListStr + "," + DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}else{
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()+"评");
		
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());
		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());
		// The recommender id is compared as a string with the "userId" saved under "account_info",
		// so that the name reads "我" for the current user's own post.
		if((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId()+"").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))){
			mVhs.mTvRecName.setText("我");
		}
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReviewContent());
		mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		}else{
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// Walks the replies from the last one to the first. Index 3 goes in the top area and
			// index 0 in the bottom area, so the newest-indexed reply appears first. Indexes above
			// 3 match no case and are skipped.
			for(int i = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size()-1 ; i >= 0 ; i--){
				//评论下标3显示在第一个区域,下标2在第二个,下标1在第三个,下标0在第四个;@昵称标色
				int indexColor_1 = -1;
				// Looks for "@nickname" inside the same "name: content" string that is displayed,
				// so the offset lines up with the text set below. It stays -1 when there is no
				// mention or no match, and no colouring is applied.
				if(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")){
					indexColor_1 = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent()).indexOf("@"+DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName());
				}
				switch(i){
				case 3:
					// Only this slot re-binds its content view from the activity layout before
					// use. The other three slots use the views already held by the holder.
					mVhs.mTvFirstReplyContent = (TextView) this.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
				        SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());  
						// The "@" character alone is coloured red, and the nickname that follows
						// it is coloured blue, spanning indexColor_1+1 to indexColor_1+1+nickname
						// length.
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
				        SpannableString ss1 = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());  
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvSecondReplyContent.setText(ss1);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
				        SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());  
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvThridReplyContent.setText(ss2);
					}
					break;
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
						SpannableString ss3 = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());  
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvForthReplyContent.setText(ss3);
					}
					break;
				}
			}
		}
		commonEventInit1(mVhs);
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final TextView mAddOne = (TextView)findViewById(R.id.tv_favor_add_one);
				// The "+1" label scales up over 150 ms while fading over 500 ms. The listener
				// hides it at the end, so it does not linger after the fade.
				Animation mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f,1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1, 0);
				AnimationSet mAnimationSet=new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);
				mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
		            public void onAnimationEnd(Animation animation) {
		            	mAddOne.setVisibility(View.GONE);
		            }
		     
		            public void onAnimationRepeat(Animation animation) {
		            }
		       
		            public void onAnimationStart(Animation animation) {   
		            }
		        });
				// A favor can only be added here, never removed. Once isFav is true, further
				// clicks do nothing.
				if(!DataCache.currentSquareItemDetail.getRecommendVo().isFav()){
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo().getRecId();
					// isFav is still false at this point, so the parameter passed is always 0.
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams((DataCache.currentSquareItemDetail.getRecommendVo().isFav())?1:0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
					// Abbreviated "万" counts are left as they are, because they cannot be
					// incremented exactly. Plain counts are bumped locally without waiting for the
					// server.
					if(!DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum().contains("万")){
						DataCache.currentSquareItemDetail.getRecommendVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum())+1)+"");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()+"赞");
					}
					// Appends the current user as a favorer, using Constants.nickName and
					// Constants.userId, so updateView can show the name without reloading.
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
