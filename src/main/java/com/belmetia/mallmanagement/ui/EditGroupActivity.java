/*
 * Shows the shops of one group and, in edit mode, lets the user rename the group, delete shops and
 * add shops picked in AddGroupActivity. On create, init sends a queryGroupMem request; its handler
 * copies DataCache.queryShops into includeShops, which the adapter shares, and records their ids
 * in existArray as the baseline. Deletions and returned additions are checked against that
 * baseline and addArray so that addArray and removeArray hold only changes to send. The complete
 * button sends an editGroup request with the new name and both id lists, and the screen closes
 * when the handler gets message 11. The flag extra chooses the mode: 0 hides the edit controls,
 * and delete buttons appear only when it is 1.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.ShopEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class EditGroupActivity extends BaseActivity {

	private Button mBtnEditComplete;

	private EditText mEditText;

	private ListView mListView;

	private ListViewAdapter adapter;

	private View bottomView;

	private RelativeLayout mRelaEditBottom;

	private TextView mTxtEditTitle;

	private RelativeLayout mRelaBottom;

	private RelativeLayout mImgBack;

	private String groupId = "";

	private String groupName = "";

	/**
	 * The same list object is passed to ListViewAdapter, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ShopEntity> includeShops = new ArrayList<ShopEntity>();

	/**
	 * Ids of shops in existArray that the user deleted; sent as "remove".
	 */
	private ArrayList<Long> removeArray = new ArrayList<Long>();

	/**
	 * Ids of shops added in this session that were not in existArray; sent as "add".
	 */
	private ArrayList<Long> addArray = new ArrayList<Long>();

	/**
	 * Ids returned by the group query, used to decide whether an add or delete changes the server
	 * state.
	 */
	private ArrayList<Long> existArray = new ArrayList<Long>();

	private String userId;

	/**
	 * Stays -1 when the intent has no "flag" extra; any value other than 0 gets the edit layout,
	 * while the adapter shows delete buttons only for 1.
	 */
	private int flag = -1;

	private ImageWorkerTN mImageWorkerTN;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.img_back_editgroup:
				finish();
				break;
			case R.id.txt_complete_edit:
				// The dialog is dismissed in mEditGroupHandler when the reply arrives.
				showLoadingDialog(null);
				DataUtil.editGroup(EditGroupActivity.this, mEditGroupHandler,
						getEditParams());
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_group);
		mImageWorkerTN = new ImageWorkerTN(EditGroupActivity.this);
		// Sent as "from" in the head of both requests.
		userId = SharePreferenceUtil.getStringValue("userId",
				EditGroupActivity.this);
		Intent intent = getIntent();

		groupId = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");
		flag = intent.getIntExtra("flag", -1);
		bottomView = View.inflate(EditGroupActivity.this,
				R.layout.edit_bottom_layout, null);
		mRelaEditBottom = (RelativeLayout) bottomView
				.findViewById(R.id.add_shop_edit);
		mRelaEditBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditGroupActivity.this,
						AddGroupActivity.class);
				intent.putExtra("fromEdit", true);
				intent.putExtra("flag", 0);
				// Request code 1; the picked shops come back through onActivityResult, which does
				// not check the code.
				startActivityForResult(intent, 1);
			}
		});
		findViews();

		if (flag == 0) {
			mRelaBottom.setVisibility(View.GONE);
			mTxtEditTitle.setText("查看群组");
			mBtnEditComplete.setVisibility(View.INVISIBLE);
		} else {
			mRelaBottom.setVisibility(View.VISIBLE);
			mTxtEditTitle.setText("编辑群组");
			mBtnEditComplete.setVisibility(View.VISIBLE);
			// Added before setAdapter below, the order older Android releases require for list
			// footers.
			mListView.addFooterView(bottomView);
		}

		adapter = new ListViewAdapter(EditGroupActivity.this, includeShops);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {

				// No header view is added, so pos indexes includeShops directly.
				ShopEntity se = (ShopEntity) adapter.getItem(pos);
				Intent intent = new Intent();
				intent.setClass(EditGroupActivity.this,
						ShopDetailActivityNew.class);
				intent.putExtra("shopId", se.getShopId());
				startActivity(intent);
			}
		});

		mBtnEditComplete.setOnClickListener(mClickListener);
		mEditText.setText(groupName);
		mImgBack.setOnClickListener(mClickListener);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult", "onActivityResult is executed");
		// Results other than RESULT_OK, such as a back press, leave the lists unchanged.
		if (resultCode == RESULT_OK) {
			ArrayList<ShopEntity> addShops = (ArrayList<ShopEntity>) data
					.getSerializableExtra("addShops");
			includeShops.addAll(addShops);
			adapter.notifyDataSetChanged();

			// A new shop joins addArray; a shop already on the server only cancels a pending
			// delete. Example: with existArray [5] and removeArray [5], returning shops 5 and 9
			// gives removeArray [] and addArray [9].
			for (ShopEntity se : addShops) {
				long shopId = se.getShopId();
				if (!existArray.contains(shopId)) {
					addArray.add(shopId);
				} else {
					// Long.valueOf makes this remove(Object), not remove(int index), so the id is
					// removed rather than the entry at that index.
					removeArray.remove(Long.valueOf(shopId));
				}
			}
		}
	}

	private void findViews() {
		mBtnEditComplete = (Button) findViewById(R.id.txt_complete_edit);
		mEditText = (EditText) findViewById(R.id.edit_edit_group);
		mListView = (ListView) findViewById(R.id.listViewEdit);
		mTxtEditTitle = (TextView) findViewById(R.id.txt_edit_title);
		mRelaBottom = (RelativeLayout) findViewById(R.id.rela_edit_bottom);
		mImgBack = (RelativeLayout) findViewById(R.id.img_back_editgroup);
	}

	private ServerConnectionHandler mEditGroupHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			// Success closes the screen; failures keep it open with the user's edits intact.
			case 11:
				Toast.makeText(EditGroupActivity.this, "编辑成功",
						Toast.LENGTH_SHORT).show();

				finish();
				break;
			case 1:
			case 2:
				Toast.makeText(EditGroupActivity.this, "抱歉，编辑失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			dismissLoadingDialog();
		}
	};

	/**
	 * Builds {"head": {type, device, from, TGC, v}, "body": {id, name, remove, add}}, with the
	 * name read from the text field when the button is pressed.
	 */
	private String getEditParams() {

		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "editGroup");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			// TGC is sent only when a user entry is cached.
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");

			jsParent.put("head", jsonParams);

			JSONObject jsonBody = new JSONObject();

			// As in the query: the part after any "_", without its first character, so "G12" and
			// "U42_G12" are both sent as "12".
			String str1 = groupId.contains("_") ? groupId.split("_")[1] : groupId;
			jsonBody.put("id", str1.substring(1, str1.length()));
			jsonBody.put("name", mEditText.getText().toString());

			// The id lists go out as JSON arrays of numbers, such as [3, 7].
			jsonBody.put("remove", new org.json.JSONArray(removeArray));
			jsonBody.put("add", new org.json.JSONArray(addArray));
			jsParent.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsParent.toString();
	}

	private void init() {
		showLoadingDialog(null);
		// The loading dialog shown above is dismissed in mQueryGroupHandler.
		DataUtil.queryGroup(EditGroupActivity.this, mQueryGroupHandler,
				getCurrentParam());
	}

	private void updateView() {
		adapter.notifyDataSetChanged();
	}

	private ServerConnectionHandler mQueryGroupHandler = new ServerConnectionHandler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// The shown list is replaced by the query result, and existArray is reset to match
				// it.
				includeShops.clear();
				includeShops.addAll(DataCache.queryShops);

				existArray.clear();
				for (ShopEntity se : DataCache.queryShops) {
					existArray.add(se.getShopId());
				}

				updateView();

				break;
			case 1:
			case 2:

				Toast.makeText(EditGroupActivity.this, "抱歉，获取群组商店失败",
						Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}

			dismissLoadingDialog();
		}
	};

	/**
	 * Uses the same head as getEditParams but with type "queryGroupMem"; the body carries only the
	 * group id, derived the same way.
	 */
	private String getCurrentParam() {

		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "queryGroupMem");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("v", "0.1");

			jsParent.put("head", jsonParams);

			JSONObject jsonBody = new JSONObject();

			String str1 = groupId.contains("_") ? groupId.split("_")[1]
					: groupId;
			jsonBody.put("id", str1.substring(1, str1.length()));
			jsParent.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsParent.toString();
	}

	public class ListViewAdapter extends BaseAdapter {

		private List<ShopEntity> list;

		private Context context;

		public ListViewAdapter(Context context, List<ShopEntity> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {

			return list.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(EditGroupActivity.this,
						R.layout.item_edit, null);

				viewHolder.itemTv = (TextView) view
						.findViewById(R.id.txt_shopName);

				viewHolder.mImgLogo = (ImageView) view
						.findViewById(R.id.img_logo);

				viewHolder.mBtnDelete = (Button) view
						.findViewById(R.id.btn_delete_edit);

				// Set only when a row view is created; flag does not change after onCreate, so
				// recycled rows keep the right state.
				viewHolder.mBtnDelete.setVisibility(flag == 1 ? View.VISIBLE
						: View.INVISIBLE);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final ShopEntity se = list.get(pos);
			String name = "", url = "";
			// A null entry leaves the row's views as they were.
			if (se != null) {
				name = se.getShopName();
				url = se.getLogo();

				viewHolder.itemTv.setText(name);
				if (mImageWorkerTN != null) {
					mImageWorkerTN.loadImage(url, viewHolder.mImgLogo);
				}

				viewHolder.mBtnDelete
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The shop is removed from the shared list the adapter shows, and
								// its id is queued for removal on the server unless it was added in
								// this session.
								includeShops.remove(se);
								// Example: deleting shop 9 added this session takes 9 out of
								// addArray and sends nothing; deleting shop 5 from existArray
								// finds nothing in addArray, so 5 joins removeArray.
								if (!addArray.remove(Long.valueOf(se.getShopId()))) {
									removeArray.add(se.getShopId());
								}

								for (Long d : removeArray) {
									LogUtil.d("EditGroup", "removeArray " + d);
								}

								// Notifies the adapter so the deleted row disappears.
								updateView();
							}
						});
			}

			return view;
		}

		private class ViewHolder {
			private TextView itemTv;
			private ImageView mImgLogo;
			private Button mBtnDelete;
		}
	}
}
