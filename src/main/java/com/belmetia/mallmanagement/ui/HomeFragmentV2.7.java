package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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

@SuppressLint({
        "ValidFragment", "NewApi"
})
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {
    // Image loader shared by every row; each load below is skipped while PrintHelper.isScrolling
    // is set, so a row bound mid-fling keeps whatever bitmap or placeholder it already had until
    // it is bound again.
    private ImageWorkerTN mIwTN;

    private String userId;

    // Static so the favor click handler can call notifyDataSetChanged after it mutates the row's
    // entity; it must be set before any favor click is handled or that call throws.
    public static MySqareAdapter mListAdapter;

    // Starts at 1 rather than 0 so the row-count division in holdRecommendView5 never divides by
    // zero before the real width is known; with width 1 the divisor goes negative and the "全文"
    // toggle stays hidden.
    private int screenWidth = 1; // 屏幕宽度

    // Holds the recId of the last recommendation favored here; it is written just before the favor
    // request is built, so the request parameters are expected to read it.
    private long mCurrentItemId = 1;

    // Receives an empty message 0 when a signed-out user taps favor; if it is null the tap does
    // nothing.
    private Handler mHandlerToLogin;

    /**
     * 推荐电影的条目
     */
    @SuppressWarnings("deprecation")
    private void holdRecommendView5(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie, final int position) {
        // The favorer list is emptied on every bind, so the names area and the favor/reply block
        // below judge only the reply list plus any favorer added locally by a later click.
        mSie.getRecommendVo().getFavorerList().clear();
        // A count containing "万" is abbreviated and certainly above 3; it is tested first so
        // parseInt never sees it. Any other non-numeric text throws NumberFormatException here.
        if (mSie.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(mSie.getRecommendVo().getReplyNum()) > 3) {
            mVhs.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mVhs.mIvMore.setVisibility(View.GONE);
        }
        // 全文
        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On SDK versions above 16 the current maxLines value is read back to decide the
                // toggle; on older versions the rendered line count is used instead. Either way 3
                // means collapsed and anything else means expanded, and 100 stands in for
                // unlimited.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 16) {
                    if (mVhs.mTvIgrContent.getMaxLines() == 3) {
                        mVhs.mTvIgrContent.setMaxLines(100);
                        mVhs.mTvShowAndHidden.setText("收起");
                    } else if (mVhs.mTvIgrContent.getMaxLines() != 3) {
                        mVhs.mTvIgrContent.setMaxLines(3);
                        mVhs.mTvShowAndHidden.setText("全文");
                    }
                } else {
                    if (mVhs.mTvIgrContent.getLineCount() == 3) {
                        mVhs.mTvIgrContent.setMaxLines(100);
                        mVhs.mTvShowAndHidden.setText("收起");
                    } else if (mVhs.mTvIgrContent.getLineCount() != 3) {
                        mVhs.mTvIgrContent.setMaxLines(3);
                        mVhs.mTvShowAndHidden.setText("全文");
                    }
                }
            }
        });
        // 按推荐人类型设置头像框和标签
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

        // 赞和评论
        if (mSie.getRecommendVo().getFavorerList().isEmpty() && mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
        }

        // Resets the picture slots first, so only the slots set visible below show for this row.
        gonePic1(mVhs, convertView);

        // 头像
        if (!PrintHelper.isScrolling) {
            mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
        }

        mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
        // 进入影片
        mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                Intent mIntent = new Intent(getActivity(), FilmDetailActivity.class);
                mBundle.putLong("filmId", mSie.getRecommendVo().getIgrId());
                mIntent.putExtras(mBundle);
                getActivity().startActivity(mIntent);
            }
        });
        // 图片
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
        // Exactly four pictures use slots 1, 2, 4 and 5, which reads as a 2x2 block inside the 3x3
        // grid, rather than filling 1 to 4 in order.
        if (mSie.getRecommendVo().getPictureList().size() == 4) {
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0),
                                    mVhs.mIvShow1);
                        }
                        // The tag "position,index", for example "7,2" for the third picture of row
                        // 7, is what the shared onClick handler gets for a picture tap; the index
                        // is the list index, not the slot number.
                        mVhs.mIvShow1.setTag(position + ",0");
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1),
                                    mVhs.mIvShow2);
                        }
                        mVhs.mIvShow2.setTag(position + ",1");
                        break;
                    case 2:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2),
                                    mVhs.mIvShow4);
                        }
                        mVhs.mIvShow4.setTag(position + ",2");
                        break;
                    case 3:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),
                                    mVhs.mIvShow5);
                        }
                        mVhs.mIvShow5.setTag(position + ",3");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Other counts fill slots 1 to 9 in order; pictures beyond the ninth are not shown.
            for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0),
                                    mVhs.mIvShow1);
                        }
                        mVhs.mIvShow1.setTag(position + ",0");
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1),
                                    mVhs.mIvShow2);
                        }
                        mVhs.mIvShow2.setTag(position + ",1");
                        break;
                    case 2:
                        mVhs.mIvShow3.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2),
                                    mVhs.mIvShow3);
                        }
                        mVhs.mIvShow3.setTag(position + ",2");
                        break;
                    case 3:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),
                                    mVhs.mIvShow4);
                        }
                        mVhs.mIvShow4.setTag(position + ",3");
                        break;
                    case 4:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4),
                                    mVhs.mIvShow5);
                        }
                        mVhs.mIvShow5.setTag(position + ",4");
                        break;
                    case 5:
                        mVhs.mIvShow6.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5),
                                    mVhs.mIvShow6);
                        }
                        mVhs.mIvShow6.setTag(position + ",5");
                        break;
                    case 6:
                        mVhs.mIvShow7.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6),
                                    mVhs.mIvShow7);
                        }
                        mVhs.mIvShow7.setTag(position + ",6");
                        break;
                    case 7:
                        mVhs.mIvShow8.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7),
                                    mVhs.mIvShow8);
                        }
                        mVhs.mIvShow8.setTag(position + ",7");
                        break;
                    case 8:
                        mVhs.mIvShow9.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8),
                                    mVhs.mIvShow9);
                        }
                        mVhs.mIvShow9.setTag(position + ",8");
                        break;
                    default:
                        break;
                }
            }
        }
        // 推荐人
        mVhs.mTvItemPrice.setVisibility(View.GONE);
        mVhs.mTvRmbTag.setVisibility(View.GONE);
        mVhs.mTvRecName.setVisibility(View.VISIBLE);
        mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

        // 赞
        if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
            String favorListStr = "";
            for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
                // Names are joined with " , " between them, for example "A , B , C".
                if (favorListStr.equals("")) {
                    favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
                } else {
                    favorListStr = favorListStr + " , " + mSie.getRecommendVo().getFavorerList().get(i).getName();
                }
            }
            mVhs.mTvFavorName.setText(favorListStr);
        } else {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
        }
        mVhs.mTvFavorNum.setText(String.valueOf(mSie.getRecommendVo().getFavorNum()) + "赞");
        mVhs.mTvReplyNum.setText(String.valueOf(mSie.getRecommendVo().getReplyNum()) + "评");

        // 推荐内容
        mVhs.mTvRecContent.setVisibility(View.VISIBLE);
        mVhs.mTvRecContent.setText("   推荐了一部电影");
        mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName() + "");

        // 内容
        if (mSie.getRecommendVo().getRecContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        } else {
            mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
        }
        mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        String str = CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent());
        mVhs.mTvIgrContent.setText(str);
        int textWidth = (int) CommonUtils.measureTextLength(mVhs.mTvIgrContent);
        // Estimates rendered rows as text width plus padding over the usable width, which is
        // screen width minus 87 px. Example: 2000 px of text on a 720 px screen with 87 converted
        // to 87 px is 2000/633, about 3.2 rows, so the toggle is shown.
        float onerowCount = (textWidth + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / ((float) screenWidth - CommonUtils.px(getActivity(), 87));
        if (onerowCount > 3) {
            mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
        } else {
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        }

        // 时间
        mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

        // 设为默认值
        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);
        // 回复内容
        if (mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
            mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
        } else {
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
            mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
            // Replies are placed from the end of the list: index 0 goes to the fourth slot, 3 to
            // the first. Only indexes 0 to 3 are shown.
            for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
                int index = -1;
                // index marks where "@nickname" starts in the "name: content" text that is shown;
                // the '@' is colored red and the nickname blue. It stays -1 when there is no
                // mention or it is not found, and no span is applied then.
                if (mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
                    String searchStr = mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent();
                    index = searchStr.indexOf("@" + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
                }

                switch (i) {
                    case 0:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString fourthSpan = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
                            fourthSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fourthSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvForthReplyContent.setText(fourthSpan);
                        }
                        break;
                    case 1:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString thirdSpan = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
                            thirdSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            thirdSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvThridReplyContent.setText(thirdSpan);
                        }
                        break;
                    case 2:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString secondSpan = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
                            secondSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            secondSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvSecondReplyContent.setText(secondSpan);
                        }
                        break;
                    case 3:
                        // Only this slot refetches its content view from convertView before
                        // setting text.
                        mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString firstSpan = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
                            firstSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            firstSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvFirstReplyContent.setText(firstSpan);
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        commonEventInit1(mVhs, convertView, mSie);
        if (mSie.getRecommendVo().isFav()) {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
        } else {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
        }
        mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Order of checks: not signed in goes to login; signed in with an empty stored
                // nickname opens the nickname dialog; otherwise the favor is applied.
                if (DataCache.UserDataCache.isEmpty()) {
                    if (mHandlerToLogin != null) {
                        mHandlerToLogin.sendEmptyMessage(0);
                    }
                } else if (SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals("")) {
                    launchModifyDialog();
                } else {
                    final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
                    // Scale sticks at 1.3x after the animation ends while the fade does not, so
                    // the "+1" view is set GONE when the animation ends.
                    ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f);
                    AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f,
                            0.0f);
                    AnimationSet mAnimationSet = new AnimationSet(true);
                    mScaleAnimation.setFillAfter(true);
                    mAlphaAnimation.setFillAfter(false);
                    mScaleAnimation.setDuration(900);
                    mAlphaAnimation.setDuration(900);
                    mAnimationSet.addAnimation(mScaleAnimation);
                    mAnimationSet.addAnimation(mAlphaAnimation);
                    mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mAddOne.setVisibility(View.GONE);
                        }
                    });
                    // Favoring happens only once; a tap on an already-favored row only builds the
                    // animation and changes nothing else.
                    if (mSie.getRecommendVo().isFav() == false) {
                        mCurrentItemId = mSie.getRecommendVo().getRecId();
                        // isFav is still false here, so the value passed is always 0; the flag is
                        // set to true only after the request call.
                        HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie
                                .getRecommendVo().isFav() ? 1 : 0));
                        mAddOne.setVisibility(View.VISIBLE);
                        mAddOne.startAnimation(mAnimationSet);
                        mSie.getRecommendVo().setFav(true);
                        // An abbreviated "万" count is left as is, since it can't be incremented;
                        // only the favored state and the favorer list change then.
                        if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
                            mSie.getRecommendVo().setFavorNum(
                                    (Integer.parseInt(mSie.getRecommendVo().getFavorNum()) + 1) + "");
                            mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()
                                    + "赞");
                        }
                        Favorer mFavorer = new Favorer();
                        mFavorer.setName(Constants.nickName);
                        mFavorer.setUserId(Constants.userId);
                        // The current user goes first in the favorer list, and the adapter refresh
                        // redraws the row with the updated count and icon.
                        mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
