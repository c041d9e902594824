/*
 * Renders a chat conversation in a ListView. Each row inflates one layout that holds both an
 * incoming bubble and an outgoing bubble, and getView shows one side and one content area based on
 * the entity's type and message type. Text, picture, "item" and "groupon" messages are drawn from
 * AskDetailEntity content. Item and groupon content is a comma-separated record whose fields fill
 * the name, description, price and up to three thumbnails. Taps open viewer or detail activities.
 * The showDialog methods share the atEntitiys list and the mDialog field, and report to the
 * caller's switchHandler with message codes 0, 1, 2 and 8.
 */
package com.belmetia.mallmanagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.config.EmojiConstants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.AskDetailActivity;
import com.belmetia.mallmanagement.ui.GrouponDetailActivity;
import com.belmetia.mallmanagement.ui.ItemDetailActivity;
import com.belmetia.mallmanagement.ui.ItemPicViewPagerActivity;
import com.belmetia.mallmanagement.ui.ShopDetailActivityNew;
import com.belmetia.mallmanagement.ui.ShowPicActivity;
import com.belmetia.mallmanagement.utils.AsyncImageLoader;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.widget.SelectDialog;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-supplied list of AskDetailEntity. Row state is reset on every bind because
 * recycled rows keep the visibility, text and listeners of whatever entity they showed last.
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load images, read shared preferences, look up system services and
     * start the picture and item activities.
     */
    private Context mContext;
    /**
     * Stored as passed, so getCount, getItem and the neighbour-timestamp check in getView all read
     * the caller's list directly.
     */
    private ArrayList<AskDetailEntity> mList;
    private AsyncImageLoader asyncImageLoader;
    private ListView listView;
    private LayoutInflater mInflater;
    /**
     * Loads every remote image (avatars, picture messages and product thumbnails) into its target
     * view; the constructor turns on saving to SD.
     */
    private ImageWorkerTN mIwTN;
    /**
     * Overwritten each time an incoming row is bound, so its value comes from whichever incoming
     * entity was drawn most recently, not from the row being bound.
     */
    private String userType;
    /**
     * Answers getSecretGroupEntity lookups by shop id so an existing private chat can be opened
     * without a server request; it is also handed to DataUtil.createSecret.
     */
    private PLDBManager pldbManager;
    private ArrayList<String> atStringArray = new ArrayList<String>();
    /**
     * Entities the user has chosen to mention. The dialogs add and remove entries in place and
     * pass this same instance as the obj of a what=2 message, so the handler receives the live
     * list, not a snapshot.
     */
    private ArrayList<AtEntitiy> atEntitiys = new ArrayList<AtEntitiy>();

    /**
     * Returns the live list, so changes made by the caller are visible to this adapter and the
     * reverse.
     */
    public ArrayList<String> getAtStringArray() {
        return atStringArray;
    }

    /**
     * Replaces the reference; the constructor's clear affects only the list held at construction
     * time.
     */
    public void setAtStringArray(ArrayList<String> atStringArray) {
        this.atStringArray = atStringArray;
    }

    /**
     * Returns the live list the three dialogs toggle, not a copy, so callers and dialogs share one
     * instance.
     */
    public ArrayList<AtEntitiy> getAtEntitiys() {
        return atEntitiys;
    }

    /**
     * Swaps in a new list; dialogs opened after this call toggle entries in the new instance.
     */
    public void setAtEntitiys(ArrayList<AtEntitiy> atEntitiys) {
        this.atEntitiys = atEntitiys;
    }

    private boolean isSercret;
    /**
     * Caller's handler for progress signals: 0 before a private-chat request starts, 1 when its
     * reply arrives, 2 with the updated mention list in obj, and 8 after the soft keyboard is
     * toggled.
     */
    private Handler switchHandler;
    /**
     * Used as the launch context for the shop page and private-chat screens, and for the slide
     * transition after a new chat is created.
     */
    private Activity parentActivity;
    /**
     * Parsed only by insertGroupInfo; whether it contains "U" picks between two ways of deriving
     * gUserId and the group number.
     */
    private String groupId;
    /**
     * Single slot for the dialog currently being built. Button listeners dismiss through this
     * field, so they act on the dialog created by the most recent showDialog* call.
     */
    private NormalDialog mDialog;

    /**
     * mContext must be non-null because the inflater service is fetched here. The rest of the
     * arguments are only stored, and both mention lists start out empty.
     */
    public MessageListAdapter(Context mContext, ArrayList<AskDetailEntity> list, ListView mListView,
                              Activity pareActivity, Handler switchHandler,
                              boolean isSecret, String groupId) {
        this.mContext = mContext;
        this.mList = list;
        this.listView = mListView;
        this.asyncImageLoader = new AsyncImageLoader();
        this.mIwTN = new ImageWorkerTN(mContext);
        // Turns on SD saving for the image loader before any row requests an image.
        this.mIwTN.setSaveSD(true);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pldbManager = new PLDBManager(mContext);
        this.switchHandler = switchHandler;
        this.parentActivity = pareActivity;
        this.isSercret = isSecret;
        this.groupId = groupId;
        // Starts the mention state empty so a new adapter shows no leftover selections.
        atStringArray.clear();
        atEntitiys.clear();
    }

    /**
     * Row count is the current size of the shared list; it changes only when the caller edits that
     * list.
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Uses the position as the id, so ids move when entries are inserted above a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row holder, sets the date header, then picks the incoming or outgoing
     * side from entity.getType(), where "1" is outgoing and any other value is incoming. Within a
     * side, the message type decides which content area is shown and how content is parsed. Every
     * area of the chosen side is hidden first and then exactly one is shown, so recycled rows do
     * not keep old content visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewViewHolder mHolder;
        // Loaded from assets on each call, but applied only to the two price fields when a new
        // holder is created.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/belmetia.ttf");
        final AskDetailEntity entity = mList.get(position);
        // A view without a tag is treated like a missing view, so any recycled view that lacks a
        // holder is inflated and bound again.
        if (convertView == null || convertView.getTag() == null) {
            mHolder = new NewViewHolder();
            // Inflated with no parent, so the row's root layout parameters are not resolved
            // against the ListView.
            convertView = mInflater.inflate(R.layout.ask_detail_list_item_layout, null);
            mHolder.mTxtDate = (TextView) convertView
                    .findViewById(R.id.txt_ask_detail_date);
            mHolder.mTxtSystemNotice = (TextView) convertView.findViewById(R.id.txt_system_notice);
            //接收到消息；
            mHolder.mRlComMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_msg_area);
            mHolder.mIvComAvatar = (ImageView) convertView.findViewById(R.id.iv_com_avatar);
            mHolder.mIvComRealCover = (ImageView) convertView.findViewById(R.id.iv_com_avatar_cover);
            mHolder.mIvComAvatarCover = (ImageView) convertView.findViewById(R.id.iv_logo);
            mHolder.mTvComTime = (TextView) convertView.findViewById(R.id.tv_com_time);
            mHolder.mTvComName = (TextView) convertView.findViewById(R.id.tv_com_name);

            //接受文本消息
            mHolder.mRlComTxtMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_txt_msg_area);
            mHolder.mTvComTxtMsgContent = (TextView) convertView.findViewById(R.id.tv_com_txt_msg_content);
            //接受图片消息；
            mHolder.mRlComPicMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_img_msg_area);
            mHolder.mIvComPicMsgContent = (ImageView) convertView.findViewById(R.id.iv_com_img_msg_content);

            //接受商品消息；
            mHolder.mRlComItemMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_com_item_msg_area);
            mHolder.mTvComItemName = (TextView) convertView.findViewById(R.id.tv_com_item_name);
            mHolder.mTvComItemPrice = (TextView) convertView.findViewById(R.id.tv_com_item_price);
            mHolder.mTvComItemContent = (TextView) convertView.findViewById(R.id.tv_com_item_content);
            // The custom face is set once per holder; price fields on reused rows keep it from
            // their first inflation.
            mHolder.mTvComItemPrice.setTypeface(face);
            mHolder.mIvComItemPic = (ImageView) convertView.findViewById(R.id.iv_com_item_pic);
            mHolder.mIvComItemPic1 = (ImageView) convertView.findViewById(R.id.com_iv_pic_1);
            mHolder.mIvComItemPic2 = (ImageView) convertView.findViewById(R.id.com_iv_pic_2);
            mHolder.mIvComItemPic3 = (ImageView) convertView.findViewById(R.id.com_iv_pic_3);

            //发出消息；
            mHolder.mRlToMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_msg_area);
            mHolder.mIvToAvatar = (ImageView) convertView.findViewById(R.id.iv_to_avatar);
            mHolder.mIvToAvatarCover = (ImageView) convertView.findViewById(R.id.iv_to_avatar_cover);
            mHolder.mTvToTime = (TextView) convertView.findViewById(R.id.tv_to_time);
            mHolder.mTvToName = (TextView) convertView.findViewById(R.id.tv_to_name);
            mHolder.mRlToTxtMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_txt_msg_area);
            mHolder.mTvToTxtMsgContent = (TextView) convertView.findViewById(R.id.tv_to_txt_msg_content);
            mHolder.mRlToPicMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_img_msg_area);
            mHolder.mIvToPicMsgContent = (ImageView) convertView.findViewById(R.id.iv_to_img_msg_content);
            mHolder.mIvToRealCover = (ImageView) convertView.findViewById(R.id.iv_to_avatar_cover);
            mHolder.mRlToItemMsgArea = (RelativeLayout) convertView.findViewById(R.id.rl_to_item_msg_area);
            mHolder.mTvToItemName = (TextView) convertView.findViewById(R.id.tv_to_item_name);
            mHolder.mTvToItemPrice = (TextView) convertView.findViewById(R.id.tv_to_item_price);
            mHolder.mTvToItemPrice.setTypeface(face);
            mHolder.mTvToItemContent = (TextView) convertView.findViewById(R.id.tv_to_item_content);
            mHolder.mIvToItemPic = (ImageView) convertView.findViewById(R.id.iv_to_item_pic);
            mHolder.mIvToItemPic1 = (ImageView) convertView.findViewById(R.id.to_iv_pic_1);
            mHolder.mIvToItemPic2 = (ImageView) convertView.findViewById(R.id.to_iv_pic_2);
            mHolder.mIvToItemPic3 = (ImageView) convertView.findViewById(R.id.to_iv_pic_3);
            mHolder.mToProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_to);
            mHolder.mImgChatFail = (ImageView) convertView.findViewById(R.id.img_chat_fail);

            mHolder.mRlSendTips = (RelativeLayout) convertView.findViewById(R.id.rl_send_tips);

            mHolder.mRlComBg = (RelativeLayout) convertView.findViewById(R.id.iv_com_content);
            mHolder.mRlSendBg = (RelativeLayout) convertView.findViewById(R.id.iv_to_content);

            // The holder is stored as the tag so later binds of this view skip every findViewById
            // lookup.
            convertView.setTag(mHolder);
        } else {
            mHolder = (NewViewHolder) convertView.getTag();
        }

        // The header appears on the first row and whenever this message is at least three hours
        // from the previous one. Abs makes the direction irrelevant. Example: 3600*3*1000 =
        // 10,800,000 ms, so a gap of 10,740,000 ms (2 h 59 min) hides the header and a gap of
        // exactly 10,800,000 ms shows it.
        long sTime = entity.getsTime();
        if (position == 0) {
            mHolder.mTxtDate.setVisibility(View.VISIBLE);
            mHolder.mTxtDate.setText(DataUtil.smartDisplayDate(sTime));
        } else {
            if (Math.abs(sTime - mList.get(position - 1).getsTime()) < (3600 * 3 * 1000)) {
                mHolder.mTxtDate.setVisibility(View.GONE);
            } else {
                mHolder.mTxtDate.setVisibility(View.VISIBLE);
                mHolder.mTxtDate.setText(DataUtil.smartDisplayDate(sTime));
            }
        }

        // A dealSuc row never shows a date header, whatever the timestamp comparison above
        // decided.
        if (entity.getMsgType().equals("dealSuc")) {
            mHolder.mTxtDate.setVisibility(View.GONE);
        }
        // The notice is hidden by default on every bind; only the dealSuc branch makes it visible
        // again.
        mHolder.mTxtSystemNotice.setVisibility(View.GONE);
        // Any type other than "1", including values not handled below, is drawn as an incoming
        // message.
        if (!entity.getType().equals("1")) {
            // Hides the outgoing side and all three incoming content areas; the message-type
            // branches below reveal exactly one area.
            mHolder.mRlSendTips.setVisibility(View.GONE);
            mHolder.mRlComMsgArea.setVisibility(View.VISIBLE);
            mHolder.mRlToMsgArea.setVisibility(View.GONE);
            mHolder.mRlComItemMsgArea.setVisibility(View.GONE);
            mHolder.mRlComTxtMsgArea.setVisibility(View.GONE);
            mHolder.mRlComPicMsgArea.setVisibility(View.GONE);
            String userName;
            // A null name becomes empty so the length check and truncation below can run.
            if (entity.getUserName() == null) {
                userName = "";
            } else {
                userName = entity.getUserName();
            }
            mHolder.mTvComTime.setVisibility(View.GONE);
            // A sender id beginning with "-" gets a bundled avatar and a fixed label instead of
            // its loaded picture and name.
            if (entity.getUserId() != null && entity.getUserId().substring(0, 1).equals("-")) {
                mHolder.mIvComAvatar.setImageResource(R.drawable.weixin);
                mHolder.mTvComName.setText("来自微信");
            } else {
                // A null picture URL is passed to the loader as an empty string.
                mIwTN.loadImage(entity.getUserPic() == null ? "" : entity.getUserPic(), mHolder.mIvComAvatar);
                // Names longer than 20 characters are cut to 20 characters plus "...". Example: a
                // 25-character name is shown as 23 characters.
                mHolder.mTvComName.setText(userName.length() > 20 ? userName.subSequence(0, 20) + "..." : userName);
            }
            userType = entity.getUserType();

            // Both cover overlays are reset on every bind, whatever the sender.
            mHolder.mIvComAvatarCover.setImageResource(R.drawable.ask_pl_icon);
            mHolder.mIvComRealCover.setImageResource(R.drawable.home_user_circle);


            // If the whole text exactly matches an EmojiMap key, a single image span covering
            // every character replaces it. Any other text is parsed as HTML, so incoming markup is
            // rendered.
            if (entity.getMsgType().equals("text")) {
                mHolder.mRlComTxtMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
                if (EmojiConstants.EmojiMap.get(entity.getContent()) != null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(this
                            .mContext.getResources(), EmojiConstants.EmojiMap
                            .get(entity.getContent()));
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                    SpannableString spannableString = new SpannableString(
                            entity.getContent());
                    // The span runs from 0 to the content length, so the emoji bitmap replaces the
                    // full key text, not just one character.
                    spannableString.setSpan(imageSpan, 0,
                            entity.getContent().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mHolder.mTvComTxtMsgContent.setText(spannableString);
                } else {
                    mHolder.mTvComTxtMsgContent.setText(Html.fromHtml(entity.getContent()));
                }
            } else if (entity.getMsgType().equals("img")) {
                mHolder.mRlComPicMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
                // Shows the loadimage drawable while the remote picture loads.
                mIwTN.loadImage(entity.getContent(), mHolder.mIvComPicMsgContent, R.drawable.loadimage);
                // Opens the single picture in the pager viewer; the listener is replaced on every
                // bind so it always refers to this row's entity.
                mHolder.mRlComPicMsgArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        startPicActivity(entity.getContent());
                    }
                });

            } else if (entity.getMsgType().equals("item")) {
                mHolder.mRlComItemMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com_shop);
                // At least five fields are needed to fill the card. Example:
                // "88,Cap,Blue,9.90,a.jpg b.jpg" splits into 5 fields, and field [4] splits into 2
                // URLs. "88,Cap,Blue,9.90," gives only 4 fields because split drops trailing empty
                // strings, so it falls through to the loading placeholder.
                if (entity.getContent().split(",").length >= 5) {
                    mHolder.mTvComItemName.setText(entity.getContent().split(",")[1]);
                    mHolder.mTvComItemContent.setText(entity.getContent().split(",")[2]);
                    mHolder.mTvComItemPrice.setText(entity.getContent().split(",")[3]);
                    // All three thumbnails are hidden first so a recycled card does not keep extra
                    // pictures from an earlier message.
                    mHolder.mIvComItemPic1.setVisibility(View.GONE);
                    mHolder.mIvComItemPic2.setVisibility(View.GONE);
                    mHolder.mIvComItemPic3.setVisibility(View.GONE);
                    // One or two URLs show that many thumbnails, and three to nine show the first
                    // three. Ten or more URLs reach the default case, which leaves every thumbnail
                    // hidden.
                    switch (entity.getContent().split(",")[4].split(" ").length) {
                        case 1:
                            mHolder.mIvComItemPic1.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvComItemPic1);
                            break;
                        case 2:
                            mHolder.mIvComItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvComItemPic2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvComItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvComItemPic2);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            mHolder.mIvComItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvComItemPic2.setVisibility(View.VISIBLE);
                            mHolder.mIvComItemPic3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvComItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvComItemPic2);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[2], mHolder.mIvComItemPic3);
                            break;
                        default:
                            break;
                    }

                    // On tap, a six-field record first reports the tap with item type "1", passing
                    // [0] as the item id and [5] as the shop id. It then opens the item page with
                    // [0] parsed as a long and a fixed shopId of 1. Field [0] must be a decimal
                    // number for Long.parseLong.
                    mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("1", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, ItemDetailActivity.class);
                            intent.putExtra("itemId", Long.parseLong(entity.getContent().split(",")[0]));
                            intent.putExtra("shopId", 1l);
                            intent.putExtra("itemName", "");
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    mHolder.mTvComItemName.setText("商品加载中...");
                    mHolder.mTvComItemContent.setText("");
                    mHolder.mTvComItemPrice.setText("");
                    mHolder.mIvComItemPic.setImageResource(R.drawable.pic_56);
                    mHolder.mIvComItemPic1.setVisibility(View.GONE);
                    mHolder.mIvComItemPic2.setVisibility(View.GONE);
                    mHolder.mIvComItemPic3.setVisibility(View.GONE);
                    // The same tap flow as the full card, so the record still needs a numeric
                    // first field to open the item page.
                    mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("1", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, ItemDetailActivity.class);
                            // Field [0] is the id, for example "88" from "88" or from "88,停车月卡".
                            intent.putExtra("itemId", entity.getContent().split(",").length != 0 ?
                                    Long.parseLong(entity.getContent().split(",")[0]) : Long.parseLong(entity.getContent()));
                            intent.putExtra("shopId", 1l);
                            intent.putExtra("itemName", "");
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else if (entity.getMsgType().equals("groupon")) {
                mHolder.mRlComItemMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com_shop);
                if (entity.getContent().split(",").length >= 5) {
                    mHolder.mTvComItemName.setText(entity.getContent().split(",")[1]);
                    mHolder.mTvComItemContent.setText(entity.getContent().split(",")[2]);
                    mHolder.mTvComItemPrice.setText(entity.getContent().split(",")[3]);
                    mHolder.mIvComItemPic1.setVisibility(View.GONE);
                    mHolder.mIvComItemPic2.setVisibility(View.GONE);
                    mHolder.mIvComItemPic3.setVisibility(View.GONE);
                    switch (entity.getContent().split(",")[4].split(" ").length) {
                        case 1:
                            mHolder.mIvComItemPic1.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvComItemPic1);
                            break;
                        case 2:
                            mHolder.mIvComItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvComItemPic2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvComItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvComItemPic2);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            mHolder.mIvComItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvComItemPic2.setVisibility(View.VISIBLE);
                            mHolder.mIvComItemPic3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvComItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvComItemPic2);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[2], mHolder.mIvComItemPic3);
                            break;
                        default:
                            break;
                    }
                    // Reports the tap with type "0" when the record has six fields, then opens the
                    // groupon page with field [0] as a long under the "groupId" extra.
                    mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("0", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, GrouponDetailActivity.class);
                            intent.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    mHolder.mTvComItemName.setText("商品加载中...");
                    mHolder.mTvComItemContent.setText("");
                    mHolder.mTvComItemPrice.setText("");
                    mHolder.mIvComItemPic.setImageResource(R.drawable.pic_56);
                    mHolder.mIvComItemPic1.setVisibility(View.GONE);
                    mHolder.mIvComItemPic2.setVisibility(View.GONE);
                    mHolder.mIvComItemPic3.setVisibility(View.GONE);
                    // The placeholder card still reports and opens the groupon page, so its first
                    // field must parse as a long.
                    mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("0", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, GrouponDetailActivity.class);
                            intent.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else if (entity.getMsgType().equals("dealSuc")) {
                // The tinted background and text colour are set only when the notice is the first
                // row.
                if (position == 0) {
                    mHolder.mTxtSystemNotice.setBackgroundColor(Color.parseColor("#fce7e9"));
                    mHolder.mTxtSystemNotice.setTextColor(Color.parseColor("#c53336"));
                }

                mHolder.mTxtSystemNotice.setText(entity.getContent());
                mHolder.mTxtSystemNotice.setVisibility(View.VISIBLE);
                // Hides every bubble area on both sides so only the notice text remains in the
                // row.
                mHolder.mRlComMsgArea.setVisibility(View.GONE);
                mHolder.mRlToItemMsgArea.setVisibility(View.GONE);
                mHolder.mRlToTxtMsgArea.setVisibility(View.GONE);
                mHolder.mRlToPicMsgArea.setVisibility(View.GONE);
                mHolder.mRlSendTips.setVisibility(View.GONE);
                mHolder.mRlToMsgArea.setVisibility(View.GONE);
                mHolder.mRlComItemMsgArea.setVisibility(View.GONE);
                mHolder.mRlComTxtMsgArea.setVisibility(View.GONE);
                mHolder.mRlComPicMsgArea.setVisibility(View.GONE);
            }
        } else {
            // Outgoing branch: shows the send-status area and the outgoing bubble, hides the
            // incoming side and all three outgoing content areas.
            mHolder.mRlSendTips.setVisibility(View.VISIBLE);
            mHolder.mRlComMsgArea.setVisibility(View.GONE);
            mHolder.mRlToMsgArea.setVisibility(View.VISIBLE);
            mHolder.mRlToItemMsgArea.setVisibility(View.GONE);
            mHolder.mRlToTxtMsgArea.setVisibility(View.GONE);
            mHolder.mRlToPicMsgArea.setVisibility(View.GONE);

            // The sender is always the current user, so the name comes from Constants.nickName.
            // Names over 20 characters are cut as on the incoming side, and a null name is passed
            // through as is.
            mHolder.mTvToName.setText(Constants.nickName != null && Constants.nickName.length() > 20 ? Constants.nickName.substring(0, 20) + "..." : Constants.nickName);
            mHolder.mTvToTime.setVisibility(View.GONE);

            SharePreferenceUtil.getStringValue("userShopId", mContext);

            mHolder.mIvToRealCover.setImageResource(R.drawable.home_user_circle);
            // The avatar URL comes from Constants.userIcon, not from the entity.
            mIwTN.loadImage(Constants.userIcon, mHolder.mIvToAvatar);
            if ((StringUtil.isNullOrEmpty(userType) || !userType.equals("0"))
                    && (StringUtil.isNullOrEmpty(userType) || !userType.equals("1"))
                    && !StringUtil.isNullOrEmpty(userType)) {
                userType.equals("2");
            }
            // Emoji keys become image spans as on the incoming side, but any other outgoing text
            // is set as plain text without HTML parsing.
            if (entity.getMsgType().equals("text")) {
                mHolder.mRlToTxtMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send);
                if (EmojiConstants.EmojiMap.get(entity.getContent()) != null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(this
                            .mContext.getResources(), EmojiConstants.EmojiMap
                            .get(entity.getContent()));
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                    SpannableString spannableString = new SpannableString(
                            entity.getContent());
                    spannableString.setSpan(imageSpan, 0,
                            entity.getContent().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mHolder.mTvToTxtMsgContent.setText(spannableString);
                } else {
                    mHolder.mTvToTxtMsgContent.setText(entity.getContent());
                }
            } else if (entity.getMsgType().equals("img")) {
                mHolder.mRlToPicMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send);
                // Content containing "sdcard" is treated as a local file path and decoded
                // directly. Any other content is loaded as a remote URL with no placeholder.
                if (entity.getContent().contains("sdcard")) {
                    Bitmap bm = BitmapFactory.decodeFile(entity.getContent());
                    mHolder.mIvToPicMsgContent.setImageBitmap(bm);
                } else {
                    mIwTN.loadImage(entity.getContent(), mHolder.mIvToPicMsgContent);
                }
                mHolder.mRlToPicMsgArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The tap target follows the same test as the display: local paths go to
                        // ShowPicActivity and remote URLs go to the pager viewer.
                        if (!entity.getContent().contains("sdcard")) {
                            startPicActivity(entity.getContent());
                        } else {
                            startLocalPicActivity(entity.getContent());
                        }
                    }
                });
            } else if (entity.getMsgType().equals("item")) {
                mHolder.mRlToItemMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send_shop);
                // Needs five or more comma-separated fields, or the loading placeholder is shown
                // instead.
                if (entity.getContent().split(",").length >= 5) {
                    mHolder.mTvToItemName.setText(entity.getContent().split(",")[1]);
                    mHolder.mTvToItemContent.setText(entity.getContent().split(",")[2]);
                    mHolder.mTvToItemPrice.setText(entity.getContent().split(",")[3]);
                    mHolder.mIvToItemPic1.setVisibility(View.GONE);
                    mHolder.mIvToItemPic2.setVisibility(View.GONE);
                    mHolder.mIvToItemPic3.setVisibility(View.GONE);
                    // One, two or three to nine URLs show that many thumbnails, capped at three;
                    // ten or more leave all of them hidden.
                    switch (entity.getContent().split(",")[4].split(" ").length) {
                        case 1:
                            mHolder.mIvToItemPic1.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvToItemPic1);
                            break;
                        case 2:
                            mHolder.mIvToItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvToItemPic2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvToItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvToItemPic2);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            mHolder.mIvToItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvToItemPic2.setVisibility(View.VISIBLE);
                            mHolder.mIvToItemPic3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvToItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvToItemPic2);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[2], mHolder.mIvToItemPic3);
                            break;
                        default:
                            break;
                    }
                    // A six-field record reports type "1" before the item page opens; field [0]
                    // must parse as a long.
                    mHolder.mRlToItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("1", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, ItemDetailActivity.class);
                            intent.putExtra("itemId", Long.parseLong(entity.getContent().split(",")[0]));
                            intent.putExtra("shopId", 1l);
                            intent.putExtra("itemName", "");
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    mHolder.mTvToItemName.setText("商品加载中...");
                    mHolder.mTvToItemContent.setText("");
                    mHolder.mTvToItemPrice.setText("");
                    mHolder.mIvToItemPic.setImageResource(R.drawable.pic_56);
                    mHolder.mIvToItemPic1.setVisibility(View.GONE);
                    mHolder.mIvToItemPic2.setVisibility(View.GONE);
                    mHolder.mIvToItemPic3.setVisibility(View.GONE);
                    mHolder.mRlToItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("1", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, ItemDetailActivity.class);
                            intent.putExtra("itemId", entity.getContent().split(",").length != 0 ?
                                    Long.parseLong(entity.getContent().split(",")[0]) : Long.parseLong(entity.getContent()));
                            intent.putExtra("shopId", 1l);
                            intent.putExtra("itemName", "");
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else if (entity.getMsgType().equals("groupon")) {
                mHolder.mRlToItemMsgArea.setVisibility(View.VISIBLE);
                mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send_shop);
                if (entity.getContent().split(",").length >= 5) {
                    mHolder.mTvToItemName.setText(entity.getContent().split(",")[1]);
                    mHolder.mTvToItemContent.setText(entity.getContent().split(",")[2]);
                    mHolder.mTvToItemPrice.setText(entity.getContent().split(",")[3]);
                    mHolder.mIvToItemPic1.setVisibility(View.GONE);
                    mHolder.mIvToItemPic2.setVisibility(View.GONE);
                    mHolder.mIvToItemPic3.setVisibility(View.GONE);
                    switch (entity.getContent().split(",")[4].split(" ").length) {
                        case 1:
                            mHolder.mIvToItemPic1.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvToItemPic1);
                            break;
                        case 2:
                            mHolder.mIvToItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvToItemPic2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvToItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvToItemPic2);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            mHolder.mIvToItemPic1.setVisibility(View.VISIBLE);
                            mHolder.mIvToItemPic2.setVisibility(View.VISIBLE);
                            mHolder.mIvToItemPic3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[0], mHolder.mIvToItemPic1);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[1], mHolder.mIvToItemPic2);
                            mIwTN.loadImage(entity.getContent().split(",")[4].split(" ")[2], mHolder.mIvToItemPic3);
                            break;
                        default:
                            break;
                    }
                    // On tap, reports with type "0" for a six-field record, then opens the groupon
                    // page keyed by field [0].
                    mHolder.mRlToItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("0", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, GrouponDetailActivity.class);
                            intent.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    mHolder.mTvToItemName.setText("商品加载中...");
                    mHolder.mTvToItemContent.setText("");
                    mHolder.mTvToItemPrice.setText("");
                    mHolder.mIvToItemPic.setImageResource(R.drawable.pic_56);
                    mHolder.mIvToItemPic1.setVisibility(View.GONE);
                    mHolder.mIvToItemPic2.setVisibility(View.GONE);
                    mHolder.mIvToItemPic3.setVisibility(View.GONE);
                    mHolder.mRlToItemMsgArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (entity.getContent().split(",").length == 6) {
                                insertGroupInfo("0", entity.getContent().split(",")[0], entity.getContent().split(",")[5]);
                            }
                            Intent intent = new Intent(mContext, GrouponDetailActivity.class);
                            intent.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            // 0: sending, 1: sent, otherwise failed
            if (entity.getIsSendSuccess() == 0) {
                mHolder.mToProgressBar.setVisibility(View.VISIBLE);
                mHolder.mImgChatFail.setVisibility(View.GONE);
            } else if (entity.getIsSendSuccess() == 1) {
                mHolder.mToProgressBar.setVisibility(View.GONE);
                mHolder.mImgChatFail.setVisibility(View.GONE);
            } else {
                mHolder.mToProgressBar.setVisibility(View.GONE);
                mHolder.mImgChatFail.setVisibility(View.VISIBLE);

            }
        }

        return convertView;
    }

    /**
     * Wraps the single URL in a one-element list for the pager viewer. "index" is put as the
     * String "0", so the receiver must read it as a string extra.
     */
    protected void startPicActivity(String url) {
        ArrayList<String> urlList = new ArrayList<String>();
        urlList.add(url);
        Intent intent = new Intent(mContext, ItemPicViewPagerActivity.class);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putExtra("index", "0");
        mContext.startActivity(intent);
    }

    /**
     * Opens a local image in the picture viewer by passing its path under the "picUrl" extra.
     */
    protected void startLocalPicActivity(String url) {
        Intent intent = new Intent(mContext, ShowPicActivity.class);
        intent.putExtra("picUrl", url);
        mContext.startActivity(intent);
    }

    /**
     * Offers a list dialog with an "enter shop" option and, when the shop is not the user's own, a
     * private-chat option. The shop option needs shopId to parse as a long.
     */
    private void editCarHostItem(final String shopId, boolean isSelf) {

        ArrayList<String> editStrings = new ArrayList<String>();
        editStrings.add("进入店铺");
        if (!isSelf) {
            editStrings.add("私聊");
        }
        String title = "消息操作";

        // itemClick compares the tapped label with the exact strings added above, so a label
        // edited in one place must be edited in the other.
        SelectDialog dialog = new SelectDialog(mContext, editStrings, title,
                R.style.dialog) {
            @Override
            public void itemClick(String itemStr) {
                if (itemStr.equals("进入店铺")) {
                    Intent intent = new Intent();
                    intent.setClass(parentActivity, ShopDetailActivityNew.class);
                    intent.putExtra("shopId", Long.parseLong(shopId));
                    parentActivity.startActivity(intent);
                } else if (itemStr.equals("私聊")) {
                    // An existing private chat found in the local database is opened directly.
                    // Otherwise code 0 is sent to switchHandler and a creation request is made,
                    // whose reply is handled by mSecretHandler.
                    SecretGroupEntity sge = pldbManager.getSecretGroupEntity(shopId, mContext);
                    if (sge == null) {
                        switchHandler.obtainMessage(0).sendToTarget();
                        DataUtil.createSecret(mContext, mSecretHandler,
                                getSecretParam(shopId), pldbManager,
                                shopId);
                    } else {
                        Intent intent = new Intent(parentActivity,
                                AskDetailActivity.class);
                        intent.putExtra("groupId",
                                sge.getGroupId());
                        intent.putExtra("title",
                                sge.getName());
                        intent.putExtra("fromActivity",
                                "ItemDetailActivity");
                        intent.putExtra("flag", sge.getType());
                        parentActivity.startActivity(intent);
                    }
                }
            }

        };

        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the body for a "secretChatByShopId" request: the head carries the user id from
     * preferences, the mall id and the TGC, and the body's content is the shop id. The TGC is
     * added only when the user cache has an entry. On a JSONException the trace is printed and the
     * partly filled object is still returned.
     */
    private String getSecretParam(String shopId) {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("type", "secretChatByShopId");
            jsonParams.put("device", "Android");
            jsonParams.put("from", SharePreferenceUtil.getStringValue("userId", mContext));
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("mallId", Constants.mallId);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("content", shopId);
            jsParent.put("head", jsonParams);
            jsParent.put("body", jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    /**
     * Receives the reply to a private-chat request. Code 1 is sent to switchHandler for every
     * reply, before the result is checked, so whatever the caller started on code 0 can always be
     * ended. Only what=11 opens the chat, using the first entry of DataCache.mGroupSecretCache,
     * which must already hold the created group.
     */
    ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switchHandler.obtainMessage(1).sendToTarget();

            switch (msg.what) {
                case 11:
                    SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);

                    if (targetEntity != null) {
                        Intent intent = new Intent(parentActivity, AskDetailActivity.class);
                        intent.putExtra("groupId", targetEntity.getGroupId());
                        intent.putExtra("title", targetEntity.getName());
                        intent.putExtra("fromActivity", "ItemDetailActivity");
                        intent.putExtra("flag", targetEntity.getType());
                        parentActivity.startActivity(intent);
                        // Applies the slide-in animation right after startActivity, as
                        // overridePendingTransition requires.
                        parentActivity.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Builds and sends an "insertGroupInfo" message with a head, an empty body and an extend
     * section carrying the user, item type, item id and shop id. gUserId and groupId are derived
     * from this adapter's groupId, so that value must match one of the two formats handled below.
     */
    private void insertGroupInfo(String itemType, String itemId, String shopId) {
        JSONObject jsonParent = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonHead = null;
        JSONObject jsonExtend = null;
        try {
            jsonHead = new JSONObject();
            jsonExtend = new JSONObject();
            String userId = SharePreferenceUtil.getStringValue("userId", mContext);
            jsonHead.put("type", "insertGroupInfo");
            jsonHead.put("device", "Android");
            jsonHead.put("from", userId);
            jsonHead.put("v", "0.1");
            if (DataCache.UserDataCache.size() > 0) {
                jsonHead.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsonExtend.put("userId", SharePreferenceUtil.getStringValue("userId", mContext));
            jsonExtend.put("itemType", itemType);
            jsonExtend.put("shopId", shopId);
            jsonExtend.put("itemId", itemId);
            // If groupId contains "U", gUserId is the text before the first "_" without its first
            // character, and the group number is the text after the first "G". Example: "U12_G34"
            // gives gUserId "12" and groupId "34". Otherwise the first character is dropped ("G34"
            // gives "34") and the current user is the gUserId.
            if (groupId.contains("U")) {
                jsonExtend.put("gUserId", groupId.split("_")[0].substring(1));
                jsonExtend.put("groupId", groupId.split("G")[1]);
            } else {
                jsonExtend.put("gUserId", SharePreferenceUtil.getStringValue("userId", mContext));
                jsonExtend.put("groupId", groupId.substring(1));
            }
            jsonParent.put("head", jsonHead);
            jsonParent.put("body", jsonBody);
            jsonParent.put("extend", jsonExtend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The serialized JSON is handed to HttpUtil.insertItemInfo whether or not the build above
        // completed.
        HttpUtil.insertItemInfo(mContext, jsonParent.toString());
    }

    /**
     * Dialog for a shop sender. It always offers "enter shop" and close. When the shop is not the
     * user's own, it also offers a private chat (same flow as editCarHostItem) and a mention
     * toggle. The toggle label and action are fixed when the dialog is built, from whether
     * atEntitiys already contains at according to AtEntitiy.equals.
     */
    public void showDialog(final String shopId, boolean isSelf, final AtEntitiy at) {
        mDialog = new NormalDialog(mContext);
        mDialog.setTitle("提示");
        mDialog.setInfo("这是一个店铺");
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setButton2("进店铺", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(parentActivity, ShopDetailActivityNew.class);
                // shopId must be a decimal number, because the shop page takes it as a long extra.
                intent.putExtra("shopId", Long.parseLong(shopId));
                parentActivity.startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setButton1("知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        if (!isSelf) {
            mDialog.setButton3("私聊", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Looks for a stored private chat first; only when none exists are code 0 and
                    // a creation request sent.
                    SecretGroupEntity sge = pldbManager.getSecretGroupEntity(shopId, mContext);
                    if (sge == null) {
                        switchHandler.obtainMessage(0).sendToTarget();
                        DataUtil.createSecret(mContext, mSecretHandler,
                                getSecretParam(shopId), pldbManager,
                                shopId);
                    } else {
                        Intent intent = new Intent(parentActivity,
                                AskDetailActivity.class);
                        intent.putExtra("groupId",
                                sge.getGroupId());
                        intent.putExtra("title",
                                sge.getName());
                        intent.putExtra("fromActivity",
                                "ItemDetailActivity");
                        intent.putExtra("flag", sge.getType());
                        parentActivity.startActivity(intent);
                    }
                    mDialog.dismiss();
                }
            });
            String title = "@TA";
            final ArrayList<AtEntitiy> currentArray = getAtEntitiys();
            if (currentArray.contains(at)) {
                title = "取消@";
            }
            // Captures the choice at build time: 0 adds at to the list and 1 removes it, even if
            // the list changes before the button is tapped.
            final int i = title.equals("@TA") ? 0 : 1;
            mDialog.setButton4(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (i == 1) {
                        currentArray.remove(at);
                    } else {
                        currentArray.add(at);
                    }
                    // A fresh Message carries the live mention list with what=2, so the handler
                    // reads the already-updated list.
                    Message msg = new Message();
                    msg.obj = currentArray;
                    msg.what = 2;
                    switchHandler.sendMessage(msg);
                    mDialog.dismiss();
                    // After 200 ms, on the Timer's own thread, toggles the soft keyboard if the
                    // input method is active and then sends code 8. That lets the handler react on
                    // its own thread after the dialog has closed.
                    Timer mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.toggleSoftInput(
                                        InputMethodManager.SHOW_IMPLICIT,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                switchHandler.obtainMessage(8).sendToTarget();
                            }
                        }

                    }, 200L);
                }
            });
        }
        mDialog.show();
    }

    /**
     * Dialog for an ordinary user sender. It offers only close and, when the user is not the
     * current user, a mention toggle on the second button. shopId is accepted but not read.
     */
    public void showDialog4Customer(final String shopId, boolean isSelf, final AtEntitiy at) {
        mDialog = new NormalDialog(mContext);
        mDialog.setTitle("提示");
        mDialog.setInfo("这是一个普通用户");
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setButton1("知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        if (!isSelf) {
            String title = "@TA";
            final ArrayList<AtEntitiy> currentArray = getAtEntitiys();
            if (currentArray.contains(at)) {
                title = "取消@";
            }
            // The add-or-remove choice is fixed here from the list's state when the dialog opens.
            final int i = title.equals("@TA") ? 0 : 1;

            mDialog.setButton2(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (i == 1) {
                        currentArray.remove(at);
                    } else {
                        currentArray.add(at);
                    }
                    // Sends the mutated list itself as obj with what=2.
                    Message msg = new Message();
                    msg.obj = currentArray;
                    msg.what = 2;
                    switchHandler.sendMessage(msg);
                    mDialog.dismiss();
                    // Same delayed keyboard toggle and code 8 as in showDialog, scheduled on a new
                    // Timer for each tap.
                    Timer mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.toggleSoftInput(
                                        InputMethodManager.SHOW_IMPLICIT,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                switchHandler.obtainMessage(8).sendToTarget();
                            }
                        }

                    }, 200L);
                }
            });
        }
        mDialog.show();
    }

    /**
     * Variant with no isSelf check: the close, "enter shop" and mention-toggle buttons are added
     * unconditionally, in that order.
     */
    public void showDialog4Self(final String shopId, final AtEntitiy at) {
        mDialog = new NormalDialog(mContext);
        mDialog.setTitle("提示");
        mDialog.setInfo("这是一个商铺");
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setButton1("知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        String title = "@TA";
        final ArrayList<AtEntitiy> currentArray = getAtEntitiys();
        if (currentArray.contains(at)) {
            title = "取消@";
        }
        // 0 means the tap adds at and 1 means it removes it, decided once when the dialog is
        // built.
        final int i = title.equals("@TA") ? 0 : 1;
        mDialog.setButton2("进店铺", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(parentActivity, ShopDetailActivityNew.class);
                // Parses shopId as a long for the shop page, so a non-numeric value fails only
                // when the button is tapped.
                intent.putExtra("shopId", Long.parseLong(shopId));
                parentActivity.startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setButton3(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (i == 1) {
                    currentArray.remove(at);
                } else {
                    currentArray.add(at);
                }
                // Hands the caller the same list instance, now updated, under what=2.
                Message msg = new Message();
                msg.obj = currentArray;
                msg.what = 2;
                switchHandler.sendMessage(msg);
                mDialog.dismiss();
                // Waits 200 ms on a background Timer thread, toggles the keyboard if an input
                // method is active, and signals code 8.
                Timer mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.toggleSoftInput(
                                    InputMethodManager.SHOW_IMPLICIT,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            switchHandler.obtainMessage(8).sendToTarget();
                        }
                    }

                }, 200L);
            }
        });
        mDialog.show();
    }


    /**
     * Caches every child view of one inflated row so getView looks each one up only once. Fields
     * with "Com" belong to the incoming side and fields with "To" belong to the outgoing side.
     */
    static class NewViewHolder {

        public ImageView mIvToItemPic2;
        public ImageView mIvComItemPic1;
        public ImageView mIvComItemPic2;
        public ImageView mIvComItemPic3;
        public ImageView mIvToItemPic1;


        /**
         * Centred notice shown only for dealSuc messages; hidden on every other bind.
         */
        public TextView mTxtSystemNotice;
        public RelativeLayout mRlComBg;
        public RelativeLayout mRlSendBg;
        public RelativeLayout mRlComMsgArea;
        public ImageView mIvComAvatar;
        public ImageView mIvComAvatarCover;
        public ImageView mIvComRealCover;
        public RelativeLayout mRlComTxtMsgArea;
        public RelativeLayout mRlComPicMsgArea;
        public ImageView mIvComPicMsgContent;
        public RelativeLayout mRlComItemMsgArea;
        public RelativeLayout mRlToMsgArea;
        public ImageView mIvToAvatar;
        public ImageView mIvToAvatarCover;
        public ImageView mIvToRealCover;
        public RelativeLayout mRlToTxtMsgArea;
        public RelativeLayout mRlToPicMsgArea;
        public ImageView mIvToPicMsgContent;
        public RelativeLayout mRlToItemMsgArea;
        /**
         * Fail icon and progress bar together show the outgoing send state; exactly one or neither
         * is visible.
         */
        public ImageView mImgChatFail;
        public ProgressBar mToProgressBar;


        /**
         * Date header whose visibility is set on every bind by the three-hour gap rule.
         */
        public TextView mTxtDate;
        public TextView mTvToTime;
        public ImageView mIvToItemPic;

        public RelativeLayout mRlSendTips;

        public TextView mTvToItemName;
        public TextView mTvToItemPrice;
        public TextView mTvToItemContent;
        public ImageView mIvToItemPic3;
        public ImageView mIvComItemPic;
        public TextView mTvComItemName;
        public TextView mTvComItemPrice;
        public TextView mTvComItemContent;
        public TextView mTvComTime;
        public TextView mTvComName;
        public TextView mTvComTxtMsgContent;
        public TextView mTvToName;


        public TextView mTvToTxtMsgContent;

    }

}
