/*
 * Shows one page of at most PAGE_SIZE emoji names as image cells in a grid. Tapping a cell sends
 * the emoji name to the supplied Handler. The constructor slices the page out of the full name
 * array once. getView looks up each name in EmojiConstants.EmojiMap, uses the result as the cell's
 * background drawable and wires the click.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.EmojiConstants;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridViewAdapter extends BaseAdapter {

	private Context mContext;

	private Handler mSendEmojiHandler;

	private List<String> mLists;

	public static final int PAGE_SIZE = 8;

	public EmojiGridViewAdapter(Context pContext, String[] pStrs, int position,
			Handler mHandler) {
		mContext = pContext;
		mSendEmojiHandler = mHandler;
		mLists = new ArrayList<String>();
		// Page p covers indices p*8 up to p*8+7, stopping at the array's end. With 20 names, page
		// 2 takes indices 16 to 19, which gives 4 cells.
		for (int i = position * PAGE_SIZE; i < position * PAGE_SIZE + 8
				&& i < pStrs.length; i++) {
			mLists.add(pStrs[i]);
		}
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_item_emoji, null);

			holder.btn_gv_item = (ImageView) convertView
					.findViewById(R.id.btn_gv_item);
			holder.btn_gv_item.setFocusable(false);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A name missing from EmojiMap makes the null Integer unbox and throw a
		// NullPointerException. The exception is caught and logged, so that cell gets no new
		// background.
		try {
			holder.btn_gv_item.setBackgroundDrawable(mContext.getResources()
					.getDrawable(
							EmojiConstants.EmojiMap.get(mLists.get(position))));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		holder.btn_gv_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message uses what 0 and the emoji name as obj, and the Handler that receives
				// it decides what is done with them.
				mSendEmojiHandler.obtainMessage(0, mLists.get(position))
						.sendToTarget();
			}
		});

		// The listener is set first and then removed for cells that map to the transparent
		// drawable, so tapping those blank cells sends nothing.
		if (Integer.valueOf(R.drawable.transpatent_img).equals(EmojiConstants.EmojiMap.get(mLists.get(position)))) {// 必須要判斷透明背景图片
			holder.btn_gv_item.setOnClickListener(null);
		}

		return convertView;
	}

	private static class Holder {
		ImageView btn_gv_item;
	}

}
