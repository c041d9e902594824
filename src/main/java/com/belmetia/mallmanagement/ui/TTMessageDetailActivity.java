/*
 * Shows one message's content and datetime, taken from the "msg" and "datetime" extras that
 * TTMessageActivity puts on the intent, with a back button that finishes the screen.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

public class TTMessageDetailActivity extends BaseActivity{
    
	private TextView mTvMsg;
	private TextView mTvDatetime;
	private String datetime;
	private String msgContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_message_detail_layout);
		// The extras are read before initTTView because it writes them into the views; a missing
		// extra gives null, which TextView shows as empty text.
		msgContent = getIntent().getStringExtra("msg");
		datetime = getIntent().getStringExtra("datetime");
		initTTView();
	}
	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("消息详情");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				finish();
			}
		});
		mTvMsg = (TextView)findViewById(R.id.msg_content);
		mTvDatetime = (TextView)findViewById(R.id.datetime);
		
		mTvMsg.setText(msgContent);
		mTvDatetime.setText(datetime);
	}
}
