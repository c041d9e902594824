/*
 * Reuses the shop picker of ToolsShopNameActivity and takes over only its confirm button. The
 * ticked entries in Constants.quaryShopList become ShopEntity objects. These either go back to the
 * caller or, after a name dialog, into a create-group request through DataUtil.createGroup. The
 * reply arrives on mCreateHandler, which closes the loading dialog and finishes the page on
 * success.
 */
package com.belmetia.mallmanagement.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.entity.ShopEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组选店：即店铺选择页（勾选的店铺记在 Constants.quaryShopList），只是确认键不同。
 * 从编辑群组来（"fromEdit"）时把选中的店铺以 "addShops" 返回；从我的群组来时输入群名，用这些店铺新建群组。
 */
public class AddGroupActivity extends ToolsShopNameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 清掉别处（发消息选店）留下的勾选
		Constants.quaryShopList = new ArrayList<QueryShopListEntity>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// Every other click keeps the picker's own behaviour.
		if (view.getId() != R.id.ts_ensure) {
			super.onClick(view);
			return;
		}
		final ArrayList<ShopEntity> shops = new ArrayList<ShopEntity>();
		// Copies only the id, name and logo of each ticked shop, in list order.
		for (QueryShopListEntity entity : Constants.quaryShopList) {
			ShopEntity se = new ShopEntity();
			se.setShopId(entity.getId());
			se.setShopName(entity.getShopName());
			se.setLogo(entity.getLogo());
			shops.add(se);
		}
		// An empty selection stops here with a toast, whichever page opened this one.
		if (shops.isEmpty()) {
			showCustomToast("请选择店铺");
		} else if (getIntent().getBooleanExtra("fromEdit", false)) {
			// From the edit page, the list goes back as a Serializable extra and no request is
			// sent here.
			setResult(RESULT_OK, new Intent().putExtra("addShops", shops));
			finish();
		} else {
			final EditText etName = new EditText(this);
			new AlertDialog.Builder(this).setTitle("群组名称").setView(etName).setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Blank or whitespace-only names are refused with a toast; the dialog
							// still closes, because its buttons dismiss it.
							String name = etName.getText().toString().trim();
							if (name.equals("")) {
								showCustomToast("请输入群组名称");
								return;
							}
							showLoadingDialog(null);
							// The final shops list lets this callback send the selection captured
							// when confirm was pressed.
							DataUtil.createGroup(AddGroupActivity.this, mCreateHandler, getCreateParams(name, shops));
						}
					}).show();
		}
	}

	// 与编辑群组同样的 head，body {name, add:[店铺 id]}
	private String getCreateParams(String name, ArrayList<ShopEntity> shops) {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject head = new JSONObject();
			head.put("type", "addGroup");
			head.put("device", "Android");
			head.put("from", SharePreferenceUtil.getStringValue("userId", this));
			// TGC is left out of the head when no user data is cached.
			if (DataCache.UserDataCache.size() > 0) {
				head.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			head.put("v", "0.1");
			jsParent.put("head", head);
			JSONArray add = new JSONArray();
			for (ShopEntity se : shops) {
				// Ids follow the order of shops.
				add.put(se.getShopId());
			}
			JSONObject body = new JSONObject();
			body.put("name", name);
			body.put("add", add);
			jsParent.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	private ServerConnectionHandler mCreateHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			// 11 shows a toast and closes the page. 1 and 2 show a failure toast and keep the page
			// open. Any other value only closes the loading dialog.
			case 11:
				showCustomToast("创建成功");
				finish();
				break;
			case 1:
			case 2:
				showCustomToast("抱歉，创建失败");
				break;
			}
		}
	};
}
