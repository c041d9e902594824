/*
 * Shows a chat-style list of the messages for one master id, and lets the user follow a sender's
 * avatar to asking, a secret chat or the sender's shop. onCreate sets up the list and calls
 * getData, which sends a paged request through HttpUtil. The reply arrives on mGetDataHandler,
 * which copies the shared DataCache.showAskList into mLocalList and refreshes the adapter.
 * LocalMessageListAdapter draws each row on one of two sides of a single item layout and parses
 * comma-separated item and groupon content. Tapping an avatar calls showDialog; its buttons open
 * screens directly, or call DataUtil.createSecret, whose reply mSecretHandler turns into a chat
 * screen.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list and paging state for one master id; mLocalList is the adapter's only data source
 * and is replaced as a whole each time a fetch reply arrives.
 */
public class ShowSquareAskDetailActivity extends BaseActivity {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private LocalMessageListAdapter mListAdapter;
	private ImageView mIvBack;

	/**
	 * Only mGetDataHandler fills this list, on the main thread, and it calls notifyDataSetChanged
	 * straight after, so the adapter never sees a half-copied list.
	 */
	private ArrayList<AskDetailEntity> mLocalList = new ArrayList<AskDetailEntity>();

	/**
	 * True for the first load and for pull-down; getData reads it to decide whether the shared
	 * cache is emptied before the request is sent.
	 */
	private boolean isRefresh = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * 1-based page number sent with each request; after each reply it is compared with
	 * Constants.askDetailTotalPage to switch the load-more footer off on the last page.
	 */
	private int mPage = 1;
	/**
	 * Identifies the conversation to request; onCreate replaces it with the launching intent's
	 * value, and 1 is used when that extra is absent.
	 */
	private long masterId = 1;
	
