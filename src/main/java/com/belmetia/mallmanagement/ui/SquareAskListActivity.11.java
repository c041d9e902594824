package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "NewApi" })
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener {

	// Counts rows inflated by getView. It only grows and is never reset here, so once three rows
	// have been inflated, every later getView call reuses a tagged convertView when one is passed
	// in.
	private int recycleTime = 0;
	// Backs MySqareAdapter. Its size is the row count, and rows are read from it by position.
	private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
	// Backs MyPageAdapter. Its size is the page count, so changes need notifyDataSetChanged on
	// that adapter.
	private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();

	public class MyPageAdapter extends PagerAdapter {

		/**
		 * One image loader serves every banner page this adapter creates.
		 */
		ImageWorkerTN mIwtn = new ImageWorkerTN(SquareAskListActivity.this);

		public MyPageAdapter() {
			// Set in the constructor so it applies before the first loadImage call.
			mIwtn.setSaveSD(true);
		}

		@Override
		public int getCount() {
			return BannerCache.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the ImageView itself, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView mIvBanner = new ImageView(SquareAskListActivity.this);
			// Captured as final so the click handler uses the entity for this page, not one read
			// at click time.
			final BannerEntity entity = BannerCache.get(position);
			mIvBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Type 0 opens the ad link and passes along the ad text. Any other type hands
					// the type value and its params to a separate screen.
					if (entity.getType() == 0) {
						IntentUtil.startHomeLinkActivity(SquareAskListActivity.this,
								entity.getAdLink(), entity.getAdDis());
						LogUtil.d("banneradapter", "adlink =" + entity.getAdLink());
					} else {
						IntentUtil.startHomePageLinkActivity(SquareAskListActivity.this, entity.getType(),
								entity.getParams());
						LogUtil.d("banneradapter", "params =" + entity.getParams());
					}

				}
			});
			// Runs before loadImage, so the bundled banner drawable shows until the loaded image
			// replaces it.
			setStyle(mIvBanner);
			// Reads BannerCache again instead of using entity. If the list changes between the two
			// reads, the image and the click target can come from different entries.
			mIwtn.loadImage(BannerCache.get(position).getAdImage(), mIvBanner);
			((ViewPager) container).addView(mIvBanner, -1, -1);
			// This return value is the key passed to isViewFromObject and destroyItem.
			return mIvBanner;
		}

		private void setStyle(ImageView mIvBanner) {
			mIvBanner.setImageResource(R.drawable.home_banner_big);
			// FILL_PARENT on both axes with FIT_XY stretches the image to the full page, ignoring
			// its aspect ratio.
			mIvBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mIvBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		/**
		 * Removes the exact view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	// Rows come from testList and reuse views through ViewHolderSqareRecommend tags.
	public class MySqareAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;

		public MySqareAdapter(Context mContext) {
			this.mContext = mContext;
			// Fetched once per adapter and reused for every row that gets inflated.
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return testList.size();
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they are not stable across data changes.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return testList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Throws IndexOutOfBoundsException if testList shrinks without notifyDataSetChanged,
			// because getCount reads the same list.
			SquareItemEntity mSie = testList.get(position);
			int squareType = mSie.getSquareType();
			ViewHolderSqareRecommend mVhs;
			// The first three rows are always inflated fresh; later rows reuse recycled views
			if (convertView == null || convertView.getTag() == null
					|| recycleTime < 3) {
				// A fresh holder goes with each fresh view. The tag is what lets a reused view
				// skip initLayout and every findViewById lookup.
				mVhs = new ViewHolderSqareRecommend();
				convertView = inflater.inflate(
						R.layout.square_ask_list_item_layout, null);
				initLayout(convertView, mVhs);
				// The tag must be set here. The reuse branch reads it back and casts it without a
				// check.
				convertView.setTag(mVhs);
				// Increments only on the inflate path, so rows that reuse a view never advance the
				// counter.
				recycleTime++;
			} else {
				// The cast assumes any tagged convertView came from this adapter. A view tagged
				// elsewhere would throw ClassCastException.
				mVhs = (ViewHolderSqareRecommend) convertView.getTag();
			}

			// Only squareType 3 is bound to data. Any other type returns the layout as inflated or
			// as last bound, so a reused view keeps the previous row's contents.
			switch (squareType) {
			case 3:
				holdQuestionView1(mVhs, convertView, mSie);
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Resolves every child view once per inflated row. Each id must exist in
		 * square_ask_list_item_layout with the matching widget type, or the casts fail.
		 */
		private void initLayout(View convertView, ViewHolderSqareRecommend mVhs) {
			// Loaded from assets on every inflate. The call fails if the font file is missing.
			Typeface face = Typeface.createFromAsset(getAssets(),
					"fonts/belmetia.ttf");
			mVhs.mTvShowAndHidden = (TextView) convertView
					.findViewById(R.id.tv_show_and_hidden);
			// The field is a TextView despite its Iv prefix, and the cast must match the widget in
			// the layout.
			mVhs.mIvMore = (TextView) convertView.findViewById(R.id.iv_more);
			mVhs.mIvAvatarClick = (ImageView) convertView
					.findViewById(R.id.square_user_circle);
			mVhs.mRlFavorAndReply = (RelativeLayout) convertView
					.findViewById(R.id.rl_favor_and_reply);
			mVhs.mIvRecAvatar = (ImageView) convertView
					.findViewById(R.id.square_user_avatar);
			mVhs.mTvRecName = (TextView) convertView
					.findViewById(R.id.square_rec_nick_name);
			mVhs.mTvFavorName = (TextView) convertView
					.findViewById(R.id.square_favor_name_list);
			// Despite its Tv prefix, this field holds the RelativeLayout wrapping the favor name
			// list.
			mVhs.mTvFavorNameArea = (RelativeLayout) convertView
					.findViewById(R.id.favor_name_list);

			mVhs.mTvFavorNum = (TextView) convertView
					.findViewById(R.id.tv_favor_num);
			mVhs.mTvReplyNum = (TextView) convertView
					.findViewById(R.id.tv_reply_num);

			mVhs.mTvRecContent = (TextView) convertView
					.findViewById(R.id.square_recommand_tips);

			// igr
			mVhs.mTvIgrName = (TextView) convertView
					.findViewById(R.id.square_shop_name_description);
			mVhs.mTvIgrContent = (TextView) convertView
					.findViewById(R.id.square_shop_description);

			mVhs.mTvRecTime = (TextView) convertView
					.findViewById(R.id.home_item_time_track);

			// 回复列表
			mVhs.mTvFirstReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_1);
			mVhs.mTvFirstReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_1);

			mVhs.mTvSecondReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_2);
			mVhs.mTvSecondReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_2);

			mVhs.mTvThridReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_3);
			mVhs.mTvThridReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_3);

			mVhs.mTvForthReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_4);
			mVhs.mTvForthReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_4);

			mVhs.mTvItemPrice = (TextView) convertView
					.findViewById(R.id.square_price_description);

			// 图片
			mVhs.mRlPicGrid = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic_grid);
			mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView
					.findViewById(R.id.rl_wenyiwen_grid);
			mVhs.mIvShow1 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_1);
			mVhs.mIvShow2 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_2);
			mVhs.mIvShow3 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_3);
			mVhs.mIvShow4 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_4);
			mVhs.mIvShow5 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_5);
			mVhs.mIvShow6 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_6);
			mVhs.mIvShow7 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_7);
			mVhs.mIvShow8 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_8);
			mVhs.mIvShow9 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_9);

			mVhs.mRlFavor = (RelativeLayout) convertView
					.findViewById(R.id.rl_favor);
			mVhs.mRlRoot = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			mVhs.mRlReply = (RelativeLayout) convertView
					.findViewById(R.id.rl_reply);
			mVhs.mRlEnterReplyDetail = (RelativeLayout) convertView
					.findViewById(R.id.rl_reply_list);
			mVhs.mRlReplyArea1 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_1);
			mVhs.mRlReplyArea2 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_2);
			mVhs.mRlReplyArea3 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_3);
			mVhs.mRlReplyArea4 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_4);

			mVhs.mTvFavorReplyDivider = (TextView) convertView
					.findViewById(R.id.tv_favor_reply_divider);
			mVhs.mRlEnterToItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_enter_item);
			mVhs.mIvMemberTag = (ImageView) convertView
					.findViewById(R.id.iv_member_tag);
			mVhs.mIvFavorTag = (ImageView) convertView
					.findViewById(R.id.iv_favor_logo);

			// ask
			mVhs.mRlAskArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area1);
			mVhs.mRlTextArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text1);
			mVhs.mTvTextAreaName = (TextView) convertView
					.findViewById(R.id.answer_list_name1);
			mVhs.mTvTextAreaContent = (TextView) convertView
					.findViewById(R.id.answer_list_content1);

			mVhs.mRlPicArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic1);
			mVhs.mIvPicAreaPic = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content1);

			mVhs.mRlItemArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item1);
			mVhs.mTvItemAreaName = (TextView) convertView
					.findViewById(R.id.answer_item_name1);
			mVhs.mTvItemAreaContent = (TextView) convertView
					.findViewById(R.id.answer_item_content1);
			mVhs.mTvItemAreaPrice = (TextView) convertView
					.findViewById(R.id.answer_item_price1);
			// Only the four answer-item price fields get the custom font. Each is set right after
			// its lookup, so a missing view id throws here.
			mVhs.mTvItemAreaPrice.setTypeface(face);
			mVhs.mIvItemAreaPic = (ImageView) convertView
					.findViewById(R.id.answer_item_pic1);

			mVhs.mRlAskArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area2);
			mVhs.mRlTextArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text2);
			mVhs.mTvTextAreaName2 = (TextView) convertView
					.findViewById(R.id.answer_list_name2);
			mVhs.mTvTextAreaContent2 = (TextView) convertView
					.findViewById(R.id.answer_list_content2);

			mVhs.mRlPicArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic2);
			mVhs.mIvPicAreaPic2 = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content2);

			mVhs.mRlItemArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item2);
			mVhs.mTvItemAreaName2 = (TextView) convertView
					.findViewById(R.id.answer_item_name2);
			mVhs.mTvItemAreaContent2 = (TextView) convertView
					.findViewById(R.id.answer_item_content2);
			mVhs.mTvItemAreaPrice2 = (TextView) convertView
					.findViewById(R.id.answer_item_price2);
			mVhs.mTvItemAreaPrice2.setTypeface(face);
			mVhs.mIvItemAreaPic2 = (ImageView) convertView
					.findViewById(R.id.answer_item_pic2);

			mVhs.mRlAskArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area3);
			mVhs.mRlTextArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text3);
			mVhs.mTvTextAreaName3 = (TextView) convertView
					.findViewById(R.id.answer_list_name3);
			mVhs.mTvTextAreaContent3 = (TextView) convertView
					.findViewById(R.id.answer_list_content3);

			mVhs.mRlPicArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic3);
			mVhs.mIvPicAreaPic3 = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content3);

			mVhs.mRlItemArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item3);
			mVhs.mTvItemAreaName3 = (TextView) convertView
					.findViewById(R.id.answer_item_name3);
			mVhs.mTvItemAreaContent3 = (TextView) convertView
					.findViewById(R.id.answer_item_content3);
			mVhs.mTvItemAreaPrice3 = (TextView) convertView
					.findViewById(R.id.answer_item_price3);
			mVhs.mTvItemAreaPrice3.setTypeface(face);
			mVhs.mIvItemAreaPic3 = (ImageView) convertView
					.findViewById(R.id.answer_item_pic3);

			mVhs.mRlAskArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area4);
			mVhs.mRlTextArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text4);
			mVhs.mTvTextAreaName4 = (TextView) convertView
					.findViewById(R.id.answer_list_name4);
			mVhs.mTvTextAreaContent4 = (TextView) convertView
					.findViewById(R.id.answer_list_content4);

			mVhs.mRlPicArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic4);
			mVhs.mIvPicAreaPic4 = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content4);

			mVhs.mRlItemArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item4);
			mVhs.mTvItemAreaName4 = (TextView) convertView
					.findViewById(R.id.answer_item_name4);
			mVhs.mTvItemAreaContent4 = (TextView) convertView
					.findViewById(R.id.answer_item_content4);
			mVhs.mTvItemAreaPrice4 = (TextView) convertView
					.findViewById(R.id.answer_item_price4);
			mVhs.mTvItemAreaPrice4.setTypeface(face);
			mVhs.mIvItemAreaPic4 = (ImageView) convertView
					.findViewById(R.id.answer_item_pic4);

		}
	}

	// Caches child views of one inflated row, so reused rows skip the lookups. Answer areas 1 to 4
	// map to the _1.._4 suffixed ids in the layout.
	class ViewHolderSqareRecommend {
		TextView mIvMore;
		TextView mTvShowAndHidden;
		ImageView mIvRecAvatar, mIvMemberTag, mIvFavorTag;
		ImageView mIvAvatarClick;
		TextView mTvRecName, mTvRecContent, mTvRecTime;
		TextView mTvFavorName, mTvFavorNum, mTvReplyNum;
		RelativeLayout mTvFavorNameArea;
		ImageView mIvShow1, mIvShow2, mIvShow3, mIvShow4, mIvShow5, mIvShow6,
				mIvShow7, mIvShow8, mIvShow9;

		RelativeLayout mRlRoot, mRlItemArea, mRlItemArea2, mRlItemArea3,
				mRlItemArea4, mRlReplyArea1, mRlReplyArea2, mRlReplyArea3,
				mRlReplyArea4, mRlPicArea, mRlPicArea2, mRlPicArea3,
				mRlPicArea4, mRlTextArea, mRlTextArea2, mRlTextArea3,
				mRlTextArea4, mRlAskArea, mRlAskArea2, mRlAskArea3, mRlAskArea4,
				mRlEnterReplyDetail, mRlEnterToItem, mRlWenyiwenGrid,
				mRlFavorAndReply;
		TextView mTvFirstReplyName, mTvSecondReplyName, mTvThridReplyName,
				mTvForthReplyName;
		TextView mTvFirstReplyContent, mTvSecondReplyContent,
				mTvThridReplyContent, mTvForthReplyContent;
		TextView mTvTextAreaName, mTvTextAreaContent, mTvTextAreaName2,
				mTvTextAreaContent2, mTvTextAreaName3, mTvTextAreaContent3,
				mTvTextAreaName4, mTvTextAreaContent4;
		TextView mTvItemAreaName, mTvItemAreaContent, mTvItemAreaPrice,
				mTvItemAreaName2, mTvItemAreaContent2, mTvItemAreaPrice2,
				mTvItemAreaName3, mTvItemAreaContent3, mTvItemAreaPrice3,
				mTvItemAreaName4, mTvItemAreaContent4, mTvItemAreaPrice4;
		ImageView mIvPicAreaPic, mIvItemAreaPic, mIvPicAreaPic2,
				mIvItemAreaPic2, mIvPicAreaPic3, mIvItemAreaPic3,
				mIvPicAreaPic4, mIvItemAreaPic4;
		RelativeLayout mRlReply, mRlFavor;
		TextView mTvFavorReplyDivider;

		RelativeLayout mRlPicGrid;
		TextView mTvIgrName;
		TextView mTvIgrContent;
		TextView mTvItemPrice;

	}
}
