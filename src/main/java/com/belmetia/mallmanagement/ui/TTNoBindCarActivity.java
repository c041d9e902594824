/*
 * Shows the parking screen for a user with no bound plate, and leaves it once a plate exists. Each
 * time the activity resumes, it queries personal info. The handler shows the server tip for what 1
 * or 2. On what 11, if the plate list in Constants.PERSON_INFO is not empty, it opens the parking
 * record screen for the first plate and finishes itself. The title-bar right button and the bind
 * button both open plate management; only the bind button sets isOpenBind.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTPlateEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车  未绑定车牌
 * 
 * 
 * */
public class TTNoBindCarActivity extends BaseActivity {

	private Button mBtnBind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_no_bind_car_layout);

		initTTView();
		
	}

	@Override
	protected void initTTView(){
		super.initTTView();
		
		setTTTitle("停车");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		setTTRightBtn(R.drawable.btn_xiaoche, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(TTNoBindCarActivity.this,TTManageLicensePlateActivity.class);
			}
			
		});
		mBtnBind = (Button) findViewById(R.id.bind_plate);
		mBtnBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(TTNoBindCarActivity.this, TTManageLicensePlateActivity.class);
				// Only this entry passes isOpenBind=true; the title-bar button opens the same
				// screen without the extra.
				mIntent.putExtra("isOpenBind", true);
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query runs on every resume, not once, so returning from the management screen after
		// binding a plate triggers the redirect.
		getPersonalData();
	}

	private void getPersonalData() {
		TTMyHttpUtil.queryPersonalInfo(this, getPersonalInfoParam(),
				mPersonalHandler);

	}
	
	private String getPersonalInfoParam() {
		JSONObject jsObj = new JSONObject();

		try {

			// With no cached user the request body is just {}, since TGC and mall are both
			// skipped.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();

	}

	private Handler mPersonalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				  // 已绑定车牌时直接进入停车页，查看第一块车牌的停车记录
				  if (!Constants.PERSON_INFO.getPlateList().isEmpty()) {
					  startActivity(new Intent(TTNoBindCarActivity.this, TTParkCarActivity.class).putExtra("carNo",
							  ((TTPlateEntity) Constants.PERSON_INFO.getPlateList().get(0)).getPlateNo()));
					  // Finishing removes this page from the back stack, so Back from the record
					  // screen does not return here.
					  finish();
				  }
				  
				break;
			default:
				break;
			}
		};
	};


}
