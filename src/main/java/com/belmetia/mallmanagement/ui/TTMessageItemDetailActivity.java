/*
 * Shows the title, content, date and type icon of the message held in the static
 * Tools_ManagementActivity.currentMessage. It reads nothing from its intent, so that static field
 * must be set before this screen is started.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 消息详细活动
 */
public class TTMessageItemDetailActivity extends BaseActivity {


	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvDate;
	private ImageView ivReturn;
	private ImageView mIvMsgType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_message_item_detail_layout);
		mTvTitle = (TextView) findViewById(R.id.tv_msg_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mIvMsgType = (ImageView)findViewById(R.id.iv_type);
		ivReturn = (ImageView) findViewById(R.id.iv_return);
		// This screen uses its own return image rather than the base class title bar, and tapping
		// it finishes the activity.
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvTitle.setText(Tools_ManagementActivity.currentMessage.getTitle());
		mTvContent.setText(Tools_ManagementActivity.currentMessage.getContent());
		mTvDate.setText(Tools_ManagementActivity.currentMessage.getCreateDateStr());
		// msgType 1 selects tt_icon_ying; every other value, 0 or 2 for example, falls through to
		// tt_icon_qi.
		if(Tools_ManagementActivity.currentMessage.getMsgType() == 1){
			mIvMsgType.setImageResource(R.drawable.tt_icon_ying);
		}else{
			mIvMsgType.setImageResource(R.drawable.tt_icon_qi);
		}
	}

}
