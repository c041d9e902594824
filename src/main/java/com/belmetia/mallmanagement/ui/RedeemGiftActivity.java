/*
 * Runs a two-tab screen for a scanned code: one tab redeems a single gift from the cached redeem
 * list, and the other marks gifts from the cached receive list as collected. Each list keeps its
 * check state in a map keyed by row position as a string. The chosen redeem gift id sits in
 * redeemId and the checked receive entities in mList, and getParam folds these, the typed amount
 * and the user's TGC into one JSON body. The confirm button sends that body through
 * HttpUtil.getGift; when receive rows are checked it first shows a per-gift count of unclaimed
 * items. When a reply has what 11, mServerConnectionHandler resets the current tab's selection,
 * and in receive mode it also requests the receive data again, which getRedeemHandler answers by
 * rebuilding the receive adapter.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.TongjiAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ReceiveGiftEntity;
import com.belmetia.mallmanagement.entity.RedeemGiftEntity;
import com.belmetia.mallmanagement.entity.TongjiEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemGiftActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvRedeem, lvReceive;
	private List<RedeemGiftEntity> redeemList = new ArrayList<RedeemGiftEntity>();
	private List<ReceiveGiftEntity> receiveList = new ArrayList<ReceiveGiftEntity>();
	private ImageWorkerTN ivTN;
	/**
	 * Maps a redeem row position, written as a string such as "0", to whether it is checked;
	 * initRedeemList fills it with one false entry per row.
	 */
	private Map<String, Boolean> redeemStatus;
	private Map<String, Boolean> receiveStatus = new HashMap<String, Boolean>();
	private BaseAdapter redeemAdapter, receiveAdapter;
	private RelativeLayout rlRedeem, rlReceive;
	private TextView tvRedeemTitle, tvReceiveTitle;
	private ImageView ivReturn;
	private EditText etPrice;
	private Button btnConfirm;
	private LayoutInflater inflater;
	/**
	 * redeemId stays empty while no redeem gift is checked, and an empty value keeps giftId out of
	 * the request.
	 */
	private String qrCode, redeemId = "", receiveId = "";
	private List<String> beSelectedData = new ArrayList<String>();
	/**
	 * True while the redeem tab is shown; it decides which selection a 11 reply resets and whether
	 * giftId is sent.
	 */
	private boolean isRedeem = true;
	/**
	 * Receive entities currently checked, in click order; getParam sends their ids as giftUserIds
	 * whenever it is non-empty.
	 */
	private List<ReceiveGiftEntity> mList = new ArrayList<ReceiveGiftEntity>();
	private TextView tvSelectedAll;
	private TongjiAdapter tongjiAdapter;
	private boolean isAllSelected = false;
	/**
	 * Groups checked receive entities by gift code; rebuilt on every receive-mode confirm to fill
	 * tongjiList.
	 */
	private Map<String, List<ReceiveGiftEntity>> resultMap = new HashMap<String, List<ReceiveGiftEntity>>();
	private List<TongjiEntity> tongjiList = new ArrayList<TongjiEntity>();
	private ListView lvTongji;
	private RelativeLayout rlTongji, rlConfirm, rlCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_gift);
		// Views and the cached lists must be set up before the list builders run, because those
		// read redeemList, receiveList and inflater.
		initTTView();
		initEvent();
		initRedeemList();
		initReceiveList();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("礼品兑换");

		ivReturn = (ImageView) findViewById(R.id.iv_left_btn);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RedeemGiftActivity.this.finish();
			}
		});

		// The launching intent must carry extras with a qrCode string, or this line throws.
		qrCode = this.getIntent().getExtras().getString("qrCode");

		ivTN = new ImageWorkerTN(this);

		lvRedeem = (ListView) findViewById(R.id.lv_redeem_gift);
		lvReceive = (ListView) findViewById(R.id.lv_receive_gift);

		rlRedeem = (RelativeLayout) findViewById(R.id.rl_redeem);
		rlReceive = (RelativeLayout) findViewById(R.id.rl_receive);

		tvRedeemTitle = (TextView) findViewById(R.id.tv_redeem_title);
		tvReceiveTitle = (TextView) findViewById(R.id.tv_receive_title);

		// Both adapters read these shared cache lists directly, so the empty lists made at field
		// setup are replaced here.
		redeemList = DataCache.redeemGiftCache;
		receiveList = DataCache.receiveGiftCache;

		btnConfirm = (Button) findViewById(R.id.btn_redeem_confirm);

		etPrice = (EditText) findViewById(R.id.et_input_price);

		inflater = (LayoutInflater) RedeemGiftActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tvSelectedAll = (TextView) findViewById(R.id.tv_select_all);
		tvSelectedAll.setOnClickListener(this);

		lvTongji = (ListView) findViewById(R.id.lv_tongji);
		rlTongji = (RelativeLayout) findViewById(R.id.rl_tongji);

		rlConfirm = (RelativeLayout) findViewById(R.id.rl_gift_confirm);
		rlConfirm.setOnClickListener(this);
		rlCancel = (RelativeLayout) findViewById(R.id.rl_gift_cancle);
		rlCancel.setOnClickListener(this);
	}

	private void initEvent() {
		rlRedeem.setOnClickListener(this);
		rlReceive.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

	}

	private void initRedeemList() {
		if (redeemStatus != null) {
			redeemStatus = null;
		}

		redeemStatus = new HashMap<String, Boolean>();

		// One entry per current row; a row at a position with no entry cannot be bound, so the map
		// is rebuilt whenever the adapter is.
		for (int i = 0; i < redeemList.size(); i++) {
			redeemStatus.put(i + "", false);
		}

		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}

		redeemAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolderRedeem holderLogin = null;

				if (convertView == null) {
					holderLogin = new ViewHolderRedeem();
					convertView = inflater.inflate(R.layout.redeem_list_item, null);
					holderLogin.tv_name = (TextView) convertView.findViewById(R.id.tv_redeem_name);
					holderLogin.tv_brand = (TextView) convertView.findViewById(R.id.tv_redeem_type);
					holderLogin.tv_score = (TextView) convertView.findViewById(R.id.tv_redeem_score);
					holderLogin.cb_used = (CheckBox) convertView.findViewById(R.id.cb_redeem_gift);
					holderLogin.iv_logo = (ImageView) convertView.findViewById(R.id.iv_redeem_logo);
					convertView.setTag(holderLogin);
				} else {
					holderLogin = (ViewHolderRedeem) convertView.getTag();
				}

				RedeemGiftEntity entity = redeemList.get(position);
				holderLogin.tv_name.setText(entity.getName());
				holderLogin.tv_brand.setText(entity.getRemark());
				holderLogin.tv_score.setText(entity.getScore());

				ivTN.loadImage(entity.getIcon(), holderLogin.iv_logo);

				// The listener is set again on every bind, so a recycled row always acts on the
				// position it shows now.
				holderLogin.cb_used.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isChecked;

						if (redeemStatus.get(position + "")) {
							isChecked = false;
						} else {
							isChecked = true;
						}

						// only one redeem gift can be selected at a time
						for (String key : redeemStatus.keySet()) {
							redeemStatus.put(key, false);
						}
						redeemStatus.put(position + "", isChecked);
						notifyDataSetChanged();
						// Cleared before the check, so unchecking the chosen row leaves no gift
						// selected.
						redeemId = "";
						if (isChecked) {
							redeemId = redeemList.get(position).getGiftId();
						}
					}
				});

				// The map decides the box state, so a recycled row never keeps the check of the
				// row it showed before.
				holderLogin.cb_used.setChecked(redeemStatus.get(position + ""));

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return redeemList.get(position);
			}

			@Override
			public int getCount() {
				return redeemList.size();
			}
		};

		lvRedeem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvRedeem.setAdapter(redeemAdapter);
	}

	private void initReceiveList() {
		if (receiveStatus != null) {
			receiveStatus = null;
		}

		receiveStatus = new HashMap<String, Boolean>();

		for (int i = 0; i < receiveList.size(); i++) {
			receiveStatus.put(i + "", false);
		}

		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}

		receiveAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolderReceive holderLogin = null;

				if (convertView == null) {
					holderLogin = new ViewHolderReceive();
					convertView = inflater.inflate(R.layout.receive_list_item, null);
					holderLogin.tv_name = (TextView) convertView.findViewById(R.id.tv_receive_name);
					holderLogin.tv_status = (TextView) convertView.findViewById(R.id.tv_receive_status);
					holderLogin.cb_used = (CheckBox) convertView.findViewById(R.id.cb_receive);
					holderLogin.iv_logo = (ImageView) convertView.findViewById(R.id.iv_receive_logo);
					convertView.setTag(holderLogin);
				} else {
					holderLogin = (ViewHolderReceive) convertView.getTag();
				}

				final ReceiveGiftEntity entity = receiveList.get(position);
				holderLogin.tv_name.setText(entity.getGiftName());
				// Case-insensitive here, so both "y" and "Y" show as collected.
				if (entity.getStat().equalsIgnoreCase("y")) {
					holderLogin.tv_status.setText("已领取");
				} else {
					holderLogin.tv_status.setText("未领取");
				}
				ivTN.loadImage(entity.getGiftLogoUrl(), holderLogin.iv_logo);

				holderLogin.cb_used.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isChecked;

						if (receiveStatus.get(position + "")) {
							isChecked = false;
						} else {
							isChecked = true;
						}

						// Unlike the redeem list, receive rows toggle independently, so several
						// can be checked at once.
						receiveStatus.put(position + "", isChecked);
						notifyDataSetChanged();
						receiveId = "";
						receiveId = receiveList.get(position).getId();

						if (isChecked) {
							// Keeps mList in step with the box so getParam and the confirm summary
							// see the same selection.
							mList.add(entity);
						} else {
							mList.remove(entity);
						}
					}
				});

				holderLogin.cb_used.setChecked(receiveStatus.get(position + ""));

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return receiveList.get(position);
			}

			@Override
			public int getCount() {
				return receiveList.size();
			}
		};

		lvReceive.setAdapter(receiveAdapter);
		lvReceive.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	private class ViewHolderRedeem {
		TextView tv_name, tv_brand, tv_score;
		CheckBox cb_used;
		ImageView iv_logo;
	}

	private class ViewHolderReceive {
		TextView tv_name, tv_status;
		CheckBox cb_used;
		ImageView iv_logo;
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a reply with what 11, only the current tab is reset and the amount field is
			// cleared.
			case 11:
				if (isRedeem) {
					for (String key : redeemStatus.keySet()) {
						redeemStatus.put(key, false);
					}
					redeemAdapter.notifyDataSetChanged();
					redeemId = "";
				} else {
					// In receive mode the list is fetched again so collected items show their new
					// status.
					refreshReceiveList();
					mList.clear();
				}
				etPrice.setText("");
				// falls through to show the server message
			case 1:
			case 2:
				showCustomToast(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	ServerConnectionHandler getRedeemHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed on every reply code before branching.
			dismissLoadingDialog();
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 11:
				// Rebuilding the adapter also resets every receive row to unchecked.
				initReceiveList();
				break;
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			default:
				break;
			}
		}
	};

	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			// TGC is added only when a logged-in user is cached; otherwise the body goes without
			// it.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall", Constants.mallId);
			jsObj.put("qrCode", qrCode);
			String price = etPrice.getText().toString();
			if (!StringUtil.isNullOrEmpty(price)) {
				jsObj.put("consum", price);
			}
			// giftId is sent only from the redeem tab and only when a gift is checked.
			if (isRedeem && !StringUtil.isNullOrEmpty(redeemId)) {
				jsObj.put("giftId", redeemId);
			}
			if (mList.size() > 0) {
				JSONArray paramsIds = new JSONArray();
				for (int i = 0; i < mList.size(); i++) {
					paramsIds.put(mList.get(i).getId());
				}
				jsObj.put("giftUserIds", paramsIds);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// the id list is put as a JSON array, so it is sent as one
		return jsObj.toString();
	}

	private void refreshReceiveList() {
		// Uses Constants.qrResult rather than the qrCode from the intent, and the reply goes to
		// getRedeemHandler.
		DataUtil.getRedeemGiftJson(RedeemGiftActivity.this, getRedeemParam(Constants.qrResult), getRedeemHandler);
	}

	/**
	 * Builds the lighter body for fetching receive data: TGC when present, the mall id and the
	 * given code.
	 */
	private String getRedeemParam(String result) {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall", Constants.mallId);
			jsObj.put("qrCode", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_redeem:
			// Leaving the receive tab drops its whole selection: summary data, mList and every
			// check box.
			if (!isRedeem) {
				rlRedeem.setBackgroundResource(R.drawable.btn_left_red);
				rlReceive.setBackgroundResource(R.drawable.btn_right_white);
				tvRedeemTitle.setTextColor(0xFF777777);
				tvReceiveTitle.setTextColor(getResources().getColor(R.color.red));
				lvRedeem.setVisibility(View.VISIBLE);
				lvReceive.setVisibility(View.GONE);
				tvSelectedAll.setVisibility(View.GONE);
				tongjiList.clear();
				resultMap.clear();
				mList.clear();
				for (int i = 0; i < receiveList.size(); i++) {
					receiveStatus.put(i + "", false);
				}
				receiveAdapter.notifyDataSetChanged();
			}
			isRedeem = true;
			break;
		case R.id.rl_receive:
			// redeemId is left as is when switching here, but it is not sent while isRedeem is
			// false.
			if (isRedeem) {
				rlRedeem.setBackgroundResource(R.drawable.btn_left_white);
				rlReceive.setBackgroundResource(R.drawable.btn_right_red);
				tvRedeemTitle.setTextColor(getResources().getColor(R.color.red));
				tvReceiveTitle.setTextColor(0xFF777777);
				lvRedeem.setVisibility(View.GONE);
				lvReceive.setVisibility(View.VISIBLE);
				tvSelectedAll.setVisibility(View.VISIBLE);
				tvSelectedAll.setText("全 选");
			}
			isRedeem = false;
			break;
		case R.id.btn_redeem_confirm:
			if (isRedeem) {
				// Redeem mode needs a checked gift or a typed amount; either one alone is enough
				// to send.
				if (!StringUtil.isNullOrEmpty(redeemId) || !StringUtil.isNullOrEmpty(etPrice.getText().toString())) {
					HttpUtil.getGift(RedeemGiftActivity.this, getParam(), mServerConnectionHandler);
				} else {
					ToastUtil.showExceptionTips(RedeemGiftActivity.this, "请选择兑换的礼品或消费金额");
				}
			} else {
				tongjiList.clear();
				resultMap.clear();
				// Example: checked items A(stat N), A(stat Y) and B(stat Y) give resultMap A→two
				// items and B→one item.
				for (int i = 0; i < mList.size(); i++) {
					ReceiveGiftEntity entity = mList.get(i);
					if (resultMap.containsKey(entity.getGiftCode())) {
						resultMap.get(entity.getGiftCode()).add(entity);
					} else {
						List<ReceiveGiftEntity> list = new ArrayList<ReceiveGiftEntity>();
						list.add(entity);
						resultMap.put(entity.getGiftCode(), list);
					}
				}
				for (List<ReceiveGiftEntity> value : resultMap.values()) {
					TongjiEntity entity = new TongjiEntity();
					entity.setName(value.get(0).getGiftName());
					int total = 0;
					for (ReceiveGiftEntity receiveGiftEntity : value) {
						// Case-sensitive match on "N"; continuing the example, A counts 1 and B
						// counts 0, so only A enters tongjiList.
						if (receiveGiftEntity.getStat().equals("N")) {
							total++;
						}
					}
					entity.setNum(total + "");
					if (total > 0) {
						tongjiList.add(entity);
					}
				}
				// With an amount typed and nothing unclaimed, the request goes out at once;
				// otherwise the summary panel is shown and rl_gift_confirm sends it.
				if (!StringUtil.isNullOrEmpty(etPrice.getText().toString())) {
					if (tongjiList.size() == 0) {
						HttpUtil.getGift(RedeemGiftActivity.this, getParam(), mServerConnectionHandler);
					} else {
						tongjiAdapter = new TongjiAdapter(RedeemGiftActivity.this, tongjiList);
						lvTongji.setAdapter(tongjiAdapter);
						rlTongji.setVisibility(View.VISIBLE);
					}
				} else {
					// With no amount and nothing unclaimed, a toast appears only if rows were
					// checked; with nothing checked the click does nothing.
					if (tongjiList.size() == 0) {
						if (mList.size() > 0) {
							ToastUtil.showExceptionTips(RedeemGiftActivity.this, "您选中奖品已被领取");
						}
					} else {
						TongjiAdapter adapter = new TongjiAdapter(RedeemGiftActivity.this, tongjiList);
						lvTongji.setAdapter(adapter);
						rlTongji.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case R.id.rl_gift_confirm:
			// Sends the same body built from the current selection and amount, then hides the
			// summary panel.
			HttpUtil.getGift(RedeemGiftActivity.this, getParam(), mServerConnectionHandler);
			rlTongji.setVisibility(View.GONE);
			break;
		case R.id.rl_gift_cancle:
			rlTongji.setVisibility(View.GONE);
			break;
		case R.id.tv_select_all:
			// Toggles between checking every receive row and clearing them all; mList is cleared
			// first so no entity is added twice.
			if (!isAllSelected) {
				mList.clear();
				for (int i = 0; i < receiveList.size(); i++) {
					final ReceiveGiftEntity entity = receiveList.get(i);
					mList.add(entity);
					receiveStatus.put(i + "", true);
				}
				isAllSelected = true;
				tvSelectedAll.setText("取 消");
			} else {
				mList.clear();
				for (int i = 0; i < receiveList.size(); i++) {
					receiveStatus.put(i + "", false);
				}
				isAllSelected = false;
				tvSelectedAll.setText("全 选");
			}
			receiveAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}
}
