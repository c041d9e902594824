package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({"ValidFragment", "NewApi"})
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private Handler mHandlerToLogin;
    private ImageWorkerTN mIwTN;
    public static MySqareAdapter mListAdapter;
    private long mCurrentItemId = 1;

    // Binds one recommendation row. The holder may be recycled, so every view whose state depends
    // on the item has its visibility or text set here rather than assumed from the layout.
    private void holdRecommendView1(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie, final int position) {
        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toggle keys off the rendered line count. Exactly three lines means
                // collapsed, so it expands. Any other count, including short texts that never
                // reach three lines, sets the cap back to three.
                if (mVhs.mTvIgrContent.getLineCount() == 3) {
                    mVhs.mTvIgrContent.setMaxLines(100);
                    mVhs.mTvShowAndHidden.setText("收起");
                } else {
                    mVhs.mTvIgrContent.setMaxLines(3);
                    mVhs.mTvShowAndHidden.setText("全文");
                }
            }
        });

        // A user type other than "1", "2" or "3" leaves the member tag showing whatever drawable
        // the recycled holder last had.
        if (mSie.getRecommendVo().getRecUserType().equals("1")) {
            mVhs.mIvMemberTag
                    .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
        } else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
        } else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
            mVhs.mIvMemberTag
                    .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
        }

        // The favor-and-reply block is hidden only when both lists are empty. One favorer or one
        // reply is enough to show it.
        if (mSie.getRecommendVo().getFavorerList().isEmpty() && mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
        }

        // Runs before the picture loops, which only switch slots on. Any slot not switched on
        // afterwards keeps the state set here.
        gonePic1(mVhs, convertView);
        mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

        mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

        mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                Intent mIntent = new Intent(SquareAskListActivity.this, ShopDetailActivityNew.class);
                mBundle.putLong("shopId", mSie.getRecommendVo().getIgrId());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
        mVhs.mRlPicGrid.setBackgroundColor(0);

        // All nine slots share this activity as click handler. Each loaded slot's tag,
        // "position,index" such as "3,2" for row 3 and picture 2, tells the handler which picture
        // was tapped.
        mVhs.mIvShow1.setOnClickListener(this);
        mVhs.mIvShow2.setOnClickListener(this);
        mVhs.mIvShow3.setOnClickListener(this);
        mVhs.mIvShow4.setOnClickListener(this);
        mVhs.mIvShow5.setOnClickListener(this);
        mVhs.mIvShow6.setOnClickListener(this);
        mVhs.mIvShow7.setOnClickListener(this);
        mVhs.mIvShow8.setOnClickListener(this);
        mVhs.mIvShow9.setOnClickListener(this);

        int i;
        // With exactly four pictures, slots 3 and 6 are skipped, so each pair starts a new row of
        // the three-wide grid. Any other count fills slots left to right.
        if (mSie.getRecommendVo().getPictureList().size() == 4) {
            // four pictures fill a 2x2 block: slots 1, 2, 4 and 5 of the grid
            for (i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
                        mVhs.mIvShow1.setTag(position + "," + i);
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
                        mVhs.mIvShow2.setTag(position + "," + i);
                        break;
                    case 2:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
                        mVhs.mIvShow4.setTag(position + "," + i);
                        break;
                    // This case has no break and falls into default, which only breaks, so
                    // behaviour is the same as with a break.
                    case 3:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
                        mVhs.mIvShow5.setTag(position + "," + i);
                    default:
                        break;
                }
            }
        } else {
            // Only the first nine pictures have a slot. Indexes from 9 upward hit default and are
            // dropped.
            for (i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
                        mVhs.mIvShow1.setTag(position + "," + i);
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
                        mVhs.mIvShow2.setTag(position + "," + i);
                        break;
                    case 2:
                        mVhs.mIvShow3.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
                        mVhs.mIvShow3.setTag(position + "," + i);
                        break;
                    case 3:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
                        mVhs.mIvShow4.setTag(position + "," + i);
                        break;
                    case 4:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
                        mVhs.mIvShow5.setTag(position + "," + i);
                        break;
                    case 5:
                        mVhs.mIvShow6.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
                        mVhs.mIvShow6.setTag(position + "," + i);
                        break;
                    case 6:
                        mVhs.mIvShow7.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
                        mVhs.mIvShow7.setTag(position + "," + i);
                        break;
                    case 7:
                        mVhs.mIvShow8.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
                        mVhs.mIvShow8.setTag(position + "," + i);
                        break;
                    case 8:
                        mVhs.mIvShow9.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
                        mVhs.mIvShow9.setTag(position + "," + i);
                    default:
                        break;
                }
            }
        }

        mVhs.mTvItemPrice.setVisibility(View.GONE);
        mVhs.mTvRecName.setVisibility(View.VISIBLE);
        mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

        // Both branches hide the favorer-name area. The joined string is still written to its text
        // view, so it is ready if the area is made visible.
        if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
            String mFavorListToStr = "";
            // Names are joined with " , ", for example "A , B , C". The empty-string check picks
            // the first piece, so a favorer whose name is empty makes the next name start the
            // string again without a separator.
            for (i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
                if (mFavorListToStr.equals("")) {
                    mFavorListToStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
                } else {
                    mFavorListToStr = mFavorListToStr + " , "
                            + mSie.getRecommendVo().getFavorerList().get(i).getName();
                }
            }
            mVhs.mTvFavorName.setText(mFavorListToStr);
        } else {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
        }

        mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
        mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

        mVhs.mTvRecContent.setVisibility(View.VISIBLE);
        mVhs.mTvRecContent.setText(" 推荐了一个店铺");
        mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
        // An empty recommendation text hides the content view. Nothing here makes it visible again
        // for a non-empty item, so a recycled holder keeps whatever visibility it had before.
        if (mSie.getRecommendVo().getRecContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
        }
        mVhs.mTvIgrContent
                .setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent()));
        mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

        // All four reply rows are hidden first, so a recycled holder never shows a stale reply.
        // Only the first four replies, indexes 0 to 3, get a row.
        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);
        if (mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
        } else {
            mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);

            // Walking from the last index down fills rows 4 to 1. Indexes 4 and above fall to
            // default.
            for (i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
                switch (i) {
                    case 0:
                        // Only the first reply row looks up its content view again from
                        // convertView. The other rows use the views the holder already has.
                        mVhs.mTvFirstReplyContent = (TextView)convertView.findViewById(R.id.reply_list_content_1);
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;
                    case 1:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;
                    case 2:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;
                    case 3:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;

                    default:
                        break;
                }
            }

        }

        commonEventInit1(mVhs, convertView, mSie);

        if (mSie.getRecommendVo().isFav()) {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_praise_ok_50));
        } else {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
        }
        mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No cached user sends message 0 to the login handler. If the handler is null, the
                // tap does nothing.
                if (DataCache.UserDataCache.isEmpty()) {
                    if (mHandlerToLogin != null) {
                        mHandlerToLogin.sendEmptyMessage(0);
                    }
                } else {
                    // A user without a stored nickname is sent to set one before favoring, because
                    // the favorer entry added below is keyed on Constants.nickName.
                    if (SharePreferenceUtil.getStringValue("nickname",
                            SquareAskListActivity.this, "profile").equals("")) {
                        launchModifyDialog();
                    } else {
                        final TextView mAddOne = (TextView)convertView.findViewById(R.id.tv_favor_add_one);
                        // Scale goes from 1.0 to 1.3 on both axes while alpha fades from 1 to 0,
                        // both over 900 ms in one set with a shared interpolator. The "+1" label
                        // is set to GONE when the set ends.
                        Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);

                        Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0);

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

                        // The item id is recorded before the request is built. getAddFavorParams
                        // runs right after, while this value is current.
                        mCurrentItemId = mSie.getRecommendVo().getRecId();
                        // The request is sent with 1 when the item was already favored and 0 when
                        // it was not, so the flag describes the state before the toggle.
                        HttpUtil.addSquareFavor(SquareAskListActivity.this, getAddFavorParams(mSie
                                .getRecommendVo().isFav() ? 1
                                : 0));
                        if (mSie.getRecommendVo().isFav()) {
                            mSie.getRecommendVo().setFav(false);
                            // Counts containing "万" are abbreviated and cannot be parsed. For
                            // those, the number and its label are left as they were.
                            if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
                                // A plain count such as "12" becomes "11" here. A non-numeric
                                // string without "万" would make parseInt throw.
                                mSie.getRecommendVo().setFavorNum(
                                        (Integer.parseInt(mSie.getRecommendVo().getFavorNum()) - 1)
                                                + "");
                                mVhs.mTvFavorNum
                                        .setText(mSie.getRecommendVo().getFavorNum() + "赞");
                            }
                            // Only the first favorer whose name equals the current nickname is
                            // removed. The loop breaks right after, so the shifted indexes are
                            // never read.
                            for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
                                if (mSie.getRecommendVo().getFavorerList().get(i).getName()
                                        .equals(Constants.nickName)) {
                                    mSie.getRecommendVo().getFavorerList().remove(i);
                                    break;
                                }
                            }
                            // Refreshes the shared adapter so the favorer list and block
                            // visibility are rebound from the changed data.
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            // The "+1" animation plays only when adding a favor, not when removing
                            // one.
                            mAddOne.setVisibility(View.VISIBLE);
                            mAddOne.startAnimation(mAnimationSet);
                            mSie.getRecommendVo().setFav(true);
                            if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
                                mSie.getRecommendVo().setFavorNum(
                                        (Integer.parseInt(mSie.getRecommendVo().getFavorNum()) + 1)
                                                + "");
                                mVhs.mTvFavorNum
                                        .setText(mSie.getRecommendVo().getFavorNum() + "赞");
                            }

                            Favorer mFavorer = new Favorer();
                            mFavorer.setName(Constants.nickName);
                            mFavorer.setUserId(Constants.userId);
                            // The current user is inserted at the front, so their name leads the
                            // joined favorer string on the next bind.
                            mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
}
