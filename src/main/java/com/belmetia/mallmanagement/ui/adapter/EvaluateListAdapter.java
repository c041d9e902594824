/*
 * Turns a list of EvaluateEntity into rows showing the user's icon, name, post time and text. The
 * adapter keeps the list reference it is given, so the count, the items and the rows all follow
 * that list. getView builds or reuses a row through a NewViewHolder stored as the view's tag, then
 * overwrites every field. Icons load through an ImageWorkerTN created with setSaveSD(true).
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.EvaluateEntity;
import com.belmetia.mallmanagement.utils.AsyncImageLoader;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<EvaluateEntity> mList;
	private AsyncImageLoader asyncImageLoader;
	private ImageWorkerTN mIwTN;
	private ListView listView;

	public EvaluateListAdapter(Context context, List<EvaluateEntity> list,
			ListView listview) {
		this.mContext = context;
		this.mList = list;
		this.listView = listview;
		asyncImageLoader = new AsyncImageLoader();
		mIwTN = new ImageWorkerTN(mContext);
		mIwTN.setSaveSD(true);
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so an id names a different entry once entries are added or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View mConvertView, ViewGroup parent) {
		NewViewHolder mHolder;
		EvaluateEntity mEvaluate = mList.get(position);
		// A view with no holder tag is inflated afresh rather than cast, so the cast below never
		// meets a null tag.
		if (mConvertView == null || mConvertView.getTag() == null) {
			mHolder = new NewViewHolder();
			mConvertView = mInflater.inflate(R.layout.evaluate_detail_item_new,
					null);
			mHolder.mIvUserIcon = (ImageView) mConvertView
					.findViewById(R.id.iv_user_icon);
			mHolder.mTvComTime = (TextView) mConvertView
					.findViewById(R.id.tv_post_time);
			mHolder.mTvComName = (TextView) mConvertView
					.findViewById(R.id.tv_user_name);
			mHolder.mTvContent = (TextView) mConvertView
					.findViewById(R.id.tv_content);
			mConvertView.setTag(mHolder);
		} else {
			mHolder = (NewViewHolder) mConvertView.getTag();
		}

		// With no icon URL the image view is cleared, so a recycled row does not keep its last
		// icon.
		if (mEvaluate.getUserIcon() != null && mEvaluate.getUserIcon().trim().length() > 0) {
			mIwTN.loadImage(mEvaluate.getUserIcon(), mHolder.mIvUserIcon);
		} else {
			mHolder.mIvUserIcon.setImageDrawable(null);
		}
		// A missing user name falls back to a fixed label, so a recycled row never keeps the
		// previous user's name.
		if (mEvaluate.getUserName() != null)
			mHolder.mTvComName.setText(mEvaluate.getUserName());
		else
			mHolder.mTvComName.setText("匿名");
		// Time and content are set on every call, overwriting whatever a recycled row showed
		// before.
		mHolder.mTvComTime.setText(mEvaluate.getPostTime());
		mHolder.mTvContent.setText(mEvaluate.getContent());
		return mConvertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter; it only caches the four child
	 * views so findViewById runs once per inflated row.
	 */
	static class NewViewHolder {
		public ImageView mIvUserIcon;
		public TextView mTvComName;
		public TextView mTvComTime;
		public TextView mTvContent;
	}
}
