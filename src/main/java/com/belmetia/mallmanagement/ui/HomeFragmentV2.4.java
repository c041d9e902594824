package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belmetia.electric.custom.ui.MyPullToRefreshListView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import java.util.ArrayList;

/*
 * Home page fragment.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements android.view.View.OnClickListener {
    

    /*
     * Square List
     */
    public static MySqareAdapter mListAdapter;
    public static boolean isRefresh=true;
    private ViewPagerBanner mVpBanner;
    private RelativeLayout rlIndicator;
    private TextView mBar;
    private int offset = 1;
    private int screenWidth = 1;
    private MyPageAdapter mPagerAdapter;
    private int previousPage = 1;
    private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
    private int mPage = 1;
    private int bannerPagerNum = 0;
    private SquareItemEntity mCurrentSquareItemEntity;
    private EditText mEtReply;
    private Handler mHandlerToLogin;
    private RelativeLayout mRlReplyArea;
    private MyPullToRefreshListView mWholeView;

    // Fills a recycled list row with a question item: avatar, answers, favourers, counts and up to
    // four replies, then wires its click handlers.
    @SuppressLint("InflateParams")
    private void holdQuestionView(final ViewHolderSqareRecommend mVhs,
                    View convertView, final SquareItemEntity mSie) { 
            ImageWorkerTN mIwTN = new ImageWorkerTN(getActivity());
            mVhs.mIvRecAvatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
            // Images are only requested when the list is not scrolling, so a row bound during a
            // fling keeps whatever picture it had.
            if(!PrintHelper.isScrolling)
            mIwTN.loadImage(mSie.getQuestionVo().getQueLogo(),mVhs.mIvRecAvatar);
            
            
            mVhs.mRlPicGrid = (RelativeLayout)convertView.findViewById(R.id.rl_pic_grid);
            mVhs.mRlPicGrid.setVisibility(View.GONE);
            
            mVhs.mRlWenyiwenGrid = (RelativeLayout)convertView.findViewById(R.id.rl_wenyiwen_grid);
            mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);
            // The answer grid is cleared before rebuilding because convertView may be a recycled
            // row that still holds another item's answers.
            mVhs.mRlWenyiwenGrid.removeAllViews();
            LinearLayout mLlAnswerList = new LinearLayout(getActivity());
            mLlAnswerList.setOrientation(LinearLayout.VERTICAL);
            
            for(int i=0;i<mSie.getQuestionVo().getAnswerList().size();i++)
            {
                View mQuestionReplyView=null;
                switch(mSie.getQuestionVo().getAnswerList().get(i).getQrType())
                {
                // Types 0 and 1 share the text layout. Any other type inflates nothing and is
                // skipped by the null check below.
                case 0:
                case 1:
                    mQuestionReplyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answerlist_text_layout, null);
                    TextView mtvName = (TextView)mQuestionReplyView.findViewById(R.id.answer_list_name);
                    TextView mTvContent = (TextView)mQuestionReplyView.findViewById(R.id.answer_list_content);
                    mtvName.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName());
                    // The content line repeats the answerer's name in front, as "name: content".
                    mTvContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName()+": "+mSie.getQuestionVo().getAnswerList().get(i).getAnswerContent());
                    break;
                case 2:
                    mQuestionReplyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answerlist_pic_layout, null);
                    ImageView ivPic = (ImageView)mQuestionReplyView.findViewById(R.id.answerlist_pic_content);
                    if(!PrintHelper.isScrolling)
                    mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivPic);
                    break;
                case 3:
                    mQuestionReplyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answerlist_item_layout, null);
                    TextView mTvItemPrice = (TextView)mQuestionReplyView.findViewById(R.id.answer_item_price);
                    TextView mTvItemName = (TextView)mQuestionReplyView.findViewById(R.id.answer_item_name);
                    TextView mTvItemContent = (TextView)mQuestionReplyView.findViewById(R.id.answer_item_content);
                    mTvItemPrice.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemPrice());
                    mTvItemName.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemName());
                    mTvItemContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemContent());
                    ImageView ivItemPic = (ImageView)mQuestionReplyView.findViewById(R.id.answer_item_pic);
                    if(!PrintHelper.isScrolling)
                    mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivItemPic);
                    break;
                }
                if(mQuestionReplyView!=null)
                    mLlAnswerList.addView(mQuestionReplyView);
                // A divider goes between answers only, never after the last one.
                if(i!=mSie.getQuestionVo().getAnswerList().size()-1)
                    mLlAnswerList.addView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ask_divilderline_layout, null));
            }
            // A spacer is always appended, even when there are no answers.
            mLlAnswerList.addView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_space_layout, null));
            mVhs.mRlWenyiwenGrid.addView(mLlAnswerList);
            
            mVhs.mTvItemPrice = (TextView) convertView.findViewById(R.id.square_price_description);
            mVhs.mTvItemPrice.setVisibility(View.GONE);
            mVhs.mTvRecName = (TextView) convertView.findViewById(R.id.square_rec_nick_name);
            mVhs.mTvRecName.setVisibility(View.GONE);
            
            mVhs.mTvFavorName = (TextView) convertView.findViewById(R.id.square_favor_name_list);
            // Favourer names are joined with " , "; when there are none the whole name row is
            // hidden. It is never made visible again here, so a recycled row keeps it hidden.
            if(!mSie.getQuestionVo().getFavorerList().isEmpty())
            {
                String str = "";
                for(int i=0;i<mSie.getQuestionVo().getFavorerList().size();i++)
                {
                    // An empty running string marks the first name, so a favourer whose name is
                    // empty leaves no leading separator.
                    if(str.equals("")) str = mSie.getQuestionVo().getFavorerList().get(i).getName();
                    else str = str+" , "+mSie.getQuestionVo().getFavorerList().get(i).getName();
                    
                }
                mVhs.mTvFavorName.setText(str);
            }
            else
            {
                RelativeLayout mRl = (RelativeLayout) convertView.findViewById(R.id.favor_name_list);
                mRl.setVisibility(View.GONE);
            }
            mVhs.mTvFavorNum = (TextView) convertView.findViewById(R.id.tv_favor_num);
            mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum()+"赞");
            mVhs.mTvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
            mVhs.mTvReplyNum.setText(mSie.getQuestionVo().getReplyNum()+"评");
            mVhs.mTvRecContent = (TextView) convertView.findViewById(R.id.square_recommand_tips);
            mVhs.mTvRecContent.setVisibility(View.GONE);
            mVhs.mTvIgrName = (TextView) convertView.findViewById(R.id.square_shop_name_description);
            mVhs.mTvIgrName.setText("宝龙推荐");
            mVhs.mTvIgrContent = (TextView) convertView.findViewById(R.id.square_shop_description);
            mVhs.mTvIgrContent.setText(mSie.getQuestionVo().getQueContent());
            mVhs.mTvRecTime =(TextView) convertView.findViewById(R.id.home_item_time_track);
            mVhs.mTvRecTime.setText(mSie.getQuestionVo().getRecTime());
            
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.GONE);
            // All four reply slots were hidden above; only as many as there are replies are shown
            // again, and any replies past the fourth are ignored.
            if(!mSie.getQuestionVo().getReplyList().isEmpty())
            {
                for(int i=0;i<mSie.getQuestionVo().getReplyList().size();i++ )
                {
                    switch(i)
                    {
                        case 0:
                            mVhs.mTvFirstReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_1);
                            mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);

                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.VISIBLE);
                            mVhs.mTvFirstReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvFirstReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                        case 1:
                            mVhs.mTvSecondReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_2);
                            mVhs.mTvSecondReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_2);

                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.VISIBLE);
                            mVhs.mTvSecondReplyContent.setText( mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvSecondReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                        case 2:
                            mVhs.mTvThridReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_3);
                            mVhs.mTvThridReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_3);
                    
                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.VISIBLE);
                            mVhs.mTvThridReplyContent.setText( mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvThridReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                        case 3:
                            mVhs.mTvForthReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_4);
                            mVhs.mTvForthReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_4);
                    
                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.VISIBLE);
                            mVhs.mTvForthReplyContent.setText( mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvForthReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                    }
                }
            }
            
            commonEventInit(mVhs, convertView, mSie);
    }

    // Attaches the touch and click handlers shared by the row: dismissing the reply box,
    // favouring, replying and opening the reply list.
    private void commonEventInit(final ViewHolderSqareRecommend mVhs, final View convertView,
                    final SquareItemEntity mSie) {
    	
        mVhs.mRlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);
    	mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the row hides the keyboard and the reply box. Returning true
                // consumes the touch, so the row's own children do not see it.
                InputMethodManager imemManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
                imemManager.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mRlReplyArea.setVisibility(View.GONE);
                return true;
            }
    	    
    	});
        mVhs.mRlFavor = (RelativeLayout) convertView.findViewById(R.id.rl_favor);
        mVhs.mRlFavor.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // With no logged-in user the handler is asked to start login, and nothing else
                    // happens.
                    if(DataCache.UserDataCache.isEmpty())
                    {
                        if(mHandlerToLogin!=null)
                            mHandlerToLogin.sendEmptyMessage(0);
                    }
                    else
                    {
                        final TextView mAddOne = (TextView)convertView.findViewById(R.id.tv_favor_add_one);                                           
                        Animation mScaleAnimation = new ScaleAnimation(1,1.3f,1,1.3f);
                        Animation mAlphaAnimation = new AlphaAnimation(1,0);
                        AnimationSet mAnimationSet=new AnimationSet(true);
                        // The scale keeps its end state but the alpha does not; the view is set
                        // GONE when the set ends, so the "+1" still disappears.
                        mScaleAnimation.setFillAfter(true);
                        mAlphaAnimation.setFillAfter(false);
                        mScaleAnimation.setDuration(900);
                        mAlphaAnimation.setDuration(900);
                        mAnimationSet.addAnimation(mScaleAnimation);
                        mAnimationSet.addAnimation(mAlphaAnimation);
                        mAnimationSet.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(
                                            Animation animation) {
                                mAddOne.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(
                                            Animation animation) {
                            }
                            
                        });
                        // A favour is counted once: an item already marked as favoured does
                        // nothing.
                        if(!mSie.getQuestionVo().isFav())
                        {
                            mAddOne.setVisibility(View.VISIBLE);
                            mAddOne.startAnimation(mAnimationSet);
                            mSie.getQuestionVo().setFav(true);
                            // Counts shown with "万" are already abbreviated and cannot be parsed,
                            // so only plain numbers are incremented. The item is still marked as
                            // favoured either way.
                            if(!mSie.getQuestionVo().getFavorNum().contains("万"))
                            {
                                mSie.getQuestionVo().setFavorNum(
                                                (Integer.parseInt(mSie.getQuestionVo().getFavorNum()) + 1)
                                                                + "");
                                mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum()+"赞");
                            }
                        }
                    }
                }
        });
        mVhs.mRlReply = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
        mVhs.mRlReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(DataCache.UserDataCache.isEmpty())
                {
                    if(mHandlerToLogin!=null)
                        mHandlerToLogin.sendEmptyMessage(0);
                }
                else
                {
                    // The reply box is cleared on every tap and its visibility toggles, so a
                    // second tap on the same row closes it.
                    mEtReply.setText("");
                    if(mRlReplyArea.getVisibility() == View.VISIBLE)
                    {
                        mRlReplyArea.setVisibility(View.GONE);
                    }
                    else
                    {
                        mRlReplyArea.setVisibility(View.VISIBLE);
                    }
                    mEtReply.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive())
                        imm.toggleSoftInput(1,InputMethodManager.HIDE_NOT_ALWAYS);
                    
                    // The tapped item is remembered so a later send knows which question the reply
                    // belongs to.
                    mCurrentSquareItemEntity = mSie;
                }
            }
          
        });
        
        mVhs.mRlEnterReplyDetail = (RelativeLayout)convertView.findViewById(R.id.rl_reply_list);
        mVhs.mRlEnterReplyDetail.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(),SquareReplyListActivity.class);
                getActivity().startActivity(mIntent);
                
            }
            
        });
    }

    private void updateView()
    {
        // The page count is taken here, before the two wrap copies are added, so it holds the real
        // number of banners.
        bannerPagerNum = BannerCache.size();
        // Indicator width is the screen width split over the real page count before any wrap
        // copies are added; with 4 banners on a 1080 px screen each step is 270 px, and an empty
        // list divides by 1 so it never throws.
        offset = screenWidth/(BannerCache.size()==0?1:BannerCache.size());
        initIndicatorState(BannerCache.size());
        // wrap the banner list with copies of the last and first pages
        if (BannerCache.size() != 1) {
            mBar.setVisibility(View.VISIBLE);
            try{
                // A copy of the last banner goes in front and a copy of the first (now at index 1)
                // goes at the end, so 3 banners A,B,C become C,A,B,C,A. An empty list makes
                // get(-1) throw; the catch leaves it empty and the bar stays visible.
                BannerCache.add(0,BannerCache.get(BannerCache.size()-1));
                BannerCache.add(BannerCache.get(1));
                
            }
            catch(IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            rlIndicator.setVisibility(View.GONE);
            mBar.setVisibility(View.GONE);
        }
        mPagerAdapter.notifyDataSetChanged(); 
        // Index 1 is the first real banner once the copies are in place, so the pager opens on it
        // and not on the leading copy.
        mVpBanner.setCurrentItem(1,false);
        android.view.ViewGroup.LayoutParams layoutParams =mBar.getLayoutParams();
        // The width is written straight into the existing params object; it only shows once the
        // bar is laid out again.
        layoutParams.width=offset;
    }
    // True only when there is an active network that reports itself available; being connected is
    // not checked.
    private boolean checkNetworkState()
    {
        boolean flag = false; 
        ConnectivityManager manager = (ConnectivityManager) getActivity().getApplicationContext() 
                        .getSystemService(Context.CONNECTIVITY_SERVICE); 
        if (manager != null) 
        { 
                NetworkInfo networkinfo = manager.getActiveNetworkInfo(); 
                if (networkinfo != null && networkinfo.isAvailable()) 
                { 
                        flag = true; 
                } 
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on resume only while on the first page and while the shared isRefresh
        // flag allows it.
        if(mPage==1&&isRefresh)
        {
            getData();
        }
        itemDischeckedAll();
        startRefreshTips();
        if(!BannerCache.isEmpty()&&mPagerAdapter!=null)
        {
            // The banner is reset to the first real page, index 1 after the wrap copies, and the
            // page tracker matches it.
            previousPage = 1;
            mVpBanner.setCurrentItem(1,false);
        }
        mListAdapter.notifyDataSetChanged();
        // A zero-offset scroll is requested on the whole list after it is told its data changed.
        mWholeView.getRefreshableView().smoothScrollByOffset(0);
    }
    
  

    @Override
    public void onPause() {
        super.onPause();
    }
    
}
