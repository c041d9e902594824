/*
 * Feeds a ranked satisfaction table into a list, choosing between two kinds of row for each item.
 * Ordinary rows show a mall's name, scores and rank number. An item whose mallId is "9999" becomes
 * a toggle row, which asks the registered DataExpandListener to expand or collapse. The toggle
 * decides its direction from the current list size alone. isHeader tints the first five rank
 * cells, and flag shows the img_intent icon on every ordinary row.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.SatisfactionItemEntity;

import java.util.List;

public class SatisfactionAdapter extends BaseAdapter {

	Context context;
	List<SatisfactionItemEntity> list;
	boolean isHeader = false;// 是否为表头
	boolean flag = false;// 是否进入下级
	DataExpandListener dataExpandListener;

	public SatisfactionAdapter(Context context, List<SatisfactionItemEntity> list, boolean isHeader, boolean flag) {
		this.isHeader = isHeader;
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	/**
	 * Callback for the toggle row: it receives true when the row offers to expand and false when
	 * it offers to collapse. It must be set through setOnDataExpandListener before a toggle row is
	 * clicked.
	 */
	public interface DataExpandListener {
		public void onDataExpand(boolean flag);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, but getItem and getView still expect a non-null list once
		// the count is above zero.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type comes from getItemViewType, so a recycled convertView reaching case 0 was built
		// from the ordinary layout.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_satisfaction, null);

				holder.mallShortName = (TextView) convertView.findViewById(R.id.mallShortName);
				holder.satisfactionDegree = (TextView) convertView.findViewById(R.id.satisfactionDegree);
				holder.acceptDegree = (TextView) convertView.findViewById(R.id.acceptDegree);
				holder.yawpDegree = (TextView) convertView.findViewById(R.id.yawpDegree);
				holder.monthScore = (TextView) convertView.findViewById(R.id.monthScore);
				holder.mallId = (TextView) convertView.findViewById(R.id.mallId);
				holder.linear_all = (LinearLayout) convertView.findViewById(R.id.linear_all);
				holder.img_intent = (ImageView) convertView.findViewById(R.id.img_intent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With no short mall name, handleUserName is shown instead, cut to five characters
			// plus an ellipsis once it reaches five. For example, "abcdefg" shows "abcde...", a
			// five-character "abcde" also gets the ellipsis, and "abcd" stays as it is.
			if (list.get(position).mallShortName.equals(""))
			{
				String newStrt = list.get(position).handleUserName;
				if (newStrt.length()>=5)
				{
					newStrt = newStrt.substring(0,5);
					holder.mallShortName.setText(newStrt + "...");
				}
				else
				{
					holder.mallShortName.setText(newStrt);
				}
				
			}
			else
			{
				holder.mallShortName.setText(list.get(position).mallShortName);
			}
			if (flag) {
				holder.img_intent.setVisibility(View.VISIBLE);
			} else
				holder.img_intent.setVisibility(View.GONE);
			holder.satisfactionDegree.setText(list.get(position).satisfactionDegree);
			holder.acceptDegree.setText(list.get(position).acceptDegree);
			holder.yawpDegree.setText(list.get(position).yawpDegree);
			holder.monthScore.setText(list.get(position).monthScore);
			holder.mallId.setText(list.get(position).rn);
			// Header tables tint the rank cell by position: 0, 1 and 2 each have their own colour,
			// while 3 and 4 both use mallid_position3.
			if (isHeader) {
				switch (position) {
				case 0:
					holder.mallId.setBackgroundColor(context.getResources().getColor(R.color.mallid_position0));
					break;
				case 1:
					holder.mallId.setBackgroundColor(context.getResources().getColor(R.color.mallid_position1));
					break;
				case 2:
					holder.mallId.setBackgroundColor(context.getResources().getColor(R.color.mallid_position2));
					break;
				case 3:
					holder.mallId.setBackgroundColor(context.getResources().getColor(R.color.mallid_position3));
					break;
				case 4:
					holder.mallId.setBackgroundColor(context.getResources().getColor(R.color.mallid_position3));
					break;
				}
			}
			break;
		case 1:
			// Toggle rows are inflated afresh on every call and never reuse convertView or a
			// ViewHolder.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_satisfaction_type1, null);
			final ImageView img_zhankai = (ImageView) convertView.findViewById(R.id.img_zhankai);
			TextView tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
			// More than six items is read as the expanded state, so the row offers to collapse;
			// six or fewer offers to expand. The click handler repeats the same test against the
			// list size at click time.
			if (list.size() > 6) {
				tv_expand.setText("收起更多");
				img_zhankai.setBackgroundResource(R.drawable.three_switch_close);
			} else {
				tv_expand.setText("展开更多");
				img_zhankai.setBackgroundResource(R.drawable.icon_expand);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.size() > 6) {
						dataExpandListener.onDataExpand(false);
					} else
						dataExpandListener.onDataExpand(true);
				}
			});
			break;
		}

		return convertView;
	}

	/**
	 * 返回所有的layout的数量
	 */
	@Override
	public int getViewTypeCount() {
		// The two layouts match the two cases in getView, so the list keeps separate recycling
		// pools for ordinary rows and toggle rows.
		return 2;
	}

	/**
	 * 返回当前item的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Every item needs a non-null mallId because equals is called on it; the value "9999"
		// marks the toggle row.
		return list.get(position).mallId.equals("9999") ? 1 : 0;
	}

	static class ViewHolder {

		TextView mallShortName;// 商场名称
		TextView satisfactionDegree;// 满意度
		TextView acceptDegree;// 承接查验
		TextView yawpDegree;// 地面保洁
		TextView monthScore; // 月度得分
		TextView mallId;// 序号
		LinearLayout linear_all;// 整体布局
		ImageView img_intent;// 产生跳转意图
	}

	public void setOnDataExpandListener(DataExpandListener dataExpandListener) {
		this.dataExpandListener = dataExpandListener;
	}
}
