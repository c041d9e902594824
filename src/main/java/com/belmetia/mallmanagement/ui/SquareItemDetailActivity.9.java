package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareItemDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private long recId = 1;
    private EditText mEtReply;
    private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
    private long mCurrentItemId;

    /**
     * This builds the JSON body for posting a reply. atList is always present and is an empty
     * array when nothing is mentioned.
     */
    private String getReplyParams(String content) {
        JSONObject jsonParams = new JSONObject();
        JSONArray mAtArray = new JSONArray();
        try {
            for (AtEntitiy mAtEntitiy : mAtList) {
                JSONObject mAtObject = new JSONObject();
                // The user id is sent as a string, not a number.
                mAtObject.put("userId", mAtEntitiy.getId() + "");
                mAtObject.put("userNickName", mAtEntitiy.getNick());
                mAtArray.put(mAtObject);
            }
            jsonParams.put("atList", mAtArray);
            jsonParams.put("recId", recId);// 评论id
            jsonParams.put("content", content);// 评论内容

            // The TGC key is sent only when a user is cached. Without one the request goes out
            // without it.
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonParams.toString();
    }

    class ViewHolderSqareRecommend {
        RelativeLayout mRlRoot;

        RelativeLayout mRlPicGrid, mRlFavor, mRlReply;
        TextView mTvItemPrice;
        ImageView mIvRecAvatar;
        TextView mTvRecName, mTvRecTime, mTvShowAndHidden, mTvRecContent;
        TextView mIvMore;
        RelativeLayout mRlFavorAndReply;
        TextView mTvFavorName, mTvReplyNum, mTvFavorNum;
        TextView mTvFavorReplyDivider, mTvDivider;
        ImageView mIvMemberTag, mIvFavorTag;
        RelativeLayout mRlReplyArea1, mRlReplyArea2, mRlReplyArea3,
                mRlReplyArea4;
        TextView mTvFirstReplyName, mTvFirstReplyContent, mTvSecondReplyName,
                mTvSecondReplyContent, mTvThridReplyName, mTvThridReplyContent,
                mTvForthReplyName, mTvForthReplyContent;
        ImageView mIvAvatarClick;

        ImageView mIvShow1, mIvShow2, mIvShow3, mIvShow4, mIvShow5, mIvShow6,
                mIvShow7, mIvShow8, mIvShow9;
        RelativeLayout mRlAskArea, mRlAskArea2, mRlAskArea3, mRlAskArea4;

        RelativeLayout mRlPicArea, mRlTextArea, mRlItemArea;
        ImageView mIvPicAreaPic, mIvItemAreaPic;
        TextView mTvTextAreaName, mTvTextAreaContent, mTvItemAreaName,
                mTvItemAreaPrice, mTvItemAreaContent;
        RelativeLayout mRlPicArea2, mRlTextArea2, mRlItemArea2;
        ImageView mIvPicAreaPic2, mIvItemAreaPic2;
        TextView mTvTextAreaName2, mTvTextAreaContent2, mTvItemAreaName2,
                mTvItemAreaPrice2, mTvItemAreaContent2;
        RelativeLayout mRlPicArea3, mRlTextArea3, mRlItemArea3;
        ImageView mIvPicAreaPic3, mIvItemAreaPic3;
        TextView mTvTextAreaName3, mTvTextAreaContent3, mTvItemAreaName3,
                mTvItemAreaPrice3, mTvItemAreaContent3;
        RelativeLayout mRlPicArea4, mRlTextArea4, mRlItemArea4;
        ImageView mIvPicAreaPic4, mIvItemAreaPic4;
        TextView mTvTextAreaName4, mTvTextAreaContent4, mTvItemAreaName4,
                mTvItemAreaPrice4, mTvItemAreaContent4;

        RelativeLayout mRlEnterReplyDetail;

        RelativeLayout mRlEnterToItem;
        RelativeLayout mRlWenyiwenGrid;
        TextView mTvIgrName, mTvIgrContent, mTvWenyiwenLine, mTvRmbTag;
        RelativeLayout mTvFavorNameArea;
    }

    private ViewHolderSqareRecommend mVhs;
    private NormalDialog mDialog;
    private String userId;
    private RelativeLayout mRlShare;
    private PLDBManager pldbManager;

    private void updateView() {
        // Nothing is drawn unless the cached detail exists and carries a recommend or a question
        // object.
        if (DataCache.currentSquareItemDetail != null
                && (DataCache.currentSquareItemDetail.getRecommendVo() != null || DataCache.currentSquareItemDetail
                        .getQuestionVo() != null)) {

            int squareType = DataCache.currentSquareItemDetail.getSquareType();
            // squareType selects the layout. Types 0, 1 and 2 map to holdRecommendView1,
            // holdRecommendView2 and holdRecommendView3. Type 3 is a question and also hides the
            // share area. Unknown types draw nothing.
            switch (squareType) {
            case 0:
                holdRecommendView1(mVhs);
                break;
            case 1:
                holdRecommendView2(mVhs);
                break;
            case 4:
                holdRecommendView4(mVhs);
                // falls through: type 4 also draws the type 5 layout
            case 5:
                holdRecommendView5(mVhs);
                break;
            case 2:
                holdRecommendView3(mVhs);
                break;
            case 3:
                holdQuestionView1(mVhs);
                mRlShare.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume shows the current DataCache.currentSquareItemDetail, which
        // other screens can change.
        updateView();
    }

    /**
     * mSie must have a non-null recommend object, since every button reads from it.
     */
    private void showDialog(final String siliao, String enterShop,
            final SquareItemEntity mSie) {
        String recDesc = mSie.getRecommendVo().getRecUserDesc();

        mDialog = new NormalDialog(this);
        mDialog.setTitle("提示");
        mDialog.setInfo(recDesc);
        mDialog.setButton("知道啦!", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialog.cancel();
            }
        }, siliao, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialog.cancel();
                final long shopId = mSie.getRecommendVo().getShopId();

                // A user who is not logged in is sent to login, and the chosen action is not
                // resumed afterwards.
                if (DataCache.UserDataCache.isEmpty()) {
                    Intent mIntent = new Intent(SquareItemDetailActivity.this,
                            LoginActivityNew2.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {

                    // The second button's label decides its action. Only the exact text "问一问"
                    // opens AskActivity; any other label opens or creates the shop's secret chat.
                    if (siliao.equals("问一问")) {

                        Intent mIntent;
                        if (DataCache.UserDataCache.isEmpty()) {
                            mIntent = new Intent(SquareItemDetailActivity.this,
                                    LoginActivityNew2.class);
                        } else {
                            mIntent = new Intent(SquareItemDetailActivity.this,
                                    AskActivity.class);
                            mIntent.putExtra("fromActivity", "HomeFragmentV2");
                            mIntent.putExtra("isHasData",
                                    Constants.homeNewAskNum);
                        }
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out_slow);

                    } else {
                        String shopIdStr = String.valueOf(shopId);

                        SecretGroupEntity sge = pldbManager
                                .getSecretGroupEntity(shopIdStr,
                                        SquareItemDetailActivity.this);
                        // A null result means no secret chat exists yet for this shop. The chat is
                        // created asynchronously and the result arrives through mSecretHandler. If
                        // one already exists, the chat screen opens directly with the stored
                        // group.
                        if (sge == null) {// 之前没有建立
                            showLoadingDialog(null);
                            DataUtil.createSecret(
                                    SquareItemDetailActivity.this,
                                    mSecretHandler,
                                    getSecretParam(shopId),
                                    pldbManager,
                                    shopIdStr);
                        } else {
                            Intent intent1 = new Intent(
                                    SquareItemDetailActivity.this,
                                    AskDetailActivity.class);
                            intent1.putExtra("groupId", sge.getGroupId());
                            intent1.putExtra("title", sge.getName());
                            intent1.putExtra("fromActivity",
                                    "ItemDetailActivity");
                            intent1.putExtra("flag", sge.getType());
                            startActivity(intent1);
                        }

                    }
                }
            }
        });
        // The third button always opens the shop detail for the item's shop id, without a login
        // check.
        mDialog.setButton3(enterShop, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialog.cancel();
                long shopId = mSie.getRecommendVo().getShopId();
                Intent intent = new Intent();

                intent.setClass(SquareItemDetailActivity.this,
                        ShopDetailActivityNew.class);

                intent.putExtra("shopId", shopId);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        mDialog.setButton4("@TA", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mDialog.cancel();
                // The list is cleared on every "@TA" tap, so it holds at most one mention.
                // getReplyParams sends whatever is in it, even if the user has since deleted the
                // "@name" text from the field.
                mAtList.clear();

                if (DataCache.UserDataCache.isEmpty()) {
                    Intent mIntent = new Intent(SquareItemDetailActivity.this,
                            LoginActivityNew2.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    mEtReply.setText("");

                    AtEntitiy mAtEntitiy = new AtEntitiy();
                    mAtEntitiy.setId(Integer.parseInt(mSie.getRecommendVo()
                            .getRecId() + ""));
                    mAtEntitiy.setNick(mSie.getRecommendVo().getRecName() + "");
                    mEtReply.setText("@" + mSie.getRecommendVo().getRecName()
                            + " ");
                    SpannableString ss = new SpannableString(mEtReply.getText()
                            .toString());
                    // The mention is coloured in two spans over the text "@" + name + " ". For the
                    // name "Li" the text is "@Li ": [0,1) is red for the "@", [1,3) is blue for
                    // "Li", and the trailing space at index 3 stays uncoloured. Both spans are
                    // exclusive, so characters typed at their edges do not take the colour.
                    ss.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.at_blue)), 1, ("@" + mSie
                                    .getRecommendVo().getRecName()).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.at_red)), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The spanned text replaces the plain text set just above. The cursor is then
                    // placed at the end, after the trailing space, so typing continues past the
                    // mention.
                    mEtReply.setText(ss);
                    mAtList.add(mAtEntitiy);
                    mEtReply.requestFocus();
                    mEtReply.setSelection(mEtReply.getText().length());
                    // The id is read from HomeFragmentV2.mCurrentSie, not from mSie. Type 3 items
                    // carry their id in the question object; every other type uses the recommend
                    // object.
                    if (HomeFragmentV2.mCurrentSie.getSquareType() == 3) {
                        mCurrentItemId = HomeFragmentV2.mCurrentSie
                                .getQuestionVo().getRecId();
                    } else {
                        mCurrentItemId = HomeFragmentV2.mCurrentSie
                                .getRecommendVo().getRecId();
                    }

                    // open the soft keyboard shortly after the dialog closes
                    Timer mTimer = new Timer();
                    // This task runs on the Timer's own thread 200 ms after the dialog is
                    // cancelled, not on the UI thread. Each "@TA" tap creates a new Timer.
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            // The keyboard is toggled only when the input method manager reports
                            // itself active. Otherwise the reply field keeps focus with no
                            // keyboard shown.
                            if (imm.isActive()) {

                                imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);

                            }
                        }
                    }, 200);

                }

            }
        });

        mDialog.show();
    }

    /**
     * The request has a "head" object with routing and user fields and a "body" object whose
     * content is the shop id as a string.
     */
    private String getSecretParam(long shopId) {
        JSONObject jsParent = new JSONObject();
        try {
            // 組頭
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "secretChatByShopId");
            jsonParams.put("device", "Android");
            // userId may still be null here, in which case "from" is left out of the head, since
            // JSONObject.put removes a key given a null value.
            jsonParams.put("from", userId);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("mallId", Constants.mallId);
            // 組体
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("content", String.valueOf(shopId));
            jsParent.put("head", jsonParams);
            jsParent.put("body", jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    protected void startPicActivity(String content) {
        // content is expected as "<number>,<index>", taken from a view tag. With no comma this
        // throws ArrayIndexOutOfBoundsException. The index is passed on as a String, not parsed.
        String index = content.split(",")[1];
        Integer.parseInt(content.split(",")[0]);
        ArrayList<String> urlList = HomeFragmentV2.mCurrentSie
                .getRecommendVo().getPictureList();
        Intent intent = new Intent(this, ItemPicViewPagerActivity.class);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putExtra("type", HomeFragmentV2.mCurrentSie.getSquareType());
        intent.putExtra("id", HomeFragmentV2.mCurrentSie.getRecommendVo()
                .getIgrId());
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be non-null and in the "<number>,<index>" form that
        // startPicActivity splits.
        startPicActivity(v.getTag().toString());
    }

}
