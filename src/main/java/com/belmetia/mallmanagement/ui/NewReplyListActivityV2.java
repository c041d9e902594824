/*
 * Shows a paged list of reply and favour notices loaded from the server, rendered from the shared
 * DataCache.newSquareReplyFavorList. Pull-down resets to page 1 and clears the caches, while
 * scrolling to the end asks for the next page; both go through getData, which posts a JSON request
 * whose result arrives in mGetDataHandler. That handler copies the cache into mLocalList, which
 * backs the adapter, and decides whether more pages remain. Tapping a row opens the post's detail
 * by record id. Tapping a row's avatar frame opens a dialog whose buttons, chosen by the author's
 * user type, lead to login, asking, a shop chat or the shop page.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.NewSquareReplyFavorEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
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

public class NewReplyListActivityV2 extends BaseActivity {

    private int currentScrollState;
    private ImageWorkerTN mIwTN;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ArrayList<NewSquareReplyFavorEntity> mLocalList = new ArrayList<NewSquareReplyFavorEntity>();
    /**
     * True for the first load and for pull-down, false for a scroll load; getData uses it to
     * decide whether to clear the lists, and the handler uses it to decide whether a failed load
     * returns the page number.
     */
    private boolean isRefresh = true;
    private ImageView mIvBack;
    private NewSquareListAdapter mListAdapter;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * One-based page number sent to the server; a pull-down resets it to 1 and a scroll load
     * raises it by one before the request.
     */
    private int mPage = 1;
    /**
     * Holds the most recent dialog so that its own button handlers can cancel it.
     */
    private NormalDialog mDialog;
    private PLDBManager pldbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_square_reply_list_layout);

        mIwTN = new ImageWorkerTN(this);
        mIwTN.setSaveSD(true);
        mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv_square_reply_list);
        mPullListView.setPullRefreshEnabled(false);
        mIvBack = (ImageView) findViewById(R.id.iv_return);

        pldbManager = new PLDBManager(this);

        mListView = mPullListView.getRefreshableView();
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        // This call comes after the earlier disable, so pull-down refresh ends up on, and further
        // pages load by scrolling to the end rather than by pulling up.
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mListAdapter = new NewSquareListAdapter(this);
        mListView.setAdapter(mListAdapter);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewReplyListActivityV2.this.finish();
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The shared time tag is cleared together with the page, so a refresh starts over
                // from the first page.
                Constants.newReplyTimeTag = "";
                mPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                mPage++;
                getData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                mListAdapter.notifyDataSetChanged();

                Intent mIntent = new Intent(NewReplyListActivityV2.this, SquareItemDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The click position indexes mLocalList directly, so this relies on the list
                // view's rows matching that list one to one; the row id is not used.
                mBundle.putLong("recId", mLocalList.get(position).getRecId());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        // The first load runs with isRefresh still true from its initial value, so it starts from
        // cleared caches and page 1.
        getData();
    }

    /**
     * On a refresh the shared caches and the local list are emptied before the request goes out.
     * On a scroll load nothing is cleared, so whatever the cache already holds stays and is copied
     * again when the handler runs.
     */
    private void getData() {
        if (isRefresh) {
            DataCache.newSquareReplyFavorList.clear();
            DataCache.newSquareReplyList.clear();

            mLocalList.clear();
        }

        HttpUtil.getNewSquareReplyAndFavorList(this, mGetDataHandler, getParams_2());
    }

    /**
     * Builds the page request, for example {"mall": mall id, "page": 2, "sortType": "desc"},
     * adding "TGC" only when a user is cached; if a put fails, the fields added before it are
     * still sent.
     */
    private String getParams_2() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mall", Constants.mallId);
            jsonParams.put("page", mPage);
            jsonParams.put("sortType", "desc");
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    private Handler mGetDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The list is rebuilt from the cache on every message, whatever its code, so the
            // screen always shows what the cache holds when the reply arrives.
            mLocalList.clear();
            mLocalList.addAll(DataCache.newSquareReplyFavorList);
            mListAdapter.notifyDataSetChanged();

            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            // A failed page load gives its page number back, so the next scroll load asks for it
            // again.
            if (msg.what != 11 && !isRefresh && mPage > 1) {
                mPage--;
            }

            // With three total pages, loading page 3 turns further scroll loading off, while page
            // 2 leaves it on; after a failed scroll load this compares the page that was given
            // back.
            if (mPage >= Constants.newReplyTotalPage) {
                mPullListView.setHasMoreData(false);
            } else {
                mPullListView.setHasMoreData(true);
            }
        }
    };


    /**
     * Draws mLocalList directly, so any change to that list must be followed by
     * notifyDataSetChanged, as the handler does.
     */
    class NewSquareListAdapter extends BaseAdapter {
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
            // Every row reports id 0; the click handler reads the entity by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NewSquareReplyFavorEntity mNewSquareReplyEntity = mLocalList.get(position);
            ViewHolderSquareReplyDetail mVhsrd;

            // A recycled view without a holder tag is inflated again, so the casts in the else
            // branch only ever see views this adapter created.
            if (convertView == null || convertView.getTag() == null) {
                mVhsrd = new ViewHolderSquareReplyDetail();
                convertView = mInflater.inflate(R.layout.new_reply_list_item_layout, null);
                mVhsrd.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_reply_avatar);
                mVhsrd.mTvName = (TextView) convertView.findViewById(R.id.tv_reply_name);
                mVhsrd.mTvTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
                mVhsrd.mIvAvatarCover = (ImageView) convertView.findViewById(R.id.iv_avatar_cover);
                mVhsrd.mTvContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
                mVhsrd.mTvMsgNum = (TextView) convertView.findViewById(R.id.tv_msg_num);
                mVhsrd.mHostName = (TextView) convertView.findViewById(R.id.tv_hostname);
                mVhsrd.mRecContent = (TextView) convertView.findViewById(R.id.tv_rec_content);
                mVhsrd.mIvFavorTag = (ImageView) convertView.findViewById(R.id.iv_favor_tag);
                convertView.setTag(mVhsrd);
            } else {
                mVhsrd = (ViewHolderSquareReplyDetail) convertView.getTag();
            }

            // Types 1 and 3 show the reply text and hide the favour icon; type 2 does the reverse.
            // Any other type keeps whatever visibility the recycled row had before.
            if (mNewSquareReplyEntity.getType() == 1 || mNewSquareReplyEntity.getType() == 3) {
                mVhsrd.mIvFavorTag.setVisibility(View.GONE);
                mVhsrd.mTvContent.setVisibility(View.VISIBLE);
            } else if (mNewSquareReplyEntity.getType() == 2) {
                mVhsrd.mIvFavorTag.setVisibility(View.VISIBLE);
                mVhsrd.mTvContent.setVisibility(View.GONE);
            }

            // All text fields and the avatar are set on every call, so a recycled row never shows
            // the previous row's data.
            mIwTN.loadImage(mNewSquareReplyEntity.getUserLogo(), mVhsrd.mIvAvatar);
            mVhsrd.mTvContent.setText(mNewSquareReplyEntity.getReplyContent());
            mVhsrd.mTvName.setText(mNewSquareReplyEntity.getUserNickName());
            mVhsrd.mTvTime.setText(mNewSquareReplyEntity.getOperationTime());
            mVhsrd.mHostName.setText(mNewSquareReplyEntity.getHostName());
            mVhsrd.mRecContent.setText(mNewSquareReplyEntity.getRecContent());
            // The avatar frame: "3" gets the shop circle, every other user type the user circle,
            // so a recycled row never keeps the previous row's frame. A null user type throws here
            // and in the click handler.
            if (mNewSquareReplyEntity.getUserType().equals("3")) {
                mVhsrd.mIvAvatarCover.setImageResource(R.drawable.shop_circle);
            } else {
                mVhsrd.mIvAvatarCover.setImageResource(R.drawable.home_user_circle);
            }

            // For type 3 the text becomes a fixed four-character prefix, a colon, then the reply
            // with the author's own "@name" removed: reply "@Bo hi" by nickname "Bo" gives the
            // prefix, the colon and " hi".
            if (mNewSquareReplyEntity.getType() == 3) {
                mVhsrd.mTvContent.setText("有人@我:"
                        + mNewSquareReplyEntity.getReplyContent().replace(
                                "@" + mNewSquareReplyEntity.getUserNickName(), ""));
                // The span indices count characters of that fixed prefix, so they stay correct
                // only while the prefix keeps its length.
                SpannableString ss = new SpannableString(mVhsrd.mTvContent.getText().toString());
                //设置文字的前景色
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), 0, 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This marks only the character at index 2, the @ sign, inside the range already
                // coloured by the first span.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), 2, 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mVhsrd.mTvContent.setText(ss);
            }

            // A new listener is attached on each bind, capturing this row's entity, so a recycled
            // frame acts for the row it now shows; user types other than "1", "2" and "3" open no
            // dialog.
            mVhsrd.mIvAvatarCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNewSquareReplyEntity.getUserType().equals("1")) {
                        showDialog(null, null, mNewSquareReplyEntity);
                    } else if (mNewSquareReplyEntity.getUserType().equals("2")) {
                        showDialog("问一问", null, mNewSquareReplyEntity);
                    } else if (mNewSquareReplyEntity.getUserType().equals("3")) {
                        showDialog("对话", "进入店铺", mNewSquareReplyEntity);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * The first button only closes the dialog. The second, labelled by siliao, sends a user
     * without a cached login to the login screen; otherwise it opens asking when the label is the
     * ask text and a shop chat in every other case. The third, labelled by enterShop, opens the
     * shop page by shop id.
     */
    private void showDialog(final String siliao, String enterShop, final NewSquareReplyFavorEntity mSie) {
        // The dialog body is the author's user type description taken from the entity.
        String recDesc = mSie.getUserTypeDesc();
        mDialog = new NormalDialog(this);
        mDialog.setTitle("提示");
        mDialog.setInfo(recDesc);
        mDialog.setButton("知道啦!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.cancel();
            }
        }, siliao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                mDialog.cancel();
                long shopId = mSie.getShopId();
                if (DataCache.UserDataCache.isEmpty()) {
                    Intent mIntent = new Intent(NewReplyListActivityV2.this, LoginActivityNew2.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    if (siliao.equals("问一问")) {
                        Intent mIntent;
                        if (DataCache.UserDataCache.isEmpty()) {
                            mIntent = new Intent(NewReplyListActivityV2.this, LoginActivityNew2.class);
                        } else {
                            mIntent = new Intent(NewReplyListActivityV2.this, AskActivity.class);
                            mIntent.putExtra("fromActivity", "HomeFragmentV2");
                            // The shared home ask count is passed on under the key "isHasData".
                            mIntent.putExtra("isHasData", Constants.homeNewAskNum);
                        }
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
                    } else {
                        // The shop id, as a string, is both the lookup key for a locally stored
                        // chat group and the key passed to createSecret with the DB manager.
                        String shopIdStr = String.valueOf(shopId);
                        SecretGroupEntity sge = pldbManager.getSecretGroupEntity(shopIdStr, NewReplyListActivityV2.this);
                        if (sge == null) {
                            // The loading dialog shown here is dismissed at the start of
                            // mSecretHandler, whatever message arrives.
                            showLoadingDialog(null);
                            DataUtil.createSecret(NewReplyListActivityV2.this, mSecretHandler, getSecretParam(shopId),
                                    pldbManager, shopIdStr);
                        } else {
                            // A stored group is opened at once with its id, name and type, with no
                            // server request.
                            Intent intent = new Intent(NewReplyListActivityV2.this, AskDetailActivity.class);
                            intent.putExtra("groupId", sge.getGroupId());
                            intent.putExtra("title", sge.getName());
                            intent.putExtra("fromActivity", "ItemDetailActivity");
                            intent.putExtra("flag", sge.getType());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        mDialog.setButton3(enterShop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog3, int which) {
                mDialog.cancel();
                long shopId = mSie.getShopId();
                Intent intent = new Intent();
                intent.setClass(NewReplyListActivityV2.this, ShopDetailActivityNew.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        mDialog.show();
    }

    /**
     * Holds the child views found once when a row is inflated; it is stored as the row's tag and
     * reused on later binds.
     */
    class ViewHolderSquareReplyDetail {
        ImageView mIvAvatar;
        TextView mTvName;
        TextView mTvTime;
        ImageView mIvAvatarCover;
        TextView mTvContent;
        TextView mTvMsgNum;
        TextView mHostName;
        TextView mRecContent;
        ImageView mIvFavorTag;
    }

    /**
     * Wraps the request as {"head": {...}, "body": {"content": shop id}}; for shop id 42 the body
     * is {"content": "42"}. The head carries the type, device, the user id from shared
     * preferences, the login token when a user is cached, and the mall id.
     */
    private String getSecretParam(long shopId) {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "secretChatByShopId");
            jsonParams.put("device", "Android");
            jsonParams.put("from", SharePreferenceUtil.getStringValue("userId", this));
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("mallId", Constants.mallId);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("content", String.valueOf(shopId));

            jsParent.put("head", jsonParams);
            jsParent.put("body", jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    /**
     * Receives the result of createSecret: code 11 opens the chat from the first entry of
     * DataCache.mGroupSecretCache, and any other code only closes the loading dialog.
     */
    ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
                    // Only a null first entry is checked here; with no entry the chat is not
                    // opened.
                    if (targetEntity != null) {
                        Intent intent = new Intent(NewReplyListActivityV2.this, AskDetailActivity.class);
                        intent.putExtra("groupId", targetEntity.getGroupId());
                        intent.putExtra("title", targetEntity.getName());
                        intent.putExtra("fromActivity", "ItemDetailActivity");
                        intent.putExtra("flag", targetEntity.getType());
                        startActivity(intent);
                        // The transition matches the one used when opening the shop page, so a new
                        // chat slides in like other forward navigation from this screen.
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
