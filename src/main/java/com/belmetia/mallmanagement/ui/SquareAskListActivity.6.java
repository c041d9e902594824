package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

/**
 * Activity listing square posts; it also handles its own view clicks as the View.OnClickListener.
 */
@SuppressLint({"ValidFragment","NewApi"})
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener
{
	// ------------------主页推荐---begin-------------------

	private void holdRecommendView(
			ViewHolderSqareRecommend mVhs, View convertView,
			final SquareItemEntity mSie)
	{
		gonePic(mVhs, convertView);

		// A new image worker is made on every call, and all images in this row load through it.
		ImageWorkerTN mIwTN = new ImageWorkerTN(SquareAskListActivity.this);
	
		mVhs.mIvRecAvatar = (ImageView) convertView
				.findViewById(R.id.square_user_avatar);
		mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView
				.findViewById(R.id.rl_wenyiwen_grid);
		// The ask grid never appears in a recommendation row, so it is hidden here in case a
		// recycled view had it shown.
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mRlPicGrid = (RelativeLayout) convertView
				.findViewById(R.id.rl_pic_grid);
		// The tap target depends on squareType: 0 opens the shop page, 1 and 2 open the item page.
		// Any other value makes the tap do nothing.
		mVhs.mRlPicGrid.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Bundle mBundle = new Bundle();
				switch (mSie.getSquareType())
				{
					case 0:
						Intent mIntent = new Intent(SquareAskListActivity.this,
								ShopDetailActivityNew.class);

						// For a shop the recommendation's igrId is sent as "shopId". For an item
						// the same id is sent as "itemId".
						mBundle.putLong("shopId", mSie.getRecommendVo()
								.getIgrId());
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
						break;
					case 1:
					case 2:
						Intent spitent = new Intent(SquareAskListActivity.this,
								ItemDetailActivity.class);
						mBundle.putLong("itemId", mSie.getRecommendVo()
								.getIgrId());
						spitent.putExtras(mBundle);
						startActivity(spitent);
						break;
				}
			}
		});

		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		// Colour 0 is fully transparent, so any background left on a reused view is cleared.
		mVhs.mRlPicGrid.setBackgroundColor(0);

		// 显示图片展示
		if (!mSie.getRecommendVo().getPictureList().isEmpty())
		{
			// With exactly four pictures, slot 3 is skipped and the pictures go into slots 1, 2, 4
			// and 5. Any other count fills the slots in order.
			if (mSie.getRecommendVo().getPictureList().size() == 4)
			{
				for (int i = 0; i < 4; i++)
				{
					switch (i)
					{
						case 0:
							mVhs.mIvShow1 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_1);
							mVhs.mIvShow1.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(0), mVhs.mIvShow1);
							break;
						case 1:
							mVhs.mIvShow2 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_2);
							mVhs.mIvShow2.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(1), mVhs.mIvShow2);

							break;
						case 2:
							mVhs.mIvShow4 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_4);
							mVhs.mIvShow4.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(2), mVhs.mIvShow4);
							break;
						case 3:
							mVhs.mIvShow5 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_5);
							mVhs.mIvShow5.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(3), mVhs.mIvShow5);
							break;
						default:
							break;
					}
				}
			}
			else
			{
				// Only the first nine pictures get a slot. Pictures past index 8 fall to the
				// default branch and are not shown.
				for (int i = 0; i < mSie.getRecommendVo().getPictureList()
						.size(); i++)
				{
					switch (i)
					{
						case 0:
							mVhs.mIvShow1 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_1);
							mVhs.mIvShow1.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(0), mVhs.mIvShow1);
							break;
						case 1:
							mVhs.mIvShow2 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_2);
							mVhs.mIvShow2.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(1), mVhs.mIvShow2);
							break;
						case 2:
							mVhs.mIvShow3 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_3);
							mVhs.mIvShow3.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(2), mVhs.mIvShow3);
							break;

						case 3:
							mVhs.mIvShow4 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_4);
							mVhs.mIvShow4.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(3), mVhs.mIvShow4);
							break;
						case 4:
							mVhs.mIvShow5 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_5);
							mVhs.mIvShow5.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(4), mVhs.mIvShow5);
							break;
						case 5:
							mVhs.mIvShow6 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_6);
							mVhs.mIvShow6.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(5), mVhs.mIvShow6);
							break;
						case 6:
							mVhs.mIvShow7 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_7);
							mVhs.mIvShow7.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(6), mVhs.mIvShow7);
							break;
						case 7:
							mVhs.mIvShow8 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_8);
							mVhs.mIvShow8.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(7), mVhs.mIvShow8);
							break;
						case 8:
							mVhs.mIvShow9 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_9);
							mVhs.mIvShow9.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(8), mVhs.mIvShow9);
							break;
						default:
							break;
					}
				}
			}
		}

		mVhs.mTvItemPrice = (TextView) convertView
				.findViewById(R.id.square_price_description);
		// A null price hides the price text, and an empty string is still shown. This method never
		// sets the price text back to visible.
		if (mSie.getRecommendVo().getPrice() != null)
		{
			mVhs.mTvItemPrice.setText(mSie.getRecommendVo().getPrice());
		}
		else
		{
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		mVhs.mTvRecName = (TextView) convertView
				.findViewById(R.id.square_rec_nick_name);
		// Type 2 hides the recommender name and the recommend tip. The name text is still set
		// below, even when it is hidden.
		if (mSie.getSquareType() == 2)
		{
			mVhs.mTvRecName.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mTvRecName.setVisibility(View.VISIBLE);
		}

		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

		mVhs.mTvFavorName = (TextView) convertView
				.findViewById(R.id.square_favor_name_list);
		// An empty favorer list hides the whole name container rather than only the text.
		if (!mSie.getRecommendVo().getFavorerList().isEmpty())
		{
			// Names are joined with " , ", so three favorers give "A , B , C". A name that is the
			// empty string leaves the text empty, so the next name starts the text again without a
			// separator.
			String favorListStr = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++)
			{
				if (favorListStr.equals(""))
				{
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i)
							.getName();
				}
				else
				{
					favorListStr = favorListStr
							+ " , "
							+ mSie.getRecommendVo().getFavorerList().get(i)
									.getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}
		else
		{
			RelativeLayout mRlFavorNameListContainer = (RelativeLayout) convertView
					.findViewById(R.id.favor_name_list);
			mRlFavorNameListContainer.setVisibility(View.GONE);
		}

		mVhs.mTvFavorNum = (TextView) convertView
				.findViewById(R.id.tv_favor_num);
		// The count has a suffix added, so 5 favors show as "5赞" and 3 replies show as "3评".
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");

		mVhs.mTvReplyNum = (TextView) convertView
				.findViewById(R.id.tv_reply_num);
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent = (TextView) convertView
				.findViewById(R.id.square_recommand_tips);
		if (mSie.getSquareType() == 2)
		{
			mVhs.mTvRecContent.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		}
		// Every type other than 0 gets the item wording, including type 2 where the tip is hidden.
		if (mSie.getSquareType() == 0)
		{
			// 推荐店铺
			mVhs.mTvRecContent.setText("推荐了一个店铺");
		}
		else
		{
			// 推荐商品
			mVhs.mTvRecContent.setText("推荐了一个商品");
		}

		mVhs.mTvIgrName = (TextView) convertView
				.findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());

		mVhs.mTvIgrContent = (TextView) convertView
				.findViewById(R.id.square_shop_description);
		mVhs.mTvIgrContent.setText(mSie.getRecommendVo().getRecContent());

		mVhs.mTvRecTime = (TextView) convertView
				.findViewById(R.id.home_item_time_track);
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

		// showReply
		RelativeLayout mRlReplyItem1 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_1);
		// All four reply rows are hidden first so a recycled view never keeps rows from an earlier
		// post. The loop below then shows one row per reply.
		mRlReplyItem1.setVisibility(View.GONE);
		RelativeLayout mRlReplyItem2 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_2);
		mRlReplyItem2.setVisibility(View.GONE);
		RelativeLayout mRlReplyItem3 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_3);
		mRlReplyItem3.setVisibility(View.GONE);
		RelativeLayout mRlReplyItem4 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_4);
		mRlReplyItem4.setVisibility(View.GONE);

		if (!mSie.getRecommendVo().getReplyList().isEmpty())
		{
			// Only the first four replies have rows. Any reply past index 3 is ignored.
			for (int i = 0; i < mSie.getRecommendVo().getReplyList().size(); i++)
			{
				switch (i)
				{
					case 0:
						mVhs.mTvFirstReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_1);
						mVhs.mTvFirstReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_1);
						RelativeLayout mRlReplyItem1_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_1);
						mRlReplyItem1_.setVisibility(View.VISIBLE);
						// The content line repeats the name as "name: content", for example "Tom:
						// nice". The name view also gets the bare name.
						mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());
						mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());

						break;
					case 1:
						mVhs.mTvSecondReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_2);
						mVhs.mTvSecondReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_2);
						RelativeLayout mRlReplyItem2_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_2);
						mRlReplyItem2_.setVisibility(View.VISIBLE);
						mVhs.mTvSecondReplyContent.setText(mSie
								.getRecommendVo().getReplyList().get(i)
								.getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());
						mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());
						break;
					case 2:
						mVhs.mTvThridReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_3);
						mVhs.mTvThridReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_3);
						RelativeLayout mRlReplyItem3_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_3);
						mRlReplyItem3_.setVisibility(View.VISIBLE);
						mVhs.mTvThridReplyContent.setText(mSie
								.getRecommendVo().getReplyList().get(i)
								.getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());

						mVhs.mTvThridReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());
						break;
					case 3:
						mVhs.mTvForthReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_4);
						mVhs.mTvForthReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_4);
						RelativeLayout mRlReplyItem4_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_4);
						mRlReplyItem4_.setVisibility(View.VISIBLE);
						mVhs.mTvForthReplyContent.setText(mSie
								.getRecommendVo().getReplyList().get(i)
								.getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());

						mVhs.mTvForthReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());
						break;
					default:
						break;
				}

			}
		}

		// Shared event wiring runs last, after all of this row's views have been looked up and
		// filled.
		commonEventInit(mVhs, convertView, mSie);

	}

}
