/*
 * Shows a paged list of square items for one date and lets the user open any of them in
 * SquareDetailActivity. A pull-down, a change of date or the first load fetches page 1 and
 * replaces the list; scrolling to the end fetches the next page and appends it. Each fetch goes
 * through TTMyHttpUtil.getZanList with mZanHandler as the reply target. The handler reads the new
 * rows from DataCache.SquareListDataCache into the static mSquareData, which the adapter draws.
 * mPage and isRefresh must be set before getData runs, because the handler reads them again when
 * the reply arrives.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SquareItem;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DateTimePickDialogUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanListActivity extends BaseActivity {
	private ImageView mIvReturn;
	private ListView mLvSquare;
	private MySquareListAdapter mListAdapter;
	/**
	 * Static, so its rows outlive this activity; the adapter and the item click handler both index
	 * into it by list position.
	 */
	public static ArrayList<SquareItem> mSquareData = new ArrayList<SquareItem>();
	private LayoutInflater mInflater;
	private ArrayList<SquareItem> zanList = new ArrayList<SquareItem>();
	private ImageWorkerTN mIwtn;
	private EditText mTvDate;
	/**
	 * Page to request: reset to 1 on pull-down, raised by one on scroll load, lowered again when a
	 * scroll load fails.
	 */
	private int mPage = 1;
	private PullToRefreshListView mSquareList;
	/**
	 * Chooses between replacing and appending rows in updateSquareList, and whether a failed reply
	 * rolls mPage back.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zan_list_layout);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIwtn = new ImageWorkerTN(this);
		mIwtn.setSaveSD(true);
		mSquareList = (PullToRefreshListView) findViewById(R.id.square_list);
		mLvSquare = mSquareList.getRefreshableView();
		mTvDate = (EditText) this.findViewById(R.id.tv_date);
		mTvDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
								ZanListActivity.this, new String(""));
						dateTimePicKDialog.dateTimePicKDialog(mTvDate);
					}
				});
		// 条件改变，牵引刷新
		mTvDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any new date, picked through the dialog, starts a pull-down refresh, so the list
				// reloads from page 1 for that date.
				mSquareList.doPullRefreshing(true, 500);
			}
		});
		// Further pages load when the list is scrolled to its end rather than by pulling up.
		mSquareList.setScrollLoadEnabled(true);
		mSquareList.setPullLoadEnabled(false);
		mSquareList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPage = 1;
						isRefresh = true;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPage++;
						isRefresh = false;
						getData();
					}
				});
		mListAdapter = new MySquareListAdapter();
		mLvSquare.setAdapter(mListAdapter);
		mLvSquare.setDividerHeight(0);
		mIvReturn = (ImageView) this.findViewById(R.id.iv_return);
		mIvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZanListActivity.this.finish();
			}
		});
		// 详情
		mLvSquare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row is handed over through a static field for the detail screen to
				// read.
				FragmentSquare.currentSquareItem = mSquareData.get(position);
				if (FragmentSquare.currentSquareItem != null) {
					Intent mIntent = new Intent(ZanListActivity.this,
							SquareDetailActivity.class);
					startActivity(mIntent);
				}
			}
		});
		// Initial load as soon as the screen is built.
		mSquareList.doPullRefreshing(true, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from mSquareData, which is static and may have changed while another screen was
		// in front.
		mListAdapter.notifyDataSetChanged();
	}

	private String getZanParam() {
		JSONObject param = new JSONObject();
		try {
			param.put("mall", Constants.mallId);
			// While the date field still reads 筛选, no date has been picked and today's date is
			// sent as yyyy-MM-dd.
			param.put(
					"time",
					mTvDate.getText().toString().equals("筛选") ? new SimpleDateFormat(
							"yyyy-MM-dd").format(new Date())
							: mTvDate.getText().toString());
			// The TGC field is only added when the first cached user entry is non-null.
			if (DataCache.UserDataCache.get(0) != null) {
				param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			param.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the fields added before it are still sent.
		return param.toString();
	}

	private void getData() {
		TTMyHttpUtil.getZanList(this, getZanParam(), mZanHandler);
	}

	protected void updateSquareList() {
		// A refresh clears the old rows first, so a day without likes shows none.
		if (isRefresh)
			mSquareData.clear();
		if (!DataCache.SquareListDataCache.isEmpty()) {
			mSquareData.addAll(DataCache.SquareListDataCache);
		}
		mListAdapter.notifyDataSetChanged();
		// Example: with squareListTotalPage 3, loading page 3 gives 3 >= 3, so no further scroll
		// loads are offered; page 2 gives 2 < 3 and loading stays on.
		if (mPage >= Constants.squareListTotalPage) {
			mSquareList.setHasMoreData(false);
		} else {
			mSquareList.setHasMoreData(true);
		}
	}

	private Handler mZanHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both completions are called because the handler cannot tell whether a pull-down or a
			// scroll load started the request.
			mSquareList.onPullDownRefreshComplete();
			mSquareList.onPullUpRefreshComplete();
			switch (msg.what) {
			// Only what 11 updates the list; a failure (1 or 2) of a scroll load gives its page back.
			case 11:
				updateSquareList();
				break;
			case 1:
			case 2:
				// Example: a scroll load of page 3 fails, so mPage goes back to 2 and the next
				// scroll asks for page 3 again. A failed pull-down keeps mPage at 1.
				if (!isRefresh && mPage > 1) {
					mPage--;
				}
				break;
			default:
				break;
			}
		};
	};

	class MySquareListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSquareData.size();
		}

		@Override
		public Object getItem(int position) {
			return mSquareData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			Holder mSquareHolder = null;
			// Views are looked up once per inflated row and kept in the tag; recycled rows reuse
			// them.
			if (convertView == null) {
				mSquareHolder = new Holder();
				convertView = mInflater.inflate(R.layout.tt_zan_list_item, null);
				mSquareHolder.mTvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				mSquareHolder.mTvCount = (TextView) convertView
						.findViewById(R.id.tv_count);
				mSquareHolder.mTvDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				mSquareHolder.mTvLocation = (TextView) convertView
						.findViewById(R.id.tv_location);
				mSquareHolder.mTvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				mSquareHolder.mTvSpace = (TextView) convertView
						.findViewById(R.id.tv_space);
				mSquareHolder.mIvPic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				mSquareHolder.mTvFavor = (TextView) convertView.findViewById(R.id.tv_favor);
				convertView.setTag(mSquareHolder);
			} else {
				mSquareHolder = (Holder) convertView.getTag();
			}
			SquareItem si = mSquareData.get(position);
			mSquareHolder.mTvFavor.setText(si.getFavorNum()+"赞");
			mSquareHolder.mTvContent.setText(si.getContent());
			// Shows the number of images, for example 共3张 for three images.
			mSquareHolder.mTvCount.setText("共" + si.getImgList().size() + "张");
			mSquareHolder.mTvDate.setText(si.getRecDateStr());
			mSquareHolder.mTvShopName.setText(si.getTitle());
			// Shows the first image, or the logo when the item has no images.
			mIwtn.loadImage(si.getImgList().isEmpty() ? si.getLogo() : si
					.getImgList().get(0), mSquareHolder.mIvPic);
			mSquareHolder.mTvLocation
					.setText(StringUtil.isNullOrEmpty(si.getStoreNo()) ? ""
							: "  (" + si.getStoreNo() + ")");
			// The date text is filled in but the view is always hidden.
			mSquareHolder.mTvDate.setVisibility(View.GONE);
			return convertView;
		}

		class Holder {
			TextView mTvShopName;
			TextView mTvFavor;
			TextView mTvSpace;
			TextView mTvLocation;
			TextView mTvDate;
			TextView mTvContent;
			ImageView mIvPic;
			TextView mTvCount;
		}
	}
}
