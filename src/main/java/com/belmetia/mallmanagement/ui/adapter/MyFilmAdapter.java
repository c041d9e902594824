/*
 * Lists the user's purchased film tickets, one row per MyFilmEntity, and opens ShowCodePicActivity
 * with the ticket's code when a row's scan icon is tapped. getView reuses rows through a
 * ViewHolder kept in the view tag and fills the texts with brackets and dashes around the raw
 * values. It also binds a click listener that captures the row's entity. The context given to the
 * constructor must be an Activity, because the tap casts it to start the next screen for a result.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.MyFilmEntity;
import com.belmetia.mallmanagement.ui.ShowCodePicActivity;

import java.util.List;

/**
 * 我的电影 
 */
public class MyFilmAdapter extends BaseAdapter {
	Context mContext;
	private List<MyFilmEntity> mList;

	LayoutInflater inflater;

	public MyFilmAdapter(Context context, List<MyFilmEntity> list) {
		this.mContext = context;
		this.mList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Finds the thirteen child views only when a row is first inflated; recycled rows read
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_film_item_layout, null);
			holder.mIvToCodeImg = (ImageView) convertView.findViewById(R.id.iv_scan_icon);
			holder.tvBuyTime = (TextView) convertView.findViewById(R.id.tv_buy_time);
			holder.tvTicketNo = (TextView) convertView.findViewById(R.id.tv_ticket_No);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tvFilmName = (TextView) convertView.findViewById(R.id.tv_film_name);
			holder.tvHallName = (TextView) convertView.findViewById(R.id.tv_hall_name);
			holder.tvScheTime = (TextView) convertView.findViewById(R.id.tv_sche_time);
			holder.tvSeat = (TextView) convertView.findViewById(R.id.tv_seat);
			holder.tvCinema = (TextView) convertView.findViewById(R.id.tv_cinema_name);
			holder.tvHallType = (TextView) convertView.findViewById(R.id.tv_hall_type);
			holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_No);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyFilmEntity entity = mList.get(position);
		holder.tvBuyTime.setText(entity.getBuyTime());
		holder.tvTicketNo.setText(entity.getTickeNo());
		holder.tvDesc.setText(entity.getDesc());
		// Decorates the raw values: film name X shows as 《X》, the hall type goes in parentheses,
		// the cinema in 【】, and a dash follows the start time so it reads as a range with the end
		// time.
		holder.tvFilmName.setText("《" + entity.getFilmName() + "》");
		holder.tvHallName.setText(entity.getHallName());
		holder.tvHallType.setText("(" + entity.getHallType() + ")");
		holder.tvScheTime.setText(entity.getScheTime());
		holder.tvCinema.setText("【" + entity.getCinema() + "】");
		holder.tvStartTime.setText(entity.getStartTime() + " —");
		holder.tvEndTime.setText(entity.getEndTime());
		holder.tvSeat.setText(entity.getMovieSeatAry());
		holder.tvOrderNo.setText(entity.getExOrderNo());
		holder.mIvToCodeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到二维码显示界面
				Intent mIntent = new Intent(mContext, ShowCodePicActivity.class);
				// The code is the external order number followed directly by the ticket number,
				// for example "A1" and "B2" give "A1B2". It goes with type 1 and the title, and
				// mContext is cast to Activity to start with request code 0.
				Bundle mBundle = new Bundle();
				mBundle.putInt("type", 1);
				mBundle.putString("code",entity.getExOrderNo()+entity.getTickeNo());
				mBundle.putString("title", "电影票券码");
				mIntent.putExtras(mBundle);
				((Activity)mContext).startActivityForResult(mIntent, 0);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvCinema, tvScheTime, tvDesc, tvTicketNo;
		TextView tvFilmName, tvBuyTime, tvHallName, tvHallType;; // 电影名称。购票时间，影厅名称，影厅类型
		TextView tvStartTime, tvEndTime; // 开始时间，结束时间
		TextView tvSeat, tvOrderNo; // 电影票座位（拼接为字符串显示），电影票订单号
		ImageView mIvToCodeImg; // 跳转二维码的小图标
	}

	/**
	 * @return mList
	 */
	public List<MyFilmEntity> getmList() {
		return mList;
	}

	/**
	 * @param mList
	 *            要设置的 mList
	 */
	public void setmList(List<MyFilmEntity> mList) {
		// Swaps the list without notifying; the caller must call notifyDataSetChanged for the
		// change to show.
		this.mList = mList;
	}
}
