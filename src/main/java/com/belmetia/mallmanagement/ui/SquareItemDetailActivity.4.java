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
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

public class SquareItemDetailActivity extends BaseActivity implements View.OnClickListener {
    private int screenWidth;
    private String userId;
    private long mCurrentItemId;
    private int position = 0;
    private ImageWorkerTN mIwTN;

    // 填充推荐卡片：文字、图片、点赞人与回复，并设置点赞点击事件
    private void holdRecommendView4(final ViewHolderSqareRecommend mVhs) {

        //第二行信息
        //////////////////////////////////////////////////////////////////////////////////////////////////////
        DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().clear(); //清空点赞人数组


        // A count containing "万" is already abbreviated and cannot be parsed, so it always shows
        // the more icon; otherwise the icon appears only when the count is above 3.
        if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()) > 3) {
            mVhs.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mVhs.mIvMore.setVisibility(View.GONE);
        }

        // An empty recommendation text hides both the content and the expand toggle. The toggle
        // may be shown again by the width check below.
        if (DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        } else {
            mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
        }

        mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()));

        // This estimates the line count as text width plus horizontal padding, divided by the
        // screen width minus 87 px. For example, 1000 px of text on a 360 px screen gives 1000 /
        // 273, which is about 3.7 lines, so the expand toggle is shown.
        if (((float) (((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5) + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / (float) ( screenWidth - CommonUtils.px(this, 87))) > 3)//3为mTvIgrContent的最大maxline
        {
            mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
        } else {
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);

        }

        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On SDK levels above 16, getMaxLines tells which state the view is in. Below
                // that, the current line count is compared with 3 instead.
                if (Integer.valueOf(Build.VERSION.SDK) > 16) {
                    // A maxLines of 3 means the text is collapsed, and 100 acts as "unlimited"
                    // when expanded. The toggle label must stay paired with the state: "收起" when
                    // expanded, "全文" when collapsed.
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

        // The recommender type sets the member tag and avatar frame: 1 is exclusive, 2 is the
        // platform id, 3 is a shop. Any other value leaves the previous images in place.
        if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("1")) {// 专属（1）
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
        } else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("2")) {//品览id（2）
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
        } else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("3")) {//商家id（3）
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
        }


        // The like and reply block is hidden only when both the liker list and the reply list are
        // empty.
        if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);

        }


        gonePic1(mVhs);

        mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

        //////////////////////////////////////////////////////////////////////////////////////////////////////

        mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);//第三行隐藏文怡闻图片

        mVhs.mTvWenyiwenLine.setVisibility(View.GONE);

        // Every cell gets the click listener and a placeholder before the grid is filled, so a
        // reused holder never shows a stale image.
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


        mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
        mVhs.mRlPicGrid.setBackgroundColor(0);
        ArrayList<String> mPhotoUrls = new ArrayList<String>();

        ArrayList<String> picList = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();

        // Four pictures go in cells 1, 2, 4 and 5 as a 2x2 block inside the 3x3 grid. Any other
        // count fills the cells in order, so cell 3 stays empty only in the four-picture case.
        if (picList.size() == 4) {//解决模板与其他数量不同

            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        // While scrolling, images are not loaded and the placeholder set above
                        // stays visible.
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(picList.get(0), mVhs.mIvShow1);
                        // The tag has the form "position,pictureIndex" and is read by the shared
                        // click handler. The picture index is the index into the picture list, not
                        // the cell number, so cell 4 carries index 2 here.
                        mVhs.mIvShow1.setTag(position + ",0");
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(picList.get(1), mVhs.mIvShow2);
                        mVhs.mIvShow2.setTag(position + ",1");
                        break;

                    case 2:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(picList.get(2), mVhs.mIvShow4);
                        mVhs.mIvShow4.setTag(position + ",2");
                        break;

                    case 3:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling)
                            mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
                        mVhs.mIvShow5.setTag(position + ",3");
                        break;
                }
            }
        } else {
            // Only indexes 0 to 8 have a cell. Pictures beyond the ninth are ignored.
            for (int i = 0; i < HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().size(); i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
                        mVhs.mIvShow1.setTag(position + ",0");
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
                        mVhs.mIvShow2.setTag(position + ",1");
                        break;
                    case 2:
                        mVhs.mIvShow3.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
                        mVhs.mIvShow3.setTag(position + ",2");
                        break;
                    case 3:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
                        mVhs.mIvShow4.setTag(position + ",3");
                        break;
                    case 4:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
                        mVhs.mIvShow5.setTag(position + ",4");
                        break;
                    case 5:
                        mVhs.mIvShow6.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
                        mVhs.mIvShow6.setTag(position + ",5");
                        break;
                    case 6:
                        mVhs.mIvShow7.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
                        mVhs.mIvShow7.setTag(position + ",6");
                        break;
                    case 7:
                        mVhs.mIvShow8.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
                        mVhs.mIvShow8.setTag(position + ",7");
                        break;
                    case 8:
                        mVhs.mIvShow9.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
                        mVhs.mIvShow9.setTag(position + ",8");
                        break;
                }
            }

        }

        if (DataCache.currentSquareItemDetail.getRecommendVo().getPrice() != null) {
            mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
            mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
            // The price is shown only when it is non-null. The null branch hides the price but
            // leaves the currency tag visibility unchanged.
            mVhs.mTvItemPrice.setText(DataCache.currentSquareItemDetail.getRecommendVo().getPrice() + "");//价格
        } else {
            mVhs.mTvItemPrice.setVisibility(View.GONE);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////

        mVhs.mTvRecName.setVisibility(View.VISIBLE);//第四行名字，点赞
        mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());//分享者名字


        if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
            String favorListStr = "";
            // Names are joined with commas. An empty first name means the next name is not
            // prefixed with a comma.
            for (int i = 0; i < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size(); i++) {
                if (favorListStr.equals("")) {
                    favorListStr = (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(i)).getName();
                } else {
                    favorListStr += ("," + (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(i)).getName());
                }
            }

            mVhs.mTvFavorName.setText(favorListStr);
        } else {

            mVhs.mTvFavorNameArea.setVisibility(View.GONE);

        }


        mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");

        mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum() + "评");

        //////////////////////////////////////////////////////////////////////////////////////////////////////

        mVhs.mTvRecContent.setVisibility(View.VISIBLE);
        mVhs.mTvRecContent.setText("推荐了一个团购");

        mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());


        // The recommender's id is compared as a string with the stored account id. On a match, the
        // name shows "我" instead of the recommender's name.
        if ((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId() + "").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))) {
            mVhs.mTvRecName.setText("我");
        }

        // This resets the content to the raw text, replacing the full-width converted text set
        // earlier.
        mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());//内容


        mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());





        //////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////

        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);


        if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
            // The reply detail entry is shown only when at least one reply exists.
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
        } else {
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);


            // The loop walks backwards, so reply 0 lands in area 4 and reply 3 in area 1. Replies
            // beyond index 3 match no case and are skipped.
            for (int i = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) //回复0~3依次显示在区域4~1
            {
                int index = -1;
                // The mention is located in the same "name: content" string that is displayed, so
                // the span offsets line up with the text view. A null or empty nickname leaves
                // index at -1, and no coloring is applied.
                if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
                    index = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent()).indexOf("@" + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName());

                }
                switch (i) {

                    case 0:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss3 = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
                            // The "@" character is colored red, and the nickname that follows it
                            // is colored blue. The blue span ends at index + 1 + nickname length.
                            ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            mVhs.mTvForthReplyContent.setText(ss3);
                        }
                        break;
                    case 1:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
                            ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            mVhs.mTvThridReplyContent.setText(ss2);
                        }
                        break;
                    case 2:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss1 = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
                            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            mVhs.mTvSecondReplyContent.setText(ss1);
                        }
                        break;
                    case 3:
                        // Area 1's content view is looked up again from the activity layout before
                        // use, unlike areas 2 to 4.
                        mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置textview的颜色
                            mVhs.mTvFirstReplyContent.setText(ss);
                        }
                        break;
                }
            }
        }
        commonEventInit1(mVhs);
