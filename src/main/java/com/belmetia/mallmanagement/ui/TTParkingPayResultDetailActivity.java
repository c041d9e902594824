/*
 * Shows the details of one parking payment record, fetched from the server using the id in the
 * launching intent's "parkingDetailId" extra. onCreate binds the views, then getDetailData sends a
 * JSON request through HttpUtil with mDetailConnectionHandler as the callback. The handler does
 * not read a response argument: on message 11 it takes the entity from DataCache.parkDetailEntity,
 * and updateDetailView copies that entity's fields into the text views. The views therefore have
 * to be bound before the request goes out, because the callback writes into them.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTParkDetailEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TTParkingPayResultDetailActivity extends BaseActivity implements View.OnClickListener{
private TextView tv_title;
private ImageView iv_left_btn;  //返回按钮
private TextView	tvCarNO ;			//车牌号
private TextView	tvParkHours ;		//停车时长
private TextView	tvParkTime ;		//停车时间段
private TextView	tvPayPrice ;		//缴费总计
private TextView	tvScoreTime ;		//积分赠送时间
private TextView	tvScoreNum ;		//积分赠送数量
private TextView	tvTicketTime ;		// 通票时间
private TextView	tvTicketNum ;		// 通票时长
private TextView	tvPayOnlineTime ;	//线上缴费时间
private TextView	tvPayOnlineMoney ; //线上缴费金额
private TextView 	tvPayTime ;
  /**
   * Overwritten in onCreate by the intent extra, which is null when the caller did not put one.
   */
  private String parkingDetailId ="";
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tt_park_result_detail_layout);
	parkingDetailId =getIntent().getStringExtra("parkingDetailId");
	// initView runs before getDetailData so every TextView is bound before the handler can call
	// updateDetailView.
	initView();
	getDetailData();
}
private void initView(){
	// initTTView (overridden below) already sets this title and back button; the next two calls
	// set the same values again.
	initTTView();
	setTTTitle("停车详情");
	setTTLeftBtn(R.drawable.tt_chepai_return, new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	});
	tvCarNO =(TextView)findViewById(R.id.tvCarId);
	tvParkHours=(TextView)findViewById(R.id.tvParkHours);
	tvParkTime=(TextView)findViewById(R.id.tvParkTime);
	tvPayPrice=(TextView)findViewById(R.id.tvPayPrice);
	tvScoreTime=(TextView)findViewById(R.id.tvScoreTime);
	tvScoreNum=(TextView)findViewById(R.id.tvScoreNum);
	tvTicketTime=(TextView)findViewById(R.id.tvTicketTime);
	tvTicketNum=(TextView)findViewById(R.id.tvTicketNum);
	tvPayOnlineTime=(TextView)findViewById(R.id.tvPayOnlineTime);
	tvPayOnlineMoney=(TextView)findViewById(R.id.tvPayOnlineMoney);
	tvPayTime=(TextView)findViewById(R.id.tvPayTime);
	
}
//根据停车交易ID查询详情
private void getDetailData(){
	 HttpUtil.getParkDetailList(this, getDetailParam(), mDetailConnectionHandler);
}
private ServerConnectionHandler mDetailConnectionHandler = new ServerConnectionHandler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		// Only message 11 triggers a refresh, and the null check skips it when the cache holds no
		// entity, leaving the layout's defaults on screen; every other message code is ignored.
		case 11:
			if (DataCache.parkDetailEntity != null) {
				updateDetailView();
			}
			break;
		
		default:
			break;
		}
	}
};
/**
 * 获取查询详情接口参数： TGC、mall、parkingDetailId
 */
private String getDetailParam() {
	JSONObject jsObj = new JSONObject();
	try {
		jsObj.put("mall", Constants.mallId);
		jsObj.put("parkingDetailId", parkingDetailId);
		// TGC is added only when a user is cached; with an empty cache the request carries just
		// mall and parkingDetailId. A null parkingDetailId makes JSONObject.put remove that key,
		// so it is omitted as well.
		if (DataCache.UserDataCache.size() > 0)
			jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
	} catch (JSONException e) {
		// A JSONException is only logged; the returned string then holds whatever keys were put
		// before the failure.
		e.printStackTrace();
	}
	return jsObj.toString();
}
@Override
public void onClick(View arg0) {
	switch (arg0.getId()) {
	
	default:
		break;
	}
	
}
/**
 * 更新详情接口
 */
protected void updateDetailView() {
	// Reads the shared cache, not the message, so it shows whatever entity the last completed
	// detail request stored there.
	TTParkDetailEntity detailEntity = DataCache.parkDetailEntity;
	tvCarNO.setText(detailEntity.getCarNo());
	tvParkHours.setText(detailEntity.getParkHours());
	tvParkTime.setText(detailEntity.getParkTime());
	tvPayPrice.setText(detailEntity.getPayMoney());
	tvScoreTime.setText(detailEntity.getScoreNum());
	tvScoreNum.setText(detailEntity.getScoreNumStr());
	tvTicketNum.setText(detailEntity.getTicketNumStr());
	tvTicketTime.setText(detailEntity.getTicketTime());
	tvPayTime.setText(detailEntity.getPayTime());
	tvPayOnlineMoney.setText(detailEntity.getPayOnlineMoney());
	tvPayOnlineTime.setText(detailEntity.getPayOnlineTime());
}
@Override
protected void initTTView() {
    // Sets up the common title bar; the back button just finishes this activity.
    super.initTTView();
    setTTTitle("停车详情");
    setTTLeftBtn(R.drawable.tt_chepai_return, new View.OnClickListener() 
    {
        @Override
        public void onClick(View arg0) 
        {
            finish();
        }
    });
}
}
