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

/**
 * 
 * 广场推荐项目详情页
 *
 */
public class SquareItemDetailActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtReply; // 评论文本框
	private RelativeLayout mRlShare; // 分享页
	private ImageView mIvSendReply; // 发送评论
	private String userId;
	private ScrollView mSvWholeView; // 整个页面视图 
	private ImageView mIvReturn; // 返回按钮
	private long recId = 1; // 推荐项目id
	private long mCurrentItemId; // 当前点击推荐项目ID
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>(); // at人集合
	private NormalDialog mDialog;
	private int position = 0;
	private ViewHolderSqareRecommend mVhs;
	private ImageWorkerTN mIwTN;
	private PLDBManager pldbManager;
	private int screenWidth; // 屏幕宽
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_item_detail_layout);
		// The screen width is read once at creation and not updated afterwards.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		userId = SharePreferenceUtil.getStringValue("userId", this);
		screenWidth = wm.getDefaultDisplay().getWidth();
		pldbManager = new PLDBManager(this);

		mEtReply = (EditText) findViewById(R.id.et_reply_text);
		mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
		mIvSendReply = (ImageButton) findViewById(R.id.ib_send_reply);
		mSvWholeView = (ScrollView) findViewById(R.id.sv_whole_view);
		mVhs = new ViewHolderSqareRecommend();
		mIwTN = new ImageWorkerTN(this);
		initLayout(mVhs);
		// The item id comes from the "recId" extra and falls back to 1 if it is absent. The Intent
		// must carry an extras bundle, because getExtras() is dereferenced directly.
		recId = getIntent().getExtras().getLong("recId", 1);
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		initView();
		getData();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		mLoadingDialog.show();
		// The whole page stays hidden until the detail arrives. Message 11 in mHandler makes it
		// visible again.
		mSvWholeView.setVisibility(View.GONE);
		HttpUtil.getSquareItemDetail(this, mHandler, getParam());
	}

	/**
	 * 网络请求参数
	 * @return
	 */
	private String getParam() {
		// The request body is a JSON string with the mall id as text, the recId as a number and an
		// optional TGC. A JSONException is only printed, and whatever was already added is still
		// sent.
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
		// On this page the divider under the item is always hidden.
		mVhs.mTvDivider.setVisibility(View.GONE);
		mIvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSvWholeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// while the keyboard is hidden.
				return false;
			}
		});

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mIvSendReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field shows a toast and sends nothing.
				if (mEtReply.getText().toString().equals("")) {
					showCustomToast("评论内容不能为空");
				} else if (mEtReply.getText().toString().startsWith(" ") && mEtReply.getText().toString().endsWith(" ")) {
					showCustomToast("评论内容不能为空格");
				} else {
					// A pending @ mention is dropped if the text no longer starts with "@" or no
					// longer contains the first mentioned nick. Only the first entry of mAtList is
					// ever checked or attached to the reply.
					if (!mAtList.isEmpty() && (!mEtReply.getText().toString().contains(mAtList.get(0).getNick()) || !mEtReply.getText().toString().startsWith("@"))) {
						mAtList.clear();
					}

					// Square type 3 keeps its replies in the question object. Every other type
					// keeps them in the recommend object, so each branch edits a different reply
					// list and counter.
					if (DataCache.currentSquareItemDetail.getSquareType() != 3) {
						// Once the list holds more than 3 replies, the oldest is removed before
						// the new one is appended, so the length stays the same. For example, with
						// 4 replies, removing index 0 and adding 1 still leaves 4. This shortened
						// reply carries only the name, the content and the @ fields.
						if (DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().size() > 3) {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if (!mAtList.isEmpty()) {
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().remove(0);
							DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().add(mReplyVo);
						} else {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if (!mAtList.isEmpty()) {
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							// The stored "userId" from "account_info" is parsed as a long, so it
							// must be a numeric string at this point.
							mReplyVo.setReplyId(Long.parseLong(SharePreferenceUtil.getStringValue("userId", SquareItemDetailActivity.this, "account_info")));
							// A non-empty "userShopId" marks the poster as a shop, with type "3"
							// and that shop id. Otherwise the poster is a normal user, with type
							// "1" and shop id 1.
							if (SharePreferenceUtil.getStringValue("userShopId", SquareItemDetailActivity.this) != null && SharePreferenceUtil.getStringValue("userShopId", SquareItemDetailActivity.this).length() != 0) {
								mReplyVo.setUserType("3");
								mReplyVo.setUserTypeDesc("这是一个店铺");
								mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil.getStringValue("userShopId", SquareItemDetailActivity.this)));
							} else {
								mReplyVo.setUserType("1");
								mReplyVo.setUserTypeDesc("这是一个普通用户");
								mReplyVo.setShopId(1L);
							}
							// The time is shown as "刚刚" locally, because the reply is displayed
							// before the server has answered.
							mReplyVo.setReplyTime("刚刚");
							mReplyVo.setReplyLogo(Constants.userIcon);
							DataCache.currentSquareItemDetail.getRecommendVo().getReplyList().add(mReplyVo);
						}
						// The reply count is kept as text. A value containing "万" is already
						// abbreviated, so it is left unchanged. Otherwise it is parsed and
						// incremented, for example "12" becomes "13". It must be a plain integer
						// string here.
						if (!DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum().contains("万")) {
							DataCache.currentSquareItemDetail.getRecommendVo().setReplyNum((Integer.parseInt(DataCache.currentSquareItemDetail.getRecommendVo().getReplyNum()) + 1) + "");
						}
					} else {
						if (DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().size() > 3) {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().remove(0);
							DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().add(mReplyVo);
						} else {
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							DataCache.currentSquareItemDetail.getQuestionVo().getReplyList().add(mReplyVo);
						}
						if (!DataCache.currentSquareItemDetail.getQuestionVo().getReplyNum().contains("万")) {
							DataCache.currentSquareItemDetail.getQuestionVo().setReplyNum((Integer.parseInt(DataCache.currentSquareItemDetail.getQuestionVo().getReplyNum()) + 1) + "");
						}
					}
					// The keyboard is hidden before the view is refreshed, so the new reply is not
					// covered.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The local list is redrawn before the request is sent, so the new reply
					// appears without waiting for the network.
					updateView();
					// The parameters read the text field here, so clearing the field must stay
					// after this call.
					HttpUtil.sendReply(SquareItemDetailActivity.this, getReplyParams(mEtReply.getText().toString()));
					mEtReply.setText("");
				}
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog that getData opened, on error and on success
			// alike.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			// What 1 and 2 both mean is a network failure. The page then stays hidden, because
			// only 11 shows it.
			case 2:
			case 1:
				ToastUtil.showExceptionTips(SquareItemDetailActivity.this, "网络异常,请稍后重试!");
				break;
			case 11:
				// The loaded detail is stored in HomeFragmentV2.mCurrentSie, and the share click
				// below reads it from there.
				HomeFragmentV2.mCurrentSie = DataCache.currentSquareItemDetail;
				updateView();
				mSvWholeView.setVisibility(View.VISIBLE);
				// Sharing is only wired up after the detail is loaded, so a tap before that does
				// nothing.
				mRlShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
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
		mVhs.mTvDivider = (TextView)findViewById(R.id.square_item_divider);
	}

	/**
	 * On message 11 this opens AskDetailActivity for the first cached secret group. Its id, name
	 * and type are passed as extras, and "ItemDetailActivity" is passed as the source.
	 */
	ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// Only index 0 of the group cache is used. A null entry there skips navigation
				// entirely.
				SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
				if (null != targetEntity) {
					Intent intent = new Intent(SquareItemDetailActivity.this, AskDetailActivity.class);
					intent.putExtra("groupId", targetEntity.getGroupId());
					intent.putExtra("title", targetEntity.getName());
					intent.putExtra("fromActivity", "ItemDetailActivity");
					intent.putExtra("flag", targetEntity.getType());
					startActivity(intent);
					// The left-push animation is applied right after startActivity, so it replaces
					// the default transition for this launch.
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			default:
				break;
			}
		}
	};

}
