/*
 * Shows ComboEntity rows: item name, two prices each prefixed with ¥ (the list price struck
 * through), quantity and picture. The caller supplies the rows through setList. A null list
 * switches back to an internal empty list, so getCount then returns 0 and getView is never asked
 * for a row.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.ComboEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.ArrayList;
import java.util.List;

public class AdapterComboMoreDetail extends BaseAdapter {
	private Context context;

	/**
	 * Empty fallback list; nothing here ever adds to it.
	 */
	private List<ComboEntity> list_temp = new ArrayList<ComboEntity>();
	private List<ComboEntity> list;

	private ImageWorkerTN mIwTN;

	private LayoutInflater layoutInflater;

	public AdapterComboMoreDetail(Context c) {
		context = c;

		// Starts on the empty list, so the adapter is usable before setList is called.
		list = list_temp;

		mIwTN = new ImageWorkerTN(context);
		mIwTN.setSaveSD(true);

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ComboEntity> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show after
	 * notifyDataChanged.
	 */
	public void setList(List<ComboEntity> list) {
		if (list == null) {
			this.list = this.list_temp;
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	public void notifyDataChanged() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// Each newly inflated row gets its views looked up once and stored in the tag; recycled
		// rows skip this.
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.combo_more_list_item,
					null);
			vh.combo_img = (ImageView) convertView.findViewById(R.id.combo_img);
			vh.combo_goods_name = (TextView) convertView
					.findViewById(R.id.combo_goods_name);
			vh.combo_plprice = (TextView) convertView
					.findViewById(R.id.combo_plprice);
			vh.combo_listprice = (TextView) convertView
					.findViewById(R.id.combo_listprice);
			// Set once per inflated row, so the strike-through stays on when the row is reused.
			vh.combo_listprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设定中划线
			vh.combo_num = (TextView) convertView.findViewById(R.id.combo_num);
			convertView.setTag(vh);
		}

		final ViewHolder vh = (ViewHolder) convertView.getTag();

		vh.combo_goods_name.setText(list.get(position).getItemName());
		vh.combo_plprice.setText("¥" + list.get(position).getPlPrice());
		vh.combo_listprice.setText("¥" + list.get(position).getListPrice());

		// Appending an empty string turns the quantity into text before it is set.
		vh.combo_num.setText(list.get(position).getItemNum() + "");

		// With a null path, the ImageView keeps whatever it showed before.
		if (list.get(position).getPicturePath() != null) {
			mIwTN.loadImage(list.get(position).getPicturePath(), vh.combo_img);
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView combo_img;
		public TextView combo_goods_name;
		public TextView combo_sells;
		public TextView combo_plprice;
		public TextView combo_listprice;
		public TextView combo_num;
	}
}
