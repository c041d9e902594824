/*
 * Shows the user's followed shops (type 0) or shielded shops (type 1) as a paged list, with
 * pull-down refresh and loading of further pages. getData sends a request through HttpUtil, and
 * mServerConnectionHandler then reads the result from DataCache in updateView. On failure it shows
 * a toast and rolls the page back. A selection mode adds checkboxes and a bottom bar for
 * select-all, delete and shield/follow. Those actions post through submitData, and on success
 * mSubmitServerConnectionHandler reloads page 1 of the current tab and resets the selection state.
 * type, isShield, curPage and isRefresh are shared by all these paths and are always changed
 * together by the tab clicks.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTShopInfoEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.TTShopInfoAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description :关注、屏蔽店铺activity (1）实时数据，异步加载
 * */
public class TTShopInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;// 返回按钮
	private PullToRefreshListView mPullListView;// 可下拉刷新的listView
	private ListView mListView;// 列表
	/**
	 * Owned by this activity and handed to the adapter by reference, so clearing or filling it
	 * followed by notifyDataSetChanged redraws the list.
	 */
	private List<TTShopInfoEntity> entities = new ArrayList<TTShopInfoEntity>();

	private RelativeLayout rlPayAttention;// 关注背景，展示我的关注列表时变色
	private RelativeLayout rlShiled;// 屏蔽背景，展示我的屏蔽列表时变色
	private TextView tvFollow;// 我的关注
	private TextView tvShield;// 我的屏蔽
	private ImageView ivFollow;// 勾，展示我的关注列表时显示
	private ImageView ivShield;// 勾，展示我的屏蔽列表时显示

	private TextView tvSelect;// 显示、隐藏复选框
	private RelativeLayout rlBottom;// 整个底部背景
	private TextView tvSelectAll;// 全选
	private TextView tvDelete;// 批量删除
	private TextView tvShiledShop;// 屏蔽Shop

	private Handler mHandler = new Handler();
	private TTShopInfoAdapter adapter;// 适配器
	/**
	 * Mirrors whether the checkbox column and bottom bar are shown; isDisplayChoose toggles it and
	 * argsReplace turns it off.
	 */
	private boolean isShow = false;// 显示复选框，或者隐藏复选框
	/**
	 * 1-based page number sent as "page" in getParam.
	 */
	private int curPage = 1;// 当前页
	/**
	 * true means the next response replaces the list, while false means it is appended as the next
	 * page.
	 */
	private boolean isRefresh;// 比较是否为刷新
	/**
	 * Chooses which DataCache list updateView reads; every tab click sets it together with type,
	 * so both always name the same tab.
	 */
	private boolean isShield = false;// 是否为展示屏蔽列表
	private int type = 0;// type=0:关注:type=1:屏蔽
	private boolean isSelectAll;// 是否选择中

	private List<TTShopInfoEntity> getmList;// 从adapter获取
	private List<TTShopInfoEntity> isSelectEntities;// 所有选中状态的
	/**
	 * Compared with curPage in updateView to decide whether more pages can be loaded.
	 */
	private long shopInfoCount = 0;// 关注：总页数
	private long shiledCount = 0;// 屏蔽：总页数

	/**
	 * what 11 means success; 1 and 2 carry an error text in obj. The loading dialog is dismissed
	 * and both pull indicators are reset on every message, so a failed load does not leave a
	 * spinner running.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateView();
				break;
			case 1:
			case 2:
				// Undoes the curPage++ from a scroll load so the same page is asked for again next
				// time; a refresh is already at page 1.
				if (!isRefresh && curPage > 1) {
					curPage--;
				}
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			default:
				break;
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
		
	};

	/**
	 * Handles the reply to delete, shield and follow submissions. On success the current tab is
	 * fetched again from page 1, because the server changed the list.
	 */
	private ServerConnectionHandler mSubmitServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				isRefresh = true;// 刷新
				curPage = 1;
				getData(type);
				// Runs after getData has started, so the reloaded list arrives with checkboxes
				// hidden and select-all cleared.
				argsReplace();
				break;
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			default:
				break;
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_shop_info);
		initView();
		// The activity opens on the followed-shops tab, since type starts at 0.
		getData(type);
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		mPullListView = (PullToRefreshListView) findViewById(R.id.list_pay_attention);
		// Further pages are fetched through the scroll-load path, which arrives at
		// onPullUpToRefresh below.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		rlPayAttention = (RelativeLayout) findViewById(R.id.rl_pay_attention);
		rlPayAttention.setOnClickListener(this);

		rlShiled = (RelativeLayout) findViewById(R.id.rl_shield);
		rlShiled.setOnClickListener(this);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		tvSelect = (TextView) findViewById(R.id.tv_select);
		tvSelect.setOnClickListener(this);

		tvFollow = (TextView) findViewById(R.id.tv_pay_attention);
		tvShield = (TextView) findViewById(R.id.tv_shiled);

		ivFollow = (ImageView) findViewById(R.id.iv_pay_attention);
		ivShield = (ImageView) findViewById(R.id.iv_shiled);

		rlBottom = (RelativeLayout) findViewById(R.id.rl_shop_info_bottom);

		tvDelete = (TextView) findViewById(R.id.tv_shop_info_delete);
		tvDelete.setOnClickListener(this);

		tvSelectAll = (TextView) findViewById(R.id.tv_shop_info_select_all);
		tvSelectAll.setOnClickListener(this);

		tvShiledShop = (TextView) findViewById(R.id.tv_shop_info_shield_shop);
		tvShiledShop.setOnClickListener(this);

		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(0);
		// The adapter created just below receives this same instance, which keeps both sharing one
		// list.
		entities = new ArrayList<TTShopInfoEntity>();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});

		adapter = new TTShopInfoAdapter(this, entities);
		mListView.setAdapter(adapter);

		// 设置下拉刷新和上拉加载的监听
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;// 刷新
						curPage = 1;
						entities.clear();
						adapter.notifyDataSetChanged();
						// Both caches are emptied so that updateView cannot append stale rows left
						// over from either tab.
						DataCache.shopInfoCahche.clear();
						DataCache.shieldCahche.clear();
						getData(type);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;// 非刷新
						// curPage is advanced before the request and rolled back if the request
						// fails.
						curPage++;
						getData(type);
					}
				});
	}

	/**
	 * 获取展示数据
	 * 
	 * @param type
	 *            =0：请求关注店铺；type=1：请求屏蔽店铺；
	 */
	private void getData(int type) {
		// The loading dialog shown here is dismissed by whichever handler receives the reply.
		this.showLoadingDialog("请求提交中…");
		if (isRefresh) {
			entities.clear();
			adapter.notifyDataSetChanged();
		}
		// The type parameter hides the field of the same name; tab clicks pass the new value
		// directly.
		if (type == 0) {
			HttpUtil.getShopInfoData(TTShopInfoActivity.this,
					getParam(curPage), mServerConnectionHandler);
		} else {
			HttpUtil.getShopShieldData(TTShopInfoActivity.this,
					getParam(curPage), mServerConnectionHandler);
		}
	}

	/**
	 * Sends the mall id, the login ticket when a user is cached, and the page. A JSONException
	 * only gets printed, so a partly filled object can still be sent.
	 */
	private String getParam(int curPage) {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("page", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	protected void updateView() {
		// Refresh replaces the list; otherwise the newest page from DataCache is appended after
		// the rows already shown.
		if (isRefresh) {
			entities.clear();
		}
		if (!isShield) {
			entities.addAll(DataCache.shopInfoCahche);
			shopInfoCount = DataCache.shopInfoPageCount;
		} else {
			entities.addAll(DataCache.shieldCahche);
			shiledCount = DataCache.shieldPageCount;
		}

		if (type == 0) {
			// A page count of 3 with curPage 3 disables further loading, while curPage 2 keeps it
			// enabled.
			if (curPage >= shopInfoCount) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		} else {
			if (curPage >= shiledCount) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		}
		if (adapter == null) {
			adapter = new TTShopInfoAdapter(this, entities);
			mListView.setAdapter(adapter);
		} else {
			// setmList receives the list the adapter already holds, so this keeps the two in step
			// without copying.
			adapter.setmList(entities);
		}
		// Jumps back to the top only after a refresh, so scroll loading keeps the reader's place.
		if (isRefresh) {
			mListView.setSelection(0);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_select:
			isDisplayChoose();
			// Redraws so that each row picks up the isShow flag changed in isDisplayChoose.
			adapter.notifyDataSetChanged();
			break;
		case R.id.rl_pay_attention:
			type = 0;
			isRefresh = true;
			tvFollow.setTextColor(getResources().getColor(
					R.color.text_selected));
			ivFollow.setVisibility(View.VISIBLE);
			tvShield.setTextColor(getResources().getColor(
					R.color.text_unselected));
			ivShield.setVisibility(View.GONE);
			tvShiledShop.setText("屏蔽");
			mListView.setSelection(0);
			isShield = false;
			entities.clear();
			curPage = 1;
			// Each tab switch clears the list, returns to page 1 and fetches from scratch before
			// hiding the selection controls.
			getData(0);
			argsReplace();
			break;
		case R.id.rl_shield:
			type = 1;
			isRefresh = true;
			tvFollow.setTextColor(getResources().getColor(
					R.color.text_unselected));
			ivFollow.setVisibility(View.GONE);
			tvShield.setTextColor(getResources()
					.getColor(R.color.text_selected));
			ivShield.setVisibility(View.VISIBLE);
			tvShiledShop.setText("关注");
			mListView.setSelection(0);
			entities.clear();
			isShield = true;
			curPage = 1;
			getData(1);
			argsReplace();
			break;
		case R.id.tv_shop_info_delete:
			// 提交数据
			getmList = adapter.getmList();
			// With an empty list the click does nothing; otherwise only the rows whose checkbox is
			// ticked are collected.
			if (getmList.size() == 0) {
				return;
			} else {
				isSelectEntities = new LinkedList<TTShopInfoEntity>();
				for (TTShopInfoEntity ttShopInfoEntity : getmList) {
					if (ttShopInfoEntity.getIsSelected()) {
						isSelectEntities.add(ttShopInfoEntity);
					}
				}
			}

			// Delete keeps the current tab as the first argument and passes status 0.
			submitData(type, 0, inputParam(type, 0, isSelectEntities));
			break;
		case R.id.tv_shop_info_select_all:
			getmList = adapter.getmList();
			for (TTShopInfoEntity ttShopInfoEntity : getmList) {
				// Every row gets the same state: all become ticked unless the last press ticked
				// them all, in which case all are cleared.
				if (isSelectAll) {
					ttShopInfoEntity.setIsSelected(false);
				} else {
					ttShopInfoEntity.setIsSelected(true);
				}
			}
			adapter.notifyDataSetChanged();
			// Flips the flag so that the next press does the opposite.
			isSelectAll = isSelectAll ? false : true;
			break;
		case R.id.tv_shop_info_shield_shop:
			getmList = adapter.getmList();
			if (getmList.size() == 0) {
				return;
			} else {
				isSelectEntities = new LinkedList<TTShopInfoEntity>();
				for (TTShopInfoEntity ttShopInfoEntity : getmList) {
					if (ttShopInfoEntity.getIsSelected()) {
						isSelectEntities.add(ttShopInfoEntity);
					}
				}
			}

			// The first argument is the opposite tab. From the follow tab this sends (1, 1) to
			// shield the shops, and from the shield tab the button reads "关注" and sends (0, 1).
			submitData(type == 0 ? 1 : 0, 1, inputParam(type, 1,
					isSelectEntities));
			break;
		default:
			break;
		}
	}

	private String inputParam(int type, int status,
			List<TTShopInfoEntity> isSelectEntities) {
		JSONObject jsObj = new JSONObject();
		JSONArray jsArrayId = new JSONArray();
		JSONArray jsArrayName = new JSONArray();
		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			// type equal to status covers two cases. Delete from the follow tab (0, 0) sends
			// favourList entries of the form {"id": ...}. The button on the shield tab (1, 1)
			// sends parallel shopName and shopIds arrays.
			if (type == status) {
				if (type == 0) {
					for (int i = 0; i < isSelectEntities.size(); i++) {
						JSONObject object1 = new JSONObject();
						object1.put("id", isSelectEntities.get(i).getId());
						jsArrayId.put(object1);
					}
					jsObj.put("favourList", jsArrayId);
				} else {
					for (int i = 0; i < isSelectEntities.size(); i++) {
						jsArrayId.put(isSelectEntities.get(i).getShopId());
						jsArrayName.put(isSelectEntities.get(i).getShopName());
					}
					jsObj.put("shopName", jsArrayName);
					jsObj.put("shopIds", jsArrayId);
				}
			} else {
				// The mixed cases, shield from the follow tab (0, 1) and delete from the shield
				// tab (1, 0), send only shopIds together with the status.
				for (int i = 0; i < isSelectEntities.size(); i++) {
					jsArrayId.put(isSelectEntities.get(i).getShopId());
				}
				jsObj.put("status", status);
				jsObj.put("shopIds", jsArrayId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * 提交屏蔽或取消屏蔽或删除操作
	 * 
	 * @param TypeofData
	 *            ：0表示从我的关注列表提交；1表示从我的屏蔽列表提交
	 * @param buttonStatus
	 *            :0表示解除按钮；1表示屏蔽按钮
	 */
	private void submitData(int TypeofData, int buttonStatus,String param) {
		// TypeofData and buttonStatus are passed through to HttpUtil unchanged, and the reply is
		// handled by mSubmitServerConnectionHandler.
		this.showLoadingDialog("请求提交中…");
		HttpUtil.submitCareOrShieldShopData(TypeofData, buttonStatus,
				TTShopInfoActivity.this, param,
				mSubmitServerConnectionHandler);
	}

	/***
	 * 显示、隐藏复选框
	 */
	private void isDisplayChoose() {
		if (isShow) {
			// Updates every loaded row so that its checkbox matches the new mode; the caller
			// redraws afterwards.
			for (TTShopInfoEntity entity : entities) {
				entity.setIsShow(false);
			}
			isShow = false;
			rlBottom.setVisibility(View.GONE);
		} else {
			for (TTShopInfoEntity entity : entities) {
				entity.setIsShow(true);
			}
			isShow = true;
			rlBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重置选择状态并隐藏底部栏
	 */
	private void argsReplace() {
		// Only resets the fields and the bar. The rows' own isShow and isSelected flags are left
		// as they are, since the list is fetched again right after.
		isShow = false;
		isSelectAll = false;
		rlBottom.setVisibility(View.GONE);
	}
}
