/*
 * Shows the detail page of one square feed entry. onCreate reads the "recId" extra and getData
 * posts a detail request through HttpUtil. When mHandler receives message 11, it makes
 * DataCache.currentSquareItemDetail the shared HomeFragmentV2.mCurrentSie and renders it.
 * updateView picks one of six renderers by square type, and each fills the single
 * ViewHolderSqareRecommend built in initLayout and registers its favor, reply, avatar and picture
 * listeners again. Favoring and replying change the cached entity and redraw through updateView
 * rather than reloading. The avatar dialog from showDialog leads to login, asking, a shop page, a
 * private chat created through DataUtil.createSecret and mSecretHandler, or an @-mention that
 * getReplyParams sends as atList.
 */
package com.belmetia.mallmanagement.ui;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.ShareUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.PrintHelper;
import java.util.List;
import android.text.Spanned;
import android.content.DialogInterface;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.utils.DataUtil;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;

/**
 * 
 * 广场推荐项目详情页
 *
 */
/**
 * Detail of a square item
 */
public class SquareItemDetailActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtReply; // 评论文本框
	/**
	 * Share button area. It gets its click listener only after message 11, and updateView hides it
	 * for question entries (square type 3).
	 */
	private RelativeLayout mRlShare; // 分享页
	/**
	 * Declared as an ImageView but found as the ImageButton ib_send_reply. Its click validates the
	 * text, applies the reply to the cache, redraws and sends it.
	 */
	private ImageView mIvSendReply; // 发送评论
	/**
	 * Read in onCreate with the two-argument SharePreferenceUtil lookup. Only getSecretParam uses
	 * it, as the "from" field. The "is this me" checks and the reply id read "userId" from the
	 * "account_info" store instead.
	 */
	private String userId;
	/**
	 * Hidden by getData and made visible again only on message 11, so the content never shows
	 * before a successful load. Any touch on it hides the keyboard.
	 */
	private ScrollView mSvWholeView; // 整个页面视图 
	private ImageView mIvReturn; // 返回按钮
	/**
	 * Id of the entry to show, taken from the "recId" extra with 1 as the default. It goes into
	 * the detail request and into every reply request, whatever mCurrentItemId holds at the time.
	 */
	private long recId = 1; // 推荐项目id
	private long mCurrentItemId; // 当前点击推荐项目ID
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>(); // at人集合
	/**
	 * Last dialog built by showDialog. Each of its button listeners cancels it through this field
	 * before acting.
	 */
	private NormalDialog mDialog;
	/**
	 * Always 0 in this class. It forms the first half of every picture tag, such as "0,2", which
	 * startPicActivity splits.
	 */
	private int position = 0;
	/**
	 * The single holder of all detail views. initLayout fills it once, and every renderer call
	 * rewrites its contents.
	 */
	private ViewHolderSqareRecommend mVhs;
	/**
	 * Loads the avatar, picture-slot and answer images by URL into the ImageView it is given.
	 */
	private ImageWorkerTN mIwTN;
	/**
	 * Local database access. showDialog uses it to find an existing private chat group for a shop
	 * id before asking the server to create one.
	 */
	private PLDBManager pldbManager;
	/**手机屏幕宽度*/
	private int screenWidth; // 屏幕宽
	
	/**
	 * Builds the screen in a fixed order: layout and views, then initLayout to fill mVhs, the
	 * recId extra, initView (whose listeners use mVhs and mEtReply), and last getData. The
	 * launching intent must carry an extras Bundle. getLong falls back to 1 when "recId" is absent
	 * from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_item_detail_layout);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		userId = SharePreferenceUtil.getStringValue("userId", this);
		// Full display width in pixels. Each renderer subtracts CommonUtils.px(this, 87) from it
		// to get the width it divides the measured text length by.
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Created once here and used only by the dialog's chat button to look up an existing
		// group.
		pldbManager = new PLDBManager(this);

		mEtReply = (EditText) findViewById(R.id.et_reply_text);
		mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
		mIvSendReply = (ImageButton) findViewById(R.id.ib_send_reply);
		mSvWholeView = (ScrollView) findViewById(R.id.sv_whole_view);
		// The holder must exist and be filled before initView hides mVhs.mTvDivider and before any
		// updateView call reads its fields.
		mVhs = new ViewHolderSqareRecommend();
		// One image loader serves every avatar, picture slot and answer image on this page.
		mIwTN = new ImageWorkerTN(this);
		initLayout(mVhs);
		// Read after the views are set up but before getData, whose request parameters include it.
		recId = getIntent().getExtras().getLong("recId", 1);
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		initView();
		// Loading starts last, after every listener is in place. onResume, which follows onCreate,
		// calls updateView on whatever is cached at that moment.
		getData();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// Shows the BaseActivity loading dialog and hides the page. mHandler dismisses the dialog
		// on every message, shows the page only on message 11, and receives the request's outcome
		// as the handler passed here.
		mLoadingDialog.show();
		mSvWholeView.setVisibility(View.GONE);
		HttpUtil.getSquareItemDetail(this, mHandler, getParam());
	}

	/**
	 * 网络请求参数
	 * @return
	 */
	private String getParam() {
		// Builds the detail request body, for example
		// {"mall":"<mallId>","recId":5,"TGC":"<ticket>"}. mall is sent as a string and recId as a
		// number. TGC is added only when a user is cached, so a logged-out request has just the
		// first two keys. A JSONException is printed, and the keys put so far are returned.
		JSONObject jsonParams = new JSONObject();
		try {
			//mall
			jsonParams.put("mall", Constants.mallId+"");
			//recId
			jsonParams.put("recId", recId);
			//TGC从全局缓存中获取
			if(DataCache.UserDataCache.size()>0){
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonParams.toString();
	}

	/**
	 * 初始化操作
	 */
	private void initView() {
		// The divider stays hidden, because no renderer ever sets it visible.
		mVhs.mTvDivider.setVisibility(View.GONE);
		mIvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Any touch on the page hides the keyboard. Returning false leaves the event unconsumed,
		// so the ScrollView still scrolls.
		mSvWholeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// Also hides the keyboard once during setup, before any touch has happened.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// All reply work runs in this click: validation, the mention check, the local insert, the
		// redraw, the request and finally clearing the box.
		mIvSendReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order. Text that is exactly empty gets the toast 评论内容不能为空
				// ("comment cannot be empty"). Text of only whitespace gets 评论内容不能为空格 ("comment
				// cannot be only spaces"). In either case nothing is changed or sent.
				if (mEtReply.getText().toString().equals("")) {
					showCustomToast("评论内容不能为空");
				} else if (mEtReply.getText().toString().trim().equals("")) {
					showCustomToast("评论内容不能为空格");
				} else {
					// The mention is kept only when the text still starts with "@" and still
					// contains the mentioned nick. For example, after @TA produces "@Nick hi",
					// editing it to "hi" or to "say @Nick hi" clears mAtList. No atList entry is
					// then sent and no mention is stored on the local reply.
					if (!mAtList.isEmpty() && (!mEtReply.getText().toString().contains(mAtList.get(0).getNick()) || !mEtReply.getText().toString().startsWith("@"))) {
						mAtList.clear();
					}

					// Every square type except 3 keeps its replies on the recommend VO. Type 3
					// keeps them on the question VO, where the local reply carries only a name and
					// content.
					if (DataCache.currentSquareItemDetail.getSquareType() != 3) {
						// With more than three cached replies, the oldest (index 0) is dropped
						// before appending, so a list of 4 stays at 4. That matches the four reply
						// rows the renderers fill. This entry gets only the name, the mention and
						// the content.
						if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() > 3) {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if (!mAtList.isEmpty()) {
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							// Removing index 0 shifts the others down, so the new reply becomes
							// index 3 and renders in row 1, the top row.
							DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().remove(0);
							DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().add(mReplyVo);
						} else {
							// With three or fewer replies, the reply is appended with the fuller
							// set of fields, so a list of 3 becomes 4.
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if (!mAtList.isEmpty()) {
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							// The stored "userId" from "account_info" is parsed as a long when it
							// is present; a missing id leaves the reply id unset.
							String mReplyUserId = SharePreferenceUtil.getStringValue("userId", SquareItemDetailActivity.this, "account_info");
							if (mReplyUserId != null && mReplyUserId.length() != 0) {
								mReplyVo.setReplyId(Long.parseLong(mReplyUserId));
							}
							// A stored "userShopId" marks the sender as a shop (user type "3")
							// carrying that shop id. Without one, the sender is an ordinary user
							// (type "1") with shop id 1. Long.parseLong throws
							// NumberFormatException on a stored id that is not numeric.
							if (SharePreferenceUtil.getStringValue("userShopId", SquareItemDetailActivity.this) != null && SharePreferenceUtil.getStringValue("userShopId", SquareItemDetailActivity.this).length() != 0) {
								mReplyVo.setUserType("3");
								mReplyVo.setUserTypeDesc("这是一个店铺");
								mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil.getStringValue("userShopId", SquareItemDetailActivity.this)));
							} else {
								mReplyVo.setUserType("1");
								mReplyVo.setUserTypeDesc("这是一个普通用户");
								mReplyVo.setShopId(1L);
							}
							// The time is the fixed label 刚刚 ("just now"), and the avatar URL
							// comes from Constants.userIcon.
							mReplyVo.setReplyTime("刚刚");
							mReplyVo.setReplyLogo(Constants.userIcon);
							// Appended at the end: with two existing replies it becomes index 2
							// and renders in row 2.
							DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().add(mReplyVo);
						}
						// Counts abbreviated with 万 (ten thousand), such as "1.2万", are left as
						// they are. A plain count goes up by one, so "12" becomes "13". A count
						// that is neither numeric nor contains 万 makes Integer.parseInt throw
						// NumberFormatException.
						if (!DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万")) {
							DataCache.currentSquareItemDetail.getRecommendVo().setReplyNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()) + 1) + "");
						}
					} else {
						if (DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().size() > 3) {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().remove(0);
							// Question replies render in list order, so after the removal the new
							// reply at index 3 fills row 4, the bottom row.
							DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().add(mReplyVo);
						} else {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							// With two question replies, the new one lands at index 2 and fills
							// row 3.
							DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().add(mReplyVo);
						}
						// Same count rule on the question VO: "0" becomes "1", and "3万" stays as
						// it is.
						if (!DataCache.currentSquareItemDetail.getQuestionVo().getReplyNum().contains("万")) {
							DataCache.currentSquareItemDetail.getQuestionVo().setReplyNum((Integer.parseInt(DataCache.currentSquareItemDetail.getQuestionVo().getReplyNum()) + 1) + "");
						}
					}
					// The keyboard is hidden and the page redrawn from the changed cache before
					// the request is sent. mEtReply must still hold the text when getReplyParams
					// reads it, which is why the box is cleared only afterwards.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					updateView();
					// The request targets recId, the entry this page opened, and carries the
					// current mAtList.
					HttpUtil.sendReply(SquareItemDetailActivity.this, getReplyParams(mEtReply.getText().toString()));
					mEtReply.setText("");
				}
			}
		});
	}

	/**
	 * Receives the detail response. Every message first dismisses the loading dialog. Codes 1 and
	 * 2 show the network-error toast and leave the page hidden. Code 11 publishes and renders the
	 * cached detail, shows the page and wires the share button. Any other code only closes the
	 * dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			// Both error codes share one toast; the page stays hidden.
			case 2:
			case 1:
				ToastUtil.showExceptionTips(SquareItemDetailActivity.this, "网络异常,请稍后重试!");
				break;
			case 11:
				// Must come before updateView, because the picture grids read their URLs through
				// HomeFragmentV2.mCurrentSie. It also becomes the entity the share, @TA and
				// picture-pager code reads.
				HomeFragmentV2.mCurrentSie = DataCache.currentSquareItemDetail;
				updateView();
				mSvWholeView.setVisibility(View.VISIBLE);
				// The share listener exists only after a successful load.
				mRlShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reads the share info at tap time, from whatever
						// HomeFragmentV2.mCurrentSie holds then.
						ShareUtil.share(HomeFragmentV2.mCurrentSie.getShareInfoVo(), SquareItemDetailActivity.this);
					}
				});
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化界面
	 */
	private void initLayout(ViewHolderSqareRecommend mVhs) {
		// Looks up every view once and stores it in the holder passed in, which onCreate passes as
		// the field mVhs. After this, the renderers and listeners only read these fields, except
		// that the recommend renderers look up reply_list_content_1 again before writing to it.
		mVhs.mIvMore = (TextView) findViewById(R.id.iv_more);
		mVhs.mTvShowAndHidden = (TextView) findViewById(R.id.tv_show_and_hidden);
		mVhs.mRlFavorAndReply = (RelativeLayout) findViewById(R.id.rl_favor_and_reply);
		mVhs.mIvRecAvatar = (ImageView) findViewById(R.id.square_user_avatar);
		mVhs.mTvRecName = (TextView)findViewById(R.id.square_rec_nick_name);
		mVhs.mTvFavorName = (TextView)findViewById(R.id.square_favor_name_list);
		mVhs.mTvFavorNameArea = (RelativeLayout)findViewById(R.id.favor_name_list);
		mVhs.mTvFavorNum = (TextView)findViewById(R.id.tv_favor_num);
		mVhs.mTvReplyNum = (TextView)findViewById(R.id.tv_reply_num);
		mVhs.mTvRecContent = (TextView) findViewById(R.id.square_recommand_tips); 
		mVhs.mTvIgrName = (TextView) findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrContent = (TextView) findViewById(R.id.square_shop_description);
		mVhs.mTvRecTime = (TextView) findViewById(R.id.home_item_time_track);
		mVhs.mTvFirstReplyName = (TextView) findViewById(R.id.reply_list_name_1);
		mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
		mVhs.mTvSecondReplyName = (TextView) findViewById(R.id.reply_list_name_2);
		mVhs.mTvSecondReplyContent = (TextView) findViewById(R.id.reply_list_content_2);
		mVhs.mTvThridReplyName = (TextView) findViewById(R.id.reply_list_name_3);
		mVhs.mTvThridReplyContent = (TextView) findViewById(R.id.reply_list_content_3);
		mVhs.mTvForthReplyName = (TextView) findViewById(R.id.reply_list_name_4);
		mVhs.mTvForthReplyContent = (TextView) findViewById(R.id.reply_list_content_4);
		mVhs.mTvItemPrice = (TextView) findViewById(R.id.square_price_description);
		mVhs.mRlPicGrid = (RelativeLayout) findViewById(R.id.rl_pic_grid);
		mVhs.mRlWenyiwenGrid = (RelativeLayout) findViewById(R.id.rl_wenyiwen_grid);
		mVhs.mTvWenyiwenLine = (TextView)findViewById(R.id.wenyiwen_xian);
		mVhs.mIvShow1 = (ImageView) findViewById(R.id.square_iv_pic_1);
		mVhs.mIvShow2 = (ImageView) findViewById(R.id.square_iv_pic_2);
		mVhs.mIvShow3 = (ImageView) findViewById(R.id.square_iv_pic_3);
		mVhs.mIvShow4 = (ImageView) findViewById(R.id.square_iv_pic_4);
		mVhs.mIvShow5 = (ImageView) findViewById(R.id.square_iv_pic_5);
		mVhs.mIvShow6 = (ImageView) findViewById(R.id.square_iv_pic_6);
		mVhs.mIvShow7 = (ImageView) findViewById(R.id.square_iv_pic_7);
		mVhs.mIvShow8 = (ImageView) findViewById(R.id.square_iv_pic_8);
		mVhs.mIvShow9 = (ImageView) findViewById(R.id.square_iv_pic_9);
		mVhs.mRlFavor = (RelativeLayout) findViewById(R.id.rl_favor);
		mVhs.mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		mVhs.mRlReply = (RelativeLayout) findViewById(R.id.rl_reply);
		mVhs.mRlEnterReplyDetail = (RelativeLayout) findViewById(R.id.rl_reply_list);
		mVhs.mRlReplyArea1 = (RelativeLayout) findViewById(R.id.reply_list_1);
		mVhs.mRlReplyArea2 = (RelativeLayout) findViewById(R.id.reply_list_2);
		mVhs.mRlReplyArea3 = (RelativeLayout) findViewById(R.id.reply_list_3);
		mVhs.mRlReplyArea4 = (RelativeLayout) findViewById(R.id.reply_list_4);
		mVhs.mTvFavorReplyDivider = (TextView) findViewById(R.id.tv_favor_reply_divider);
		mVhs.mRlEnterToItem = (RelativeLayout) findViewById(R.id.rl_enter_item);
		mVhs.mIvMemberTag = (ImageView) findViewById(R.id.iv_member_tag);
		mVhs.mIvFavorTag = (ImageView) findViewById(R.id.iv_favor_logo);
		mVhs.mIvAvatarClick = (ImageView)findViewById(R.id.square_user_circle);
		mVhs.mTvRmbTag = (TextView)findViewById(R.id.tv_rmb_tag);
		// ======== 引导提问
		mVhs.mRlAskArea = (RelativeLayout)findViewById(R.id.rl_ask_area1);
		// Answer slot 1 has a text row, a picture row and an item row. The blocks below repeat the
		// same set for slots 2 to 4 with those suffixes, and holdQuestionView1 shows at most one
		// row per slot.
		mVhs.mRlTextArea = (RelativeLayout)findViewById(R.id.rl_ask_text1);
		mVhs.mTvTextAreaName = (TextView)findViewById(R.id.answer_list_name1);
		mVhs.mTvTextAreaContent = (TextView)findViewById(R.id.answer_list_content1);
		mVhs.mRlPicArea = (RelativeLayout)findViewById(R.id.rl_ask_pic1);
		mVhs.mIvPicAreaPic = (ImageView)findViewById(R.id.answerlist_pic_content1);
		mVhs.mRlItemArea = (RelativeLayout)findViewById(R.id.rl_ask_item1);
		mVhs.mTvItemAreaName = (TextView)findViewById(R.id.answer_item_name1);
		mVhs.mTvItemAreaContent = (TextView)findViewById(R.id.answer_item_content1);
		mVhs.mTvItemAreaPrice = (TextView)findViewById(R.id.answer_item_price1);
		mVhs.mIvItemAreaPic = (ImageView)findViewById(R.id.answer_item_pic1);
		
		mVhs.mRlAskArea2 = (RelativeLayout)findViewById(R.id.rl_ask_area2);
		mVhs.mRlTextArea2 = (RelativeLayout)findViewById(R.id.rl_ask_text2);
		mVhs.mTvTextAreaName2 = (TextView)findViewById(R.id.answer_list_name2);
		mVhs.mTvTextAreaContent2 = (TextView)findViewById(R.id.answer_list_content2);
		mVhs.mRlPicArea2 = (RelativeLayout)findViewById(R.id.rl_ask_pic2);
		mVhs.mIvPicAreaPic2 = (ImageView)findViewById(R.id.answerlist_pic_content2);
		mVhs.mRlItemArea2 = (RelativeLayout)findViewById(R.id.rl_ask_item2);
		mVhs.mTvItemAreaName2 = (TextView)findViewById(R.id.answer_item_name2);
		mVhs.mTvItemAreaContent2 = (TextView)findViewById(R.id.answer_item_content2);
		mVhs.mTvItemAreaPrice2 = (TextView)findViewById(R.id.answer_item_price2);
		mVhs.mIvItemAreaPic2 = (ImageView)findViewById(R.id.answer_item_pic2);
		
		mVhs.mRlAskArea3 = (RelativeLayout)findViewById(R.id.rl_ask_area3);
		mVhs.mRlTextArea3 = (RelativeLayout)findViewById(R.id.rl_ask_text3);
		mVhs.mTvTextAreaName3 = (TextView)findViewById(R.id.answer_list_name3);
		mVhs.mTvTextAreaContent3 = (TextView)findViewById(R.id.answer_list_content3);
		mVhs.mRlPicArea3 = (RelativeLayout)findViewById(R.id.rl_ask_pic3);
		mVhs.mIvPicAreaPic3 = (ImageView)findViewById(R.id.answerlist_pic_content3);
		mVhs.mRlItemArea3 = (RelativeLayout)findViewById(R.id.rl_ask_item3);
		mVhs.mTvItemAreaName3 = (TextView)findViewById(R.id.answer_item_name3);
		mVhs.mTvItemAreaContent3 = (TextView)findViewById(R.id.answer_item_content3);
		mVhs.mTvItemAreaPrice3 = (TextView)findViewById(R.id.answer_item_price3);
		mVhs.mIvItemAreaPic3 = (ImageView)findViewById(R.id.answer_item_pic3);
		
		mVhs.mRlAskArea4 = (RelativeLayout)findViewById(R.id.rl_ask_area4);
		mVhs.mRlTextArea4 = (RelativeLayout)findViewById(R.id.rl_ask_text4);
		mVhs.mTvTextAreaName4 = (TextView)findViewById(R.id.answer_list_name4);
		mVhs.mTvTextAreaContent4 = (TextView)findViewById(R.id.answer_list_content4);
		mVhs.mRlPicArea4 = (RelativeLayout)findViewById(R.id.rl_ask_pic4);
		mVhs.mIvPicAreaPic4 = (ImageView)findViewById(R.id.answerlist_pic_content4);
		mVhs.mRlItemArea4 = (RelativeLayout)findViewById(R.id.rl_ask_item4);
		mVhs.mTvItemAreaName4 = (TextView)findViewById(R.id.answer_item_name4);
		mVhs.mTvItemAreaContent4 = (TextView)findViewById(R.id.answer_item_content4);
		mVhs.mTvItemAreaPrice4 = (TextView)findViewById(R.id.answer_item_price4);
		mVhs.mIvItemAreaPic4 = (ImageView)findViewById(R.id.answer_item_pic4);
		// Looked up so that initView can hide it.
		mVhs.mTvDivider = (TextView)findViewById(R.id.square_item_divider);
	}

	/**
	 * Receives the result of DataUtil.createSecret, started from showDialog. It always dismisses
	 * the loading dialog first. On message 11 it opens the chat of the first group in
	 * DataCache.mGroupSecretCache, so that cache needs at least one entry by then. A null first
	 * entry opens nothing, and other codes only close the dialog.
	 */
	ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
				if (null != targetEntity) {
					Intent intent = new Intent(SquareItemDetailActivity.this, AskDetailActivity.class);
					intent.putExtra("groupId", targetEntity.getGroupId());
					intent.putExtra("title", targetEntity.getName());
					// These "fromActivity" and "flag" extras match the ones showDialog passes when
					// the group already exists in the local database.
					intent.putExtra("fromActivity", "ItemDetailActivity");
					intent.putExtra("flag", targetEntity.getType());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Renders a type 0 entry, labelled 推荐了一个店铺 ("recommended a shop"), from the recommend VO. It
	 * fills the header, the text and its toggle, the user badge, the picture grid, favors, counts
	 * and up to four replies, then registers the shared and favor listeners. No price is shown for
	 * this type. It runs again after each local favor or reply, so every step first resets what an
	 * earlier run may have shown.
	 */
	private void holdRecommendView1(final ViewHolderSqareRecommend mVhs) {
		
		// The more marker shows when the reply count is abbreviated with 万 or is above 3. A count
		// of "4" shows it and "3" hides it.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万") || 
				(Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()) > 3)) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}

		// An empty text hides both the text view and its expand toggle.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		// The half2Fullchange form is set only for the measurement below. The plain recContent
		// replaces it later in this method.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()));
		// Show the expand/collapse toggle when the text would take more than three lines
		if (((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5F + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / (screenWidth - CommonUtils.px(this, 87)) > 3.0F) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		// Each tap flips the text between 3 and 100 maximum lines, and the label between 全文 ("full
		// text") and 收起 ("collapse"). From API 17 up the state comes from getMaxLines(), which
		// TextView has only since API 16. Older devices compare the laid-out line count instead.
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Integer.valueOf(Build.VERSION.SDK) > 16) {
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

		// The recommender's user type picks the badge and avatar ring: "1", "2" and "3" each have
		// their own pair. Any other value keeps the images already shown.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}

		// The favor-and-reply block hides only when both the favorer list and the reply list are
		// empty.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		// All nine slots are hidden first, so slots left over from an earlier render with more
		// pictures do not stay visible.
		gonePic1(mVhs);

		// The avatar loads on every render, even while PrintHelper.isScrolling is set.
		mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		
		{
			// The question grid and its line belong to type 3 and are hidden. The picture grid is
			// shown with a transparent background.
			mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
			mVhs.mTvWenyiwenLine.setVisibility(View.GONE);
			mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
			mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);

			// Each slot gets this activity as its click listener and the pic_56 placeholder. The
			// placeholder stays when a load below is skipped, and onClick acts only on slots that
			// received a tag.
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

			// The new empty list is discarded at once; picList then refers to the VO's own picture
			// list.
			List<String> picList = new ArrayList<String>();
			picList = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();
			// Exactly four pictures fill slots 1, 2, 4 and 5 instead of 1 to 4, and any other
			// count fills slots in order. Each used slot is tagged with position and picture
			// index, for example "0,2" for the third picture, which onClick hands to
			// startPicActivity.
			if (picList.size() == 4) {
				for (int i = 0; i < 4; i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						// While PrintHelper.isScrolling is set, the URL is not loaded and the
						// placeholder stays. The slot is still shown and tagged.
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(picList.get(0), mVhs.mIvShow1);
						}
						// Tag "0,0" names picture 0. startPicActivity uses only the part after the
						// comma as the index.
						mVhs.mIvShow1.setTag(position + ",0");
						break;
					case 1:
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(picList.get(1), mVhs.mIvShow2);
						}
						mVhs.mIvShow2.setTag(position + ",1");
						break;
					case 2:
						// The third picture skips slot 3 and goes to slot 4, with its tag still
						// naming index 2.
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(picList.get(2), mVhs.mIvShow4);
						}
						mVhs.mIvShow4.setTag(position + ",2");
						break;
					case 3:
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								// Reads the fourth URL through HomeFragmentV2.mCurrentSie, which
								// message 11 makes the same object as
								// DataCache.currentSquareItemDetail.
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
						}
						mVhs.mIvShow5.setTag(position + ",3");
						break;

					default:
						break;
					}
				}
			} else {
				// Loops over mCurrentSie's list. A tenth or later picture matches no case, so at
				// most nine are shown. With two pictures, slots 1 and 2 show, and slots 3 to 9
				// stay hidden from gonePic1.
				for (int i = 0; i < HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().size(); i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
						}
						mVhs.mIvShow1.setTag(position + ",0");
						break;
					case 1:
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
						}
						mVhs.mIvShow2.setTag(position + ",1");
						break;
					case 2:
						mVhs.mIvShow3.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
						}
						mVhs.mIvShow3.setTag(position + ",2");
						break;
					case 3:
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
						}
						mVhs.mIvShow4.setTag(position + ",3");
						break;
					case 4:
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
						}
						mVhs.mIvShow5.setTag(position + ",4");
						break;
					case 5:
						mVhs.mIvShow6.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
						}
						mVhs.mIvShow6.setTag(position + ",5");
						break;
					case 6:
						mVhs.mIvShow7.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
						}
						mVhs.mIvShow7.setTag(position + ",6");
						break;
					case 7:
						mVhs.mIvShow8.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
						}
						mVhs.mIvShow8.setTag(position + ",7");
						break;
					case 8:
						mVhs.mIvShow9.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling) {
								mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
						}
						mVhs.mIvShow9.setTag(position + ",8");
						break;

					default:
						break;
					}
				}
			}
		}
		
		// Shop entries never show a price, so both the amount and the currency tag are hidden.
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRmbTag.setVisibility(View.GONE);
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());
	
		
		//赞列表
		if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			
			String favorListStr = "";
			for (int j = 0; j < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size(); j++) {
				if (favorListStr.equals("")) {
					favorListStr = DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(j).getName();
				} else {
					favorListStr += ("," + DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(j).getName());
				}
			}
			
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		// Counts are shown as received with 赞 (favors) or 评 (replies) appended, so "1.2万" stays
		// abbreviated.
		mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum() + "评");
		// The header label is fixed for this type and does not come from the entity.
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("推荐了一个店铺");

		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());
		// When the recommender's id as text equals the "userId" stored in "account_info", the name
		// shows as 我 ("me").
		if ((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId() + "").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))) {
			mVhs.mTvRecName.setText("我");
		}
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());

		mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());
		
		// All four reply rows are hidden first; the loop shows again only the rows that get a
		// reply.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		// With no replies, the entry point to the reply list is hidden as well.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			
			// Walks the replies from last to first and maps index 0 to row 4, 1 to row 3, 2 to row
			// 2 and 3 to row 1. Indices 4 and up have no row. With two replies, reply 1 fills row
			// 3 and reply 0 fills row 4, while rows 1 and 2 stay hidden.
			for (int j = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() - 1; j >= 0; j--) {
				int blankIndex = -1;
				
				// blankIndex stays -1 when the reply names no mention. Otherwise it is where "@"
				// plus the nick starts in "name: content", or -1 if the shown text no longer
				// contains it.
				if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName() == null || DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().equals("")) {
				} else {
					blankIndex = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent()).indexOf("@" + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName());
				}
				
				switch (j) {
					case 0:
						mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
						mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						// Colors the "@" with at_red and the nick with at_blue. For "userA: @userB
						// hi", blankIndex is 7, so red covers [7, 8) and blue covers [8, 13), the
						// five letters of userB.
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvForthReplyContent.setText(ss);
						}
						break;
					case 1:
						mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
						mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvThridReplyContent.setText(ss);
						}
						break;
					case 2:
						mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
						mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvSecondReplyContent.setText(ss);
						}
						break;
					case 3:
						// Looks up reply_list_content_1 again before writing it; the other three
						// content views use the fields set in initLayout.
						mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
						mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
						mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName() + ": " +
								DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyContent());
						mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getReplyName());
						if (blankIndex >= 0) {
							SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), blankIndex, blankIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), blankIndex + 1, blankIndex + 1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(j).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvFirstReplyContent.setText(ss);
						}
						break;
					default:
						break;
				}
			}
		}
		
		// The avatar, badge, reply and reply-list clicks read the cached entity at tap time, so
		// registering them after the content is drawn is enough.
		commonEventInit1(mVhs);

		// Favoring works once per entry. The request, the +1 animation and the local changes
		// happen only while isFav is false, and setting it to true makes later taps do nothing.
		// Each render registers this listener again, replacing the previous one.
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The +1 label is looked up on each tap. Every renderer animates the same view.
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);

				// The +1 label grows to 1.3 times its size in 150 ms and keeps that size, while
				// fading from opaque to clear over 500 ms. The set shares one interpolator.
				Animation mScaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1, 0);
				AnimationSet mAnimationSet = new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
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
						// Hiding on end means the label is visible only for the 500 ms the set
						// runs.
						mAddOne.setVisibility(View.GONE);
					}
				});

				// 赞
				if (!DataCache.currentSquareItemDetail.getRecommendVo().isFav()) {
					// mCurrentItemId must be set before getAddFavorParams, which reads it as
					// recId.
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo().getRecId();
					// isFav is false inside this branch, so the argument is 0 and
					// getAddFavorParams sends type 1.
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams(DataCache.currentSquareItemDetail.getRecommendVo().isFav() ? 1 : 0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);

					// Marking the entry favored is what blocks the next tap. Nothing in this class
					// sets it back when the request fails.
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);

					if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum().contains("万")) {
						// Same count rule as for replies: "7" becomes "8", and a 万 count is left
						// alone. updateView redraws the label afterwards in either case.
						DataCache.currentSquareItemDetail.getRecommendVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()) + 1) + "");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");
					}

					// The current user is appended as a favorer from Constants.nickName and
					// Constants.userId, so the redraw lists that name last.
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().add(mFavorer);
					updateView();
				}
			}
		});
	}


	/**
	 * Renders a type 1 entry, labelled 推荐了一个商品 ("recommended a product"). It follows the shop
	 * renderer's steps, but shows the price when getPrice() is not null.
	 */
	private void holdRecommendView2(final ViewHolderSqareRecommend mVhs) {
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()
				.contains("万")
				|| Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo()
						.getReplyNum()) > 3) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		// Same empty-text rule as the shop renderer, written with the test inverted.
		if (!DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail
				.getRecommendVo().getRecContent()));
		// estimate how many lines the content takes up
		float textLength = CommonUtils.measureTextLength(mVhs.mTvIgrContent);
		// Worked example: 1230.4 measured, paddings of 12 and 12, and a usable width of 400 give
		// (1230 + 0.5 + 24) / 400 ≈ 3.14, above 3.0, so the toggle shows.
		float lineNum = ((int) textLength + 0.5F
				+ mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent
				.getPaddingRight())
				/ (screenWidth - CommonUtils
						.px(SquareItemDetailActivity.this, 87));
		if (lineNum > 3.0) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		// Flips between 3 and 100 maximum lines. The API check decides whether getMaxLines() or
		// the laid-out line count tells the current state.
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Integer.valueOf(Build.VERSION.SDK) > 16) {
					if (mVhs.mTvIgrContent.getMaxLines() == 3) {
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden
								.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden
								.setText("全文");
					}
				} else {
					if (mVhs.mTvIgrContent.getLineCount() == 3) {
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden
								.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden
								.setText("全文");
					}
				}
			}
		});
		
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
				.equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick
					.setImageResource(R.drawable.home_business_circle);
		}

		if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		// Hides all nine slots before the grid is refilled for this render.
		gonePic1(mVhs);
		
		mIwTN.loadImage(
				DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(),
				mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mTvWenyiwenLine.setVisibility(View.GONE);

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
		// A color of 0 is fully transparent, the same as the Color.TRANSPARENT used by the shop
		// renderer.
		mVhs.mRlPicGrid.setBackgroundColor(0);

		ArrayList<String> pic = new ArrayList<String>();

		pic = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();

		// Four pictures go to slots 1, 2, 4 and 5. For example, the third URL lands in slot 4 with
		// tag "0,2".
		if (pic.size() == 4) {
			for (int k = 0; k < 4; k++) {
				switch (k) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(pic.get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(pic.get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(pic.get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo()
								.getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				}
			}
		} else
			for (int k = 0; k < HomeFragmentV2.mCurrentSie.getRecommendVo()
					.getPictureList().size(); k++) {
				switch (k) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(0),
								mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(1),
								mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(2),
								mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(3),
								mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(4),
								mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(5),
								mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(6),
								mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(7),
								mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie
								.getRecommendVo().getPictureList().get(8),
								mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				}
			}

		// 商品价格
		if (DataCache.currentSquareItemDetail.getRecommendVo().getPrice() != null) {
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText(DataCache.currentSquareItemDetail.getRecommendVo()
					.getPrice() + "");
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		// //////////////// 推荐者昵称

		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());
		// //////////////赞

		if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";
			for (int i = 0; i < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorerList().get(i).getName();
				} else {
					favorListStr += "," + DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		
		mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		// Fixed header label for this type.
		mVhs.mTvRecContent.setText("推荐了一个商品");
		
		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getIgrName());
		// Shows 我 when the entry's recUserId as text equals the stored account "userId". A missing
		// stored value never matches.
		if((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId()+"").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))){
			mVhs.mTvRecName.setText("我");
		}
		
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecContent());
		
		mVhs.mTvRecTime.setText((DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecTime()));

		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);

		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// Reply rows are filled from the newest end: index 3 goes in row 1, down to index 0 in
			// row 4.
			for (int i = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				int posOfAtPer = -1;
				if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i)
						.getAtUserNickName() != null
						&& !DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
								.get(i).getAtUserNickName().equals("")) {
					posOfAtPer = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName()
							+ ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
							.get(i).getReplyContent())
							.indexOf("@"
									+ DataCache.currentSquareItemDetail.getRecommendVo()
											.getReplyList().get(i)
											.getAtUserNickName());
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());

					// Worked example: for the reply "userC: hey @userD", posOfAtPer is 11. Red
					// covers the "@" at [11, 12), and blue covers "userD" at [12, 17).
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvForthReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvThridReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvSecondReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss);
					}
					break;
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent
							.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
									.get(i).getReplyName()
									+ ": "
									+ DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
											.get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if (posOfAtPer >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_red)), posOfAtPer,
								posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.at_blue)), posOfAtPer + 1,
								DataCache.currentSquareItemDetail.getRecommendVo()
										.getReplyList().get(i)
										.getAtUserNickName().length()
										+ posOfAtPer + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				}
			}
		}
		commonEventInit1(mVhs);

		// Same single-favor flow as the shop renderer. getAddFavorParams(0) here yields
		// {"recId":<mCurrentItemId>,"type":1}, plus TGC when a user is cached.
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);
				Animation mScaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1, 0f);
				AnimationSet mAnimationSet = new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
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

				if (!DataCache.currentSquareItemDetail.getRecommendVo().isFav()) {
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo()
							.getRecId();
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this,
							getAddFavorParams((DataCache.currentSquareItemDetail
									.getRecommendVo().isFav()) ? 1 : 0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					// From here on, the isFav test fails on later taps, so the request cannot go
					// out twice from this page.
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
					if (!DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorNum().contains("万")) {
						DataCache.currentSquareItemDetail
								.getRecommendVo()
								.setFavorNum(
										(Integer.parseInt(DataCache.currentSquareItemDetail
												.getRecommendVo().getFavorNum())
												+ 1) + "");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail
								.getRecommendVo().getFavorNum() + "赞");
					}
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
							.add(mFavorer);
					updateView();
				}
			}
		});
	}

    // 填充推荐卡片：文字、图片、点赞人与回复，并设置点赞点击事件
    private void holdRecommendView4(final ViewHolderSqareRecommend mVhs) {

        //第二行信息
        //////////////////////////////////////////////////////////////////////////////////////////////////////


        if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()) > 3) {
            // Type 4 entries, labelled 推荐了一个团购 ("recommended a group deal"). The more marker
            // follows the same rule, so a count of "5" shows it.
            mVhs.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mVhs.mIvMore.setVisibility(View.GONE);
        }

        if (DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        } else {
            mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
        }

        mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()));

        // This variant adds 0.5 as a double and casts both sides to float, with the same outcome.
        // For example, 600.2 measured, no padding and a usable width of 200 give (600 + 0.5) / 200
        // = 3.0025, just above 3, so the toggle shows.
        if (((float) (((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5) + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / (float) ( screenWidth - CommonUtils.px(this, 87))) > 3)//3为mTvIgrContent的最大maxline
        {
            mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
        } else {
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);

        }

        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Integer.valueOf(Build.VERSION.SDK) > 16) {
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


        if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);

        }


        // All slots are hidden before the grid is rebuilt.
        gonePic1(mVhs);

        mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

        //////////////////////////////////////////////////////////////////////////////////////////////////////

        mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);//第三行隐藏文怡闻图片

        mVhs.mTvWenyiwenLine.setVisibility(View.GONE);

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

        // Exactly four URLs fill slots 1, 2, 4 and 5, tagged "0,0" to "0,3".
        if (picList.size() == 4) {//解决模板与其他数量不同

            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        // The one-line if skips only the load; the tag below is set either way.
                        if (!PrintHelper.isScrolling) mIwTN.loadImage(picList.get(0), mVhs.mIvShow1);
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
            // Other counts fill slots in order. With seven pictures, slots 1 to 7 show and slots 8
            // and 9 stay hidden.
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

        // Price rule as for products: a null price hides only the amount.
        if (DataCache.currentSquareItemDetail.getRecommendVo().getPrice() != null) {
            mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
            mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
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


        // Same "me" check against the "account_info" user id.
        if ((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId() + "").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))) {
            mVhs.mTvRecName.setText("我");
        }

        mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());//内容


        mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());





        //////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////

        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);


        // No replies hides the reply-list entry point.
        if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
        } else {
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);


            for (int i = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) //回复0~3依次显示在区域4~1
            {
                // index is -1 unless the reply names a mention and "@nick" occurs in the shown
                // text.
                int index = -1;
                if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
                    index = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent()).indexOf("@" + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName());

                }
                switch (i) {

                    case 0:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
                        // For "userE: @userF ok", index is 7, so red covers [7, 8) and blue covers
                        // [8, 13).
                        if (index >= 0) {
                            SpannableString ss3 = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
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


                // Looked up on each tap; the same +1 view serves every renderer.
                final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);


                Animation mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f);
                Animation mAlphaAnimation = new AlphaAnimation(1f, 0f);

                AnimationSet mAnimationSet = new AnimationSet(true);

                mScaleAnimation.setFillAfter(true);//执行完后不恢复原大小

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

                if (DataCache.currentSquareItemDetail.getRecommendVo().isFav() == false) {//如果已经点赞 则无法再点赞，即：只能点赞一次
                    mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo().getRecId();
                    // isFav is false here, so the request always asks with type 1.
                    HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams((DataCache.currentSquareItemDetail.getRecommendVo().isFav()) ? 1 : 0));
                    mAddOne.setVisibility(View.VISIBLE);
                    // The animation starts right after the request call and does not wait for any
                    // answer.
                    mAddOne.startAnimation(mAnimationSet);
                    DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
                    if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum().contains("万")) {
                        DataCache.currentSquareItemDetail.getRecommendVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()) + 1) + "");
                        mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum() + "赞");
                    }

                    Favorer mFavorer = new Favorer();
                    mFavorer.setName(Constants.nickName);
                    mFavorer.setUserId(Constants.userId);
                    DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().add(mFavorer);
                    // updateView runs this renderer again, which draws the new favorer name and
                    // count and registers a fresh listener.
                    updateView();
                }


            }
        });


    }

	/**
	 * Renders a type 5 entry, labelled 推荐了一部电影 ("recommended a movie"), with no price. Before
	 * drawing, it empties the entry's favorer list in the cache, so the favorer names row is
	 * hidden and the favor-and-reply block depends only on replies. Pictures, replies and the
	 * favor flow otherwise match the shop renderer.
	 */
	private void holdRecommendView5(final ViewHolderSqareRecommend mVhs) {
		DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
				.clear();
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()
				.contains("万")
				|| Integer.parseInt(DataCache.currentSquareItemDetail
						.getRecommendVo().getReplyNum()) > 3) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()
				.equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail
				.getRecommendVo().getRecContent()));
		// Computed as a double: 1500.9 measured, paddings of 8 and 8, and a usable width of 500
		// give (1500 + 0.5 + 16) / 500 = 3.033, so the toggle shows.
		double lines = ((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f
				+ mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent
				.getPaddingRight())
				/ (screenWidth - CommonUtils.px(this, 87));
		if (lines > 3) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// intValue() unboxes the parsed SDK level; the toggle logic is the same
				// three-or-100-lines switch.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 16) {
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
		if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
				.equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		} else if (DataCache.currentSquareItemDetail.getRecommendVo()
				.getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}
		// With the favorer list just emptied, this block shows only when there are replies.
		if (DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
				.isEmpty()
				&& DataCache.currentSquareItemDetail.getRecommendVo()
						.getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		gonePic1(mVhs);
		// The avatar loads on every render.
		mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mTvWenyiwenLine.setVisibility(View.GONE);
		// 图片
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
		// The grid is shown transparent; which slots appear depends on the picture count below.
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);
		ArrayList<String> arrlist = new ArrayList<String>();
		arrlist = DataCache.currentSquareItemDetail.getRecommendVo().getPictureList();
		// Four pictures fill slots 1, 2, 4 and 5. Every other count fills slots in order, up to
		// nine.
		if (arrlist.size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
					mIwTN.loadImage(arrlist.get(0), mVhs.mIvShow1);
					}
					// StringBuilder produces the same "<position>,<index>" tag format, here "0,0".
					mVhs.mIvShow1.setTag(new StringBuilder()
							.append(position).append(",0").toString());
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(arrlist.get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(new StringBuilder()
							.append(position).append(",1").toString());
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(arrlist.get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(new StringBuilder()
							.append(position).append(",2").toString());
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3),
								mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(new StringBuilder()
							.append(position).append(",3").toString());
					break;
				}
			}
		} else {
			// The loop bound comes from HomeFragmentV2.mCurrentSie's list. Message 11 makes that
			// the same list as the cached detail's.
			for (int i = 0; i < HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList()
					.size(); i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(0),
								mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(new StringBuilder()
							.append(position).append(",0").toString());
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(1),
								mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(new StringBuilder()
							.append(position).append(",1").toString());
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(2),
								mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(new StringBuilder()
							.append(position).append(",2").toString());
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(3),
								mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(new StringBuilder()
							.append(position).append(",3").toString());
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(4),
								mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(new StringBuilder()
							.append(position).append(",4").toString());
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(5),
								mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(new StringBuilder()
							.append(position).append(",5").toString());
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(6),
								mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(new StringBuilder()
							.append(position).append(",6").toString());
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(7),
								mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(new StringBuilder()
							.append(position).append(",7").toString());
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(HomeFragmentV2.mCurrentSie.getRecommendVo().getPictureList().get(8),
								mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(new StringBuilder()
							.append(position).append(",8").toString());
					break;
				}
			}
		}
		// Movie entries never show a price or currency tag.
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRmbTag.setVisibility(View.GONE);
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecName());
		String favorListStr;
		// The list was emptied at the top of this method and nothing adds to it in between, so
		// this test always finds it empty and hides the names row.
		if (!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList()
				.isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			favorListStr = "";
			for (int i = 0; i < DataCache.currentSquareItemDetail.getRecommendVo()
					.getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = DataCache.currentSquareItemDetail
							.getRecommendVo().getFavorerList().get(i).getName();
				} else {
					favorListStr = favorListStr
							+ ","
							+ DataCache.currentSquareItemDetail.getRecommendVo()
									.getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		// StringBuilder builds the same "<count>赞" text as the other renderers.
		mVhs.mTvFavorNum.setText(new StringBuilder().append(
				DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum())
				.append("赞").toString());
		mVhs.mTvReplyNum.setText(new StringBuilder().append(
				DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum())
				.append("评").toString());
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent
				.setText("推荐了一部电影");
		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());
		// Same "me" check via StringBuilder: a recUserId of 42 matches a stored "42".
		if (new StringBuilder()
				.append(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId())
				.toString().equals(
						SharePreferenceUtil.getStringValue("userId",
								this, "account_info"))) {
			mVhs.mTvRecName.setText("我");
		}
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());
		mVhs.mTvRecTime
				.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList()
				.isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// Same row mapping as the other recommend renderers: index 3 goes to row 1 and index 0
			// to row 4.
			for (int i = DataCache.currentSquareItemDetail.getRecommendVo()
					.getReplyList().size() - 1; i >= 0; i--) {
				int start = -1;
				if (DataCache.currentSquareItemDetail.getRecommendVo()
						.getReplyList().get(i).getAtUserNickName() != null
						&& !DataCache.currentSquareItemDetail.getRecommendVo()
								.getReplyList().get(i).getAtUserNickName()
								.equals("")) {
					start = (DataCache.currentSquareItemDetail.getRecommendVo()
							.getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i).getReplyContent())
							.indexOf("@"
									+ DataCache.currentSquareItemDetail.getRecommendVo()
											.getReplyList().get(i).getAtUserNickName());
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent
							.setText(new StringBuilder()
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyName())
									.append(": ")
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyContent()).toString());
					mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					// Worked example: for "userA: @userB", start is 7. Red covers [7, 8) and blue
					// covers [8, 13).
					if (start >= 0) {
						SpannableString ss3 = new SpannableString(
								mVhs.mTvForthReplyContent.getText().toString());
						ss3.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss3.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss3);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(new StringBuilder()
							.append(DataCache.currentSquareItemDetail.getRecommendVo()
									.getReplyList().get(i).getReplyName())
							.append(": ")
							.append(DataCache.currentSquareItemDetail.getRecommendVo()
									.getReplyList().get(i).getReplyContent())
							.toString());
					mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent
								.getText().toString());
						ss2.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss2.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss2);
					}

					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent
							.setText(new StringBuilder()
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyName())
									.append(": ")
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyContent()).toString());
					mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss1 = new SpannableString(
								mVhs.mTvSecondReplyContent.getText().toString());
						ss1.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss1.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss1);
					}

					break;
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent
							.setText(new StringBuilder()
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyName())
									.append(": ")
									.append(DataCache.currentSquareItemDetail
											.getRecommendVo().getReplyList().get(i)
											.getReplyContent()).toString());
					mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					if (start >= 0) {
						SpannableString ss = new SpannableString(
								mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_red)), start,
								start + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.at_blue)), start + 1,
								(start + 1 + DataCache.currentSquareItemDetail
										.getRecommendVo().getReplyList().get(i)
										.getAtUserNickName().length()),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}

					break;
				}
			}
		}
		commonEventInit1(mVhs);
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);
				final Animation mScaleAnimation = new ScaleAnimation(1, 1.3f,
						1, 1.3f);
				final Animation mAlphaAnimation = new AlphaAnimation(1, 0);
				AnimationSet mAnimationSet = new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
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
				// Same single favor as the other renderers, with getAddFavorParams(0) sending type
				// 1.
				if (!DataCache.currentSquareItemDetail.getRecommendVo().isFav()) {
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo()
							.getRecId();
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this,
							getAddFavorParams(DataCache.currentSquareItemDetail
									.getRecommendVo().isFav() ? 1 : 0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
					if (!DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorNum().contains("万")) {
						DataCache.currentSquareItemDetail
								.getRecommendVo()
								.setFavorNum(
										new StringBuilder()
												.append(Integer
														.parseInt(DataCache.currentSquareItemDetail
																.getRecommendVo()
																.getFavorNum()) + 1)
												.toString());
						mVhs.mTvFavorNum.setText(new StringBuilder()
								.append(DataCache.currentSquareItemDetail
										.getRecommendVo().getFavorNum())
								.append("赞").toString());
					}
					// The favorer added here is removed again when updateView runs this renderer,
					// which starts by clearing the list. The raised count stays.
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo()
							.getFavorerList().add(mFavorer);
					updateView();
				}
			}
		});
	}

	/**
	 * Fills the recommendation detail view from DataCache.currentSquareItemDetail.
	 */
	private void holdRecommendView3(final ViewHolderSqareRecommend mVhs){
		// Type 2 entries use this renderer. Unlike the others, it shows recContent as the header
		// line and ends with the review content in the text view.
		if(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum())>3){
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		}else{
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		
		if(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent().equals("")){
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}else{
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		// The toggle estimate below measures this converted recContent, even though the view's
		// final text is the review content.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent()));
		//初始化长文本与显示样式
		if(((int)CommonUtils.measureTextLength(mVhs.mTvIgrContent)+0.5f + mVhs.mTvIgrContent.getPaddingLeft()+mVhs.mTvIgrContent.getPaddingRight())/(screenWidth-CommonUtils.px(this,87))>3)
		{
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}else{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(Integer.valueOf(Build.VERSION.SDK)>16){
					if(mVhs.mTvIgrContent.getMaxLines() == 3){
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}else{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}else{
					if(mVhs.mTvIgrContent.getLineCount() == 3){
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}else{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
			}
			
		});
		//初始化头像角标
		if(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("1")){
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		}else if(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("2")){
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		}else if(DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType().equals("3")){
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}
		if(DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty() && DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		}else{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		// All slots are hidden before the grid is refilled.
		gonePic1(mVhs);
		mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mTvWenyiwenLine.setVisibility(View.GONE);
		//初始化图片网格,可见,透明底,链接图片
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		// 0x00000000 is a fully transparent color.
		mVhs.mRlPicGrid.setBackgroundColor(0x00000000);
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
		// Pictures load even while PrintHelper.isScrolling is set, straight from DataCache. No
		// slot gets a tag, so onClick ignores taps on them unless an earlier render tagged the
		// view. Four pictures still use slots 1, 2, 4 and 5.
		if(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().size() == 4){
			for(int i = 0 ; i < 4 ; i++){
				switch(i){
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					break;
				}
			}
		}else{
			// Other counts fill slots in order, up to nine.
			for(int i = 0 ; i < DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().size() ; i++){
				switch(i){
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					mIwTN.loadImage(DataCache.currentSquareItemDetail.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					break;
				}
			}
		}
		//判断是否有价格,有价格要显示
		if(DataCache.currentSquareItemDetail.getRecommendVo().getPrice()!=null){
			// A non-null price shows the tag and amount. The "" prefix gives the same text as the
			// other renderers' + "".
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText(""+DataCache.currentSquareItemDetail.getRecommendVo().getPrice());
		}else{
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}
		//将值填入//推荐人名称
		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvRecName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());
		if(!DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().isEmpty()){
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";
			for(int i = 0 ; i < DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().size() ; i++){
				if(favorListStr.equals("")){
					favorListStr = DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(i).getName();
				}else{
					favorListStr = favorListStr + "," + DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}else{
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		// Counts shown as received, with 赞 or 评 appended.
		mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()+"评");
		
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		// The header line shows recContent itself rather than a fixed label.
		mVhs.mTvRecContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecContent());
		mVhs.mTvIgrName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getIgrName());
		if((DataCache.currentSquareItemDetail.getRecommendVo().getRecUserId()+"").equals(SharePreferenceUtil.getStringValue("userId", this, "account_info"))){
			mVhs.mTvRecName.setText("我");
		}
		// The text view ends with the review content, after the converted recContent was set and
		// measured above.
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReviewContent());
		mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getRecommendVo().getRecTime());
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		// No replies hides the reply-list entry point; the rows were already hidden.
		if(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		}else{
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			for(int i = DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size()-1 ; i >= 0 ; i--){
				//评论下标3显示在第一个区域,下标2在第二个,下标1在第三个,下标0在第四个;@昵称标色
				int indexColor_1 = -1;
				// indexColor_1 stays -1 without a mention, or when "@nick" no longer occurs in
				// "name: content".
				if(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")){
					indexColor_1 = (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent()).indexOf("@"+DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName());
				}
				// The cases are listed from 3 down to 0 but map like the other renderers: index 3
				// goes to row 1 and index 0 to row 4.
				switch(i){
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) this.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					// For "userG: @userH", indexColor_1 is 7, so red marks the "@" and blue covers
					// the nick at [8, 13).
					if(indexColor_1 >= 0){
				        SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());  
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
				        SpannableString ss1 = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());  
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvSecondReplyContent.setText(ss1);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
				        SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());  
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvThridReplyContent.setText(ss2);
					}
					break;
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getReplyName());
					if(indexColor_1 >= 0){
						SpannableString ss3 = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());  
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)),indexColor_1,indexColor_1+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),indexColor_1+1,indexColor_1+1 + DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						mVhs.mTvForthReplyContent.setText(ss3);
					}
					break;
				}
			}
		}
		commonEventInit1(mVhs);
		// Same once-only favor flow on the recommend VO.
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final TextView mAddOne = (TextView)findViewById(R.id.tv_favor_add_one);
				Animation mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f,1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1, 0);
				AnimationSet mAnimationSet=new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);
				mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
		            // These methods lack @Override but still implement AnimationListener. Only the
		            // end callback acts, hiding the label.
		            public void onAnimationEnd(Animation animation) {
		            	mAddOne.setVisibility(View.GONE);
		            }
		     
		            public void onAnimationRepeat(Animation animation) {
		            }
		       
		            public void onAnimationStart(Animation animation) {   
		            }
		        });
				if(!DataCache.currentSquareItemDetail.getRecommendVo().isFav()){
					mCurrentItemId = DataCache.currentSquareItemDetail.getRecommendVo().getRecId();
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams((DataCache.currentSquareItemDetail.getRecommendVo().isFav())?1:0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					DataCache.currentSquareItemDetail.getRecommendVo().setFav(true);
					if(!DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum().contains("万")){
						DataCache.currentSquareItemDetail.getRecommendVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum())+1)+"");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getRecommendVo().getFavorNum()+"赞");
					}
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getRecommendVo().getFavorerList().add(mFavorer);
					updateView();
				}
			}
			
		});
	}

    /**
     * Hides all nine picture slots. Each recommend renderer calls it before showing only the slots
     * its picture count needs.
     */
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

    /**
     * Registers the clicks that all renderers share. The avatar ring and badge open the same
     * dialog, the reply area starts a reply, and the reply list opens the full reply page. The
     * avatar and badge handlers read the recommend VO at tap time, and do nothing when its shopId
     * is null or the user type is not "1", "2" or "3".
     */
    private void commonEventInit1(final ViewHolderSqareRecommend mVhs) {
        mVhs.mIvAvatarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataCache.currentSquareItemDetail.getRecommendVo().getShopId()!= null) {
                    if (DataCache.currentSquareItemDetail.getRecommendVo().getRecUserType()
                        .equals("1")) {
                        // Type "1" passes no labels for the second and third buttons. Type "2"
                        // adds 问一问 ("ask"). Type "3" adds 对话 ("chat") and 进入店铺 ("enter shop").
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
        // Same dialog choice for a tap on the badge.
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
        // Clears the box, so any pending @TA text is dropped. mAtList keeps its entry until the
        // next send finds the text no longer starts with "@".
        mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtReply.setText("");
                // Type 3 takes the id from the question VO; all others take it from the recommend
                // VO.
                if (DataCache.currentSquareItemDetail.getSquareType() == 3) {
                    mCurrentItemId = DataCache.currentSquareItemDetail.getQuestionVo()
                        .getRecId();
                } else {
                    mCurrentItemId = DataCache.currentSquareItemDetail
                        .getRecommendVo().getRecId();
                }
                mEtReply.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     //切换软键盘
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown, so tapping again with the keyboard up closes it.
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

                // Sets HomeFragmentV2.mCurrentSie to this entry before SquareReplyListActivity
                // opens with mCurrentItemId as its "recId" extra.
                HomeFragmentV2.mCurrentSie = DataCache.currentSquareItemDetail;
                Intent mIntent = new Intent(SquareItemDetailActivity.this, SquareReplyListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putLong("recId", mCurrentItemId);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Builds the favor body from mCurrentItemId, so callers set that first. type is inverted: 0,
     * the not-yet-favored state every caller passes, sends "type":1, while 1 would send 0. With id
     * 5 and a cached user: {"recId":5,"type":1,"TGC":"<ticket>"}.
     */
    private String getAddFavorParams(int type) {
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("recId", mCurrentItemId);
            jsonParams.put("type", type == 0 ? 1 : 0);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }
	
	/**
	 * Renders a type 3 entry from the question VO: avatar, a question grid that opens
	 * ShowSquareAskDetailActivity, up to four answers, favors, counts, the question text and up to
	 * four replies. The picture grid, price, recommender name and header label are hidden, and the
	 * title is a fixed string.
	 */
	private void holdQuestionView1(final ViewHolderSqareRecommend mVhs){
		if(DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().isEmpty() &&
				DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().isEmpty()){
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}

		// The question's own logo fills the avatar.
		mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getQueLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlPicGrid.setVisibility(View.GONE);
    	// The question grid replaces the picture grid. Tapping it passes the question's masterId
    	// as the "masterId" extra.
    	mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);
    	mVhs.mTvWenyiwenLine.setVisibility(View.VISIBLE);
    	mVhs.mRlWenyiwenGrid.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SquareItemDetailActivity.this,ShowSquareAskDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putLong("masterId", DataCache.currentSquareItemDetail.getQuestionVo().getMasterId());
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
    		
    	});
    	// All four answer slots are hidden first. Slot n shows answer n-1, and a fifth answer has
    	// no slot.
    	mVhs.mRlAskArea.setVisibility(View.GONE);
    	mVhs.mRlAskArea2.setVisibility(View.GONE);
    	mVhs.mRlAskArea3.setVisibility(View.GONE);
    	mVhs.mRlAskArea4.setVisibility(View.GONE);
    	for(int i=0;i<DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().size();i++){
    		switch(i){
    		case 0:
    			mVhs.mRlAskArea.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea.setVisibility(View.GONE);
    			mVhs.mRlPicArea.setVisibility(View.GONE);
    			mVhs.mRlItemArea.setVisibility(View.GONE);
        		// qrType selects the row. 0 and 1 show the text row, 2 the picture row, and 3 and
        		// 4 the item row with picture, name, content and price. Any other type leaves the
        		// slot visible with all three rows hidden.
        		switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 1:
        		case 0:
        			mVhs.mRlTextArea.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			// The content line is the answer name followed directly by its content with no
        			// separator, so name "Shop" and content "yes" give "Shopyes".
        			mVhs.mTvTextAreaContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea.setVisibility(View.VISIBLE);
        			// Picture answers show only the image; their name and content are not
        			// displayed.
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic);
        			mVhs.mTvItemAreaContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice()+"");
        			break;
        		}
    			break;
    		case 1:
    			mVhs.mRlAskArea2.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea2.setVisibility(View.GONE);
    			mVhs.mRlPicArea2.setVisibility(View.GONE);
    			mVhs.mRlItemArea2.setVisibility(View.GONE);
        		switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 0:
        		case 1:
        			mVhs.mRlTextArea2.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvTextAreaContent2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea2.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic2);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea2.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic2);
        			mVhs.mTvItemAreaContent2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice2.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice());
        			break;
        		}
    			break;
    		case 2:
    			mVhs.mRlAskArea3.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea3.setVisibility(View.GONE);
    			mVhs.mRlPicArea3.setVisibility(View.GONE);
    			mVhs.mRlItemArea3.setVisibility(View.GONE);
    			switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 0:
        		case 1:
        			mVhs.mRlTextArea3.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvTextAreaContent3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea3.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic3);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea3.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic3);
        			mVhs.mTvItemAreaContent3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice3.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice());
        			break;
        		}
    			break;
    		case 3:
    			mVhs.mRlAskArea4.setVisibility(View.VISIBLE);
    			mVhs.mRlTextArea4.setVisibility(View.GONE);
    			mVhs.mRlPicArea4.setVisibility(View.GONE);
    			mVhs.mRlItemArea4.setVisibility(View.GONE);
    			switch(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getQrType()){
        		case 0:
        		case 1:
        			mVhs.mRlTextArea4.setVisibility(View.VISIBLE);
        			mVhs.mTvTextAreaName4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvTextAreaContent4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName()+
        					DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			break;
        		case 2:
        			mVhs.mRlPicArea4.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvPicAreaPic4);
        			break;
        		case 3:
        		case 4:
        			mVhs.mRlItemArea4.setVisibility(View.VISIBLE);
        			mIwTN.loadImage(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), mVhs.mIvItemAreaPic4);
        			mVhs.mTvItemAreaContent4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerContent());
        			mVhs.mTvItemAreaName4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getAnswerName());
        			mVhs.mTvItemAreaPrice4.setText(DataCache.currentSquareItemDetail.getQuestionVo().getAnswerList().get(i).getItemPrice());
        			break;
        		}
    		break;
    		}
    	}

		// Question entries have no price, no currency tag and no recommender name.
		mVhs.mTvRmbTag.setVisibility(View.GONE);
    	mVhs.mTvItemPrice.setVisibility(View.GONE);
    	mVhs.mTvRecName.setVisibility(View.GONE);
    	// Favorer names are comma-joined, as in the recommend renderers, from the question VO's
    	// list.
    	if(DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().isEmpty()){
    		mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";
			for(int i=0;i<DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().size();i++ ){
				if(favorListStr.equals("")){
					favorListStr = DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().get(i).getName();
				}else {
					favorListStr = favorListStr + ","+ DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}
    	// Counts come from the question VO and are shown as received.
    	mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum()+"赞");
    	mVhs.mTvReplyNum.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyNum()+"评");
    	mVhs.mTvRecContent.setVisibility(View.GONE);
    	// The title is a fixed label, not taken from the question.
    	mVhs.mTvIgrName.setText("宝龙推荐");
    	// An empty question hides the text and its toggle.
    	if(DataCache.currentSquareItemDetail.getQuestionVo().getQueContent().equals("")){
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvIgrContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getQueContent());
		// Overwrites the plain question text just set with its half2Fullchange form, which is also
		// what the estimate below measures.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(DataCache.currentSquareItemDetail.getQuestionVo().getQueContent()));
		// show the "full text" toggle when the content needs more than three lines
		if(((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight())/(screenWidth - CommonUtils.px(this, 87)) > 3){
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}else{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		// The time comes from the question VO's recTime.
		mVhs.mTvRecTime.setText(DataCache.currentSquareItemDetail.getQuestionVo().getRecTime());
    	mVhs.mRlReplyArea1.setVisibility(View.GONE);
    	mVhs.mRlReplyArea2.setVisibility(View.GONE);
    	mVhs.mRlReplyArea3.setVisibility(View.GONE);
    	mVhs.mRlReplyArea4.setVisibility(View.GONE);
    	if(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().isEmpty()){
    		mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
    	}else {
    		mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
    		// Question replies map in order: index 0 to row 1 through index 3 to row 4, joined
    		// with ":" and no space, and without mention highlighting. This is the reverse of the
    		// recommend renderers.
    		for(int i1=0;i1<DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().size();i1++){
        		switch(i1){
        		case 0:
        			mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
        			mVhs.mTvFirstReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvFirstReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		case 1:
        			mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
        			mVhs.mTvSecondReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvSecondReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		case 2:
        			mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
        			mVhs.mTvThridReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvThridReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		case 3:
        			mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
        			mVhs.mTvForthReplyContent.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName() + ":"+
        					DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyContent());
        			mVhs.mTvForthReplyName.setText(DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().get(i1).getReplyName());
        			break;
        		}
        	}
    	}
    	
    	// Registers the shared avatar, badge and reply clicks for the question card too.
    	commonEventInit1(mVhs);
    	mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final TextView mAddOne = (TextView) findViewById(R.id.tv_favor_add_one);
				Animation mScaleAnimation = new ScaleAnimation(1.0f,1.3f,1.0f,1.3f);
				Animation mAlphaAnimation = new AlphaAnimation(1.0f,0.0f);
				AnimationSet mAnimationSet = new AnimationSet(true);
				mScaleAnimation.setFillAfter(true);
				mAlphaAnimation.setFillAfter(false);
				mScaleAnimation.setDuration(150);
				mAlphaAnimation.setDuration(500);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.addAnimation(mAlphaAnimation);
				mAnimationSet.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						mAddOne.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				// Favor state, count and favorer list live on the question VO here, and its recId
				// becomes mCurrentItemId.
				if(DataCache.currentSquareItemDetail.getQuestionVo().isFav() == false){
					mCurrentItemId = DataCache.currentSquareItemDetail.getQuestionVo().getRecId();
					HttpUtil.addSquareFavor(SquareItemDetailActivity.this, getAddFavorParams(DataCache.currentSquareItemDetail.getQuestionVo().isFav()?1:0));
					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);
					DataCache.currentSquareItemDetail.getQuestionVo().setFav(true);
					// A 万 count is left unchanged, while "9" becomes "10" and the label is
					// updated.
					if(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum().contains("万")){
					} else{
						DataCache.currentSquareItemDetail.getQuestionVo().setFavorNum((Integer.parseInt(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum())+1)+"");
						mVhs.mTvFavorNum.setText(DataCache.currentSquareItemDetail.getQuestionVo().getFavorNum()+"赞");
					}
					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					DataCache.currentSquareItemDetail.getQuestionVo().getFavorerList().add(mFavorer);
					updateView();
				}
			
			}
    		
    		
    	});
    
   
	}		

    private String getReplyParams(String content) {
        JSONObject jsonParams = new JSONObject();
        JSONArray mAtArray = new JSONArray();
        try {
            for (AtEntitiy mAtEntitiy : mAtList) {
                JSONObject mAtObject = new JSONObject();
                mAtObject.put("userId", mAtEntitiy.getId() + "");
                mAtObject.put("userNickName", mAtEntitiy.getNick());
                mAtArray.put(mAtObject);
            }
            jsonParams.put("atList", mAtArray);
            jsonParams.put("recId", recId);// 评论id
            jsonParams.put("content", content);// 评论内容

            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonParams.toString();
    }

    /**
     * Plain field bag for the views found in initLayout. It covers the recommend card (header,
     * text, nine picture slots, and a favor-and-reply block with four reply rows) and the question
     * card (grid plus four answer slots, each with text, picture and item rows). One instance
     * serves the whole page.
     */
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

    /**
     * Draws DataCache.currentSquareItemDetail with the renderer for its square type: 0 shop, 1
     * product, 2 the card headed by recContent, 3 question, 4 group deal, 5 movie. Any other type
     * draws nothing. Without an entity, or when both VOs are null, it returns without drawing.
     */
    private void updateView() {
        if (DataCache.currentSquareItemDetail != null
                && (DataCache.currentSquareItemDetail.getRecommendVo() != null || DataCache.currentSquareItemDetail
                        .getQuestionVo() != null)) {

            int squareType = DataCache.currentSquareItemDetail.getSquareType();
            switch (squareType) {
            case 0:
                holdRecommendView1(mVhs);
                break;
            case 1:
                holdRecommendView2(mVhs);
                break;
            case 4:
                holdRecommendView4(mVhs);
                break;
            case 5:
                holdRecommendView5(mVhs);
                break;
            case 2:
                holdRecommendView3(mVhs);
                break;
            case 3:
                holdQuestionView1(mVhs);
                // Only question entries hide the share button; no renderer shows it again.
                mRlShare.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Redraws on every return to the page, for example after the reply list. On the first resume
     * the request from onCreate may not have answered yet, so whatever entity DataCache already
     * holds is drawn into the still-hidden page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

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
                // Read as a primitive long, so the recommend VO's shopId must be set.
                // commonEventInit1 opens the dialog only when it is not null.
                final long shopId = mSie.getRecommendVo().getShopId();

                // Without a cached user, this button leads to login instead.
                if (DataCache.UserDataCache.isEmpty()) {
                    Intent mIntent = new Intent(SquareItemDetailActivity.this,
                            LoginActivityNew2.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {

                    if (siliao.equals("问一问")) {

                        Intent mIntent;
                        if (DataCache.UserDataCache.isEmpty()) {
                            mIntent = new Intent(SquareItemDetailActivity.this,
                                    LoginActivityNew2.class);
                        } else {
                            mIntent = new Intent(SquareItemDetailActivity.this,
                                    AskActivity.class);
                            // AskActivity is told it came from HomeFragmentV2 and receives
                            // Constants.homeNewAskNum as "isHasData".
                            mIntent.putExtra("fromActivity", "HomeFragmentV2");
                            mIntent.putExtra("isHasData",
                                    Constants.homeNewAskNum);
                        }
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out_slow);

                    } else {
                        String shopIdStr = String.valueOf(shopId);

                        // Looks up an existing chat group for this shop in the local database by
                        // the shop id string, for example "42".
                        SecretGroupEntity sge = pldbManager
                                .getSecretGroupEntity(shopIdStr,
                                        SquareItemDetailActivity.this);
                        if (sge == null) {// 之前没有建立
                            // No group yet: shows the loading dialog and asks
                            // DataUtil.createSecret to create one. mSecretHandler opens the chat
                            // once message 11 arrives.
                            showLoadingDialog(null);
                            DataUtil.createSecret(
                                    SquareItemDetailActivity.this,
                                    mSecretHandler,
                                    getSecretParam(shopId),
                                    pldbManager,
                                    shopIdStr);
                        } else {
                            // An existing group's chat opens directly, with the same extras
                            // mSecretHandler uses.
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
        // Opens ShopDetailActivityNew with the shop id as a long "shopId" extra. No login check is
        // made for this button.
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
                // Clearing first keeps at most one mention in mAtList.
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
                    // The user id is parsed as an int, so an id above 2147483647 throws
                    // NumberFormatException.
                    mAtEntitiy.setId(Integer.parseInt(mSie.getRecommendVo()
                            .getRecUserId() + ""));
                    mAtEntitiy.setNick(mSie.getRecommendVo().getRecName() + "");
                    // The box becomes "@" + name + " ". For the name "Nick" that is "@Nick ",
                    // where red colors the "@" at [0, 1) and blue the name at [1, 5), leaving the
                    // trailing space plain.
                    mEtReply.setText("@" + mSie.getRecommendVo().getRecName()
                            + " ");
                    SpannableString ss = new SpannableString(mEtReply.getText()
                            .toString());
                    ss.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.at_blue)), 1, ("@" + mSie
                                    .getRecommendVo().getRecName()).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.at_red)), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mEtReply.setText(ss);
                    mAtList.add(mAtEntitiy);
                    mEtReply.requestFocus();
                    // The cursor moves to the end, after the space, so typing continues the reply.
                    mEtReply.setSelection(mEtReply.getText().length());
                    // The target id comes from HomeFragmentV2.mCurrentSie, which message 11 and
                    // the reply-list click set to the entry on screen.
                    if (HomeFragmentV2.mCurrentSie.getSquareType() == 3) {
                        mCurrentItemId = HomeFragmentV2.mCurrentSie
                                .getQuestionVo().getRecId();
                    } else {
                        mCurrentItemId = HomeFragmentV2.mCurrentSie
                                .getRecommendVo().getRecId();
                    }

                    // open the soft keyboard shortly after the dialog closes
                    Timer mTimer = new Timer();
                    // After 200 ms, on the Timer's background thread, the keyboard is toggled. 1
                    // is the value of InputMethodManager.SHOW_IMPLICIT.
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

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
     * Builds the private-chat request in head and body parts. head carries type
     * "secretChatByShopId", device "Android", from (userId), TGC when a user is cached, and
     * mallId. body carries the shop id as a string, so shop 42 gives
     * {"head":{...},"body":{"content":"42"}}. A JSONException before the last two puts leaves
     * jsParent empty, returning "{}".
     */
    private String getSecretParam(long shopId) {
        JSONObject jsParent = new JSONObject();
        try {
            // 組頭
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "secretChatByShopId");
            jsonParams.put("device", "Android");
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

    /**
     * Opens the picture pager for a tapped slot. Tag "0,2" gives index "2", passed as a String
     * extra. The first part is parsed as an int, so a non-numeric first part throws
     * NumberFormatException. A tag without a comma throws ArrayIndexOutOfBoundsException. The URL
     * list, square type and igrId come from HomeFragmentV2.mCurrentSie.
     */
    protected void startPicActivity(String content) {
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

    /**
     * Serves as the click listener that each recommend renderer registers on all nine picture
     * slots.
     */
    @Override
    public void onClick(View v) {
        // A view without a tag is ignored. A tag must be in the "<number>,<index>" form that
        // startPicActivity splits.
        if (v.getTag() != null) {
            startPicActivity(v.getTag().toString());
        }
    }
}
