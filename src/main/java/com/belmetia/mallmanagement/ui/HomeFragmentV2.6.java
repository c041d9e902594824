package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements OnClickListener{
	private int screenWidth = 1;
	private String userId;
	private long mCurrentItemId = 1;
	private ImageWorkerTN mIwTN;
	private Handler mHandlerToLogin;
	public static MySqareAdapter mListAdapter;
	
	private void holdRecommendView1(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie, final int position){
		// The favorer list is emptied on every bind, so the "liked by" line and the favor/reply
		// area below only reflect likes added by a tap on this screen.
		mSie.getRecommendVo().getFavorerList().clear();
		
		//评论回复数大于3时才显示向右箭头
		if(mSie.getRecommendVo().getReplyNum().contains("万")||Integer.parseInt(mSie.getRecommendVo().getReplyNum())>3){
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		}else{
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		
		//文章内容收/展开的逻辑
		mVhs.mTvShowAndHidden.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// getMaxLines is only called on API levels above 16. Older levels decide the state
				// from the current line count instead.
				if(Integer.valueOf(android.os.Build.VERSION.SDK) > 16){
						 if(mVhs.mTvIgrContent.getMaxLines()==3){
							 // 100 lines stands in for "no limit" when expanded. Collapsing goes
							 // back to exactly 3, which is the value the expanded check compares
							 // against.
							 mVhs.mTvIgrContent.setMaxLines(100);
							 mVhs.mTvShowAndHidden.setText("收起");
						 }else{
							 mVhs.mTvIgrContent.setMaxLines(3);
							 mVhs.mTvShowAndHidden.setText("全文");
						 }
					}else{  
					   if(mVhs.mTvIgrContent.getLineCount()==3){
						   mVhs.mTvIgrContent.setMaxLines(100);
						   mVhs.mTvShowAndHidden.setText("收起");
					   }else{
						   mVhs.mTvIgrContent.setMaxLines(3);
						   mVhs.mTvShowAndHidden.setText("全文");
					   }
					}
				}
		});
		
		//根据用户身份设置标签
		if(mSie.getRecommendVo().getRecUserType().equals("1")){
			mVhs.mIvMemberTag .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		}else if(mSie.getRecommendVo().getRecUserType().equals("2")){
			mVhs.mIvMemberTag .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		}else if(mSie.getRecommendVo().getRecUserType().equals("3")){
			mVhs.mIvMemberTag .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}
		
		//如果点赞和评论数均为零，则隐藏评论图标及图标与图标间分割线
		if(mSie.getRecommendVo().getFavorerList().isEmpty()&&mSie.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		}else{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		gonePic1(mVhs,convertView);
		
		// Images are skipped while the list is scrolling. The avatar and pictures keep whatever
		// the recycled row last showed until a later bind loads them.
		if(!PrintHelper.isScrolling){
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(),mVhs.mIvRecAvatar);
		}
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mRlEnterToItem.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				Intent mIntent = new Intent(getActivity(),ShopDetailActivityNew.class);
				mBundle.putLong("shopId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);
		
		//为每个imageView设置点击事件
		mVhs.mIvShow1.setOnClickListener(this);
		// Every picture cell is reset to the placeholder before the loops below make the used
		// cells visible. This keeps a recycled row from showing the previous item's images.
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

		//四张图片时按两行两列展示
		ArrayList<String> picList =new ArrayList<String>();
		if(picList.size()==4){
			for(int j=0;j<4;j++){
				switch (j) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(picList.get(0),mVhs.mIvShow1);
					}
					// The tag "position,index" lets the shared click handler find which item and
					// which picture was tapped.
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(picList.get(1),mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					// In the four-picture layout, the third and fourth pictures go to cells 4 and
					// 5, which gives a two-by-two grid instead of filling a row of three.
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(picList.get(2),mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",3");
					break;
				}
			}
			
		}else{
			// One cell is used per picture in order. Pictures beyond the ninth have no cell and
			// are not shown.
			for(int k=0;k<mSie.getRecommendVo().getPictureList().size();k++){
				switch (k) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0),mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1),mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2),mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",3");
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4),mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",4");
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5),mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position+",5");
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6),mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position+",6");
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7),mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position+",7");
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8),mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position+",8");
					break;
				}
			}		
		}
		
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRmbTag.setVisibility(View.GONE);
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());
		
		// Names are joined with " , ". The first name is written without a leading separator.
		String favorListStr = "";
		if(!mSie.getRecommendVo().getFavorerList().isEmpty()){
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			for(int i=0;i<mSie.getRecommendVo().getFavorerList().size();i++){
				if(favorListStr.equals("")){
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
				}else{
					favorListStr = favorListStr+" , "+mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}else{
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum()+"评");
			
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("   推荐了一个店铺");
		
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		
		// An empty recommendation hides the content and its toggle. A null content would throw
		// here.
		if(mSie.getRecommendVo().getRecContent().equals("")){
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}else{
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent()));
		
		// The toggle is hidden first and then shown again only if the line estimate below calls
		// for it.
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		
		float length = CommonUtils.measureTextLength(mVhs.mTvIgrContent);
		// This estimates how many lines the content needs by dividing the measured text width plus
		// padding by the screen width minus 87 dp. For example, 1000 px of text with no padding, a
		// 720 px screen and 87 dp equal to 261 px gives 1000.5 / 459 ≈ 2.18 lines, so the toggle
		// stays hidden.
		float lineNum = ((int) length + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight())/(float)(screenWidth-CommonUtils.px(getActivity(), 87));

		// The "全文" toggle appears only when the estimate exceeds three lines, matching the
		// three-line collapsed state.
		if(lineNum>3){
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}else{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());
		
		// All four reply rows are hidden first so that a recycled row does not keep replies from a
		// previous item.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		
		if(mSie.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		}else{
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// Replies are walked from the last index down. List index 3 fills the first reply row
			// and index 0 fills the fourth, so rows show in reverse list order. Indexes above 3
			// match no case and are not shown.
			for(int l=mSie.getRecommendVo().getReplyList().size()-1;l>=0;l--){
				// index stays -1 unless the reply has a non-empty @ nickname that occurs in the
				// "name: content" text. Only then is the mention coloured.
				int index = -1;
				if(mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName()!=null&&!mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().equals("")){
					// The search uses the same "name: content" string that is later set on the
					// row, so the offset lines up with the displayed text. For "Ann: hi @Bob",
					// index is 8.
					index = (mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent()).indexOf("@"+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName());
				}
				switch(l){
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
						// Only the "@" character is red, from index to index+1. The nickname after
						// it is blue. With index 8 and nickname "Bob", red covers 8..9 and blue
						// covers 9..12.
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				case 2:	
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss);
					}
					break;
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss);
					}
					break;
				}
			}
		}
		
		commonEventInit1(mVhs,convertView,mSie);
			
		if(mSie.getRecommendVo().isFav()){
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		}else{
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		
		mVhs.mRlFavor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Without cached user data the tap only asks the login handler to act; nothing is
				// sent or changed. A null handler makes the tap do nothing.
				if (DataCache.UserDataCache.isEmpty()) {
					//跳转到登录界面进行登录
					// 去登录
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else {
					// 判断是是否设置了用户名
					String nickname = SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile");
					// A logged-in user with an empty stored nickname is sent to set one first, and
					// the like is not recorded.
					if (nickname.equals("")) {
						// 加载用户名设置页面
						launchModifyDialog();
					}else{
						final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
						Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
						// Scale and fade share one 900 ms set. The "+1" view is hidden when it
						// ends, so it appears only during the animation.
						final AnimationSet mAnimationSet = new AnimationSet(true);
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
						// The like request, animation and local count change run only when the
						// item is not yet liked, so repeated taps never add a second like.
						if (!mSie.getRecommendVo().isFav()) {
							mCurrentItemId = mSie.getRecommendVo().getRecId();
							// isFav() is still false here, so the parameter passed is always 0.
							// setFav(true) comes after this call.
							HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav() ? 1 : 0));
							mAddOne.setVisibility(View.VISIBLE);
							// 加赞动画
							mAddOne.startAnimation(mAnimationSet);
							mSie.getRecommendVo().setFav(true);
							// An abbreviated "万" count is left unchanged. Only a plain number is
							// incremented and redrawn, and a non-numeric value without "万" throws.
							if(!mSie.getRecommendVo().getFavorNum().contains("万")){
								mSie.getRecommendVo().setFavorNum((Integer.parseInt(mSie.getRecommendVo().getFavorNum())+1)+"");
								mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
							}
							Favorer mFavorer = new Favorer();
							mFavorer.setName(Constants.nickName);
							mFavorer.setUserId(Constants.userId);
							// The current user is inserted at the front of the favorer list so
							// their name leads the "liked by" text after the adapter refreshes.
							mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
							// The adapter is static and shared, and the refresh rebinds every
							// visible row, not just this one.
							mListAdapter.notifyDataSetChanged();
						}
					}
				}
			}		
		});		
	}

}
