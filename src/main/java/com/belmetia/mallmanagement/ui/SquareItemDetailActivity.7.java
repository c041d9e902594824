package com.belmetia.mallmanagement.ui;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareItemDetailActivity extends BaseActivity implements View.OnClickListener {
    private long mCurrentItemId;
    private EditText mEtReply;

    private void gonePic1(ViewHolderSqareRecommend mVhs) {
        mVhs.mIvShow1.setVisibility(View.GONE);
        mVhs.mIvShow2.setVisibility(View.GONE);
        mVhs.mIvShow3.setVisibility(View.GONE);
        mVhs.mIvShow4.setVisibility(View.GONE);
        mVhs.mIvShow5.setVisibility(View.GONE);
        mVhs.mIvShow6.setVisibility(View.GONE);
        mVhs.mIvShow7.setVisibility(View.GONE);
        mVhs.mIvShow8.setVisibility(View.GONE);
        mVhs.mIvShow9.setVisibility(View.GONE);
    }

    private void commonEventInit1(final ViewHolderSqareRecommend mVhs) {
        mVhs.mIvAvatarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps do nothing when no shop id is present; user type 1 opens the dialog
                // without buttons, 2 adds an ask button, 3 adds chat and enter-shop buttons, and
                // other types do nothing.
                if (DataCache.currentSquareItemDetail.getRecommendVo().getShopId()!= null) {
                    if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                        .equals("1")) {
                        showDialog(null, null,DataCache.currentSquareItemDetail);
                    } else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                        .equals("2")) {
                        showDialog("问一问", null,DataCache.currentSquareItemDetail);
                    } else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                        .equals("3")) {
                        showDialog("对话", "进入店铺",DataCache.currentSquareItemDetail);
                    }
                }
            }
        });
        // Same dialog rules as the avatar tap.
        mVhs.mIvMemberTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataCache.currentSquareItemDetail.getRecommendVo().getShopId()!= null) {
                    if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                    .equals("1")) {
                        showDialog(null, null,DataCache.currentSquareItemDetail);
                    } else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                        .equals("2")) {
                        showDialog("问一问", null,DataCache.currentSquareItemDetail);
                    } else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                        .equals("3")) {
                        showDialog("对话", "进入店铺",DataCache.currentSquareItemDetail);
                    }
                }
            }
        });
        mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps text typed for an earlier item from being sent against the
                // newly selected id.
                mEtReply.setText("");
                // Square type 3 items keep their id in the question object; every other type uses
                // the recommend object, so reading the wrong one would reply to a different
                // record.
                if (DataCache.currentSquareItemDetail.getSquareType() == 3) {
                    mCurrentItemId = DataCache.currentSquareItemDetail.getQuestionVo()
                        .getRecId();
                } else {
                    mCurrentItemId = DataCache.currentSquareItemDetail
                        .getRecommendVo().getRecId();
                }
                mEtReply.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     //切换软键盘
                // The keyboard is toggled only while the input method is active.
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DataCache.currentSquareItemDetail.getSquareType() == 3) {
                    mCurrentItemId = DataCache.currentSquareItemDetail.getQuestionVo()
                        .getRecId();
                } else {
                    mCurrentItemId = DataCache.currentSquareItemDetail
                        .getRecommendVo().getRecId();
                }

                // The list screen reads this shared field, so it must be set before the activity
                // starts.
                HomeFragmentV2.mCurrentSie = DataCache.currentSquareItemDetail;
                Intent mIntent = new Intent(SquareItemDetailActivity.this, SquareReplyListActivity.class);
                Bundle mBundle = new Bundle();
                // The reply list is opened with the id chosen just above, keyed as recId.
                mBundle.putLong("recId", mCurrentItemId);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
    }

    private String getAddFavorParams(int type) {
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("recId", mCurrentItemId);
            // The flag is inverted: a current type of 0 sends 1 and any other value sends 0, so
            // the request asks for the opposite of the present favour state.
            jsonParams.put("type", type == 0 ? 1 : 0);
            // TGC is added only when a logged-in user is cached; with an empty cache the request
            // carries just recId and type.
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }
}
