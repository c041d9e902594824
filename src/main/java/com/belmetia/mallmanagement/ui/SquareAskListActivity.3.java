package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import java.util.ArrayList;

@SuppressLint({"ValidFragment", "NewApi"})
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener {

    public static MySqareAdapter mListAdapter;
    private int previousPage = 1;
    private ViewPagerBanner mVpBanner;
    private MyPageAdapter mPagerAdapter;
    private ArrayList<BannerEntity> BannerCache = new ArrayList<>();
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The pager only exists once banners are loaded; position 1 is used as the start page, and
		// previousPage is reset to match so the banner logic starts from the same page.
		if(!BannerCache.isEmpty() && mPagerAdapter != null){
			previousPage = 1;
			mVpBanner.setCurrentItem(1, false);
		}
		// mListAdapter is static and is dereferenced without a null check, so it must already be
		// set by the time the activity resumes.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		
		// Leaving the screen clears the time tag and the swap list, so the next visit starts from
		// fresh data rather than stale paging state.
		Constants.homeTimeTag = "";
		DataCache.mSquareListSwap.clear();
		super.onPause();
	}

	// Returns true only when an active network exists and reports itself available; a missing
	// ConnectivityManager or no active network both count as offline.
	private boolean checkNetworkState() {

		boolean flag;
		ConnectivityManager cwjManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}
	
	// Fills a recycled row for a question item. Because rows are reused, every optional view is
	// set to a definite visibility and the answer container is emptied before new children are
	// added.
	private void holdQuestionView(ViewHolderSqareRecommend mVhs, View convertView, SquareItemEntity mSie) {
		
		/*question icon*/
		ImageWorkerTN mIwTN = new ImageWorkerTN(SquareAskListActivity.this);
		mVhs.mIvRecAvatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
		mIwTN.loadImage(mSie.getQuestionVo().getQueLogo(), mVhs.mIvRecAvatar);
		
		mVhs.mRlPicGrid = (RelativeLayout) convertView.findViewById(R.id.rl_pic_grid);
		mVhs.mRlPicGrid.setVisibility(View.GONE);
		mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView.findViewById(R.id.rl_wenyiwen_grid);
		mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);
		// Without this, a recycled row would keep the previous question's answers and show them
		// again.
		mVhs.mRlWenyiwenGrid.removeAllViews();
		
		LinearLayout mLlAnswerList = new LinearLayout(SquareAskListActivity.this);
		mLlAnswerList.setOrientation(LinearLayout.VERTICAL);
		// Answers are laid out top to bottom in list order; a qrType other than 0 to 3 adds no
		// view but still gets a divider after it.
		for (int i = 0; i< mSie.getQuestionVo().getAnswerList().size(); i++) {
			
			View mQuestionReplyView = null;
			// reply type: 0/1 text, 2 picture, 3 item
			switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
			case 0:
			case 1:
				LayoutInflater inflaterText = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mQuestionReplyView = inflaterText.inflate(R.layout.answerlist_text_layout, null);
				TextView mtvName = (TextView) mQuestionReplyView.findViewById(R.id.answer_list_name);
				TextView mTvContent = (TextView) mQuestionReplyView.findViewById(R.id.answer_list_content);
				mtvName.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName());
				// The content line repeats the answerer's name as a prefix, for example "Li: yes",
				// while the name view holds the name alone.
				mTvContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName()+": "+mSie.getQuestionVo().getAnswerList().get(i).getAnswerContent());
				break;
			case 2:
				LayoutInflater inflaterPic = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mQuestionReplyView = inflaterPic.inflate(R.layout.answerlist_pic_layout, null);
				ImageView ivPic = (ImageView) mQuestionReplyView.findViewById(R.id.answerlist_pic_content);
				mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivPic);
				break;
			case 3:
				LayoutInflater inflaterItem = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mQuestionReplyView = inflaterItem.inflate(R.layout.answerlist_item_layout, null);
				TextView mTvItemPrice = (TextView) mQuestionReplyView.findViewById(R.id.answer_item_price);
				TextView mTvItemName = (TextView) mQuestionReplyView.findViewById(R.id.answer_item_name);
				TextView mTvItemContent = (TextView) mQuestionReplyView.findViewById(R.id.answer_item_content);
				mTvItemPrice.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemPrice());
				mTvItemName.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemName());
				mTvItemContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemContent());
				ImageView ivItemPic = (ImageView) mQuestionReplyView.findViewById(R.id.answer_item_pic);
				mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivItemPic);
				break;
			default:
				break;
			}
			if (mQuestionReplyView != null) {
					
				mLlAnswerList.addView(mQuestionReplyView);
			}
			
			//add spline
			if (i != mSie.getQuestionVo().getAnswerList().size()-1) {
				
				LayoutInflater inflaterDivider = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mLlAnswerList.addView(inflaterDivider.inflate(R.layout.ask_divilderline_layout, null));
			}
			
		}
		
		//add bottom space
		LayoutInflater inflaterDivider = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The bottom spacer is added even when there are no answers, so the container always has
		// at least one child.
		mLlAnswerList.addView(inflaterDivider.inflate(R.layout.item_space_layout, null));
		
		
		mVhs.mRlWenyiwenGrid.addView(mLlAnswerList);
		
		mVhs.mTvItemPrice = (TextView) convertView.findViewById(R.id.square_price_description);
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRecName = (TextView) convertView.findViewById(R.id.square_rec_nick_name);
		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvFavorName = (TextView) convertView.findViewById(R.id.square_favor_name_list);
		// Names are joined with " , ", for example "A , B , C". The list view is hidden on both
		// branches, so the joined text is set but never shown here.
		if (!mSie.getQuestionVo().getFavorerList().isEmpty()) {
			String favorListStr = "";
			RelativeLayout mRlList = (RelativeLayout) convertView.findViewById(R.id.favor_name_list);
			mRlList.setVisibility(View.GONE);
			for (int i =0; i< mSie.getQuestionVo().getFavorerList().size(); i++) {
				
				// An empty running string marks the first name; a favorer with an empty name
				// leaves it empty, so the next name is also written without a separator.
				if (favorListStr.equals("")) {
					
					favorListStr = mSie.getQuestionVo().getFavorerList().get(i).getName();
				}else{
					
					favorListStr += " , "+mSie.getQuestionVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}else{
			
			RelativeLayout mRlList = (RelativeLayout) convertView.findViewById(R.id.favor_name_list);
			mRlList.setVisibility(View.GONE);
		}
		mVhs.mTvFavorNum = (TextView) convertView.findViewById(R.id.tv_favor_num);
		// The like and reply counts are shown with the suffixes 赞 and 评 and no space, for example
		// "12赞".
		mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
		mVhs.mTvReplyNum.setText(mSie.getQuestionVo().getReplyNum()+"评");
		mVhs.mTvRecContent = (TextView) convertView.findViewById(R.id.square_recommand_tips);
		mVhs.mTvRecContent.setVisibility(View.GONE);
		mVhs.mTvIgrName = (TextView) convertView.findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrName.setText("星河推荐");
		mVhs.mTvIgrContent = (TextView) convertView.findViewById(R.id.square_shop_description);
		mVhs.mTvIgrContent.setText(mSie.getQuestionVo().getQueContent());
		mVhs.mTvRecTime = (TextView) convertView.findViewById(R.id.home_item_time_track);
		mVhs.mTvRecTime.setText(mSie.getQuestionVo().getRecTime());;
		
		// All four reply slots are hidden first so a recycled row never shows replies left over
		// from an earlier item.
		RelativeLayout mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_1);
		mRlReply.setVisibility(View.GONE);
		mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_2);
		mRlReply.setVisibility(View.GONE);
		mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_3);
		mRlReply.setVisibility(View.GONE);
		mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_4);
		mRlReply.setVisibility(View.GONE);
		if (!mSie.getQuestionVo().getReplyList().isEmpty()) {
			
			for (int i=0; i<mSie.getQuestionVo().getReplyList().size(); i++) {
				
				// Only the first four replies have slots; any reply from index 4 onward is skipped
				// by the default case.
				switch (i) {
				case 0:
					mVhs.mTvFirstReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_1);
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_1);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;
				case 1:
					mVhs.mTvSecondReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_2);
					mVhs.mTvSecondReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_2);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_2);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;
				case 2:
					mVhs.mTvThridReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_3);
					mVhs.mTvThridReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_3);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_3);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;
				case 3:
					mVhs.mTvForthReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_4);
					mVhs.mTvForthReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_4);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_4);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;

				default:
					break;
				}
			}
		}
		
		//event
		commonEventInit(mVhs, convertView, mSie);
	}

}