	private TextView mTvTitle;
	/**
	 * Scratch value reassigned on every row bind, so it only ever holds the user type of the row
	 * bound most recently.
	 */
	private String userType;
	/**
	 * Most recent dialog built by showDialog; its button listeners cancel it through this field.
	 */
	private NormalDialog mDialog;
	/**
	 * Local database access, used to find a stored secret-chat group for a shop before asking the
	 * server to create one.
	 */
	private PLDBManager pldbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_square_ask_detail_layout);

		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv_ask_list);
		mIvBack = (ImageView) findViewById(R.id.iv_return);
		
		pldbManager = new PLDBManager(this);

		// getExtras() must return a bundle here, so the launching intent has to carry extras; the
		// default of 1 covers only a missing masterId key.
		masterId = this.getIntent().getExtras().getLong("masterId", 1);

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// Pull-down, pull-up and scroll-triggered loading are all switched off on the widget,
		// although the refresh listener below is still registered.
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		// Created before getData runs at the end of onCreate, because the reply handler calls
		// notifyDataSetChanged on this adapter.
		mListAdapter = new LocalMessageListAdapter(this, mListView);
		mListView.setAdapter(mListAdapter);

		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts over: page 1 with isRefresh true makes getData drop the
						// cached rows before fetching.
						isRefresh = true;
						mPage = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps the cached rows and asks for the next page; for example,
						// after page 2 has loaded, mPage becomes 3 and the request carries page 3.
						isRefresh = false;
						mPage++;
						getData();

					}
				});

		// Initial load of page 1, with isRefresh still true from its field default.
		getData();
	}

	/**
	 * Runs on the main thread when HttpUtil posts its reply. It never reads msg.what, so every
	 * message it receives triggers the same copy, completion calls and title update.
	 */
	private Handler mGetDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Clearing and then adding copies the whole shared cache, so the visible list mirrors
			// DataCache.showAskList exactly; an empty cache leaves an empty list.
			mLocalList.clear();
			mLocalList.addAll(DataCache.showAskList);
			mListAdapter.notifyDataSetChanged();
			// Both completion calls are made because the handler cannot tell which gesture started
			// the fetch.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();

			// Example: with askDetailTotalPage 3, pages 1 and 2 leave more data available and page
			// 3 turns it off; a total of 0 or 1 turns it off after the first page.
			if (mPage >= Constants.askDetailTotalPage) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
			// The title comes from a shared constant, not from the fetched rows, so it shows
			// whatever value that field holds when the reply arrives.
			mTvTitle.setText(Constants.askDetailGroupName);

		}
	};

	/**
	 * Sends one request for mPage; the reply comes back later on mGetDataHandler, which reads the
	 * cache that this method may just have cleared.
	 */
	private void getData() {
		// On refresh the shared list is emptied first so rows from earlier pages are not copied
		// back; on load-more it is kept, so earlier pages stay in the list the handler copies.
		if (isRefresh) {
			DataCache.showAskList.clear();
		}
		HttpUtil.getSquareAskDetailList(ShowSquareAskDetailActivity.this,
				mGetDataHandler, getParams_2());

	}

	/**
	 * Builds the request body, e.g. {"masterId":5,"mall":...,"page":2,"TGC":...}. TGC is added
	 * only when a user is cached, and a JSONException leaves only the keys already put.
	 */
	private String getParams_2() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("masterId", masterId);
			jsonParams.put("mall", Constants.mallId);
			jsonParams.put("page", mPage);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * Draws mLocalList rows. For each row it picks one half of a single item layout and resets
	 * every visibility it depends on, because list rows are recycled between positions.
	 */
	class LocalMessageListAdapter extends BaseAdapter {

		private Context mContext;
		private ListView listView;
		/**
		 * Image loader shared by all rows; setSaveSD(true) is applied here once, before any row
		 * loads through it.
		 */
		private ImageWorkerTN mIwTN;
		private LayoutInflater mInflater;

		public LocalMessageListAdapter(Context context, ListView listView) {
			this.mContext = context;
			this.listView = listView;
			mIwTN = new ImageWorkerTN(context);
			mIwTN.setSaveSD(true);
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count follows mLocalList, which changes only inside mGetDataHandler, so a count
			// change always comes with a notifyDataSetChanged call.
			return mLocalList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLocalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads, since
			// mLocalList is rebuilt on each reply.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final NewViewHolder mHolder;
			final AskDetailEntity entity = mLocalList.get(position);

			// The font is loaded from assets on every getView call, but it is applied to the two
			// price views only when a new row is inflated.
			Typeface face = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/belmetia.ttf");

			// A recycled view is reused only if it carries a holder tag; otherwise a new row is
			// inflated and every child view is looked up once and cached in the holder.
			if (convertView != null && convertView.getTag() != null) {
				mHolder = (NewViewHolder) convertView.getTag();
			} else {
				mHolder = new NewViewHolder();
				// Inflating with a null parent means the root's XML layout params are not resolved
				// against the list.
				convertView = mInflater.inflate(
						R.layout.ask_detail_list_item_layout, null);

				mHolder.mTxtDate = (TextView) convertView
						.findViewById(R.id.txt_ask_detail_date);

				mHolder.mTxtSystemNotice = (TextView) convertView
						.findViewById(R.id.txt_system_notice);

				mHolder.mIvComAvatarClick = (ImageView) convertView
						.findViewById(R.id.iv_com_avatar_cover);

				// Uses the same id as mIvToAvatarCover further down, so mIvToAvatarClick and
				// mIvToAvatarCover refer to one view.
				mHolder.mIvToAvatarClick = (ImageView) convertView
						.findViewById(R.id.iv_to_avatar_cover);

				mHolder.mRlComMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_com_msg_area);

				mHolder.mIvComAvatar = (ImageView) convertView
						.findViewById(R.id.iv_com_avatar);

				mHolder.mIvComAvatarCover = (ImageView) convertView
						.findViewById(R.id.iv_logo);

				mHolder.mTvComTime = (TextView) convertView
						.findViewById(R.id.tv_com_time);

				mHolder.mTvComName = (TextView) convertView
						.findViewById(R.id.tv_com_name);

				mHolder.mRlComTxtMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_com_txt_msg_area);

				mHolder.mTvComTxtMsgContent = (TextView) convertView
						.findViewById(R.id.tv_com_txt_msg_content);

				mHolder.mRlComPicMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_com_img_msg_area);

				mHolder.mIvComPicMsgContent = (ImageView) convertView
						.findViewById(R.id.iv_com_img_msg_content);

				mHolder.mRlComItemMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_com_item_msg_area);

				mHolder.mTvComItemName = (TextView) convertView
						.findViewById(R.id.tv_com_item_name);

				mHolder.mTvComItemPrice = (TextView) convertView
						.findViewById(R.id.tv_com_item_price);

				mHolder.mTvComItemContent = (TextView) convertView
						.findViewById(R.id.tv_com_item_content);

				mHolder.mTvComItemPrice.setTypeface(face);

				mHolder.mIvComItemPic = (ImageView) convertView
						.findViewById(R.id.iv_com_item_pic);
				
				mHolder.mIvComItemPic1 = (ImageView) convertView
						.findViewById(R.id.com_iv_pic_1);
				mHolder.mIvComItemPic2 = (ImageView) convertView
						.findViewById(R.id.com_iv_pic_2);
				mHolder.mIvComItemPic3 = (ImageView) convertView
						.findViewById(R.id.com_iv_pic_3);

				mHolder.mRlToMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_to_msg_area);

				mHolder.mIvToAvatar = (ImageView) convertView
						.findViewById(R.id.iv_to_avatar);
				mHolder.mIvToAvatarCover = (ImageView) convertView
						.findViewById(R.id.iv_to_avatar_cover);
				mHolder.mTvToTime = (TextView) convertView
						.findViewById(R.id.tv_to_time);
				mHolder.mTvToName = (TextView) convertView
						.findViewById(R.id.tv_to_name);

				mHolder.mRlToTxtMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_to_txt_msg_area);

				mHolder.mTvToTxtMsgContent = (TextView) convertView
						.findViewById(R.id.tv_to_txt_msg_content);

				mHolder.mRlToPicMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_to_img_msg_area);

				mHolder.mIvToPicMsgContent = (ImageView) convertView
						.findViewById(R.id.iv_to_img_msg_content);

				mHolder.mRlToItemMsgArea = (RelativeLayout) convertView
						.findViewById(R.id.rl_to_item_msg_area);

				mHolder.mTvToItemName = (TextView) convertView
						.findViewById(R.id.tv_to_item_name);

				mHolder.mTvToItemPrice = (TextView) convertView
						.findViewById(R.id.tv_to_item_price);
				mHolder.mTvToItemPrice.setTypeface(face);

				mHolder.mTvToItemContent = (TextView) convertView
						.findViewById(R.id.tv_to_item_content);

				mHolder.mIvToItemPic = (ImageView) convertView
						.findViewById(R.id.iv_to_item_pic);
				
				mHolder.mIvToItemPic1 = (ImageView) convertView
						.findViewById(R.id.to_iv_pic_1);
				mHolder.mIvToItemPic2 = (ImageView) convertView
						.findViewById(R.id.to_iv_pic_2);
				mHolder.mIvToItemPic3 = (ImageView) convertView
						.findViewById(R.id.to_iv_pic_3);

				mHolder.mToProgressBar = (ProgressBar) convertView
						.findViewById(R.id.progress_to);

				mHolder.mImgChatFail = (ImageView) convertView
						.findViewById(R.id.img_chat_fail);

				mHolder.mRlSendTips = (RelativeLayout) convertView
						.findViewById(R.id.rl_send_tips);

				mHolder.mRlComBg = (RelativeLayout) convertView
						.findViewById(R.id.iv_com_content);

				mHolder.mRlSendBg = (RelativeLayout) convertView
						.findViewById(R.id.iv_to_content);

				mHolder.mIvToTag = (ImageView) convertView
						.findViewById(R.id.iv_to_logo);

				// The tag set here is what the reuse check above looks for on later calls.
				convertView.setTag(mHolder);
			}

			long sTime = entity.getsTime();

			// the date header is shown only when 3 hours or more passed since the previous message
			if (position == 0) {
				mHolder.mTxtDate.setVisibility(View.VISIBLE);
				mHolder.mTxtDate.setText(DataUtil.smartDisplayDate(sTime));
			} else {
				// Math.abs makes the gap independent of sort order; e.g. messages at 10:00 and
				// 12:59 differ by 10,740,000 ms, which is under 10,800,000, so the second row
				// hides its date.
				if (Math.abs(sTime
						- mLocalList.get(position - 1).getsTime()) < 10800000) {
					mHolder.mTxtDate.setVisibility(View.GONE);
				} else {
					mHolder.mTxtDate.setVisibility(View.VISIBLE);
					mHolder.mTxtDate.setText(DataUtil.smartDisplayDate(sTime));
				}
			}
			
			// Reset on every row, because only the dealSuc branch turns the notice on and a
			// recycled row may still be showing it.
			mHolder.mTxtSystemNotice.setVisibility(View.GONE);

			// Rows whose type is "1" use the right-hand ("To") half with a send status; every
			// other type uses the left-hand ("Com") half. getType() must not return null here.
			if (!entity.getType().equals("1")) {
				
				// The listener captures this row's entity and replaces any listener left on a
				// recycled view. The dialog gets no extra button labels for user type "1", one for
				// "2" and two for "3".
				mHolder.mIvComAvatarClick
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (entity.getUserType().equals("1")) {
									showDialog(null, null, entity);
								} else if (entity.getUserType().equals("2")) {
									showDialog("问一问", null,
											entity);
								} else if (entity.getUserType().equals("3")) {
									showDialog("对话", "进入店铺",
											entity);
								}
							}
						});

				// User types "1" and "2" share the same ring drawable; any other value leaves
				// whatever image a recycled row last had.
				if (entity.getUserType().equals("1")) {
					mHolder.mIvComAvatarClick
							.setImageResource(R.drawable.home_user_circle);
				} else if (entity.getUserType().equals("2")) {
					mHolder.mIvComAvatarClick
							.setImageResource(R.drawable.home_user_circle);
				} else if (entity.getUserType().equals("3")) {
					mHolder.mIvComAvatarClick
							.setImageResource(R.drawable.shop_circle);
				}
				
				// All left-side content areas are hidden first, so the msgType branch below shows
				// exactly one of them.
				mHolder.mRlSendTips.setVisibility(View.GONE);

				mHolder.mRlComMsgArea.setVisibility(View.VISIBLE);
				mHolder.mRlToMsgArea.setVisibility(View.GONE);

				mHolder.mRlComItemMsgArea.setVisibility(View.GONE);
				mHolder.mRlComTxtMsgArea.setVisibility(View.GONE);
				mHolder.mRlComPicMsgArea.setVisibility(View.GONE);

				String s = "";
				if (entity.getUserName() == null) {
					s = "";
				} else {
					s = entity.getUserName();
				}
				// Names longer than 20 characters are cut: a 25-character name becomes its first
				// 20 characters plus "...", 23 characters in all.
				s = s.length() > 20? s.subSequence(0, 20) + "..." : s;
				mHolder.mTvComName.setText(s);
				mHolder.mTvComTime.setVisibility(View.GONE);
				
				// A null picture URL is passed to the loader as an empty string; the right-hand
				// branch passes getUserPic() unchanged.
				mIwTN.loadImage(entity.getUserPic() == null ? "" : entity.getUserPic(), mHolder.mIvComAvatar);
				// The shop icon is the default badge, replaced below for types "1", "2" and "3";
				// the isNullOrEmpty checks run before equals, so a null or empty type keeps the
				// default.
				mHolder.mIvComAvatarCover
						.setImageResource(R.drawable.ask_shop_icon);
				userType = entity.getUserType();
				if (!(StringUtil.isNullOrEmpty(userType)) && userType.equals("2")) {
					mHolder.mIvComAvatarCover
							.setImageResource(R.drawable.ask_pl_icon);
				} else if (!(StringUtil.isNullOrEmpty(userType)) && userType.equals("3")) {
					mHolder.mIvComAvatarCover
							.setImageResource(R.drawable.ask_shop_icon);
				} else if (!(StringUtil.isNullOrEmpty(userType)) && userType.equals("1")) {
					mHolder.mIvComAvatarCover
							.setImageResource(R.drawable.ask_user_icon);
				}

				// Each known msgType makes one content area visible; a type matching none of the
				// branches leaves all three areas hidden and the bubble background unchanged.
				if (entity.getMsgType().equals("text")) {
					mHolder.mRlComTxtMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
					mHolder.mTvComTxtMsgContent.setText(entity.getContent());

				} else if (entity.getMsgType().equals("img")) {
					mHolder.mRlComPicMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com);
					mIwTN.loadImage(entity.getContent(), mHolder.mIvComPicMsgContent);
					// Tapping the picture opens the full-screen viewer on this single content URL.
					mHolder.mRlComPicMsgArea
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									startPicActivity(entity.getContent());
								}
							});
				} else if (entity.getMsgType().equals("item")) {
					mHolder.mRlComItemMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com_shop);
					
					// Item content is comma-separated: [0] numeric id, [1] name, [2] description,
					// [3] price text, [4] picture URLs separated by spaces. Example:
					// "12,Shoe,Red,99,a.jpg b.jpg" has 5 fields and 2 pictures. With fewer than 5
					// fields the placeholder is shown, and a click parses field [0] as the
					// id.
					if(entity.getContent().split(",").length >= 5) {
						mHolder.mTvComItemName.setText(entity.getContent().split(",")[1]);
						mHolder.mTvComItemContent.setText(entity.getContent().split(",")[2]);
						mHolder.mTvComItemPrice.setText(entity.getContent().split(",")[3]);
						
						// The picture slots are hidden before the switch, so counts below 3 cannot
						// leave slots visible from a recycled row.
						mHolder.mIvComItemPic1.setVisibility(View.GONE);
						mHolder.mIvComItemPic2.setVisibility(View.GONE);
						mHolder.mIvComItemPic3.setVisibility(View.GONE);
						
						// Counts the space-separated URLs in field [4]: counts 1 and 2 fill that
						// many slots, 3 to 9 fill three slots and skip the rest, and 10 or more
						// reach default and leave every slot hidden.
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
						mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent1 = new Intent(mContext,ItemDetailActivity.class);
								// Field [0] must parse as a long, or parseLong throws a
								// NumberFormatException on click; shopId and itemName are always
								// sent as fixed values.
								intent1.putExtra("itemId", Long.parseLong(entity.getContent().split(",")[0]));
								intent1.putExtra("shopId", 1L);
								intent1.putExtra("itemName", "");
								mContext.startActivity(intent1);
								
							}
						});
					} else {
						// With fewer than five fields the row shows the placeholder name text,
						// empty content and price, and the generic picture.
						mHolder.mTvComItemName.setText("商品加载中...");
						mHolder.mTvComItemContent.setText("");
						mHolder.mTvComItemPrice.setText("");
						mHolder.mIvComItemPic.setImageResource(R.drawable.pic_56);
						mHolder.mIvComItemPic1.setVisibility(View.GONE);
						mHolder.mIvComItemPic2.setVisibility(View.GONE);
						mHolder.mIvComItemPic3.setVisibility(View.GONE);
						mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent1 = new Intent(mContext,ItemDetailActivity.class);
								intent1.putExtra("itemId", entity.getContent().split(",").length != 0 ? Long.parseLong(entity.getContent().split(",")[0]) : Long.parseLong(entity.getContent()));
								intent1.putExtra("shopId", 1L);
								intent1.putExtra("itemName", "");
								mContext.startActivity(intent1);
								
							}
						});
					}
				} else if (entity.getMsgType().equals("groupon")) {
					// Groupon rows reuse the item area and the same five-field parsing; only the
					// click target differs, opening GrouponDetailActivity with field [0] as
					// groupId.
					mHolder.mRlComItemMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlComBg.setBackgroundResource(R.drawable.meassage_bg_com_shop);
					
					if(entity.getContent().split(",").length >= 5) {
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
						mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent6 = new Intent(mContext,GrouponDetailActivity.class);
								intent6.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
								mContext.startActivity(intent6);
								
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
						mHolder.mRlComItemMsgArea.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent6 = new Intent(mContext,GrouponDetailActivity.class);
								intent6.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
								mContext.startActivity(intent6);
								
							}
						});
					}
				}else if (entity.getMsgType().equals("dealSuc")) {
					// A dealSuc row shows only the system notice line. Both halves and all their
					// content areas are hidden, and this method sets no text on the notice.
					mHolder.mTxtSystemNotice.setVisibility(View.VISIBLE);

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
				// Offers the same dialog choices as the left-hand avatar, but the listener is
				// bound to the right-hand avatar view.
				mHolder.mIvToAvatarClick.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (entity.getUserType().equals("1")) {
									showDialog(null, null, entity);
								} else if (entity.getUserType().equals("2")) {
									showDialog("问一问", null,
											entity);
								} else if (entity.getUserType().equals("3")) {
									showDialog("对话", "进入店铺",
											entity);
								}
							}
						});
				
				if (entity.getUserType().equals("1")) {
					mHolder.mIvToAvatarClick
							.setImageResource(R.drawable.home_user_circle);
				} else if (entity.getUserType().equals("2")) {
					mHolder.mIvToAvatarClick
							.setImageResource(R.drawable.home_user_circle);
				} else if (entity.getUserType().equals("3")) {
					mHolder.mIvToAvatarClick
							.setImageResource(R.drawable.shop_circle);
				}

				// The send-tips area is visible only on right-hand rows; the left branch hides it.
				mHolder.mRlSendTips.setVisibility(View.VISIBLE);
				mHolder.mRlComMsgArea.setVisibility(View.GONE);
				mHolder.mRlToMsgArea.setVisibility(View.VISIBLE);

				mHolder.mRlToItemMsgArea.setVisibility(View.GONE);
				mHolder.mRlToTxtMsgArea.setVisibility(View.GONE);
				mHolder.mRlToPicMsgArea.setVisibility(View.GONE);

				String s = "";
				
				if (entity.getUserName() == null) {
					s = "";
				} else {
					s = entity.getUserName();
				}
				s = s.length() > 20 ? s.substring(0, 20) + "..." : s;
				mHolder.mTvToName.setText(s);
				mHolder.mTvToName.setVisibility(View.VISIBLE);
				mHolder.mTvToTime.setVisibility(View.GONE);
				// The badge is always made visible here; with a null or empty type it keeps
				// whatever icon it last showed.
				mHolder.mIvToTag.setVisibility(View.VISIBLE);
				
				userType = entity.getUserType();
				if (!(StringUtil.isNullOrEmpty(userType)) && userType.equals("2")) {
					mHolder.mIvToTag
							.setImageResource(R.drawable.ask_pl_icon);
				} else if (!(StringUtil.isNullOrEmpty(userType)) && userType.equals("3")) {
					mHolder.mIvToTag
							.setImageResource(R.drawable.ask_shop_icon);
				} else if (!(StringUtil.isNullOrEmpty(userType)) && userType.equals("1")) {
					mHolder.mIvToTag
							.setImageResource(R.drawable.ask_user_icon);
				}
			

				mIwTN.loadImage(entity.getUserPic(),
						mHolder.mIvToAvatar);

				if (entity.getMsgType().equals("text")) {
					mHolder.mRlToTxtMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send);
					mHolder.mTvToTxtMsgContent.setText(entity.getContent());

				} else if (entity.getMsgType().equals("img")) {
					mHolder.mRlToPicMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send);
					// Content containing "sdcard" is treated as a local file path and decoded on
					// the UI thread with no sampling options; any other value goes through the
					// image loader.
					if(entity.getContent().contains("sdcard")){
						Bitmap bm = BitmapFactory.decodeFile(entity.getContent());
						mHolder.mIvToPicMsgContent.setImageBitmap(bm);
					}else{
						mIwTN.loadImage(entity.getContent(), mHolder.mIvToPicMsgContent);
					}
					mHolder.mRlToPicMsgArea
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Local-file pictures are not opened in the viewer; only other
									// content reaches startPicActivity.
									if (!entity.getContent().contains("sdcard"))
										startPicActivity(entity.getContent());
								}
							});
				} else if (entity.getMsgType().equals("item")) {
					mHolder.mRlToItemMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send_shop);
					
					// Parsed exactly like the left-hand item, but the values go into the
					// right-hand views and the send-side shop background.
					if(entity.getContent().split(",").length >= 5) {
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
						mHolder.mRlToItemMsgArea.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent2 = new Intent(mContext,ItemDetailActivity.class);
								intent2.putExtra("itemId", Long.parseLong(entity.getContent().split(",")[0]));
								intent2.putExtra("shopId", 1L);
								intent2.putExtra("itemName", "");
								mContext.startActivity(intent2);
								
							}
						});
					}else {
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
								Intent intent2 = new Intent(mContext,ItemDetailActivity.class);
								intent2.putExtra("itemId", entity.getContent().split(",").length != 0 ? Long.parseLong(entity.getContent().split(",")[0]) : Long.parseLong(entity.getContent()));
								intent2.putExtra("shopId", 1L);
								intent2.putExtra("itemName", "");
								mContext.startActivity(intent2);
								
							}
						});
					}
				} else if (entity.getMsgType().equals("groupon")) {
					mHolder.mRlToItemMsgArea.setVisibility(View.VISIBLE);
					mHolder.mRlSendBg.setBackgroundResource(R.drawable.meassage_bg_send_shop);
					
					// Same five-field parsing as the right-hand item; a click opens
					// GrouponDetailActivity with field [0] parsed as groupId.
					if(entity.getContent().split(",").length >= 5) {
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
						mHolder.mRlToItemMsgArea.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent7 = new Intent(mContext,GrouponDetailActivity.class);
								intent7.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
								mContext.startActivity(intent7);
								
							}
						});
					}else {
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
								Intent intent7 = new Intent(mContext,GrouponDetailActivity.class);
								intent7.putExtra("groupId", Long.parseLong(entity.getContent().split(",")[0]));
								mContext.startActivity(intent7);
								
							}
						});
					}
				}

                // Send state: 0 shows the progress bar, 1 shows neither indicator, and any other
                // value shows the failure icon.
                if (entity.getIsSendSuccess() == 0){
                	mHolder.mToProgressBar.setVisibility(View.VISIBLE);
                	mHolder.mImgChatFail.setVisibility(View.GONE);
                }else if (entity.getIsSendSuccess() == 1){
                	mHolder.mToProgressBar.setVisibility(View.GONE);
                	mHolder.mImgChatFail.setVisibility(View.GONE);
                }else{
                	mHolder.mToProgressBar.setVisibility(View.GONE);
                	mHolder.mImgChatFail.setVisibility(View.VISIBLE);
                }
			}
			mHolder.mToProgressBar.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Wraps the one URL in a single-element list; the index is sent as the String "0", so the
		 * receiving activity has to read it as a string extra.
		 */
		protected void startPicActivity(String content) {
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(content);
			Intent intent = new Intent(mContext, ItemPicViewPagerActivity.class);
			intent.putStringArrayListExtra("urlList", urlList);
			intent.putExtra("index", "0");
			mContext.startActivity(intent);
		}

	}

	private int currentScrollState;

	/**
	 * Static, so a holder keeps no reference to the activity. Fields for both halves sit in one
	 * holder because one inflated layout contains both.
	 */
	static class NewViewHolder {
		public TextView mTxtDate;
		public TextView mTxtSystemNotice;

		public ImageView mIvComAvatarClick;
		public ImageView mIvToAvatarClick;
		public RelativeLayout mRlComMsgArea;
		public ImageView mIvComAvatar;

		public ImageView mIvComAvatarCover;
		public TextView mTvComTime;
		public TextView mTvComName;
		public RelativeLayout mRlComTxtMsgArea;
		public TextView mTvComTxtMsgContent;
		public RelativeLayout mRlComPicMsgArea;
		public ImageView mIvComPicMsgContent;

		public RelativeLayout mRlComItemMsgArea;
		public TextView mTvComItemName;
		public TextView mTvComItemContent;
		public TextView mTvComItemPrice;
		public ImageView mIvComItemPic;
		public ImageView mIvComItemPic1;
		public ImageView mIvComItemPic2;
		public ImageView mIvComItemPic3;

		public RelativeLayout mRlToMsgArea;
		public ImageView mIvToAvatar;
		public ImageView mIvToAvatarCover;
		public TextView mTvToTime;
		public TextView mTvToName;
		public RelativeLayout mRlToTxtMsgArea;
		public TextView mTvToTxtMsgContent;
		public RelativeLayout mRlToPicMsgArea;
		public ImageView mIvToPicMsgContent;

		public RelativeLayout mRlToItemMsgArea;
		public TextView mTvToItemName;
		public TextView mTvToItemContent;
		public TextView mTvToItemPrice;
		public ImageView mIvToItemPic;
		public ImageView mIvToItemPic1;
		public ImageView mIvToItemPic2;
		public ImageView mIvToItemPic3;

		public ProgressBar mToProgressBar;
		public ImageView mImgChatFail;

		public RelativeLayout mRlSendTips;
		public RelativeLayout mRlComBg;
		public RelativeLayout mRlSendBg;
		public ImageView mIvToTag;
	}
	
	/**
	 * Builds a three-button dialog for one message's sender. siliao and enterShop label the second
	 * and third buttons, and siliao's value also decides what the second button does.
	 */
	private void showDialog(final String siliao,final String enterShop,final AskDetailEntity mSie){
		// The sender's type description becomes the dialog's body text.
		String recDesc = mSie.getUserTypeDesc();
		
		mDialog = new NormalDialog(ShowSquareAskDetailActivity.this);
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
				// shopId is parsed before the login check, so getShopId() must hold a long even
				// when the login screen is what opens.
				long shopId = Long.parseLong(mSie.getShopId());
				// Without a cached user the login screen opens instead of any chat screen.
				if(DataCache.UserDataCache.isEmpty()){
					Intent mIntent = new Intent(ShowSquareAskDetailActivity.this,LoginActivityNew2.class);
					ShowSquareAskDetailActivity.this.startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else{
				// The label passed for user type "2" leads to AskActivity; any other label leads
				// to a secret chat with the sender's shop.
				if (siliao.equals("问一问")) {						
				Intent mIntent;
					if(DataCache.UserDataCache.isEmpty()){
						mIntent = new Intent(ShowSquareAskDetailActivity.this,LoginActivityNew2.class);
					}else{
						mIntent = new Intent(ShowSquareAskDetailActivity.this,AskActivity.class);
						mIntent.putExtra("fromActivity", "HomeFragmentV2");
						mIntent.putExtra("isHasData", Constants.homeNewAskNum);
					}
					ShowSquareAskDetailActivity.this.startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out_slow);
				}else{
					String shopIdStr = String.valueOf(shopId);
					// A secret-chat group already stored for this shop opens at once; otherwise
					// the server is asked to create one, and mSecretHandler takes over when the
					// reply comes.
					SecretGroupEntity sge = pldbManager.getSecretGroupEntity(shopIdStr, ShowSquareAskDetailActivity.this);
		            	if (sge == null) {
		            		// This loading dialog stays up until mSecretHandler dismisses it.
		            		showLoadingDialog(null);
		            		DataUtil.createSecret(ShowSquareAskDetailActivity.this, mSecretHandler, getSecretParam(shopId), pldbManager,shopIdStr);
		            	}else{
		            		Intent intent = new Intent(ShowSquareAskDetailActivity.this, AskDetailActivity.class);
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
		// The third button opens the sender's shop page, using the shop id parsed from the entity.
		mDialog.setButton3(enterShop, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				long shopId = Long.parseLong(mSie.getShopId());
				Intent intent = new Intent();
				intent.setClass(ShowSquareAskDetailActivity.this, ShopDetailActivityNew.class);
				intent.putExtra("shopId", shopId);
				ShowSquareAskDetailActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		mDialog.show();
	}
	/**
	 * Receives the result of DataUtil.createSecret. The loading dialog is dismissed first for
	 * every message, so it closes whatever code arrives.
	 */
	ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	dismissLoadingDialog();
	        switch (msg.what) {
	            // secret chat group created
	            case 11:
	                // The new group is read from the first entry of the shared secret-group cache,
	                // so this depends on that cache already holding it when code 11 is sent.
	                SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
	    			if (targetEntity != null) {
	    				Intent intent = new Intent(ShowSquareAskDetailActivity.this, AskDetailActivity.class);
	    				intent.putExtra("groupId", targetEntity.getGroupId());
	    				intent.putExtra("title", targetEntity.getName());
	    				intent.putExtra("fromActivity", "ItemDetailActivity");
	    				intent.putExtra("flag", targetEntity.getType());
	    				startActivity(intent);
	    				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	    			}
	                break;
	            default:
	                break;
	        }
	    }
	};

	/**
	 * Builds the head/body request, e.g. for shop 42
	 * {"head":{"type":"secretChatByShopId","device":"Android","from":...,"TGC":...,"mallId":...},"body":{"content":"42"}};
	 * without a cached user TGC is left out.
	 */
	private String getSecretParam(long shopId) {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "secretChatByShopId");
            jsonParams.put("device", "Android");
            jsonParams.put("from", SharePreferenceUtil.getStringValue("userId", ShowSquareAskDetailActivity.this));
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("mallId", Constants.mallId);

            JSONObject jsonBody = new JSONObject();
            // The shop id goes into the body as a string, not as a number.
            jsonBody.put("content", String.valueOf(shopId));
            
            jsParent.put("head", jsonParams);
            jsParent.put("body", jsonBody);
        } catch (JSONException e) {
            // A JSONException here returns only the keys put so far, possibly an empty object.
            e.printStackTrace();
        }
        return jsParent.toString();
    }
	

}
