package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.belmetia.mallmanagement.ui.base.BaseActivity;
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
public class SquareAskListActivity extends BaseActivity implements
		View.OnClickListener {

	private NormalDialog mDialog;

	private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
	private String userId;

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

	private RelativeLayout mRlIndicator1;
	private RelativeLayout mRlIndicator2;
	private RelativeLayout mRlIndicator3;
	private RelativeLayout mRlIndicator4;
	private RelativeLayout mRlIndicator5;
	private RelativeLayout mRlReplyArea;

	private EditText mEtReply;

	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();

	private int mPage = 1;

	private SquareItemEntity mCurrentSquareItemEntity;
	private long mCurrentItemId = 1;

	private int bannerPagerNum = 0;
	private PLDBManager pldbManager;

	private ModifyDialog dialog = null;

	// Builds the list request for page mPage, sorted descending. The TGC is added only when a user
	// is cached, so guests send the request without it.
	private String getParam() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("sortType", "desc");
			jsonParams.put("mall", Constants.mallId + "");
			jsonParams.put("time", Constants.homeTimeTag);
			jsonParams.put("page", mPage);
			jsonParams.put("recType", "0");

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	// Each @-target becomes a userId/userNickName pair. The reply is tied to mCurrentItemId, which
	// the @TA button sets.
	private String getReplyParams(String content) {
		JSONObject jsonParams = new JSONObject();
		JSONArray mAtArray = new JSONArray();
		try {
			JSONObject mAtObject;
			for (AtEntitiy mAtEntitiy : mAtList) {
				mAtObject = new JSONObject();
				mAtObject.put("userId", mAtEntitiy.getId() + "");
				mAtObject.put("userNickName", mAtEntitiy.getNick());
				mAtArray.put(mAtObject);
			}
			jsonParams.put("atList", mAtArray);
			// Until an @TA tap sets mCurrentItemId, it keeps its initial value of 1.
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

	private String getAddFavorParams(int type) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("recId", mCurrentItemId);
			// The flag is inverted before sending: a type of 0 sends 1, and any other value sends
			// 0.
			jsonParams.put("type", type == 0 ? 1 : 0);

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	// Sends the mall id, plus the TGC when a user is cached.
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

	// Every indicator is hidden first, then the first count of them are shown with the first one
	// highlighted and labelled "1". A count outside 2 to 5, including 0 or 1, leaves every
	// indicator hidden.
	private void initIndicatorState(int count) {
		mRlIndicator1.setVisibility(View.GONE);
		mRlIndicator2.setVisibility(View.GONE);
		mRlIndicator3.setVisibility(View.GONE);
		mRlIndicator4.setVisibility(View.GONE);
		mRlIndicator5.setVisibility(View.GONE);
		switch (count) {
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

	// Positions are 1-based and match indicator numbers. Nothing changes when there is at most one
	// banner page or the position is outside 1 to 5.
	private void itemDischecked(int position) {
		if (bannerPagerNum > 1) {
			switch (position) {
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

	// Mirrors itemDischecked: this highlights the indicator and shows its number. It only takes
	// effect with more than one banner page.
	private void itemChecked(int position) {
		if (bannerPagerNum > 1) {
			switch (position) {
			case 1:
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

	@Override
	public void onClick(View arg0) {
		startPicActivity(arg0.getTag().toString());

	}

	protected void startPicActivity(String content) {
		// The tag must read "position,index". Position is an index into testList. Index is passed
		// on to the viewer as a string, unparsed.
		String index = content.split(",")[1];
		int position = Integer.parseInt(content.split(",")[0]);
		// A position outside testList throws IndexOutOfBoundsException. A tag without a comma
		// throws ArrayIndexOutOfBoundsException.
		ArrayList<String> urlList = testList.get(position).getRecommendVo()
				.getPictureList();
		Intent intent = new Intent(this, ItemPicViewPagerActivity.class);
		intent.putStringArrayListExtra("urlList", urlList);
		intent.putExtra("type", testList.get(position).getSquareType());
		intent.putExtra("id", testList.get(position).getRecommendVo()
				.getIgrId());
		intent.putExtra("index", index);
		startActivity(intent);
	}

	private void launchModifyDialog() {
		dialog = new ModifyDialog(this, R.style.dialog) {
			@Override
			public void modifyNickName(String newNickName) {
				// The nickname is cut to 32 by StringUtil before sending.
				String realNickName = StringUtil.subTextString(newNickName, 32);
				SquareAskListActivity.this.showLoadingDialog(null);
				JSONObject obj = new JSONObject();
				try {
					obj.put("mall", Constants.mallId);
					obj.put("newNickname", realNickName);
					// This reads the first cached user without a size check, so it assumes someone
					// is logged in. An empty cache throws here.
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					HttpUtil.requestEditProfile(SquareAskListActivity.this,
							obj.toString(), mEditNicknameHandler);
				} catch (JSONException e) {
					SquareAskListActivity.this.dismissLoadingDialog();
					e.printStackTrace();
				}
			}

		};

		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// The dialog takes three fifths of the screen width; for example, 1080 gives 648. Integer
		// division drops any remainder.
		params.width = Constants.displayWidth * 3 / 5;
		dialog.getWindow().setAttributes(params);
		// The dialog cannot be dismissed with the back key.
		dialog.setCancelable(false);
		dialog.show();

	}

	private void showDialog(final String siliao, final String enterShop,
			final SquareItemEntity mSie) {
		String recDesc = mSie.getQuestionVo().getRecUserDesc();
		mDialog = new NormalDialog(this);
		mDialog.setTitle("提示");
		mDialog.setInfo(recDesc);
		mDialog.setButton("知道啦!", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}
		}, siliao, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				long shopId = mSie.getQuestionVo().getShopId();
				// Every branch behind this button needs a cached user. Without one, only the login
				// screen opens.
				if (DataCache.UserDataCache.isEmpty()) {
					Intent mIntent = new Intent(SquareAskListActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// Only the button whose label equals this string opens AskActivity. Any other
					// label goes to the shop chat path.
					if (siliao.equals("问一问")) {
						Intent mIntent;
						// This branch sits inside the non-empty check above, so here the cache is
						// never empty.
						if (DataCache.UserDataCache.isEmpty()) {
							mIntent = new Intent(SquareAskListActivity.this,
									LoginActivityNew2.class);
						} else {
							mIntent = new Intent(SquareAskListActivity.this,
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
										SquareAskListActivity.this);
						// With no locally stored group for this shop, one is created through
						// DataUtil and the result arrives on mSecretHandler. Otherwise the
						// existing group's chat opens directly.
						if (sge == null) {
							showLoadingDialog(null);
							DataUtil.createSecret(SquareAskListActivity.this,
									mSecretHandler, getSecretParam(shopId),
									pldbManager, shopIdStr);
						} else {
							Intent intent1 = new Intent(
									SquareAskListActivity.this,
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

		mDialog.setButton3(enterShop,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						// The shop id for entering the shop comes from the recommend object. The
						// chat button above reads it from the question object.
						long shopId = mSie.getRecommendVo().getShopId();
						Intent intent = new Intent();
						intent.setClass(SquareAskListActivity.this,
								ShopDetailActivityNew.class);
						intent.putExtra("shopId", shopId);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		mDialog.setButton4("@TA",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						// The list is cleared first, so a reply carries at most the one user
						// picked here.
						mAtList.clear();
						if (DataCache.UserDataCache.isEmpty()) {
							Intent mIntent = new Intent(
									SquareAskListActivity.this,
									LoginActivityNew2.class);
							startActivity(mIntent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							mEtReply.setText("");
							AtEntitiy mAtEntitiy = new AtEntitiy();
							// The id goes through String.valueOf and parseInt. A value outside the
							// int range throws NumberFormatException.
							mAtEntitiy.setId(Integer.parseInt(String
									.valueOf(mSie.getQuestionVo()
											.getRecUserId())));
							mAtEntitiy.setNick(String.valueOf(mSie
									.getQuestionVo().getRecName()));
							mAtList.add(mAtEntitiy);
							mEtReply.setText("@" + mSie.getQuestionVo()
									.getRecName() + " ");
							SpannableString ss = new SpannableString(mEtReply
									.getText().toString());
							// This span runs from index 1 to the length of "@"+name, so it colours
							// only the name. For the name "Amy" it covers indexes 1 to 4. The
							// trailing space stays uncoloured, so text typed after it is not
							// tinted.
							ss.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.at_blue)), 1,
									("@" + mSie.getQuestionVo().getRecName())
											.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The "@" itself gets its own colour, covering index 0 up to 1.
							ss.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.at_red)), 0, 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The spanned text replaces the plain text set above, so the plain
							// setText only serves to build the string.
							mEtReply.setText(ss);
							mRlReplyArea.setVisibility(View.VISIBLE);
							mEtReply.requestFocus();
							mEtReply.setSelection(mEtReply.getText().length());
							mCurrentSquareItemEntity = mSie;

							// Square type 3 takes its recId from the question object. Every other
							// type uses the recommend object. Replies go to whichever one was
							// picked here.
							if (mSie.getSquareType() == 3) {
								mCurrentItemId = mSie.getQuestionVo()
										.getRecId();
							} else {
								mCurrentItemId = mSie.getRecommendVo()
										.getRecId();
							}

							// Bring up the soft keyboard shortly after the reply box gets focus
							Timer mTimer = new Timer();
							// The keyboard toggle runs on the Timer's background thread, 200 ms
							// after focus is requested.
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										// It toggles only while the input method manager reports
										// itself active.
										imm.toggleSoftInput(1, 2);
									}
								}
							}, 200);
						}
					}
				});

		mDialog.show();
	}

	// Wraps the request in a head/body envelope. The head carries type, device, sender and mall.
	// The body carries only the shop id as a string.
	private String getSecretParam(long shopId) {
		JSONObject jsParent = new JSONObject();

		JSONObject jsonHead;
		try {
			jsonHead = new JSONObject();
			jsonHead.put("type", "secretChatByShopId");
			jsonHead.put("device", "Android");
			// Whatever userId holds is sent as the sender. When it is null, JSONObject.put removes
			// the key.
			jsonHead.put("from", userId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonHead.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonHead.put("mallId", Constants.mallId);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("content", String.valueOf(shopId));

			jsParent.put("head", jsonHead);
			jsParent.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

}
