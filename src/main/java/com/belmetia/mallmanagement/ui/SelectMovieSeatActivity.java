/*
 * Lets the user pick seats for one showing and submit a seat-lock order. The seat grid is read
 * from a shared two-dimensional cache and flattened into a GridView, where position p maps to row
 * p / columns and column p % columns; the adapter and the click listener both use this mapping.
 * Tapping toggles a seat's membership in mSelected, which drives both the cell colours and the
 * summary text. Confirming serialises the selection into a JSON order and, on success, opens the
 * returned payment URL and closes this screen.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.FilmScheduleListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.model.SeatMo;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选座：场次 "scheduleEntity" 与片名 "filmName" 由排片页带来，座位图取 DataCache.MovieSeatInfoCache[行][列]
 * （空格为过道，status 非 0 为已售）。点空座选中/取消，确认后锁座下单，打开服务器给的支付页。
 */
public class SelectMovieSeatActivity extends BaseActivity {

	/**
	 * Showing passed in by the caller; it supplies the hall, time and price, plus the hall id and
	 * sequence number for the order.
	 */
	private FilmScheduleListEntity mSchedule;
	/**
	 * The same array object as the cache, not a copy; null cells are aisles.
	 */
	private SeatMo[][] mSeats;
	/**
	 * Width of row 0, used for every row, so the grid treats all rows as this wide.
	 */
	private int mColumns;
	/**
	 * Seats in the order they were tapped, which is also their order in the summary and in
	 * seatNums.
	 */
	private ArrayList<SeatMo> mSelected = new ArrayList<SeatMo>();
	private TextView mTvSelected;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_movie_seat_layout);
		mSchedule = (FilmScheduleListEntity) getIntent().getSerializableExtra("scheduleEntity");
		mSeats = DataCache.MovieSeatInfoCache;
		// Requires a non-empty cache, since the column count is read from row 0.
		mColumns = mSeats[0].length;
		initTTView();
		setTTTitle(getIntent().getStringExtra("filmName"));
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_seat_info)).setText(mSchedule.getHallName() + " " + mSchedule.getShowDate() + " "
				+ mSchedule.getShowBeginTime() + " ¥" + mSchedule.getPlPrice());
		mTvSelected = (TextView) findViewById(R.id.tv_selected_seat);
		GridView gvSeat = (GridView) findViewById(R.id.gv_seat);
		// One GridView column per seat column, so flattened positions line up with rows.
		gvSeat.setNumColumns(mColumns);
		mAdapter = new SeatAdapter();
		gvSeat.setAdapter(mAdapter);
		gvSeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, with 10 columns, position 23 is row 2, column 3.
				SeatMo seat = mSeats[position / mColumns][position % mColumns];
				// Aisles and sold seats ignore taps.
				if (seat == null || seat.status != 0) {
					return;
				}
				// remove returns false when the seat was not selected, so one tap adds a seat and
				// the next tap removes it. SeatMo's equals decides what counts as the same seat.
				if (!mSelected.remove(seat)) {
					mSelected.add(seat);
				}
				// Redraws so the tapped cell picks up its new colour.
				mAdapter.notifyDataSetChanged();
				showSelected();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelected.isEmpty()) {
					showCustomToast("请选择座位");
					return;
				}
				showLoadingDialog("请求提交中…");
				HttpUtil.submitMovieOrder(SelectMovieSeatActivity.this, getOrderParam(), mOrderHandler);
			}
		});
	}

	// 例："3排5座 3排6座 合计:¥70.0"
	private void showSelected() {
		StringBuilder sb = new StringBuilder();
		for (SeatMo seat : mSelected) {
			sb.append(seat.rowName).append("排").append(seat.seatName).append("座 ");
		}
		if (!mSelected.isEmpty()) {
			// The total is the seat count times the showing's price parsed as a double; for
			// example, 2 seats at "35" give 70.0.
			sb.append("合计:¥").append(mSelected.size() * Double.parseDouble(mSchedule.getPlPrice()));
		}
		mTvSelected.setText(sb.toString());
	}

	private String getOrderParam() {
		JSONObject jsObj = new JSONObject();
		try {
			// Without a cached user, the order is sent with no TGC field.
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
			jsObj.put("hallId", mSchedule.getHallId());
			jsObj.put("seqNo", mSchedule.getSeqNo());
			StringBuilder seatNums = new StringBuilder();
			for (SeatMo seat : mSelected) {
				// Comma-joined with no leading comma; for example, seats 12 and 13 give "12,13".
				seatNums.append(seatNums.length() == 0 ? "" : ",").append(seat.seatNum);
			}
			jsObj.put("seatNums", seatNums.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * Handles the order reply. Codes 1 and 2 carry error text in obj; code 11 carries the payment
	 * page URL.
	 */
	private ServerConnectionHandler mOrderHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast((String) msg.obj);
				break;
			case 11:
				Intent intent = new Intent(SelectMovieSeatActivity.this, TTShowWebViewActivity.class);
				intent.putExtra("url", (String) msg.obj);
				startActivity(intent);
				// Closing here means pressing back on the payment page skips this screen.
				finish();
				break;
			}
		}
	};

	private class SeatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows times columns, including aisle cells, which still take a grid slot.
			return mSeats.length * mColumns;
		}

		@Override
		public Object getItem(int position) {
			return mSeats[position / mColumns][position % mColumns];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each cell is a bare View whose only content is its background colour, with a
				// fixed height of 24 from CommonUtils.px.
				convertView = new View(SelectMovieSeatActivity.this);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						CommonUtils.px(SelectMovieSeatActivity.this, 24)));
			}
			SeatMo seat = (SeatMo) getItem(position);
			// 过道透明，已售灰，已选主题色，可选浅灰
			convertView.setBackgroundColor(seat == null ? Color.TRANSPARENT : seat.status != 0 ? Color.GRAY
					: mSelected.contains(seat) ? Constants.THEME_COLOR : Color.LTGRAY);
			return convertView;
		}
	}
}
