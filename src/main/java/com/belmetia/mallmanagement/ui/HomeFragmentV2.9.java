package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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

@SuppressLint({"ValidFragment", "NewApi"})
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener{

	public static MySqareAdapter mListAdapter;
	private Handler mHandlerToLogin;
	private ImageWorkerTN mIwTN;
	private int screenWidth=1;
	private String userId;
	private long mCurrentItemId=1;

	/**
	 * 填充推荐正常区域
	 * @param mVhs
	 * @param convertView
	 * @param mSie
	 * @param position
	 */
	private void holdRecommendView2(final ViewHolderSqareRecommend mVhs,final View convertView, final SquareItemEntity mSie,final int position)
	{

		// The favorer list is emptied on every bind, so the favorer name area and the favor/reply
		// block below depend only on what is added after this point, such as the entry inserted
		// when the user likes the item.
		mSie.getRecommendVo().getFavorerList().clear();
		// A reply count containing "万" is an abbreviated large number and cannot be parsed, so it
		// always shows the more icon. Otherwise a count above 3 shows it, for example "4" shows it
		// and "3" hides it.
		if((!mSie.getRecommendVo().getReplyNum().contains("万"))&&(Integer.parseInt(mSie.getRecommendVo().getReplyNum())<=3))
		{
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mIvMore.setVisibility(View.VISIBLE);

		}

		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On API levels above 16, getMaxLines reports the current limit. Older levels
				// compare the laid-out line count with 3 to decide whether the text is collapsed.
				if(Integer.valueOf(Build.VERSION.SDK)>16)
				{
					if((mVhs.mTvIgrContent.getMaxLines()==3))//展开
					{
						// A limit of 100 lines acts as "show everything" for the expanded state,
						// and 3 is the collapsed height. The check in the listener relies on these
						// two exact values.
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}
					else
					{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
				else
				{
					if((mVhs.mTvIgrContent.getLineCount()==3))//展开
					{
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}
					else
					{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}


			}
		});
		// User types "1", "2" and "3" select the avatar frame and member badge. Any other value
		// leaves whatever the recycled view already showed.
		if(mSie.getRecommendVo().getRecUserType().equals("1"))
		{
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		}
		else if(mSie.getRecommendVo().getRecUserType().equals("2"))
		{
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
		}
		else if(mSie.getRecommendVo().getRecUserType().equals("3"))
		{
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
		}
		if((mSie.getRecommendVo().getFavorerList().isEmpty())&&(mSie.getRecommendVo().getReplyList().isEmpty()))
		{
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		// gonePic1 runs before the picture slots are made visible. Slots not reached by the loops
		// below therefore stay hidden.
		gonePic1(mVhs, convertView);
		if(!PrintHelper.isScrolling)
		{
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		}
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle mBundle=new Bundle();
				Intent mIntent=new Intent(getActivity(),ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
				
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);
		
		// Every picture slot is first reset to the placeholder with the fragment as its click
		// handler. This prevents recycled rows from keeping images from another item.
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
		
		// Exactly four pictures are laid out as a 2x2 grid using slots 1, 2, 4 and 5. Any other
		// count fills slots 1 to 9 in order, and pictures beyond nine are ignored.
		if(mSie.getRecommendVo().getPictureList().size()==4)
		{
			for(int i=0;i<4;i++)
			{
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					// Image loads are skipped while the list is scrolling. The views keep the
					// pic_56 placeholder until the row is bound again.
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					// The tag "position,index" lets the shared onClick handler find which row and
					// which picture was tapped.
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",3");
					break;
				default:
					break;
				}
			}
		}
		else
		{
			for(int i=0;i<mSie.getRecommendVo().getPictureList().size();i++)
			{
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",3");
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",4");
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position+",5");
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position+",6");
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position+",7");
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position+",8");
					break;
				default:
					break;
				}
			}
		}
		
		if(mSie.getRecommendVo().getPrice()!=null)
		{
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			// Only the literal ".00" is removed, so "12.00" becomes "12" while "12.50" is shown
			// unchanged. The RMB tag is not hidden in the null branch.
			mVhs.mTvItemPrice.setText(""+mSie.getRecommendVo().getPrice().replace(".00",""));
		}
		else
		{
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());
		
		if(!mSie.getRecommendVo().getFavorerList().isEmpty())
		{
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String listStr="";
			for(int i=0;i<mSie.getRecommendVo().getFavorerList().size();i++)
			{
				if(listStr.equals(""))
				{
					listStr=mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
				else
				{
					listStr=listStr+" , "+mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			
			mVhs.mTvFavorName.setText(listStr);
		}
		else
		{
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum()+"评");
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("   推荐了一个商品");
		mVhs.mTvIgrName.setText("   "+mSie.getRecommendVo().getIgrName());

		
		// Empty content hides the text and its toggle. The toggle is hidden again below
		// regardless, and is shown only by the line estimate.
		if(mSie.getRecommendVo().getRecContent().equals(""))
		{
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);

		}
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		// The content is converted with half2Fullchange before it is set, and the measurement
		// below uses this converted text.
		String str=CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent());
		mVhs.mTvIgrContent.setText(str);


		float textlength=0;
		// The measured width is rounded and the horizontal padding is added, giving the total
		// width the content would take on a single line.
		textlength=(int) CommonUtils.measureTextLength(mVhs.mTvIgrContent)+0.5f+mVhs.mTvIgrContent.getPaddingLeft()+ mVhs.mTvIgrContent.getPaddingRight();

		// more than three lines of text: offer the expand toggle
		if (textlength /(screenWidth-CommonUtils.px(getActivity(), 87)) > 3)
		{
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}
		else
		{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}




		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());
		
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if(mSie.getRecommendVo().getReplyList().isEmpty())
		{
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
			
		}
		else
		{
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			// Replies are walked from the last index down. Index 0 fills the fourth slot and index
			// 3 fills the first slot, so the newest layout order depends on this mapping. Only the
			// first four replies are shown, and any further entries fall into default.
			for(int i=mSie.getRecommendVo().getReplyList().size()-1;i>=0;i--)
			{
				int atPosition=-1;
				if((mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName()!=null)&&(!(mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName()).equals("")))
				{
					// The offset is searched in the same "name: content" string that is set on the
					// TextView. This keeps the span indices aligned with the displayed text. It is
					// -1 when there is no @ nickname or when it is not found, and in that case no
					// colouring is applied.
					atPosition=(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent()).indexOf("@"+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					
						mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
						mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							// The "@" character itself is coloured red, and the nickname that
							// follows is coloured blue, over exactly the length of the nickname.
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvForthReplyContent.setText(spanString);
						}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					
						mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
						mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvThridReplyContent.setText(spanString);
						}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					
						mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());	
						mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvSecondReplyContent.setText(spanString);
						}
					break;
				case 3:
					// Slot 1's content view is looked up again from convertView here, rather than
					// reused from the holder as the other slots are.
					mVhs.mTvFirstReplyContent=(TextView) convertView.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					
						mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
						mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvFirstReplyContent.setText(spanString);
						}
					break;
				default:
					break;
				}
			}
		}
		
		commonEventInit1(mVhs, convertView, mSie);
		if(mSie.getRecommendVo().isFav())
		{
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		}
		else
		{
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty user cache means no login, so the handler is asked to open the login
				// flow. If the handler is null, nothing happens.
				if(DataCache.UserDataCache.isEmpty())
				{
					// 登录未成功
					if(mHandlerToLogin != null)
					{
						mHandlerToLogin.sendEmptyMessage(0);
					}
				}
				else
				{
					// 判断是否输入昵称
					if(SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals(""))
					{
						launchModifyDialog();
					}
					else
					{
						final TextView mAddOne=(TextView)convertView.findViewById(R.id.tv_favor_add_one);
						Animation mScaleAnimation=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						Animation	mAlphaAnimation=new AlphaAnimation(1.0f, 0.0f);
						
						AnimationSet mAnimationSet=new AnimationSet(true);
						//将动画在执行后保持，如果不加这个属性，动画执行后会恢复到初始化状态
						mScaleAnimation.setFillAfter(true);
						mAlphaAnimation.setFillAfter(false);
						//设置动画播放时间
						mScaleAnimation.setDuration(900);
						mAlphaAnimation.setDuration(900);
						//将两个动画添加到动画集合中，同时播放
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
						// Only an unliked item sends a request. Tapping an already liked item does
						// nothing, because unliking is not handled here.
						if(!mSie.getRecommendVo().isFav())
						{
							// mCurrentItemId is set before getAddFavorParams is built, which reads
							// it. isFav is still false at this point, so the flag passed is 0.
							mCurrentItemId=mSie.getRecommendVo().getRecId();
							HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav()?1:0));
							
								mAddOne.setVisibility(View.VISIBLE);
								mAddOne.startAnimation(mAnimationSet);
								mSie.getRecommendVo().setFav(true);
								// An abbreviated "万" count is left as text because it cannot be
								// incremented.
								if(!mSie.getRecommendVo().getFavorNum().contains("万"))
								{
									mSie.getRecommendVo().setFavorNum((Integer.parseInt(mSie.getRecommendVo().getFavorNum())+1)+"");
									mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
								}
								Favorer mFavorer=new Favorer();
								mFavorer.setName(Constants.nickName);
								mFavorer.setUserId(Constants.userId);
								// The current user is inserted at the head of the list, and
								// notifyDataSetChanged rebinds the row with the new state.
								mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
							mListAdapter.notifyDataSetChanged();
						}
					}
				}
				
			}
		});
	}
}
