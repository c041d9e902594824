package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.ShareInfoVo;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.entity.SquareTags;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.ShareContentForSina;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class HomeFragmentV2 extends BaseFragment implements OnClickListener {

    // Counts how many item views the square adapter has inflated. It lives on the fragment, not
    // the adapter, so a new adapter starts from the count the old one left.
    private int recycleTime = 0;// 重用次数记录

    // -1 means no tag is selected. SquareTagsAdapter then highlights the tag whose id is 0.
    public static int mSquareTagType = -1;// 广场内容标签

    private OnekeyShare oks;

    /**
     * 广场数据缓存
     */
    private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();

    /**
     * banner数据缓存
     */
    private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();

    /**
     * 广场标签列表
     */
    private List<SquareTags> mSquareTagList = new ArrayList<SquareTags>();

    /**
     * 广场适配器
     */
    public class MySqareAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context mContext;

        public MySqareAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return testList.size();
        }

        @Override
        public Object getItem(int position) {
            return testList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one square item. The share handler and the layout variant are set again on every
         * call because a reused row may still carry another item's state.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // 显示对象
            final SquareItemEntity mSie = testList.get(position);

            int squareType = mSie.getSquareType();

            ViewHolderSqareRecommend mVhs;

            // 前3次总是新建视图,之后才重用convertView
            if (convertView == null || convertView.getTag() == null
                    || recycleTime < 3) {
                mVhs = new ViewHolderSqareRecommend();
                convertView = inflater.inflate(
                        R.layout.square_item_for_recommend_shop_layout, null);
                initLayout(convertView, mVhs);
                convertView.setTag(mVhs);
                recycleTime++;// 增加重用次数
            } else {
                mVhs = (ViewHolderSqareRecommend) convertView.getTag();
            }

            /*--点击事件及分享操作----------------------------------------------------------------*/
            mVhs.mRlShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ShareInfoVo mShareInfoVo = mSie.getShareInfoVo();

                    // An empty userId leaves shareUserId out of the share URL; the shareDate
                    // parameter is always appended.
                    SharedPreferences sp = mContext.getSharedPreferences(
                            "account_info",
                            mContext.MODE_PRIVATE);
                    String shareUserId = sp.getString("userId", "");

                    String shareDate = "";

                    Time t = new Time();
                    t.setToNow();

                    String year = t.year + "";
                    // Time.month is 0-based, so 1 is added. Only the month is zero-padded: month
                    // index 2 gives "03".
                    String month = (t.month + 1) + "";
                    if ((t.month + 1) < 10)
                        month = 0 + month;
                    // Day, hour, minute and second are not padded. Day 5 at 9:07:03 adds "5973",
                    // so shareDate has no fixed length.
                    String datei = t.monthDay + "";
                    String hour = t.hour + "";
                    String minute = t.minute + "";
                    String second = t.second + "";

                    shareDate = year + month + datei + hour + minute + second;

                    // This writes the default title into the item's own ShareInfoVo. Later shares
                    // of the same item then find it already set.
                    if (mShareInfoVo.getTitle() == null
                            || mShareInfoVo.getTitle().equals("")) {
                        mShareInfoVo.setTitle("来自星悦购物中心");
                    }

                    if (mShareInfoVo.getDesc() == null
                            || mShareInfoVo.getDesc().equals("")) {
                        mShareInfoVo.setDesc("来自星悦购物中心");
                    }

                    // 初始化ShareSDK
                    ShareSDK.initSDK(mContext);
                    // A new OnekeyShare is built on each tap and stored in the field, replacing
                    // the previous one.
                    oks = new OnekeyShare();
                    /* 快捷分享功能入口 */

                    // 关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    // 分享时Notification的图标和文字
                    oks.setNotification(R.drawable.ic_launcher,
                            mContext.getString(R.string.app_name));
                    // 标题
                    oks.setTitle(mShareInfoVo.getTitle());
                    // 标题链接
                    oks.setTitleUrl("http://www.mall-share.example");
                    // 分享文本
                    oks.setText(mShareInfoVo.getDesc());
                    // 分享链接
                    oks.setUrl(mShareInfoVo.getUrl()
                            + (StringUtil.isNullOrEmpty(shareUserId) ? ""
                            : ("&shareUserId=" + shareUserId))
                            + "&shareDate=" + shareDate);
                    // 评论
                    oks.setComment("我是测试评论文本");
                    // 网站名称
                    oks.setSite(mContext.getString(R.string.app_name));
                    // 网站地址
                    oks.setSiteUrl("http://www.mall-share.example");

                    // 创建自定义分享内容
                    oks.setShareContentCustomizeCallback(new ShareContentForSina());
                    // 加入相应的分享参数传递
                    CommonUtils.saveImageForShare(mShareInfoVo.getImage(), oks,
                            mShareHandler);

                }
            });

            // 广场推荐页楼层展示模式
            switch (squareType) {
                // Type 3 and any value not listed bind nothing. The row keeps whatever a reused
                // view last showed.
                case 0:
                    holdRecommendView1(mVhs, convertView, mSie, position);
                    break;
                case 1:
                    holdRecommendView2(mVhs, convertView, mSie, position);
                    break;
                case 2:
                    holdRecommendView3(mVhs, convertView, mSie, position);
                    break;
                case 4:
                    holdRecommendView4(mVhs, convertView, mSie, position);
                    break;
                case 5:
                    holdRecommendView5(mVhs, convertView, mSie, position);
                    break;
            }

            return convertView;
        }

        /**
         * 初始化布局控件
         *
         * @param view
         */
        private void initLayout(View view, ViewHolderSqareRecommend mVhs) {

            Typeface tf = Typeface.createFromAsset(
                    getActivity().getAssets(), "fonts/belmetia.ttf");

            mVhs.mRlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
            mVhs.mIvMore = (TextView) view.findViewById(R.id.iv_more);
            mVhs.mTvShowAndHidden = (TextView) view.findViewById(R.id.tv_show_and_hidden);

            // ---------------------------------------------------------------------------------------//
            mVhs.mRlFavorAndReply = (RelativeLayout) view
                    .findViewById(R.id.rl_favor_and_reply);

            // ----------------------------------------------------------------------------------------//

            mVhs.mIvRecAvatar = (ImageView) view
                    .findViewById(R.id.square_user_avatar);
            mVhs.mTvRecName = (TextView) view
                    .findViewById(R.id.square_rec_nick_name);

            mVhs.mTvFavorName = (TextView) view
                    .findViewById(R.id.square_favor_name_list);
            mVhs.mTvFavorNameArea = (RelativeLayout) view
                    .findViewById(R.id.favor_name_list);

            mVhs.mTvFavorNum = (TextView) view.findViewById(R.id.tv_favor_num);
            mVhs.mTvReplyNum = (TextView) view.findViewById(R.id.tv_reply_num);

            mVhs.mTvRecContent = (TextView) view
                    .findViewById(R.id.square_recommand_tips);
            mVhs.mTvIgrName = (TextView) view
                    .findViewById(R.id.square_shop_name_description);
            mVhs.mTvIgrContent = (TextView) view
                    .findViewById(R.id.square_shop_description);

            mVhs.mTvRecTime = (TextView) view
                    .findViewById(R.id.home_item_time_track);

            mVhs.mTvFirstReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_1);
            mVhs.mTvFirstReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_1);

            mVhs.mTvSecondReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_2);
            mVhs.mTvSecondReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_2);

            mVhs.mTvThridReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_3);
            mVhs.mTvThridReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_3);

            mVhs.mTvForthReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_4);
            mVhs.mTvForthReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_4);

            mVhs.mTvItemPrice = (TextView) view
                    .findViewById(R.id.square_price_description);

            // ----------------------------------------------------------------------------------------------//
            mVhs.mRlPicGrid = (RelativeLayout) view.findViewById(R.id.rl_pic_grid);
            mVhs.mRlWenyiwenGrid = (RelativeLayout) view
                    .findViewById(R.id.rl_wenyiwen_grid);
            mVhs.mIvShow1 = (ImageView) view.findViewById(R.id.square_iv_pic_1);
            mVhs.mIvShow2 = (ImageView) view.findViewById(R.id.square_iv_pic_2);
            mVhs.mIvShow3 = (ImageView) view.findViewById(R.id.square_iv_pic_3);
            mVhs.mIvShow4 = (ImageView) view.findViewById(R.id.square_iv_pic_4);
            mVhs.mIvShow5 = (ImageView) view.findViewById(R.id.square_iv_pic_5);
            mVhs.mIvShow6 = (ImageView) view.findViewById(R.id.square_iv_pic_6);
            mVhs.mIvShow7 = (ImageView) view.findViewById(R.id.square_iv_pic_7);
            mVhs.mIvShow8 = (ImageView) view.findViewById(R.id.square_iv_pic_8);
            mVhs.mIvShow9 = (ImageView) view.findViewById(R.id.square_iv_pic_9);

            mVhs.mRlFavor = (RelativeLayout) view.findViewById(R.id.rl_favor);
            mVhs.mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            mVhs.mRlReply = (RelativeLayout) view.findViewById(R.id.rl_reply);
            mVhs.mRlEnterReplyDetail = (RelativeLayout) view
                    .findViewById(R.id.rl_reply_list);
            mVhs.mRlReplyArea1 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_1);
            mVhs.mRlReplyArea2 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_2);
            mVhs.mRlReplyArea3 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_3);
            mVhs.mRlReplyArea4 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_4);

            mVhs.mTvFavorReplyDivider = (TextView) view
                    .findViewById(R.id.tv_favor_reply_divider);
            mVhs.mRlEnterToItem = (RelativeLayout) view
                    .findViewById(R.id.rl_enter_item);
            mVhs.mIvMemberTag = (ImageView) view
                    .findViewById(R.id.iv_member_tag);
            mVhs.mIvFavorTag = (ImageView) view
                    .findViewById(R.id.iv_favor_logo);
            mVhs.mIvAvatarClick = (ImageView) view.findViewById(R.id.square_user_circle);
            mVhs.mTvRmbTag = (TextView) view.findViewById(R.id.tv_rmb_tag);

            mVhs.mTvItemPrice.setTypeface(tf);
        }
    }

    /**
     * 广场标签适配器
     */
    private class SquareTagsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context mContext;

        public SquareTagsAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mSquareTagList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSquareTagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SquareTags mSt = mSquareTagList.get(position);

            ViewHolderTags mVht;

            if (convertView == null || convertView.getTag() == null) {
                mVht = new ViewHolderTags();
                convertView = inflater.inflate(
                        R.layout.square_tag_list_item_layout, null);

                mVht.mTagName = (TextView) convertView
                        .findViewById(R.id.tv_tag_name);
                convertView.setTag(mVht);
            } else {
                mVht = (ViewHolderTags) convertView.getTag();
            }

            mVht.mTagName.setText(mSt.getTagName());

            // A tag is highlighted when its id equals mSquareTagType, or when no tag is selected
            // (-1) and its id is 0. Every other tag gets the plain background and black text.
            if (mSquareTagType != mSt.getTagId()
                    && !(mSquareTagType == -1 && mSt.getTagId() == 0)) {
                // getActivity() must be non-null here, so rows can only be bound while the
                // fragment is attached.
                convertView.setBackgroundDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.carhost_item_layout_bg_wen));
                mVht.mTagName.setTextColor(Color.BLACK);
            } else {
                convertView.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.zhongguohong));
                mVht.mTagName.setTextColor(Color.WHITE);
            }

            return convertView;
        }
    }

    /**
     * 轮播图适配器
     */
    public class MyPageAdapter extends PagerAdapter {
        /**
         * Built when the adapter is created, so the fragment must be attached then. Loaded banner
         * images are also saved to the SD card.
         */
        ImageWorkerTN mIwtn = new ImageWorkerTN(getActivity());

        public MyPageAdapter() {
            mIwtn.setSaveSD(true);
        }

        @Override
        public int getCount() {
            return BannerCache.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned from instantiateItem is the page view itself, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        /**
         * Returns null and adds nothing when the fragment is detached. destroyItem would then be
         * given that null object.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ImageView view = null;
            if (getActivity() != null) {
                view = new ImageView(getActivity());
                final BannerEntity entity = BannerCache.get(position);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 按banner类型选择跳转方式
                        if (entity.getType() == 0 || entity.getType() == 4) {
                            // mContext here is the fragment's field, not anything defined by this
                            // pager adapter.
                            IntentUtil.startHomeLinkActivity(mContext,
                                    entity.getAdLink(), entity.getAdDis());
                            LogUtil.d("banneradapter",
                                    "adlink =" + entity.getAdLink());
                        } else {
                            IntentUtil.startHomePageLinkActivity(mContext,
                                    entity.getType(), entity.getParams());
                            LogUtil.d("banneradapter",
                                    "params =" + entity.getParams());
                        }

                    }
                });
                // Sets full-size layout, center crop and the placeholder before the load starts,
                // so the page shows the placeholder until the image arrives.
                setStyle(view);
                mIwtn.loadImage(BannerCache.get(position).getAdImage(), view,
                        R.drawable.home_banner_small);
                ((ViewPager) container).addView(view);
            }

            return view;
        }

        private void setStyle(ImageView mIvBanner) {
            mIvBanner.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIvBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIvBanner.setImageResource(R.drawable.home_banner_small);
        }

        /**
         * Removes exactly the view returned by instantiateItem for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    // Holds the views of one square row. It is created once per inflation and stored as the view's
    // tag, so rebinding does not repeat the lookups.
    class ViewHolderSqareRecommend {

        RelativeLayout mRlShare;
        //展开
        TextView mIvMore;
        //折叠
        TextView mTvShowAndHidden;

        RelativeLayout mRlFavorAndReply;

        ImageView mIvRecAvatar, mIvMemberTag, mIvFavorTag, mIvAvatarClick;
        TextView mTvRecName;

        // 赞名区域
        TextView mTvFavorName;
        RelativeLayout mTvFavorNameArea;
        TextView mTvRecContent;
        TextView mTvIgrName;
        TextView mTvIgrContent;
        TextView mTvRecTime;
        // 点赞数量
        TextView mTvFavorNum;
        // 回复数量
        TextView mTvReplyNum;

        // 回复第一个人的名字
        TextView mTvFirstReplyName;
        // 回复第一个人的内容
        TextView mTvFirstReplyContent;
        // 回复第二个人的名字
        TextView mTvSecondReplyName;
        // 回复第二个人的内容
        TextView mTvSecondReplyContent;
        // 回复第三个人的名字
        TextView mTvThridReplyName;
        // 回复第三个人的内容
        TextView mTvThridReplyContent;
        // 回复第四个人的名字
        TextView mTvForthReplyName;
        // 回复第四个人的内容
        TextView mTvForthReplyContent;

        TextView mTvItemPrice;
        TextView mTvRmbTag;

        // 图片展示(标准形式)
        RelativeLayout mRlPicGrid;
        /**
         * Nine image slots for the standard picture grid.
         */
        ImageView mIvShow1, mIvShow2, mIvShow3, mIvShow4, mIvShow5, mIvShow6,
                mIvShow7, mIvShow8, mIvShow9;

        // 图片展示（文艺形式）
        RelativeLayout mRlWenyiwenGrid;

        RelativeLayout mRlFavor;

        // 回复的区域
        RelativeLayout mRlReply;

        RelativeLayout mRlEnterReplyDetail;

        /**
         * Four reply rows, each paired with the name and content fields of the same index.
         */
        RelativeLayout mRlReplyArea1, mRlReplyArea2, mRlReplyArea3,
                mRlReplyArea4;

        // 分割线
        TextView mTvFavorReplyDivider;

        // 根布局
        RelativeLayout mRlRoot;

        // 进入商品详情
        RelativeLayout mRlEnterToItem;

    }

    // Holds the single tag-name view of one tag row and is stored as the row's tag.
    class ViewHolderTags {

        TextView mTagName;

    }

}