/////////////////////////////////////////////////////////////////////////
        mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);


                // The scale grows from 1 to 1.3 over 150 ms and keeps its end size. The fade runs
                // over 500 ms. The "+1" view is hidden when the set ends.
                Animation mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f);
                Animation mAlphaAnimation = new AlphaAnimation(1f, 0f);

                AnimationSet mAnimationSet = new AnimationSet(true);

                // fillAfter keeps the scaled size after the animation finishes.
                mScaleAnimation.setFillAfter(true);//执行完后不恢复原大小

                // Without fillAfter, the view returns to full opacity at the end of the fade. It
                // is then hidden in onAnimationEnd.
                mAlphaAnimation.setFillAfter(false);//执行完后不保持透明

                mScaleAnimation.setDuration(150);

                mAlphaAnimation.setDuration(500);

                mAnimationSet.addAnimation(mScaleAnimation);
                mAnimationSet.addAnimation(mAlphaAnimation);

                mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAddOne.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // A like is sent only when the item is not yet liked. The flag is set to true
                // right after the request, so repeated taps do nothing. The argument passed is
                // therefore always 0.
                if (DataCache.currentSquareItemDetail.getRecommendVo().isFav() == false) {//如果已经点赞 则无法再点赞，即：只能点赞一次
                    mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo().getRecId();
                    HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams((DataCache.currentSquareItemDetail.getRecommendVo().isFav()) ? 1 : 0));
                    // The view must be made visible before the animation starts, because
                    // onAnimationEnd hides it again.
                    mAddOne.setVisibility(View.VISIBLE);
                    mAddOne.startAnimation(mAnimationSet);
                    DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
                    // An abbreviated count containing "万" cannot be parsed, so it is left as is.
                    // Otherwise the count is incremented locally; for example, "12" becomes "13".
                    if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum().contains("万")) {
                        DataCache.currentSquareItemDetail.getRecommendVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()) + 1) + "");
                        mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");
                    }

                    // The current user is added to the local liker list, so updateView shows the
                    // user without a refetch.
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
