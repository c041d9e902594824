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
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({"ValidFragment", "NewApi"})
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener {

    private long mCurrentItemId = 1;
    private Handler mHandlerToLogin;
    private int screenWidth;

    private String userId;

    public static MySqareAdapter mListAdapter;
    private ImageWorkerTN mIwTN;

    private void holdQuestionView1(final ViewHolderSqareRecommend mVhs,
                                   final View convertView, final SquareItemEntity mSie) {
        // The favorer list is emptied on every bind, so the panel's visibility below depends only
        // on whether the reply list is empty.
        mSie.getQuestionVo().getFavorerList().clear();
        if (mSie.getQuestionVo().getFavorerList().isEmpty()
                && mSie.getQuestionVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
        }

        // 收起展开提问的文字内容
        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Three lines means the text is currently collapsed. The toggle then lifts the
                // limit to 100 lines, which is enough for the full text. Any other count is
                // treated as expanded and collapses the text back to 3 lines.
                if (mVhs.mTvIgrContent.getLineCount() == 3) {
                    mVhs.mTvIgrContent.setMaxLines(100);
                    mVhs.mTvShowAndHidden.setText("收起");
                } else {
                    mVhs.mTvIgrContent.setMaxLines(3);
                    mVhs.mTvShowAndHidden.setText("全文");
                }
            }
        });

        // 动态设置推荐人头像标识
        if (mSie.getQuestionVo().getRecUserType().equals("1")) {
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.home_inst_member));
            // 个人
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
        } else if (mSie.getQuestionVo().getRecUserType().equals("2")) {
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.home_inst_pl));
        } else if (mSie.getQuestionVo().getRecUserType().equals("3")) {
            // 商铺
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.home_inst_shop));
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
        }
        mIwTN.loadImage(mSie.getQuestionVo().getQueLogo(),
                mVhs.mIvRecAvatar);

        mVhs.mRlPicGrid.setVisibility(View.GONE);
        mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);

        // 查看文逸问详情
        mVhs.mRlWenyiwenGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(SquareAskListActivity.this,
                        ShowSquareAskDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putLong("masterId", mSie.getQuestionVo().getMasterId());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        // 答案内容区域
        mVhs.mRlAskArea.setVisibility(View.GONE);
        mVhs.mRlAskArea2.setVisibility(View.GONE);
        mVhs.mRlAskArea3.setVisibility(View.GONE);
        mVhs.mRlAskArea4.setVisibility(View.GONE);
        // Only the first four answers get a slot, one per index 0 to 3. A fifth or later answer is
        // ignored. All four slots are hidden just above, so a short list leaves the unused ones
        // gone.
        for (int i = 0; i < mSie.getQuestionVo().getAnswerList().size(); i++) {
            switch (i) {
                case 0:
                    mVhs.mRlAskArea.setVisibility(View.VISIBLE);
                    mVhs.mRlTextArea.setVisibility(View.GONE);
                    mVhs.mRlPicArea.setVisibility(View.GONE);
                    mVhs.mRlItemArea.setVisibility(View.GONE);
                    // qrType 0 and 1 render as text, 2 as a picture, and 3 and 4 as an item with
                    // picture, name, content and price. Any other value leaves all three sub-areas
                    // hidden, so the slot shows empty.
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvPicAreaPic);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvItemAreaPic);
                            mVhs.mTvItemAreaContent.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemPrice() + "");
                            break;
                    }
                    break;
                case 1:
                    mVhs.mRlAskArea2.setVisibility(View.VISIBLE);
                    mVhs.mRlTextArea2.setVisibility(View.GONE);
                    mVhs.mRlPicArea2.setVisibility(View.GONE);
                    mVhs.mRlItemArea2.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea2.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName2.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent2.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerPicture(), mVhs.mIvPicAreaPic2);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerPicture(), mVhs.mIvItemAreaPic2);
                            mVhs.mTvItemAreaContent2.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName2.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice2.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getItemPrice() + "");
                            break;
                    }
                    break;
                case 2:
                    mVhs.mRlAskArea3.setVisibility(View.VISIBLE);

                    mVhs.mRlTextArea3.setVisibility(View.GONE);
                    mVhs.mRlPicArea3.setVisibility(View.GONE);
                    mVhs.mRlItemArea3.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea3.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName3.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent3.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvPicAreaPic3);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvItemAreaPic3);
                            mVhs.mTvItemAreaContent3.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName3.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice3.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getItemPrice() + "");
                            break;
                    }
                    break;
                case 3:
                    mVhs.mRlAskArea4.setVisibility(View.VISIBLE);
                    mVhs.mRlTextArea4.setVisibility(View.GONE);
                    mVhs.mRlPicArea4.setVisibility(View.GONE);
                    mVhs.mRlItemArea4.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea4.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName4.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent4.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea4.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerPicture(), mVhs.mIvPicAreaPic4);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea4.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvItemAreaPic4);
                            mVhs.mTvItemAreaContent4.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName4.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice4.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getItemPrice() + "");
                            break;
                    }
                    break;
            }
        }

        mVhs.mTvItemPrice.setVisibility(View.GONE);
        mVhs.mTvRecName.setVisibility(View.GONE);
        // Favorer names are joined with " , ". Because the list was cleared at the top of this
        // method, this branch is reached only when a favorer has been added since, such as by the
        // like handler before it triggers a rebind.
        if (!mSie.getQuestionVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
            String favorListStr = "";
            for (int i = 0; i < mSie.getQuestionVo().getFavorerList().size(); i++) {
                if (favorListStr.equals("")) {
                    favorListStr = mSie.getQuestionVo().getFavorerList().get(i)
                            .getName();
                } else {
                    favorListStr += (" , " + mSie.getQuestionVo()
                            .getFavorerList().get(i).getName());
                }
            }
            mVhs.mTvFavorName.setText(favorListStr);
        } else {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
        }
        mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum() + "赞");
        mVhs.mTvReplyNum.setText(mSie.getQuestionVo().getReplyNum() + "评");

        mVhs.mTvRecContent.setVisibility(View.GONE);
        mVhs.mTvIgrName.setText("星海推荐");
        // An empty question hides both the text and its toggle. The measurement further down may
        // show the toggle again only if the measured width exceeds three rows.
        if (mSie.getQuestionVo().getQueContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        } else {
            mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
        }
        mVhs.mTvIgrContent.setText(mSie.getQuestionVo().getQueContent());
        mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie
                .getQuestionVo().getQueContent()));

        // 计算文字的显示长度，做收缩特效
        if (((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f
                + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent
                .getPaddingRight())
                / (screenWidth - CommonUtils.px(this, 87)) > 3) {
            mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
        } else {
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        }

        mVhs.mTvRecTime.setText(mSie.getQuestionVo().getRecTime());

        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);

        // 赞标识状态改变
        if (mSie.getQuestionVo().isFav()) {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_praise_ok_50));
        } else {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_praise_50));
        }

        // 显示评的状态
        if (mSie.getQuestionVo().getReplyNum().contains("万")
                || Integer.parseInt(mSie.getQuestionVo().getReplyNum()) > 3) {
            mVhs.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mVhs.mIvMore.setVisibility(View.GONE);
        }

        // Only the first four replies have view slots. Any further entries fall through the switch
        // and are not shown.
        if (!mSie.getQuestionVo().getReplyList().isEmpty()) {
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
            // 显示评的内容
            for (int i = mSie.getQuestionVo().getReplyList().size() - 1; i >= 0; i--) {
                // -1 means there is no @-mention to colour. The span code only runs when a match
                // was found at 0 or later.
                int index = -1;
                if (mSie.getQuestionVo().getReplyList().get(i).getAtUserNickName() != null &&
                        !mSie.getQuestionVo().getReplyList().get(i).getAtUserNickName().equals(""))

                // 回复谁
                {
                    // Searched in the same "name: content" string that is set on the TextView, so
                    // the offset lines up with the displayed text. For example, name "A" and
                    // content "hi @Bo" give "A: hi @Bo", and index 6 is the '@'.
                    index = (mSie.getQuestionVo().getReplyList().get(i).getReplyName() + ": " + mSie
                            .getQuestionVo().getReplyList().get(i).getReplyContent())
                            .indexOf(
                                    "@"
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName());
                }
                switch (i) {
                    case 0:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(mSie.getQuestionVo().getReplyList()
                                .get(i).getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvForthReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        // Colours the '@' red over [index, index+1) and the nickname blue right
                        // after it. With the example above, that is red at 6–7 and blue at 7–9.
                        if (index >= 0) {
                            SpannableString ss3 = new SpannableString(
                                    mVhs.mTvForthReplyContent.getText().toString());
                            ss3.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss3.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvForthReplyContent.setText(ss3);
                        }
                        break;
                    case 1:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(mSie.getQuestionVo().getReplyList()
                                .get(i).getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvThridReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss2 = new SpannableString(
                                    mVhs.mTvThridReplyContent.getText().toString());
                            ss2.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss2.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvThridReplyContent.setText(ss2);
                        }
                        break;
                    case 2:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(mSie.getQuestionVo().getReplyList()
                                .get(i).getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvSecondReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss1 = new SpannableString(
                                    mVhs.mTvSecondReplyContent.getText().toString());
                            ss1.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvSecondReplyContent.setText(ss1);
                        }
                        break;
                    case 3:
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvFirstReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss = new SpannableString(
                                    mVhs.mTvFirstReplyContent.getText().toString());
                            ss.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvFirstReplyContent.setText(ss);
                        }
                        break;
                }
            }
        } else {
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
        }

        // Runs after all visibility and text state is set, so shared handlers see the final row
        // state.
        commonEventInit1(mVhs, convertView, mSie);

        // 点亮喜欢
        mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty user cache means no one is logged in. The row only asks the activity's
                // handler to start the login flow, and does nothing if no handler is attached.
                if (DataCache.UserDataCache.isEmpty()) {
                    if (mHandlerToLogin != null) {
                        mHandlerToLogin.sendEmptyMessage(0);
                    }
                } else {
                    // A logged-in user without a saved nickname is sent to the profile dialog
                    // first. This keeps a like from being recorded under an empty name, since
                    // Constants.nickName is used for the favorer entry below.
                    if (SharePreferenceUtil.getStringValue("nickname",
                            SquareAskListActivity.this, "profile").equals("")) {
                        launchModifyDialog();
                    } else {
                        // The "+1" view is looked up from the row's own convertView, so the
                        // animation plays in the row that was tapped.
                        final TextView mAddOne = (TextView) convertView
                                .findViewById(R.id.tv_favor_add_one);

                        // 创建心动效果的动画集
                        Animation mScaleAnimation = new ScaleAnimation(1.0f,
                                1.3f, 1.0f, 1.3f);
                        Animation mAlphaAnimation = new AlphaAnimation(1.0f,
                                0.0f);
                        // true makes both animations share the set's interpolator. The scale grows
                        // to 1.3x while the alpha fades to 0 over the same 900 ms.
                        AnimationSet mAnimationSet = new AnimationSet(true);
                        // The scale keeps its end state, but the alpha does not, so the view is
                        // not left invisible. It is instead hidden with GONE when the animation
                        // ends.
                        mScaleAnimation.setFillAfter(true);
                        mAlphaAnimation.setFillAfter(false);

                        mScaleAnimation.setDuration(900);
                        mAlphaAnimation.setDuration(900);

                        mAnimationSet.addAnimation(mScaleAnimation);
                        mAnimationSet.addAnimation(mAlphaAnimation);
                        mAnimationSet
                                .setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        mAddOne.setVisibility(View.GONE);
                                    }
                                });

                        // Only an unliked question can be liked. Tapping again after a like does
                        // nothing, because isFav is set to true further down.
                        if (!mSie.getQuestionVo().isFav()) {
                            // Stores the liked question's id on the activity, presumably for use
                            // when building the request parameters or handling the response.
                            mCurrentItemId = mSie.getQuestionVo().getRecId();
                            // Inside this branch isFav is false, so the ternary always passes 0.
                            HttpUtil.addSquareFavor(
                                    SquareAskListActivity.this,
                                    getAddFavorParams(mSie.getQuestionVo()
                                            .isFav() ? 1 : 0));
                            mAddOne.setVisibility(View.VISIBLE);
                            mAddOne.startAnimation(mAnimationSet);
                            // The flag is set locally before any response arrives, so the heart
                            // and count update immediately and a second tap cannot count twice.
                            mSie.getQuestionVo().setFav(true);

                            // Counts already shown in "万" units are left as they are, since adding
                            // one is not visible at that scale. Any other value must parse as an
                            // integer, or this throws.
                            if (!mSie.getQuestionVo().getFavorNum()
                                    .contains("万")) {
                                mSie.getQuestionVo().setFavorNum(
                                        (Integer.parseInt(mSie.getQuestionVo()
                                                .getFavorNum()) + 1)
                                                + "");
                                mVhs.mTvFavorNum.setText(mSie.getQuestionVo()
                                        .getFavorNum() + "赞");
                            }

                            // The current user is inserted at the head of the favorer list so that
                            // the name appears first.
                            Favorer mFavorer = new Favorer();
                            mFavorer.setName(Constants.nickName);
                            mFavorer.setUserId(Constants.userId);
                            mSie.getQuestionVo().getFavorerList()
                                    .add(0, mFavorer);
                            // notifyDataSetChanged rebinds the visible rows through the shared
                            // static adapter, which calls this method again for this item.
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

}
