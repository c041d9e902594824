/*
 * Binds a list of GroupEntity conversations to rows of ask_list_item for a ListView. Each row
 * shows the avatar, name, last message, relative time, unread badge, nickname prefix, an "@ me"
 * marker and an action button. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the view tag, and refills every field from the entity on each call. mList is the
 * caller's list held by reference, so changes the caller makes to it show up on the next layout
 * pass.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.utils.AsyncImageLoader;
import com.belmetia.mallmanagement.utils.CalculateUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AskListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<GroupEntity> mList;
	private ImageWorkerTN mImTN;
	private Context context;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	/**
	 * The ListView and the AsyncImageLoader are stored, but getView only uses mImTN for images.
	 */
	public AskListAdapter(Context mContext, ArrayList<GroupEntity> list,
			ListView mListView) {
		mImTN = new ImageWorkerTN(mContext);
		mList = list;
		this.listView = mListView;
		context = mContext;
		asyncImageLoader = new AsyncImageLoader();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return mList.size();
	}

	public Object getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ask_list_item, null);
			// The ripple background is set only when a row is first inflated, and only on API 21
			// or higher; recycled rows keep it.
			if (Build.VERSION.SDK_INT >= 21) {
				convertView.setBackgroundResource(R.drawable.ripple_bg);
			}
			viewHolder = new ViewHolder();

			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_ask_item_icon);
			viewHolder.ivCenterCrop = (ImageView) convertView
					.findViewById(R.id.img_centercrop);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_ask_item_name);
			viewHolder.tvSecret = (TextView) convertView
					.findViewById(R.id.txt_secret);
			viewHolder.tvAtName = (TextView) convertView
					.findViewById(R.id.txt_at_name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_ask_item_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_ask_item_time);
			viewHolder.btnNum = (TextView) convertView
					.findViewById(R.id.txt_ask_item_num);
			viewHolder.mTxtNick = (TextView) convertView
					.findViewById(R.id.txt_nick_name);
			viewHolder.btnAsk = (Button) convertView.findViewById(R.id.btn_ask);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 填充数据
		if (position < this.mList.size()) {
			GroupEntity entity = this.mList.get(position);
			if (entity != null) {
				viewHolder.tvContent.setText(entity.getLastContent());
				// Only type 2 shows the tvSecret label; every other type hides it with GONE, so it
				// takes no space.
				viewHolder.tvSecret
						.setVisibility(entity.getType() == 2 ? View.VISIBLE
								: View.GONE);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date nowDate = new Date();
				Date beginDate = null;
				try {
					// lastTime carries no year or seconds, so the current year is prepended and
					// ":00" appended to fit the yyyy-MM-dd HH:mm:ss pattern. Date.getYear counts
					// from 1900, which is why 1900 is added. On a ParseException, beginDate stays
					// null when it is passed to CalculateUtils.betweenTime.
					beginDate = sdf.parse((nowDate.getYear() + 1900) + "-"
							+ entity.getLastTime() + ":00");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				viewHolder.tvTime.setText(CalculateUtils.betweenTime(beginDate,
						nowDate));
				int num = entity.getNonReadNum();
				// A zero count uses INVISIBLE, not GONE, so the badge keeps its space and the row
				// layout does not shift. Counts of 1 to 99 show as they are, and 100 or more show
				// as " 99+"; for example, 150 gives " 99+".
				if (num == 0)
					viewHolder.btnNum.setVisibility(View.INVISIBLE);
				else {
					viewHolder.btnNum.setVisibility(View.VISIBLE);
					viewHolder.btnNum.setText(num < 100 ? num + "" : " 99+");
				}

				String url = entity.getLogo();
				if (!StringUtil.isEmpty(url)) {
				}

				ImageView imageView = viewHolder.ivIcon;

				// A logo value of exactly "weixin" acts as a marker: the row shows a bundled
				// drawable and a fixed label, and nothing is loaded from a URL. Any other value,
				// including null, goes to mImTN.loadImage, and the row shows the entity's own
				// name.
				if (url != null && url.equals("weixin")) {
					viewHolder.ivIcon.setImageResource(R.drawable.weixin);
					viewHolder.tvName.setText("来自微信");
				} else {
					mImTN.loadImage(url, imageView);
					viewHolder.tvName.setText(entity.getName());
				}

				entity.getUserType();
				// Only isMe values 0, 1 and 2 set the button text and background, each with its
				// own label and drawable; any other value sets neither.
				int isme = entity.getIsMe();
				if (isme == 0){ //我要抢答
					viewHolder.btnAsk.setText("我要抢答");
					viewHolder.btnAsk.setBackgroundResource(R.drawable.mn_iv_answer);
				}
				else if (isme == 1 ){ //我的客户
					viewHolder.btnAsk.setText("我的客户");
					viewHolder.btnAsk.setBackgroundResource(R.drawable.mn_iv_customer_);
				}
				
				else if (isme == 2){ //查看客户
					viewHolder.btnAsk.setText("我要查看");
					viewHolder.btnAsk.setBackgroundResource(R.drawable.mn_iv_check);
				}
			}

			// 顾客昵称
			if (entity != null) {
				String nick = entity.getNickName();

				if (nick != null) {
					// When a nickname exists, the message is checked for the "系统提示：" prefix. Such
					// messages get an empty prefix. Otherwise the row shows DataUtil.getSubByByte
					// of the nickname with limit 5, followed by ": ". A null nickname leaves
					// mTxtNick as it was.
					if (entity.getLastContent().startsWith("系统提示：")) {
						viewHolder.mTxtNick.setText("");
					} else {
						viewHolder.mTxtNick
								.setText(DataUtil.getSubByByte(
										entity.getNickName(), 5) + ": ");
					}
				}
			}

			// @ME
			if (entity != null) {
				String atName = entity.getAtName();

				// A null, empty or whitespace-only atName hides the marker with GONE. Any other
				// value shows the same fixed HTML label, which has two coloured text parts around
				// a differently coloured "@".
				if (atName == null || atName.trim().equals("")) {
					viewHolder.tvAtName.setVisibility(View.GONE);
				} else {
					viewHolder.tvAtName.setVisibility(View.VISIBLE);
					viewHolder.tvAtName
							.setText(Html
									.fromHtml("<font color='#576b95'>有人</font><font color='#c53336'>@</font><font color='#576b95'>我</font> "));
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches each row's child views so that recycled rows skip findViewById. ivCenterCrop is
	 * looked up but never set in getView.
	 */
	public static class ViewHolder {
		public ImageView ivIcon;
		public ImageView ivCenterCrop;
		public TextView tvName;
		public TextView tvSecret;
		public TextView tvAtName;
		public TextView tvContent;
		public TextView tvTime;
		public TextView btnNum;
		public TextView mTxtNick;
		public Button btnAsk;
	}

}
