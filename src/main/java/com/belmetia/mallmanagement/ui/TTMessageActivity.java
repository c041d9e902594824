/*
 * Shows a paged message history list with pull-down refresh and loading of further pages on
 * scroll. Every request goes through getMessageListData, which shows a loading dialog and posts
 * getMessageParam(page). mMessageHandler handles the reply: on code 11 it moves
 * DataCache.MyMessageListCache into mMessageList through updateMessageView, and on codes 1 and 2
 * it shows the error. mMessagePage and isMessageRefresh are shared by the refresh listener and the
 * handler. A pull-down resets the page to 1 and clears the cache, and the handler compares the
 * page with DataCache.MyMessagePageCount to decide whether more pages remain. Tapping a row opens
 * TTMessageDetailActivity with that message's content and datetime.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTMessage;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息历史列表
 */
public class TTMessageActivity extends BaseActivity {
	private ListView mLvMessage;
	private PullToRefreshListView mPtrlvMessage;

	/**
	 * One-based number of the page most recently requested; it starts at 1 for the first load from
	 * onCreate.
	 */
	private int mMessagePage = 1;
	/**
	 * True while the pending request came from a pull-down; updateMessageView then replaces the
	 * list instead of appending, and the handler does not step the page back on failure.
	 */
	private boolean isMessageRefresh = false;
	private ArrayList<TTMessage> mMessageList = new ArrayList<TTMessage>();
	private MyMessageAdapter mMessageAdapter;
	private ImageWorkerTN mImageWorkTN;
	private String currentDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_message_list_layout);
		mImageWorkTN = new ImageWorkerTN(this);
		initTTView();
		initEvent();
		getData();
	}

	private void getData() {
		getMessageListData(mMessagePage);
	}

	private void initEvent() {

		// The pull-up gesture is off and scroll loading is on, so further pages are requested by
		// scrolling rather than by pulling.
		mPtrlvMessage.setPullLoadEnabled(false);
		mPtrlvMessage.setScrollLoadEnabled(true);
		mPtrlvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isMessageRefresh = true;
				mMessagePage = 1;
				// The shared cache is emptied before page 1 is asked for again, so the refresh
				// starts from an empty cache.
				DataCache.MyMessageListCache.clear();
				getMessageListData(mMessagePage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isMessageRefresh = false;
				// The page is raised before the reply; a failed load steps it back again.
				mMessagePage++;
				getMessageListData(mMessagePage);
			}
		});

		// 消息历史点击事件
		mLvMessage.setDividerHeight(0);
		mLvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list adds no header view, so the click position indexes the adapter
				// directly.
				TTMessage message = (TTMessage) mMessageAdapter.getItem(position);
				
				Intent mIntent = new Intent(TTMessageActivity.this,TTMessageDetailActivity.class);
				mIntent.putExtra("msg", message.getContent());
				mIntent.putExtra("datetime", message.getDatetime());
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("消息");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPtrlvMessage = (PullToRefreshListView) findViewById(R.id.ptrlv_message);
		mLvMessage = mPtrlvMessage.getRefreshableView();
	}

	/**
	 * 消息列表请求
	 */
	private void getMessageListData(int page) {
		showLoadingDialog("请求提交中…");
		TTMyHttpUtil.getMessageList(this, getMessageParam(page), mMessageHandler);
	}

	/**
	 * Runs on the main thread for each reply and closes the loading dialog opened by
	 * getMessageListData.
	 */
	private ServerConnectionHandler mMessageHandler = 
			new ServerConnectionHandler() {

				@Override
				public void handleMessage(Message msg) {

					dismissLoadingDialog();
					switch (msg.what) {
					case 11:
						// A successful reply with a null or empty cache hides the whole list
						// instead of updating it.
						if (DataCache.MyMessageListCache != null
								&& DataCache.MyMessageListCache.size() > 0) {
							updateMessageView();
							mPtrlvMessage.setVisibility(View.VISIBLE);
						} else {
							mPtrlvMessage.setVisibility(View.GONE);
						}
						break;
					case 1:
					case 2:
						String fail = (String) msg.obj;
						showCustomToast(fail);
						// Example: the page was 2, a scroll raised it to 3 and the load failed, so
						// it goes back to 2 and the next scroll asks for 3 again; page 1 and
						// refreshes are never decremented.
						if (!isMessageRefresh && mMessagePage > 1) {
							mMessagePage--;
						}
						break;
					}
					// Both indicators are closed whatever the outcome, because the handler does
					// not track which gesture started the request.
					mPtrlvMessage.onPullDownRefreshComplete();
					mPtrlvMessage.onPullUpRefreshComplete();
					// Example: with MyMessagePageCount 3, page 3 turns further loading off and
					// page 2 leaves it on.
					if (mMessagePage >= DataCache.MyMessagePageCount) {
						mPtrlvMessage.setHasMoreData(false);
					} else {
						mPtrlvMessage.setHasMoreData(true);
					}
				}
	};
		

	/**
	 * 消息列表参数
	 */
	private String getMessageParam(int page) {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall", Constants.mallId);
			
			jsObj.put("page", page);
			jsObj.put("pageSize", "10");
			jsObj.put("type","9");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	

	/**
	 * 刷新消息历史列表UI
	 */
	protected void updateMessageView() {
		// The adapter is created on the first successful load and holds mMessageList by reference;
		// later calls pass it the same list again.
		if (mMessageAdapter == null) {
			mMessageAdapter = new MyMessageAdapter(this,
					mMessageList);
			mLvMessage.setAdapter(mMessageAdapter);
		}else
			mMessageAdapter.setmList(mMessageList);
		if (mMessageList.size() == 0)
			mPtrlvMessage.setVisibility(View.GONE);
		else
			mPtrlvMessage.setVisibility(View.VISIBLE);
		// On a refresh the old rows are dropped and the list scrolls to the top before the cached
		// page is added; otherwise the cache is appended after the rows already shown.
		if (isMessageRefresh) {
			mMessageList.clear();
			mLvMessage.setSelection(0);
		}
		mMessageList.addAll(DataCache.MyMessageListCache);
		mMessageAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds each TTMessage to a row with a cached view holder; the list it reads is shared with
	 * the activity's mMessageList.
	 */
	class MyMessageAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context mContext;
		private List<TTMessage> mList;
		private class MessageViewHolder {
			TextView tvDateTag;
			CircleImage ivShopIcon;
			TextView tvShopName;
			TextView tvDateTime;
			TextView tvPayPrice;
			TextView tvGetMore;
		}

		public MyMessageAdapter(Context context, List<TTMessage> entities) {
			mContext = context;//传递一个上下文给变量
			mList = entities;//传递数据给集合
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.tt_message_item_layout, null);
				holder.tvDateTag = (TextView) convertView.findViewById(R.id.date_title);
				holder.ivShopIcon = (CircleImage) convertView.findViewById(R.id.iv_shop_icon);
				holder.tvShopName = (TextView) convertView.findViewById(R.id.shop_name);
				holder.tvDateTime = (TextView) convertView.findViewById(R.id.datetime);
				holder.tvPayPrice = (TextView) convertView.findViewById(R.id.pay_price);
				holder.tvGetMore = (TextView) convertView.findViewById(R.id.get_more);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			final TTMessage message = mList.get(position);
			
			final String s = message.getDatetime().split(" ")[0];

			// The date tag is hidden on every row, so no grouping header is shown.
			holder.tvDateTag.setVisibility(View.GONE);

			// The shop icon is loaded through mImageWorkTN into the circular image, and the row's
			// texts are set from the same message.
			mImageWorkTN.loadImage( message.getImageUrl(), holder.ivShopIcon);

			holder.tvShopName.setText(message.getContent());

			holder.tvDateTime.setText(message.getDatetime());

			holder.tvPayPrice.setText(message.getPoint());

			holder.tvGetMore.setText(message.getStatMsg());

			return convertView;
		}
		public List<TTMessage> getmList() {
			return mList;
		}
		public void setmList(List<TTMessage> mList) {
			this.mList = mList;
		}
	}
}
