package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {
	public static SquareItemEntity mCurrentSie;

	private EditText mEtReply;
	private Handler mHandlerToLogin;
	private RelativeLayout mRlReplyArea;
	// This starts at 1 and is replaced whenever the reply box or the reply list is opened.
	private long mCurrentItemId = 1;
	private SquareItemEntity mCurrentSquareItemEntity;

	// This attaches the row listeners for the avatar, the member tag, a touch on the row, the
	// reply button and the reply detail link.
	private void commonEventInit1(ViewHolderSqareRecommend mVhs, View convertView, final SquareItemEntity mSie) {
		mVhs.mIvAvatarClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing happens when there is no shop id. User types other than 1, 2 and 3 also
				// do nothing. Type 1 opens the dialog with no buttons labelled, type 2 adds an ask
				// button, and type 3 adds chat and enter-shop buttons.
				if (mSie.getRecommendVo().getShopId() != null) {
					if (mSie.getRecommendVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});
		// The member tag repeats the avatar behaviour exactly, so keep the two listeners in step.
		mVhs.mIvMemberTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mSie.getRecommendVo().getShopId() != null) {
					if (mSie.getRecommendVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});
		// Touching the row hides the keyboard and the reply box. Returning true consumes the
		// touch, so the row's own touch handling does not see it.
		mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtReply.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mRlReplyArea.setVisibility(View.GONE);
				return true;
			}
		});
		mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cached user, the login handler is sent message 0. If the handler is
				// null, the tap does nothing.
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else {

					// The reply box opens only once a nickname is stored in the profile
					// preferences. Without one, the user is sent to edit the profile instead.
					String nickNameProfile = SharePreferenceUtil.getStringValue("nickname",HomeFragmentV2.this.getActivity() , "profile");
					if(!nickNameProfile .equals("")){
						// The reply text is cleared each time, so a draft never carries over to
						// another item.
						mEtReply.setText("");
						mRlReplyArea.setVisibility(View.VISIBLE);
						// Type 3 items take their record id from the question object. All other
						// types take it from the recommend object, and the reply box and reply
						// list both rely on this choice.
						if (mSie.getSquareType() == 3)
							mCurrentItemId = mSie.getQuestionVo().getRecId();
						else
							mCurrentItemId = mSie.getRecommendVo().getRecId();
						mEtReply.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is toggled only when the input method is active for the
						// view.
						if (imm.isActive())
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
						// This remembers which item the open reply box belongs to. It is set only
						// once the box has been shown.
						mCurrentSquareItemEntity = mSie;
					}else{
						launchModifyDialog();
					}
				}
			}
		});
		
		mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	
					if (mSie.getSquareType() == 3)
						mCurrentItemId = mSie.getQuestionVo().getRecId();
					else
						mCurrentItemId = mSie.getRecommendVo().getRecId();
					// This is a static field, so the chosen item can be reached outside this
					// fragment instance after the reply list screen is started. It is overwritten
					// on every tap.
					mCurrentSie=mSie;
					Intent mIntent = new Intent(HomeFragmentV2.this.getActivity(), SquareReplyListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putLong("recId", mCurrentItemId);
					mIntent.putExtras(mBundle);
					HomeFragmentV2.this.getActivity().startActivity(mIntent);
			}
		});
		
	}

	// This looks up all nine picture views and hides them. It must run before any picture is
	// shown.
	private void gonePic(ViewHolderSqareRecommend mVhs, View convertView) {
		mVhs.mIvShow1 = (ImageView) convertView.findViewById(R.id.square_iv_pic_1);
		mVhs.mIvShow1.setVisibility(View.GONE);
		mVhs.mIvShow2 = (ImageView) convertView.findViewById(R.id.square_iv_pic_2);
		mVhs.mIvShow2.setVisibility(View.GONE);
		mVhs.mIvShow3 = (ImageView) convertView.findViewById(R.id.square_iv_pic_3);
		mVhs.mIvShow3.setVisibility(View.GONE);
		mVhs.mIvShow4 = (ImageView) convertView.findViewById(R.id.square_iv_pic_4);
		mVhs.mIvShow4.setVisibility(View.GONE);
		mVhs.mIvShow5 = (ImageView) convertView.findViewById(R.id.square_iv_pic_5);
		mVhs.mIvShow5.setVisibility(View.GONE);
		mVhs.mIvShow6 = (ImageView) convertView.findViewById(R.id.square_iv_pic_6);
		mVhs.mIvShow6.setVisibility(View.GONE);
		mVhs.mIvShow7 = (ImageView) convertView.findViewById(R.id.square_iv_pic_7);
		mVhs.mIvShow7.setVisibility(View.GONE);
		mVhs.mIvShow8 = (ImageView) convertView.findViewById(R.id.square_iv_pic_8);
		mVhs.mIvShow8.setVisibility(View.GONE);
		mVhs.mIvShow9 = (ImageView) convertView.findViewById(R.id.square_iv_pic_9);
		mVhs.mIvShow9.setVisibility(View.GONE);
	}

	// This binds a recommend-type row: the avatar, the picture grid, price, names, favorers,
	// counts, texts, time and up to four replies. The listeners are attached last.
	private void holdRecommendView(final ViewHolderSqareRecommend mVhs, View convertView, final SquareItemEntity mSie) {
		// A reused row can still show pictures from an earlier item, so all nine slots are hidden
		// first and only those this item needs are shown again.
		this.gonePic(mVhs, convertView);
		// 加载用户头像
		ImageWorkerTN mIwTN = new ImageWorkerTN(getActivity());

		mVhs.mIvRecAvatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
		// Images are not loaded while the list is scrolling. The view is still bound, so the image
		// is left unset until the row is bound again.
		if (!PrintHelper.isScrolling)
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView.findViewById(R.id.rl_wenyiwen_grid);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mRlPicGrid = (RelativeLayout) convertView.findViewById(R.id.rl_pic_grid);
		mVhs.mRlPicGrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent;
				Bundle mBundle = new Bundle();
				// Type 0 opens the shop page and types 1 and 2 open the item page, both using the
				// igr id. Other types ignore the tap.
				switch (mSie.getSquareType()) {
				case 0:// 店铺
					mIntent = new Intent(HomeFragmentV2.this.getActivity(), ShopDetailActivityNew.class);
					mBundle.putLong("shopId", mSie.getRecommendVo().getIgrId());
					mIntent.putExtras(mBundle);
					HomeFragmentV2.this.getActivity().startActivity(mIntent);
					break;
				case 1:
				case 2:
					mIntent = new Intent(HomeFragmentV2.this.getActivity(), ItemDetailActivity.class);
					mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
					mIntent.putExtras(mBundle);
					HomeFragmentV2.this.getActivity().startActivity(mIntent);
					break;
				default:
					break;
				}
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		// The grid background is cleared so that only the visible pictures show.
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);

		if (!mSie.getRecommendVo().getPictureList().isEmpty()) {
			// Four pictures fill slots 1, 2, 4 and 5 instead of 1 to 4, which places them as a
			// two-by-two block in the nine-slot grid. Any other count fills slots in order from
			// slot 1.
			if (mSie.getRecommendVo().getPictureList().size() == 4) {
				for (int i = 0; i < 4; i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1 = (ImageView) convertView.findViewById(R.id.square_iv_pic_1);
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
						break;
					case 1:
						mVhs.mIvShow2 = (ImageView) convertView.findViewById(R.id.square_iv_pic_2);
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
						break;
					case 2:
						mVhs.mIvShow4 = (ImageView) convertView.findViewById(R.id.square_iv_pic_4);
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
						break;
					case 3:
						mVhs.mIvShow5 = (ImageView) convertView.findViewById(R.id.square_iv_pic_5);
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
						break;
					default:
						break;
					}
				}
			} else {
				// Only the first nine pictures have a slot. Indexes past 8 reach the default case
				// and are not shown.
				for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1 = (ImageView) convertView.findViewById(R.id.square_iv_pic_1);
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
						break;
					case 1:
						mVhs.mIvShow2 = (ImageView) convertView.findViewById(R.id.square_iv_pic_2);
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
						break;
					case 2:
						mVhs.mIvShow3 = (ImageView) convertView.findViewById(R.id.square_iv_pic_3);
						mVhs.mIvShow3.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
						break;
					case 3:
						mVhs.mIvShow4 = (ImageView) convertView.findViewById(R.id.square_iv_pic_4);
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
						break;
					case 4:
						mVhs.mIvShow5 = (ImageView) convertView.findViewById(R.id.square_iv_pic_5);
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
						break;
					case 5:
						mVhs.mIvShow6 = (ImageView) convertView.findViewById(R.id.square_iv_pic_6);
						mVhs.mIvShow6.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
						break;
					case 6:
						mVhs.mIvShow7 = (ImageView) convertView.findViewById(R.id.square_iv_pic_7);
						mVhs.mIvShow7.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
						break;
					case 7:
						mVhs.mIvShow8 = (ImageView) convertView.findViewById(R.id.square_iv_pic_8);
						mVhs.mIvShow8.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
						break;
					case 8:
						mVhs.mIvShow9 = (ImageView) convertView.findViewById(R.id.square_iv_pic_9);
						mVhs.mIvShow9.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage((String) mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
						break;
					default:
						break;
					}
				}
			}
		}
		mVhs.mTvItemPrice = (TextView) convertView.findViewById(R.id.square_price_description);
		// A null price hides the price field. Because nothing sets it back to visible here, a
		// reused row may stay hidden.
		if (mSie.getRecommendVo().getPrice() != null)
			mVhs.mTvItemPrice.setText(mSie.getRecommendVo().getPrice());
		else
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRecName = (TextView) convertView.findViewById(R.id.square_rec_nick_name);
		// Type 2 items hide both the recommender name and the recommend caption.
		if (mSie.getSquareType() == 2)
			mVhs.mTvRecName.setVisibility(View.GONE);
		else
			mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());
		mVhs.mTvFavorName = (TextView) convertView.findViewById(R.id.square_favor_name_list);
		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			String favorListStr = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				// The first name is used as is and later names are joined with " , ". For example,
				// A, B and C give "A , B , C". A name that is an empty string makes the next name
				// start the text again without a separator.
				if (favorListStr.equals(""))
					favorListStr = ((Favorer) mSie.getRecommendVo().getFavorerList().get(i)).getName();
				else {
					favorListStr += " , " + ((Favorer) mSie.getRecommendVo().getFavorerList().get(i)).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else
			((RelativeLayout) convertView.findViewById(R.id.favor_name_list)).setVisibility(View.GONE);
		mVhs.mTvFavorNum = (TextView) convertView.findViewById(R.id.tv_favor_num);
		// The count is followed by a suffix, so a count of 5 shows as "5赞". Line 305 does the same
		// for replies with "评".
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");
		mVhs.mTvRecContent = (TextView) convertView.findViewById(R.id.square_recommand_tips);
		if (mSie.getSquareType() == 2)
			mVhs.mTvRecContent.setVisibility(View.GONE);
		else
			mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		// Type 0 says a shop was recommended. Every other type, including 3, says an item was
		// recommended.
		if (mSie.getSquareType() == 0)
			mVhs.mTvRecContent.setText("推荐了一个店铺");
		else
			mVhs.mTvRecContent.setText("推荐了一个商品");
		mVhs.mTvIgrName = (TextView) convertView.findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		mVhs.mTvIgrContent = (TextView) convertView.findViewById(R.id.square_shop_description);
		mVhs.mTvIgrContent.setText(mSie.getRecommendVo().getRecContent());
		mVhs.mTvRecTime = (TextView) convertView.findViewById(R.id.home_item_time_track);
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());
		((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.GONE);
		((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.GONE);
		((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.GONE);
		((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.GONE);
		// The four reply rows start hidden, and one is shown for each of the first four replies.
		// Replies past the fourth are skipped.
		if (!mSie.getRecommendVo().getReplyList().isEmpty()) {
			for (int i = 0; i < mSie.getRecommendVo().getReplyList().size(); i++) {
				switch (i) {
				case 0:
					mVhs.mTvFirstReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_1);
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.VISIBLE);
					// The content field shows "name: content", and the name field repeats the name
					// alone.
					String sb = ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": " + ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent();
					mVhs.mTvFirstReplyContent.setText(sb);
					mVhs.mTvFirstReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					break;
				case 1:
					mVhs.mTvSecondReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_2);
					mVhs.mTvSecondReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_2);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.VISIBLE);
					String sb2 = ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": " + ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent();
					mVhs.mTvSecondReplyContent.setText(sb2);
					mVhs.mTvSecondReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					break;
				case 2:
					mVhs.mTvThridReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_3);
					mVhs.mTvThridReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_3);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.VISIBLE);
					String sb3 = ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": " + ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent();
					mVhs.mTvThridReplyContent.setText(sb3);
					mVhs.mTvThridReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					break;
				case 3:
					mVhs.mTvForthReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_4);
					mVhs.mTvForthReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_4);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.VISIBLE);
					String sb4 = ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName() + ": " + ((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyContent();
					mVhs.mTvForthReplyContent.setText(sb4);
					mVhs.mTvForthReplyName.setText(((ReplyVo) mSie.getRecommendVo().getReplyList().get(i)).getReplyName());
					break;
				default:
					break;
				}

			}
		}
		commonEventInit(mVhs, convertView, mSie);
	}

}
