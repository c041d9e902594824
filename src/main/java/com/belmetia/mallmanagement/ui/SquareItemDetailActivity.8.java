package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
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

public class SquareItemDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**手机屏幕宽度*/
	private int screenWidth ;
	private ImageWorkerTN mIwTN;
	
	private String userId;
	private long mCurrentItemId;
	
	/**
	 * Fills the question-style square item from DataCache.currentSquareItemDetail's question data:
	 * avatar, up to four answers, favorer names, counts, content and up to four replies. It also
	 * wires the favor button. The cached detail, its question data and all its lists must be
	 * non-null before this is called.
	 */
	private void holdQuestionView1(final ViewHolderSqareRecommend mVhs){
		if(DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().isEmpty() &&
				DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().isEmpty()){
			// The favor/reply panel is shown when at least one of the two lists has entries.
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}

		mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getQueLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlPicGrid.setVisibility(View.GONE);
    	mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);
    	mVhs.mTvWenyiwenLine.setVisibility(View.VISIBLE);
    	mVhs.mRlWenyiwenGrid.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SquareItemDetailActivity.this,ShowSquareAskDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putLong("masterId", DataCache.currentSquareItemDetail.getQuestionVo().getMasterId());
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
    		
    	});
    	// All four answer slots are hidden first. With fewer than four answers the unused slots
    	// stay hidden, and on a reused view they do not keep stale content.
    	mVhs.mRlAskArea.setVisibility(View.GONE);
    	mVhs.mRlAskArea2.setVisibility(View.GONE);
    	mVhs.mRlAskArea3.setVisibility(View.GONE);
    	mVhs.mRlAskArea4.setVisibility(View.GONE);
    	// Only indexes 0 to 3 have a slot. Answers beyond the fourth are looped over but never
    	// shown.
    	for(int i=0;i<DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().size();i++){
    		switch(i){
    		case 0:
    			mVhs.mRlAskArea.setVisibility(View.VISIBLE);
    			// Each slot's three sub-areas are hidden before the type switch, so only the one
    			// matching qrType ends up visible. Text is for 0 or 1, picture for 2, and item for
    			// 3 or 4. Any other qrType leaves the slot visible but empty.
    			mVhs.mRlTextArea.setVisibility(View.GONE);
    			mVhs.mRlPicArea.setVisibility(View.GONE);
    			mVhs.mRlItemArea.setVisibility(View.GONE);
        		switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 1:
        		case 0:
        			mVhs.mRlTextArea.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			// The content line repeats the answer name directly in front of the content,
        			// with no separator.
        			mVhs.mTvTextAreaContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic);
        			mVhs.mTvItemAreaContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			// The first slot appends "" to force a string. Slots 2 to 4 pass
        			// getItemPrice() straight to setText, so their result depends on that getter's
        			// return type.
        			mVhs.mTvItemAreaPrice.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice()+"");
        			break;
        		}
    			break;
    		case 1:
    			mVhs.mRlAskArea2.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea2.setVisibility(View.GONE);
    			mVhs.mRlPicArea2.setVisibility(View.GONE);
    			mVhs.mRlItemArea2.setVisibility(View.GONE);
        		switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 0:
        		case 1:
        			mVhs.mRlTextArea2.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvTextAreaContent2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea2.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic2);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea2.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic2);
        			mVhs.mTvItemAreaContent2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice());
        			break;
        		}
    			break;
    		case 2:
    			mVhs.mRlAskArea3.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea3.setVisibility(View.GONE);
    			mVhs.mRlPicArea3.setVisibility(View.GONE);
    			mVhs.mRlItemArea3.setVisibility(View.GONE);
    			switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 0:
        		case 1:
        			mVhs.mRlTextArea3.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvTextAreaContent3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea3.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic3);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea3.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic3);
        			mVhs.mTvItemAreaContent3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice());
        			break;
        		}
    			break;
    		case 3:
    			mVhs.mRlAskArea4.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea4.setVisibility(View.GONE);
    			mVhs.mRlPicArea4.setVisibility(View.GONE);
    			mVhs.mRlItemArea4.setVisibility(View.GONE);
    			switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 0:
        		case 1:
        			mVhs.mRlTextArea4.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvTextAreaContent4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea4.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic4);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea4.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic4);
        			mVhs.mTvItemAreaContent4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice());
        			break;
        		}
    		break;
    		}
    	}

		// These price and name views are used by other item types and are always hidden for a
		// question.
		mVhs.mTvRmbTag.setVisibility(View.GONE);
    	mVhs.mTvItemPrice.setVisibility(View.GONE);
    	mVhs.mTvRecName.setVisibility(View.GONE);
    	if(DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().isEmpty()){
    		mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";
			for(int i=0;i<DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().size();i++ ){
				// The first name starts the string and each later name is prefixed with a comma.
				// For example, A, B, C gives "A,B,C". A first name that is empty makes the next
				// name start without a comma.
				if(favorListStr.equals("")){
					favorListStr = DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().get(i).getName();
				}else {
					favorListStr = favorListStr + ","+ DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}
    	mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum()+"赞");
    	mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyNum()+"评");
    	mVhs.mTvRecContent.setVisibility(View.GONE);
    	mVhs.mTvIgrName.setText("宝龙推荐");
    	// Empty content hides the text and the toggle. The measurement below then still runs on
    	// the empty text and keeps the toggle hidden.
    	if(DataCache.currentSquareItemDetail.getQuestionVo().getQueContent().equals("")){
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getQueContent());
		// The half-to-full-width converted text replaces the plain text set just above. The line
		// measurement uses this converted version.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getQuestionVo().getQueContent()));
		// show the "full text" toggle when the content needs more than three lines
		if(((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight())/(screenWidth - CommonUtils.px(this, 87)) > 3){
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}else{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getQuestionVo().getRecTime());
    	// All four reply slots are hidden first, so a shorter list leaves the trailing slots
    	// hidden.
    	mVhs.mRlReplyArea1.setVisibility(View.GONE);
    	mVhs.mRlReplyArea2.setVisibility(View.GONE);
    	mVhs.mRlReplyArea3.setVisibility(View.GONE);
    	mVhs.mRlReplyArea4.setVisibility(View.GONE);
    	if(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().isEmpty()){
    		mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
    	}else {
    		mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
    		// Only the first four replies get a slot; the rest are not displayed here.
    		for(int i1=0;i1<DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().size();i1++){
        		switch(i1){
        		case 0:
        			mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
        			mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		case 1:
        			mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
        			mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		case 2:
        			mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
        			mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		case 3:
        			mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
        			mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		}
        	}
    	}
    	
    	// Shared listeners are installed before the favor listener below, which is specific to
    	// this item type.
    	commonEventInit1(mVhs);
    	mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This is looked up in the activity's layout, not through the holder, so it finds
				// the first view with this id.
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);
				Animation mScaleAnimation = new ScaleAnimation(1.0f,1.3f,1.0f,1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1.0f,0.0f);
				AnimationSet mAnimationSet = new AnimationSet(true);
				// The scale holds its enlarged state, while the alpha fades over 500ms. The scale
				// runs for 150ms. The set ends after the longer alpha, and at that point the view
				// is hidden.
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);
				mAnimationSet.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						mAddOne.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				if(DataCache.currentSquareItemDetail.getQuestionVo().isFav() == false){
					// Stores which item was favored so later handling in this activity can refer
					// to it.
					mCurrentItemId = DataCache.currentSquareItemDetail.getQuestionVo().getRecId();
					// isFav() is always false inside this branch, so the parameter passed is
					// always 0.
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams(DataCache.currentSquareItemDetail.getQuestionVo().isFav()?1:0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					// The flag is set locally before any server response, so a second tap does
					// nothing. It is never rolled back in this method if the request fails.
					DataCache.currentSquareItemDetail.getQuestionVo().setFav(true);
					// A count containing this marker is an abbreviated figure, so it is not
					// incremented. Integer.parseInt would throw on it. Any other non-numeric count
					// would still throw here.
					if(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum().contains("万")){
					} else{
						DataCache.currentSquareItemDetail.getQuestionVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum())+1)+"");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum()+"赞");
					}
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					// Adds the current user to the local favorer list so updateView can show the
					// name before the server confirms. Repeated favoring is already blocked by the
					// isFav check.
					DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().add(mFavorer);
					updateView();
				}
			
			}
    		
    		
    	});
    
   
	}		
	
}
