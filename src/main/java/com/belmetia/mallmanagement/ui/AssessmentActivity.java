/*
 * Shows a monthly assessment ranking. On creation it takes the current year and month and turns
 * them into a first-day to last-day date range. It then requests data through HttpUtil with a
 * handler that, on message 11, rebuilds a flat list from DataCache's group list and child map. In
 * that list each group's header entry (type and title only) is followed by its children.
 * AssessmentListAdapter draws the first entry of each type as a section header and the rest as
 * ranking rows. A pinned title bar above the list mirrors the current section and is pushed up by
 * the next header while scrolling. A popup with year and month pickers changes the month,
 * recomputes the range and reloads. AssessmentExpandListAdapter can draw the same groups and
 * children as an expandable list instead.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.AssessmentEntity;
import com.belmetia.mallmanagement.entity.AssessmentGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentActivity extends BaseActivity {

	private ImageView ivLeft;
	private TextView tvRight;

	private PopupWindow timeWindow;
	/**
	 * Request range as yyyy-MM-dd strings; onCreate always overwrites both through
	 * setStartAndEndDate before the first request, so these initial values are never sent.
	 */
	private String startDate = "2016-09-01";
	private String endDate = "2016-09-30";
	/**
	 * selMonth is 1-based (1..12), unlike Calendar.MONTH, and is used both for the title text and
	 * for the request range.
	 */
	private int selYear;
	private int selMonth;

	private ListView listview;
	private AssessmentListAdapter adapter;
	private LinearLayout ll_title_bar;
	private ImageView iv_title_icon;
	private TextView tv_title_remark;
	/**
	 * Previous first visible position, so the pinned bar's margin is reset only when the first
	 * visible row changes; -1 makes the first scroll callback always reset it.
	 */
	private int lastFirstVisibleItem = -1;

	private ExpandableListView extListView;
	private AssessmentExpandListAdapter extAdapter;

	/**
	 * Flat list of header and child entries; the list adapter is given this same list object, so
	 * clearing it here also empties the adapter's data until it is refilled and notified.
	 */
	private List<AssessmentEntity> assessmentListData = new ArrayList<AssessmentEntity>();
	/**
	 * Per-group copies used by the expandable adapter: groups in display order and child lists
	 * keyed by group type.
	 */
	private List<AssessmentGroupEntity> extGroupEntities = new ArrayList<AssessmentGroupEntity>();;
	private Map<String, List<AssessmentEntity>> extChildMap = new HashMap<String, List<AssessmentEntity>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_layout);

		// get param data
		Calendar c = Calendar.getInstance();
		selYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1..12 month used everywhere else in
		// this class.
		selMonth = c.get(Calendar.MONTH) + 1;
		// The range must be set before getData, which reads startDate and endDate to build the
		// request body.
		setStartAndEndDate();

		// Views must exist before getData, because the handler's updateListview writes to listview
		// and the pinned bar.
		initView();
		getData();
	}

	private void initView() {
		ivLeft = (ImageView) findViewById(R.id.iv_return);
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvRight = (TextView) findViewById(R.id.tv_right);
		// Title reads as year, "年", month, "月", with the month not zero-padded, unlike the request
		// range.
		tvRight.setText(new StringBuilder().append(selYear).append("年")
				.append(selMonth).append("月").toString());

		tvRight.setOnClickListener(new OnClickListener() {
			// 点击右上角事件
			@Override
			public void onClick(View v) {
				showTimeWindow(tvRight);
			}
		});

		ll_title_bar = (LinearLayout) findViewById(R.id.ll_title_bar);
		// The pinned bar stays hidden until the first data arrives; updateListview makes it
		// visible.
		ll_title_bar.setVisibility(View.GONE);
		iv_title_icon = (ImageView) findViewById(R.id.iv_title_icon);
		tv_title_remark = (TextView) findViewById(R.id.tv_title_remark);

		listview = (ListView) findViewById(R.id.listview);
		listview.setDivider(null);
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Keeps the pinned bar in line with the section of the first visible row and slides it up
		// as the next section header arrives.
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				Log.d("debug", "----------->firstVisibleItem = "
						+ firstVisibleItem);
				// Needs at least one entry after firstVisibleItem, both for the
				// get(firstVisibleItem + 1) below and so that nothing happens on an empty list.
				if (assessmentListData.size() > firstVisibleItem + 1) {
					// Index where the next entry's type first appears; it equals firstVisibleItem
					// + 1 only when that next entry is the header opening a new section.
					int nextSecPosition = getPositionForSection(assessmentListData
							.get(firstVisibleItem + 1).getType());

					// "green" and "yellow" pick their icons and any other non-null type shows the
					// red one; a null type leaves the previous icon.
					if (null != assessmentListData.get(firstVisibleItem)
							.getType()) {
						if (assessmentListData.get(firstVisibleItem).getType()
								.equals("green")) {
							iv_title_icon
									.setBackgroundResource(R.drawable.img_green);
						} else if (assessmentListData.get(firstVisibleItem)
								.getType().equals("yellow")) {
							iv_title_icon
									.setBackgroundResource(R.drawable.img_yellow);
						} else {
							iv_title_icon
									.setBackgroundResource(R.drawable.img_red);
						}
					}

					if (null != assessmentListData.get(firstVisibleItem)
							.getTitle()) {
						tv_title_remark.setText(assessmentListData.get(
								firstVisibleItem).getTitle());
					}

					// A new first row clears any push-up left over from the previous section
					// header.
					if (firstVisibleItem != lastFirstVisibleItem) {
						MarginLayoutParams params = (MarginLayoutParams) ll_title_bar
								.getLayoutParams();
						params.topMargin = 0;
						ll_title_bar.setLayoutParams(params);
					}
					// Example: bar height 60 and first child bottom 40 gives topMargin -20, so the
					// bar slides up 20 px as the next header approaches; once bottom is at least
					// 60 the margin goes back to 0.
					if (nextSecPosition == firstVisibleItem + 1) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = ll_title_bar.getHeight();
							int bottom = childView.getBottom();
							MarginLayoutParams params = (MarginLayoutParams) ll_title_bar
									.getLayoutParams();
							if (bottom < titleHeight) {
								float pushedDistance = bottom - titleHeight;
								params.topMargin = (int) pushedDistance;
								ll_title_bar.setLayoutParams(params);
							} else {
								if (params.topMargin != 0) {
									params.topMargin = 0;
									ll_title_bar.setLayoutParams(params);
								}
							}
						}
					}
					lastFirstVisibleItem = firstVisibleItem;
				}
			}
		});
	}

	/**
	 * Linear search for the first index whose type equals the argument, or -1. Every entry needs a
	 * non-null type, since equals is called on each one up to the match.
	 */
	public int getPositionForSection(String type) {
		for (int i = 0; i < assessmentListData.size(); i++) {
			if (assessmentListData.get(i).getType().equals(type)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the range for selYear and selMonth, zero-padding the month. For example, month 4
	 * gives YYYY-04-01 to YYYY-04-30. February ends on 29 when selYear is divisible by 4, else on
	 * 28.
	 */
	private void setStartAndEndDate() {
		String selectDate = new StringBuilder().append(selYear).append("-")
				.append(selMonth > 9 ? selMonth : "0" + selMonth).toString();
		startDate = selectDate + "-01";
		if (selMonth == 1 || selMonth == 3 || selMonth == 5 || selMonth == 7
				|| selMonth == 8 || selMonth == 10 || selMonth == 12) {
			endDate = selectDate + "-31";
		} else if (selMonth == 2) {
			if (selYear % 4 == 0) {
				endDate = selectDate + "-29";
			} else {
				endDate = selectDate + "-28";
			}
		} else {
			endDate = selectDate + "-30";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Every message closes the loading dialog, so it also closes when no list update follows; only
	 * what == 11 rebuilds the list.
	 */
	private ServerConnectionHandler mAssessmentHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateListview();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The loading dialog opened here is closed by mAssessmentHandler when the response message
	 * arrives.
	 */
	private void getData() {
		showLoadingDialog("");
		HttpUtil.getAssessmentData(this, getAssessmentParam(),
				mAssessmentHandler);
	}

	/**
	 * Request body is a JSON object with startDate and endDate; if a put fails, the stack trace is
	 * printed and the partly filled object is still returned.
	 */
	private String getAssessmentParam() {

		JSONObject obj = new JSONObject();

		try {
			obj.put("startDate", startDate);
			obj.put("endDate", endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/**
	 * Flattens DataCache into the list adapter's data. A group is included only when the child map
	 * has a list for its type. Example: groups green and red with children [a, b] and [c] give
	 * [green header, a, b, red header, c].
	 */
	private void updateListview() {

		assessmentListData.clear();

		if (null != DataCache.assessmentExtGroupEntities) {
			for (int i = 0; i < DataCache.assessmentExtGroupEntities.size(); i++) {
				if (null != DataCache.assessmentExtChildMap
						.get(DataCache.assessmentExtGroupEntities.get(i)
								.getType())) {

					// The header entry carries only type and title; the adapter knows it is a
					// header because it is the first entry of its type, which holds when each
					// group's children share the group's type.
					AssessmentEntity entity = new AssessmentEntity();
					entity.setType(DataCache.assessmentExtGroupEntities.get(i)
							.getType());
					entity.setTitle(DataCache.assessmentExtGroupEntities.get(i)
							.getTitle());

					assessmentListData.add(entity);
					assessmentListData
							.addAll(DataCache.assessmentExtChildMap
									.get(DataCache.assessmentExtGroupEntities
											.get(i).getType()));
				}
			}
		}

		// The adapter is created on the first load and reused afterwards; updateListView is passed
		// the same list object and mainly triggers the redraw.
		if (adapter == null) {
			adapter = new AssessmentListAdapter(this, assessmentListData);
			listview.setAdapter(adapter);
		} else {
			adapter.updateListView(assessmentListData);
		}
		// Jumps back to the top so the list agrees with the pinned bar, which is seeded below from
		// entry 0.
		listview.setSelection(0);

		ll_title_bar.setVisibility(View.VISIBLE);

		// 没有数据时不设置顶部标题栏
		if (assessmentListData.isEmpty()) {
			return;
		}

		// Seeds the pinned bar from the first header so it is correct before any scroll callback
		// runs.
		if (null != assessmentListData.get(0).getType()) {
			if (assessmentListData.get(0).getType().equals("green")) {
				iv_title_icon.setBackgroundResource(R.drawable.img_green);
			} else if (assessmentListData.get(0).getType().equals("yellow")) {
				iv_title_icon.setBackgroundResource(R.drawable.img_yellow);
			} else {
				iv_title_icon.setBackgroundResource(R.drawable.img_red);
			}
		}

		if (null != assessmentListData.get(0).getTitle()) {
			tv_title_remark.setText(assessmentListData.get(0).getTitle());
		}
	}

	/**
	 * Copies DataCache's groups and, for each group whose type has children, puts that child list
	 * into extChildMap. Each group is then expanded.
	 */
	private void updateExtListview() {

		extGroupEntities.clear();
		extChildMap.clear();

		if (null != DataCache.assessmentExtGroupEntities) {
			extGroupEntities.addAll(DataCache.assessmentExtGroupEntities);

			for (int i = 0; i < extGroupEntities.size(); i++) {
				if (null != DataCache.assessmentExtChildMap
						.get(extGroupEntities.get(i).getType())) {
					extChildMap.put(
							extGroupEntities.get(i).getType(),
							DataCache.assessmentExtChildMap.get(extGroupEntities
									.get(i).getType()));
				}
			}
		}

		if (extAdapter == null) {
			extAdapter = new AssessmentExpandListAdapter(this, extGroupEntities,
					extChildMap);
			extListView.setAdapter(extAdapter);
		} else {
			// setListItem does not notify, so the notifyDataSetChanged at the end of this method
			// is what redraws the view.
			extAdapter.setListItem(extGroupEntities, extChildMap);
		}

		// 展开所有group
		for (int i = 0; i < extGroupEntities.size(); i++) {
			extListView.expandGroup(i);
		}

		extAdapter.notifyDataSetChanged();
	}

	/**
	 * Groups are read by position, and each group's children are found by looking up its type in
	 * the child map. Every group type must have an entry there, since the counts and lookups call
	 * size and get on it directly.
	 */
	public class AssessmentExpandListAdapter extends BaseExpandableListAdapter {

		private List<AssessmentGroupEntity> group = null;
		private Map<String, List<AssessmentEntity>> child = null;
		private Context mContext;
		private LayoutInflater inflater;

		public AssessmentExpandListAdapter(Context context,
				List<AssessmentGroupEntity> group,
				Map<String, List<AssessmentEntity>> child) {

			this.mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.group = group;
			this.child = child;
		}

		/**
		 * Swaps in new data without notifying; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setListItem(List<AssessmentGroupEntity> group,
				Map<String, List<AssessmentEntity>> child) {
			this.group = group;
			this.child = child;
		}

		// 获取分组中的个数
		public int getGroupCount() {
			return group.size();
		}

		// 获取指定分组中的子选项的个数
		public int getChildrenCount(int groupPosition) {
			String key = group.get(groupPosition).getType();
			return child.get(key).size();
		}

		// 获取指定的分组数据
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		// 获取指定分组中的指定子选项数据
		public Object getChild(int groupPosition, int childPosition) {
			String key = group.get(groupPosition).getType(); // 获取分组名
			return child.get(key).get(childPosition);
		}

		// 获取指定分组的ID, 这个ID必须是唯一的
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 获取子选项的ID, 这个ID必须是唯一的
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 指示在调用getView()时ID和组位置是否始终指代相同的对象的代码
		public boolean hasStableIds() {
			return true;
		}

		// 获取显示指定分组的视图
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView,
				final ViewGroup parent) {

			// Holder pattern: views are inflated and looked up once, cached in the tag, and reused
			// when the list recycles a row.
			GroupViewHolder holder = null;

			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.assessment_group_item,
						null);
				holder.iv_title_icon = (ImageView) convertView
						.findViewById(R.id.iv_title_icon);
				holder.tv_title_remark = (TextView) convertView
						.findViewById(R.id.tv_title_remark);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			AssessmentGroupEntity groupEntity = group.get(groupPosition);
			if (null != groupEntity.getType()) {
				if (groupEntity.getType().equals("green")) {
					holder.iv_title_icon
							.setBackgroundResource(R.drawable.img_green);
				} else if (groupEntity.getType().equals("yellow")) {
					holder.iv_title_icon
							.setBackgroundResource(R.drawable.img_yellow);
				} else {
					holder.iv_title_icon
							.setBackgroundResource(R.drawable.img_red);
				}
			}

			if (null != groupEntity.getTitle()) {
				holder.tv_title_remark.setText(groupEntity.getTitle());
			}

			return convertView;
		}

		// 获取一个视图用来显示分组中的子选项
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;

			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.assessment_child_item,
						null);

				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_grade1 = (TextView) convertView
						.findViewById(R.id.tv_grade1);
				holder.tv_grade2 = (TextView) convertView
						.findViewById(R.id.tv_grade2);
				holder.tv_grade3 = (TextView) convertView
						.findViewById(R.id.tv_grade3);
				holder.tv_grade4 = (TextView) convertView
						.findViewById(R.id.tv_grade4);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			String key = group.get(groupPosition).getType();
			AssessmentEntity children = child.get(key).get(childPosition);

			// Text color is reset to white on every bind because a recycled view may still carry
			// the black set for low ranks below.
			holder.tv_no.setText(children.getRn() + "");
			holder.tv_no.setTextColor(getResources().getColor(R.color.white));
			// Ranks 1 to 5 get colored backgrounds, with 4 and 5 sharing mallid_position3; any
			// other rank gets a transparent background and black text.
			if (children.getRn() == 1) {
				holder.tv_no.setBackgroundColor(getResources().getColor(
						R.color.mallid_position0));
			} else if (children.getRn() == 2) {
				holder.tv_no.setBackgroundColor(getResources().getColor(
						R.color.mallid_position1));
			} else if (children.getRn() == 3) {
				holder.tv_no.setBackgroundColor(getResources().getColor(
						R.color.mallid_position2));
			} else if (children.getRn() == 4) {
				holder.tv_no.setBackgroundColor(getResources().getColor(
						R.color.mallid_position3));
			} else if (children.getRn() == 5) {
				holder.tv_no.setBackgroundColor(getResources().getColor(
						R.color.mallid_position3));
			} else {
				holder.tv_no.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				holder.tv_no.setTextColor(getResources().getColor(
						R.color.black));
			}

			holder.tv_name.setText(children.getName());
			holder.tv_grade1.setText(children.getSquareScore());
			holder.tv_grade2.setText(children.getImScore());
			holder.tv_grade3.setText(children.getComplainScore());
			holder.tv_grade4.setText(children.getAllScore());

			return convertView;
		}

		// 子选项是否可选中
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupViewHolder {
			ImageView iv_title_icon;
			TextView tv_title_remark;
		}

		private class ChildViewHolder {
			TextView tv_no;
			TextView tv_name;
			TextView tv_grade1;
			TextView tv_grade2;
			TextView tv_grade3;
			TextView tv_grade4;
		}

	}

	/**
	 * Each row layout holds both a header bar and a content block; getView shows exactly one of
	 * them, depending on whether the entry is the first of its type.
	 */
	public class AssessmentListAdapter extends BaseAdapter {

		/**
		 * In this activity the list is the same object as assessmentListData, so changes made
		 * there show up here after notifyDataSetChanged.
		 */
		private List<AssessmentEntity> list = null;
		private Context mContext;

		public AssessmentListAdapter(Context mContext,
				List<AssessmentEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * 
		 * @param list
		 */
		public void updateListView(List<AssessmentEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.assessment_item, null);
				holder.ll_title_bar = (LinearLayout) convertView
						.findViewById(R.id.ll_title_bar);
				holder.iv_title_icon = (ImageView) convertView
						.findViewById(R.id.iv_title_icon);
				holder.tv_title_remark = (TextView) convertView
						.findViewById(R.id.tv_title_remark);
				holder.rl_content = (RelativeLayout) convertView
						.findViewById(R.id.rl_content);
				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_grade1 = (TextView) convertView
						.findViewById(R.id.tv_grade1);
				holder.tv_grade2 = (TextView) convertView
						.findViewById(R.id.tv_grade2);
				holder.tv_grade3 = (TextView) convertView
						.findViewById(R.id.tv_grade3);
				holder.tv_grade4 = (TextView) convertView
						.findViewById(R.id.tv_grade4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AssessmentEntity entity = list.get(position);

			// Example: for [green header, a, b, red header, c], position 3 is the first red entry
			// and becomes a header, while position 4 is not and becomes a ranking row.
			int nextSecPosition = getPositionForSection(entity.getType());

			if (position == nextSecPosition) {
				// Both branches set visibility explicitly because recycled rows may have been used
				// for the other kind.
				holder.ll_title_bar.setVisibility(View.VISIBLE);
				holder.rl_content.setVisibility(View.GONE);
				if (null != entity.getType()) {
					if (entity.getType().equals("green")) {
						holder.iv_title_icon
								.setBackgroundResource(R.drawable.img_green);
					} else if (entity.getType().equals("yellow")) {
						holder.iv_title_icon
								.setBackgroundResource(R.drawable.img_yellow);
					} else {
						holder.iv_title_icon
								.setBackgroundResource(R.drawable.img_red);
					}
				}

				if (null != entity.getTitle()) {
					holder.tv_title_remark.setText(entity.getTitle());
				}
			} else {
				holder.ll_title_bar.setVisibility(View.GONE);
				holder.rl_content.setVisibility(View.VISIBLE);

				holder.tv_no.setText(entity.getRn() + "");
				// Same rank coloring as the expandable child rows: white text is reset first, and
				// ranks above 5 switch to black on transparent.
				holder.tv_no.setTextColor(getResources().getColor(R.color.white));
				if (entity.getRn() == 1) {
					holder.tv_no.setBackgroundColor(getResources().getColor(
							R.color.mallid_position0));
				} else if (entity.getRn() == 2) {
					holder.tv_no.setBackgroundColor(getResources().getColor(
							R.color.mallid_position1));
				} else if (entity.getRn() == 3) {
					holder.tv_no.setBackgroundColor(getResources().getColor(
							R.color.mallid_position2));
				} else if (entity.getRn() == 4) {
					holder.tv_no.setBackgroundColor(getResources().getColor(
							R.color.mallid_position3));
				} else if (entity.getRn() == 5) {
					holder.tv_no.setBackgroundColor(getResources().getColor(
							R.color.mallid_position3));
				} else {
					holder.tv_no.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					holder.tv_no.setTextColor(getResources().getColor(
							R.color.black));
				}

				holder.tv_name.setText(entity.getName());
				holder.tv_grade1.setText(entity.getSquareScore());
				holder.tv_grade2.setText(entity.getImScore());
				holder.tv_grade3.setText(entity.getComplainScore());
				holder.tv_grade4.setText(entity.getAllScore());

			}

			return convertView;
		}

		private class ViewHolder {
			LinearLayout ll_title_bar;
			ImageView iv_title_icon;
			TextView tv_title_remark;
			RelativeLayout rl_content;
			TextView tv_no;
			TextView tv_name;
			TextView tv_grade1;
			TextView tv_grade2;
			TextView tv_grade3;
			TextView tv_grade4;
		}

		/**
		 * 获取该类型第一次出现的位置，没有则返回-1
		 * 
		 */
		private int getPositionForSection(String type) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getType().equals(type)) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Builds a new popup on every call, anchored to the bottom of the parent's window, with year
	 * and month pickers seeded from the current selection.
	 */
	public void showTimeWindow(View parent) {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popup_time_window, null,
				false);
		// 创建一个PopupWindow
		timeWindow = new PopupWindow(view);
		timeWindow.setWidth(LayoutParams.MATCH_PARENT);
		timeWindow.setHeight(LayoutParams.WRAP_CONTENT);

		timeWindow.setBackgroundDrawable(new BitmapDrawable());// 此项是点击其他区域时，窗口消失，必须为此
		// Outside touches dismiss the window; that works together with the background set on the
		// line above.
		timeWindow.setOutsideTouchable(true);

		// 显示PopupWindow
		// 参数1：parent 指定PopupWindow的依附的View
		// 参数2：gravity 指定PopupWindow的定位参数
		// 参数3：x 指定PopupWindow的x坐标
		// 参数4：y 指定PopupWindow的y坐标
		timeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		timeWindow.update();

		final NumberPicker np_year = (NumberPicker) view
				.findViewById(R.id.np_year);
		final NumberPicker np_month = (NumberPicker) view
				.findViewById(R.id.np_month);
		// Blocking descendant focus keeps the pickers' text fields from taking focus, so values
		// change only by scrolling.
		np_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Limits the month to the current month when the current year is chosen; NumberPicker
		// clamps a larger value down to the new maximum, so a month in the future cannot stay
		// selected.
		np_year.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					np_month.setMaxValue(Calendar.getInstance().get(
							Calendar.MONTH) + 1);
				} else {
					np_month.setMaxValue(12);
				}
			}
		});

		np_month.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				if (np_year.getValue() == Calendar.getInstance().get(
						Calendar.YEAR)
						&& newVal == Calendar.getInstance().get(
								Calendar.MONTH) + 1) {
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				}
			}
		});

		Calendar mCalendar = Calendar.getInstance();
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH) + 1;

		// Year range runs from ten years back to the current year; the ranges are set before
		// setValue because setValue clamps into min..max.
		np_year.setMinValue(mYear - 10);
		np_year.setMaxValue(mYear);
		np_year.setValue(selYear);

		np_month.setMinValue(1);
		// Same future-month cap as the year listener, applied to the initial selection.
		if (selYear == mYear) {
			np_month.setMaxValue(mMonth);
		} else {
			np_month.setMaxValue(12);
		}
		np_month.setValue(selMonth);

		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timeWindow.dismiss();
			}
		});

		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		// Confirming copies both picker values into selYear and selMonth, updates the title,
		// recomputes the range and reloads. The pickers are still readable after dismiss because
		// they are held in local references.
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timeWindow.dismiss();

				selYear = np_year.getValue();
				selMonth = np_month.getValue();
				tvRight.setText(new StringBuilder()
						.append(np_year.getValue()).append("年")
						.append(np_month.getValue()).append("月").toString());

				setStartAndEndDate();
				getData();
			}
		});
	}
}
