package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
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
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.widget.ModifyDialog;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {
	private NormalDialog mDialog;
	private ModifyDialog dialog = null;
	/**
	 * recommend 广场推荐的数据源
	 */
	private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
	private int mPage = 1;
	/**
	 * 当前点击Item
	 */
	private long mCurrentItemId = 1;
	/**
	 * 当前点击Item的数据实体
	 */
	private SquareItemEntity mCurrentSquareItemEntity;
	
	private PLDBManager pldbManager;
	private String userId;
	/**  具有@人的列表  **/
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
	/**
	 * 用于跳转到登陆界面
	 */
	private Handler mHandlerToLogin;
	/**
	 * 小圆点的个数
	 */
	private int bannerPagerNum = 0;

	private void gonePic1(ViewHolderSqareRecommend mVhs, View convertView) {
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
	 * Handler for 启动登陆界面的处理者
	 * 
	 * @param mHandler
	 */
	public void setLoginHandler(Handler mHandler) {
		this.mHandlerToLogin = mHandler;
	}

	/**
	 * 广场列表的请求参数
	 * 
	 * @return
	 */
	private String getParam() {
		JSONObject jsParent = new JSONObject();
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("sortType", "desc");
			jsonParams.put("mall", Constants.mallId + "");
			jsonParams.put("time", Constants.homeTimeTag);
			// mPage selects which page of the square list is requested.
			jsonParams.put("page", mPage);
			jsonParams.put("recType", "1");
			// mSquareTagType is static, so every instance shares it; it starts at -1.
			jsonParams.put("tag", mSquareTagType);
			jsonParams.put("version", "android_1.4.4");
			// TGC is added only when a user is cached, so logged-out requests simply leave the key
			// out.
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonParams.toString();
	}

	/**
	 * 回复的请求参数: atList, recId, content, TGC
	 * 
	 * @param content
	 * @return
	 */
	private String getReplyParams(String content) {
		JSONObject jsonParams = new JSONObject();
		JSONArray mAtArray = new JSONArray();
		try {
			// Every mAtList entry becomes an {userId, userNickName} object, with the id sent as a
			// string. An empty list still sends an empty atList array.
			for (AtEntitiy mAtEntitiy : mAtList) {
				JSONObject mAtObject = new JSONObject();
				mAtObject.put("userId", mAtEntitiy.getId() + "");
				mAtObject.put("userNickName", mAtEntitiy.getNick());
				mAtArray.put(mAtObject);
			}
			jsonParams.put("atList", mAtArray);
			// The recId comes from mCurrentItemId, which the @TA button sets, and otherwise keeps
			// its initial value of 1.
			jsonParams.put("recId", mCurrentItemId);
			jsonParams.put("content", content);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * 点赞的请求参数: recId, type, TGC
	 * 
	 * @param resId 为0时type为1，否则type为0
	 * @return
	 */
	private String getAddFavorParams(int resId) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("recId", mCurrentItemId);
			// The server flag is the inverse of the argument: resId 0 sends type 1, and any other
			// value sends type 0.
			jsonParams.put("type", resId == 0 ? 1 : 0);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	private String getTipsParams() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * 根据小圆点的个数进行初始化
	 */
	private void initIndicatorState(int size) {
		// All five dots are hidden first, so a size outside 2 to 5 leaves every dot hidden. For 2
		// to 5, the first dot starts highlighted and labelled "1".
		mRlIndicator1.setVisibility(View.GONE);
		mRlIndicator2.setVisibility(View.GONE);
		mRlIndicator3.setVisibility(View.GONE);
		mRlIndicator4.setVisibility(View.GONE);
		mRlIndicator5.setVisibility(View.GONE);
		switch (size) {
		case 2:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			break;
		case 3:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mRlIndicator3.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mTvIndicator3.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
			break;
		case 4:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mRlIndicator3.setVisibility(View.VISIBLE);
			mRlIndicator4.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mTvIndicator3.setText("");
			mTvIndicator4.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
			break;
		case 5:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mRlIndicator3.setVisibility(View.VISIBLE);
			mRlIndicator4.setVisibility(View.VISIBLE);
			mRlIndicator5.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mTvIndicator3.setText("");
			mTvIndicator4.setText("");
			mTvIndicator5.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
			break;

		default:
			break;
		}
	}

	private void itemDischecked(int index) {
		// When there are fewer than two banner pages no dots are shown, so the dot state is left
		// alone.
		if (bannerPagerNum > 1) {
			switch (index) {
			case 1:
				mTvIndicator1.setText("");
				mIvIndicator1.setBackgroundResource(R.drawable.banner_default);
				break;
			case 2:
				mTvIndicator2.setText("");
				mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
				break;
			case 3:
				mTvIndicator3.setText("");
				mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
				break;
			case 4:
				mTvIndicator4.setText("");
				mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
				break;
			case 5:
				mTvIndicator5.setText("");
				mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
				break;
			default:
				break;
			}
		}
	}

	private void itemDischeckedAll() {
		// This clears all five dots. Slots beyond bannerPagerNum are hidden, so resetting them has
		// no visible effect.
		itemDischecked(1);
		itemDischecked(2);
		itemDischecked(3);
		itemDischecked(4);
		itemDischecked(5);
	}

	private void itemChecked(int index) {
		if (bannerPagerNum > 1) {
			switch (index) {
			case 1:
				// A checked dot shows its own number as its label, while an unchecked dot has an
				// empty label.
				mTvIndicator1.setText("1");
				mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 2:
				mTvIndicator2.setText("2");
				mIvIndicator2.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 3:
				mTvIndicator3.setText("3");
				mIvIndicator3.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 4:
				mTvIndicator4.setText("4");
				mIvIndicator4.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 5:
				mTvIndicator5.setText("5");
				mIvIndicator5.setBackgroundResource(R.drawable.banner_hover);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 启动大图页面
	 */

	@Override
	public void onClick(View v) {
		// Every view that uses this listener needs a "position,index" tag, as startPicActivity
		// requires.
		startPicActivity(v.getTag().toString());
	}

	/**
	 * 根据tag启动大图页面
	 * 
	 * @param tagString "position,index"
	 */
	protected void startPicActivity(String tagString) {
		// The tag must read "position,index", for example "2,0" for the first picture of row 2.
		// The index part stays a string in the extra, while the position indexes testList. A tag
		// with no comma throws an ArrayIndexOutOfBoundsException, and a position outside testList
		// throws as well.
		String index = tagString.split(",")[1];
		int position = Integer.parseInt(tagString.split(",")[0]);

		ArrayList<String> urlList = testList.get(position).getRecommendVo()
				.getPictureList();

		Intent intent = new Intent(mContext, ItemPicViewPagerActivity.class);
		intent.putStringArrayListExtra("urlList", urlList);
		intent.putExtra("type", testList.get(position).getSquareType()); // 推荐类型
		intent.putExtra("id", testList.get(position).getRecommendVo()
				.getIgrId());
		intent.putExtra("index", index);
		mContext.startActivity(intent);
	}

	/**
	 * 启动编辑个人资料dialog
	 */
	private void launchModifyDialog() {
		dialog = new ModifyDialog(getActivity(), R.style.dialog) {

			@Override
			public void modifyNickName(String newNickName) {
				// The nickname is first cut down by StringUtil.subTextString with a limit of 32
				// and only then sent.
				String realNickName = StringUtil.subTextString(newNickName, 32);
				showLoadingDialog(null);

				JSONObject obj = new JSONObject();
				try {
					obj.put("mall", Constants.mallId);
					obj.put("newNickname", realNickName);
					// Unlike the other parameter builders, this reads UserDataCache.get(0) without
					// a size check. An empty cache throws an IndexOutOfBoundsException here, which
					// the JSONException catch does not handle, and the loading dialog stays open.
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					HttpUtil.requestEditProfile(HomeFragmentV2.this.getActivity(), obj.toString(),
							mEditNicknameHandler);
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}

			}
		};
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is three fifths of the screen width; a displayWidth of 1080 gives a width of
		// 648.
		params.width = Constants.displayWidth * 3 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * 显示弹出的dialog
	 */
	private void showDialog(String para2, String para3,
			final SquareItemEntity mSie) {
		// para2 问一问
		// para3 进入门店
		String recDesc = mSie.getRecommendVo().getRecUserDesc();
		mDialog = new NormalDialog(getActivity());
		mDialog.setTitle("提示");
		mDialog.setInfo(recDesc);
		mDialog.setButton("知道啦!", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}
		}, para2,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						long shopId = mSie.getRecommendVo().getShopId();
						// A user who is not logged in is sent to the login screen before either
						// ask action can run.
						if (DataCache.UserDataCache.isEmpty()) {
							Intent mIntent = new Intent(getActivity(),
									LoginActivityNew2.class);
							getActivity().startActivity(mIntent);
							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} else {
							// Only the literal "问一问" opens AskActivity. Any other para2 text
							// follows the shop secret-chat path.
							if (para2.equals("问一问")) {
								Intent mIntent;
								if (DataCache.UserDataCache.isEmpty()) {
									mIntent = new Intent(getActivity(),
											LoginActivityNew2.class);
								} else {
									mIntent = new Intent(getActivity(),
											AskActivity.class);
									mIntent.putExtra("fromActivity",
											"HomeFragmentV2");
									mIntent.putExtra("isHasData", Constants.homeNewAskNum);
								}
								getActivity().startActivity(mIntent);
								getActivity()
										.overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out_slow);
							} else {
								String shopIdStr = String.valueOf(shopId);
								SecretGroupEntity sge = pldbManager
										.getSecretGroupEntity(shopIdStr,
												getActivity());
								// A SecretGroupEntity cached in the local database skips the
								// network request. Without one, DataUtil.createSecret asks the
								// server and mSecretHandler receives the result.
								if (sge == null) {
									// 请求服务器返回进入门店的groupId
									showLoadingDialog(null);
									DataUtil.createSecret(getActivity(), mSecretHandler,
											getSecretParam(shopId), pldbManager, shopIdStr);

								} else { // 本地有缓存，直接跳转
									Intent intent = new Intent(getActivity(),
											AskDetailActivity.class);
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
		mDialog.setButton3(para3,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						long shopId = mSie.getRecommendVo().getShopId();
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ShopDetailActivityNew.class);
						intent.putExtra("shopId", shopId);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});
		mDialog.setButton4("@TA",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 显示下方的回复区域，并且直接弹出软键盘，同时获取当前的itemId
						mDialog.cancel();
						// The @ list is emptied on every press, so a reply carries at most this
						// one mentioned user.
						mAtList.clear();
						if (DataCache.UserDataCache.isEmpty()) {
							// Without a login handler, a logged-out press only closes the dialog.
							if (mHandlerToLogin != null) {
								mHandlerToLogin.sendEmptyMessage(0);
							}
						} else {
							int type = mSie.getSquareType();
							mEtReply.setText("");
							AtEntitiy mAtEntitiy = new AtEntitiy();
							// The user id goes through string concatenation so that
							// Integer.parseInt turns it into an int. A non-numeric id, or one
							// beyond the int range, throws a NumberFormatException.
							mAtEntitiy.setId(Integer.parseInt(mSie.getRecommendVo().getRecUserId() + ""));
							mAtEntitiy.setNick(mSie.getRecommendVo().getRecName());
							mAtList.add(mAtEntitiy);
							/** name 来自Recommend recName **/
							mEtReply.setText("@" + mSie.getRecommendVo().getRecName() + " ");
							SpannableString ss;
							ss = new SpannableString(mEtReply.getText().toString());
							// 颜色
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), 1,
									("@" + mSie.getRecommendVo().getRecName()).length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), 0, 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The span is built from the plain text set just above, so the text
							// and its span offsets line up. Calling setText again replaces that
							// plain text with the styled copy.
							mEtReply.setText(ss);
							mRlReplyArea.setVisibility(View.VISIBLE);
							mEtReply.requestFocus();
							// The cursor goes to the end so that typing continues after the "@name
							// " prefix.
							mEtReply.setSelection(mEtReply.getText().length());
							mCurrentSquareItemEntity = mSie;
							// Type 3 items take their recId from the question data, and every
							// other type takes it from the recommend data. The value set here
							// becomes the recId that getReplyParams sends with the reply.
							if (type == 3) {
								mCurrentItemId = mSie.getQuestionVo().getRecId();
							} else {
								mCurrentItemId = mSie.getRecommendVo().getRecId();// 用于回复接口的recId

							}
							// The keyboard is toggled after 200 ms on a Timer thread, by which
							// point the reply field has had time to become visible and take focus.
							// getActivity() is called inside run and returns null if the fragment
							// has been detached by then.
							Timer mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.toggleSoftInput(
												InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

									}
								}
							}, 200);

						}
					}
				});
		mDialog.show();
	}

	private String getSecretParam(long shopId) {
		// The message is wrapped as {"head": ..., "body": ...}, with the shop id sent as the body
		// content string.
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "secretChatByShopId");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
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

	private Handler mReturnHomeHandler;// 用于回到主页

	public void setReturnHomeHandler(Handler mHandler) {
		this.mReturnHomeHandler = mHandler;
	}

	/** 小圆点 **/
	private RelativeLayout mRlIndicator1;
	private RelativeLayout mRlIndicator2;
	private RelativeLayout mRlIndicator3;
	private RelativeLayout mRlIndicator4;
	private RelativeLayout mRlIndicator5;
	private TextView mTvIndicator1;
	private TextView mTvIndicator2;
	private TextView mTvIndicator3;
	private TextView mTvIndicator4;
	private TextView mTvIndicator5;
	private ImageView mIvIndicator1;
	private ImageView mIvIndicator2;
	private ImageView mIvIndicator3;
	private ImageView mIvIndicator4;
	private ImageView mIvIndicator5;

	private RelativeLayout mRlReplyArea;
	private EditText mEtReply;
	public static int mSquareTagType = -1;

}
