/*
 * Shows the mall's new square replies in a pull-to-refresh list and lets the user open a reply's
 * detail, the poster's shop, or a chat with it. Pull-down restarts from page 1 with an empty time
 * tag, and scroll loading asks for the next page; both go through getData. HttpUtil answers to
 * mGetDataHandler, which copies the shared DataCache.newSquareReplyList into mLocalList, the list
 * the adapter reads. Tapping a row's avatar opens a NormalDialog whose extra buttons depend on the
 * poster's user type. Those buttons lead to login, AskActivity, an existing or newly created
 * secret group chat, or ShopDetailActivityNew.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.NewSquareReplyEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewReplyListActivity extends BaseActivity {

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ImageWorkerTN mIwTN;
    private NewSquareListAdapter mListAdapter;
    /**
     * Rows the adapter shows, replaced as a whole by the handler from DataCache.newSquareReplyList
     * after every response.
     */
    private ArrayList<NewSquareReplyEntity> mLocalList = new ArrayList<NewSquareReplyEntity>();
    private ImageView mIvBack;// 顶部的返回按钮
    /**
     * True for pull-down and the first load, false for scroll loads; getData clears the caches
     * only when true, and the handler rolls back the page only when false.
     */
    private boolean isRefresh = true;
    private int currentScrollState;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * One-based page sent as "page"; reset to 1 on pull-down and incremented before each scroll
     * load.
     */
    private int mPage = 1;
    /**
     * Kept in a field so each button listener in showDialog can cancel the dialog it belongs to.
     */
    private NormalDialog mDialog;
    private PLDBManager pldbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_square_reply_list_layout);
        mIwTN = new ImageWorkerTN(NewReplyListActivity.this);
        mIwTN.setSaveSD(true);
        mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv_square_reply_list);
        mIvBack = (ImageView) findViewById(R.id.iv_return);
        mListView = mPullListView.getRefreshableView();

        pldbManager = new PLDBManager(this);

        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);

        // Pull-up loading is turned off while scroll loading stays on, so reaching the list's end
        // is what triggers onPullUpToRefresh and the next page.
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mListAdapter = new NewSquareListAdapter(NewReplyListActivity.this);
        mListView.setAdapter(mListAdapter);

        mIvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewReplyListActivity.this.finish();
            }
        });

        mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Emptying the shared time tag here means the refresh request is sent with "time"
                // set to "", not the value left by an earlier load.
                Constants.newReplyTimeTag = "";
                mPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so getParams_2 sends the new number;
                // the handler takes it back if the load does not report 11.
                isRefresh = false;
                mPage++;
                getData();
            }
        });
        // The first load uses page 1 and isRefresh true, but keeps whatever
        // Constants.newReplyTimeTag already holds, unlike pull-down.
        getData();
    }

    private Handler mGetDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            {

                // The whole cache is copied each time instead of appending, so mLocalList always
                // mirrors DataCache.newSquareReplyList exactly, whatever page came back.
                mLocalList.clear();
                mLocalList.addAll(DataCache.newSquareReplyList);
                mListAdapter.notifyDataSetChanged();
                // Both completion calls are made whichever direction started the load, so neither
                // refresh indicator is left spinning.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // A failed page load gives its page number back, so the next scroll load asks for
                // it again.
                if (msg.what != 11 && !isRefresh && mPage > 1) {
                    mPage--;
                }
                // Example: with newReplyTotalPage 3, a successful load of page 3 leaves mPage 3
                // and disables further scroll loading; a failed load of page 2 rolls mPage back to
                // 1, so more data stays enabled.
                if (mPage >= Constants.newReplyTotalPage) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                }

            }
        };
    };

    /**
     * On refresh the shared cache and the local copy are emptied before the request, so the copy
     * the handler makes afterwards does not keep rows from the previous list.
     */
    private void getData() {
        if (isRefresh) {
            DataCache.newSquareReplyList.clear();
            mLocalList.clear();
        }
        HttpUtil.getNewSquareReplyList(this, mGetDataHandler, getParams_2());
    }

    /**
     * Builds the request body, for example {"mall":…, "page":1, "time":"", "TGC":…} on pull-down;
     * "TGC" is added only when a user is cached, so logged-out requests omit it.
     */
    private String getParams_2() {
        JSONObject jsonParams = new JSONObject();// 上传的参数
        try {
            jsonParams.put("mall", Constants.mallId);
            jsonParams.put("page", mPage);
            jsonParams.put("time", Constants.newReplyTimeTag);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    /**
     * Adapter
     */
    class NewSquareListAdapter extends BaseAdapter {
        /**
         * Reads mLocalList of the enclosing activity directly, so it must be notified after every
         * change to that list.
         */
        private LayoutInflater mInflater;

        public NewSquareListAdapter(Activity mActivity) {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mLocalList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLocalList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderSquareReplyDetail mVhsrd;
            final NewSquareReplyEntity mNewSquareReplyEntity = mLocalList.get(position);
            // A recycled view without a holder tag is inflated again, so the cast in the else
            // branch only meets views this adapter tagged.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.new_reply_list_item_layout, null);
                mVhsrd = new ViewHolderSquareReplyDetail();
                mVhsrd.mIvAvatarCover = (ImageView) convertView.findViewById(R.id.iv_avatar_cover);
                mVhsrd.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_reply_avatar);
                mVhsrd.mTvName = (TextView) convertView.findViewById(R.id.tv_reply_name);
                mVhsrd.mTvTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
                mVhsrd.mTvContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
                mVhsrd.mTvMsgNum = (TextView) convertView.findViewById(R.id.tv_msg_num);
                convertView.setTag(mVhsrd);
            } else {
                mVhsrd = (ViewHolderSquareReplyDetail) convertView.getTag();
            }
            // The listener is set on every call, not only on inflation, because a recycled view
            // now shows a different position.
            convertView.setOnClickListener(new OnClickListener() {
                // 点击item跳转
                @Override
                public void onClick(View v) {
                    // Zeroing the unread count and notifying hides this row's badge at once,
                    // before the detail screen opens with the entry's recId.
                    mLocalList.get(position).setNewCounts(0);
                    mListAdapter.notifyDataSetChanged();
                    Intent mIntent = new Intent(NewReplyListActivity.this, SquareItemDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("recId", mLocalList.get(position).getRecId());
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            });
            // A zero count hides the badge with GONE; any other count is shown as its decimal
            // text.
            if (mNewSquareReplyEntity.getNewCounts() == 0) {
                mVhsrd.mTvMsgNum.setVisibility(View.GONE);
            } else {
                mVhsrd.mTvMsgNum.setVisibility(View.VISIBLE);
                mVhsrd.mTvMsgNum.setText(mNewSquareReplyEntity.getNewCounts() + "");
            }
            // 加载头像
            mIwTN.loadImage(mNewSquareReplyEntity.getIconUrl(), mVhsrd.mIvAvatar);
            mVhsrd.mTvContent.setText(mNewSquareReplyEntity.getContent());
            mVhsrd.mTvName.setText(mNewSquareReplyEntity.getName());
            mVhsrd.mTvTime.setText(mNewSquareReplyEntity.getTime());
            // For type 3 the content is replaced by a fixed four-character "有人@我" notice in place
            // of the entry's own content.
            if (mNewSquareReplyEntity.getType() == 3) {// 设置@字样
                mVhsrd.mTvContent.setText("有人@我");
                SpannableString ss = new SpannableString(mVhsrd.mTvContent.getText().toString());  
                // Span 0–4 colours all four characters blue; the next span recolours only index 2,
                // the '@', red.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                mVhsrd.mTvContent.setText(ss);
            }
            // The avatar cover does nothing when shopId is 0 or the user type is not "1", "2" or
            // "3". Type "1" passes no label for the second or third button, "2" only the second,
            // and "3" both.
            mVhsrd.mIvAvatarCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNewSquareReplyEntity.getShopId() != 0) {
                        if (mNewSquareReplyEntity.getUserType().equals("1")) {
                            showDialog(null, null, mNewSquareReplyEntity);
                        } else if (mNewSquareReplyEntity.getUserType().equals("2")) {
                            showDialog("问一问", null, mNewSquareReplyEntity);
                        } else if (mNewSquareReplyEntity.getUserType().equals("3")) {
                            showDialog("对话", "进入店铺", mNewSquareReplyEntity);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Item view holder
     */
    class ViewHolderSquareReplyDetail {
        ImageView mIvAvatarCover;
        ImageView mIvAvatar;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvMsgNum;
    }

    /**
     * The dialog always shows the entry's user-type description and a dismiss button; siliao and
     * enterShop label the optional second and third buttons, and siliao also picks the second
     * button's action.
     */
    private void showDialog(String siliao, String enterShop, final NewSquareReplyEntity mSie) {
        String recDesc = mSie.getUserTypeDesc();
        mDialog = new NormalDialog(NewReplyListActivity.this);
        mDialog.setTitle("提示");
        mDialog.setInfo(recDesc);
        mDialog.setButton("知道啦!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.cancel();
            }
        }, siliao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.cancel();
                long shopId = mSie.getShopId();
                // A missing logged-in user sends any second-button tap to login first, before
                // siliao is looked at.
                if (DataCache.UserDataCache.isEmpty()) {
                    Intent mIntent = new Intent(NewReplyListActivity.this, LoginActivityNew2.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (siliao.equals("问一问")) {
                    Intent mIntent;
                    if (DataCache.UserDataCache.isEmpty()) {
                        mIntent = new Intent(NewReplyListActivity.this, LoginActivityNew2.class);
                    } else {
                        mIntent = new Intent(NewReplyListActivity.this, AskActivity.class);
                        mIntent.putExtra("fromActivity", "HomeFragmentV2");
                        mIntent.putExtra("isHasData", Constants.homeNewAskNum);
                    }
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
                } else {// 进入密聊
                    // Any other label is handled as a chat with the shop: a group saved in
                    // PLDBManager under the shop id is opened directly. Otherwise
                    // DataUtil.createSecret is called behind a loading dialog, and mSecretHandler
                    // opens the chat later.
                    String shopIdStr = String.valueOf(shopId);
                    SecretGroupEntity sge = pldbManager.getSecretGroupEntity(shopIdStr, NewReplyListActivity.this);
                    if (sge == null) {
                        showLoadingDialog(null);
                        DataUtil.createSecret(NewReplyListActivity.this, mSecretHandler, getSecretParam(shopId), pldbManager, shopIdStr);
                    } else {
                        Intent intent1 = new Intent(NewReplyListActivity.this, AskDetailActivity.class);
                        intent1.putExtra("groupId", sge.getGroupId());
                        intent1.putExtra("title", sge.getName());
                        intent1.putExtra("fromActivity", "ItemDetailActivity");
                        intent1.putExtra("flag", sge.getType());
                        startActivity(intent1);
                    }
                }
            }
        });

        // The third button always opens the shop's detail page by shopId; only userType "3" gives
        // it a label.
        mDialog.setButton3(enterShop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.cancel();
                // 跳转到指定店铺
                long shopId = mSie.getShopId();
                Intent intent = new Intent();
                intent.setClass(NewReplyListActivity.this, ShopDetailActivityNew.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        mDialog.show();

    }

    /**
     * Answers the createSecret request started in showDialog; the loading dialog is dismissed for
     * every message, but only what 11 opens a chat.
     */
    ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
        public void handleMessage(android.os.Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    // 创建一个店铺群
                    SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
                    if (targetEntity != null) {
                        Intent intent = new Intent(NewReplyListActivity.this, AskDetailActivity.class);
                        intent.putExtra("groupId", targetEntity.getGroupId());
                        intent.putExtra("title", targetEntity.getName());
                        intent.putExtra("fromActivity", "ItemDetailActivity");
                        intent.putExtra("flag", targetEntity.getType());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a {"head":…, "body":…} request; the head carries the request type, device, stored
     * userId, mall id and TGC when a user is cached.
     */
    private String getSecretParam(long shopId) {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();// 上传的参数
            JSONObject jsonBody = new JSONObject();// 上传的参数
            jsonParams.put("type", "secretChatByShopId");
            jsonParams.put("device", "Android");
            jsonParams.put("from", SharePreferenceUtil.getStringValue("userId", NewReplyListActivity.this));
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("mallId", Constants.mallId);
            // The shop id goes as text, so shopId 42 becomes body {"content":"42"}.
            jsonBody.put("content", String.valueOf(shopId));
            jsParent.put("head", jsonParams);
            jsParent.put("body", jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }
}
