/*
 * Shows a menu of seven statistics rows and opens a detail screen for the row tapped. Two rows
 * start their own activities through inline listeners. The other five share the fragment's
 * onClick. That method builds one TongjiInfoActivity intent with a title extra and a type extra.
 * It also writes three static arrays on that activity, and it must do so before startActivity,
 * because the new screen reads them.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;

public class FragmentTongji extends BaseFragmentNew implements OnClickListener{

	private View mContentView;
	/**
	 * Each row is looked up and bound in onCreateView and stays null until then.
	 */
	private RelativeLayout mRlUserNum,mRlZanList,mRlAsk,mRlPark,mRlQueue,mRlPoint,mRlUser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflating with a null root means the root's layout_ attributes are not applied against a
		// container.
		mContentView = inflater.inflate(R.layout.tt_tongjia_layout, null);
		mRlUserNum = (RelativeLayout)mContentView.findViewById(R.id.rl_user_num);
		mRlZanList = (RelativeLayout)mContentView.findViewById(R.id.rl_zan_list);
		mRlAsk = (RelativeLayout)mContentView.findViewById(R.id.rl_ask);
		mRlPark = (RelativeLayout)mContentView.findViewById(R.id.rl_park);
		mRlQueue = (RelativeLayout)mContentView.findViewById(R.id.rl_queue);
		mRlPoint = (RelativeLayout)mContentView.findViewById(R.id.rl_point);
		mRlUser = (RelativeLayout)mContentView.findViewById(R.id.rl_user);
		// These five rows use the fragment itself as listener, so their taps reach onClick below
		// and are told apart by view id.
		mRlAsk.setOnClickListener(this);
		mRlPark.setOnClickListener(this);
		mRlQueue.setOnClickListener(this);
		mRlPoint.setOnClickListener(this);
		mRlUser.setOnClickListener(this);
		mRlUserNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(getActivity(),ShowUserNumActivity.class);
				startActivity(mIntent);
				
			}
		});
		mRlZanList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				Intent mIntent = new Intent(getActivity(),ZanListActivity.class);
				startActivity(mIntent);
				
			}
		});
		return mContentView;
	}

	@Override
	public void onClick(View arg0) {

		// One intent serves every case, and the switch only adds extras and fills the static
		// arrays before the single startActivity call.
		Intent mIntent = new Intent(getActivity(),TongjiInfoActivity.class);
		switch (arg0.getId()) {
		case R.id.rl_ask:
			mIntent.putExtra("title", "问一问");
			mIntent.putExtra("type", "im");
			// headAry, tagAry and colorAry are parallel, and each case sets all three to the same
			// length: 2 for ask, 4 for point and 1 for the rest. They are static, so the next
			// screen reads whatever the last tap wrote.
			TongjiInfoActivity.headAry = new String[]{"消息总数","提问人数"};
			TongjiInfoActivity.tagAry =  new String[]{"本周消息总数  ","本周提问总数  "};
			TongjiInfoActivity.colorAry = new String[]{"#ea7444","#18b0e2"};
			break;

		case R.id.rl_point:
			mIntent.putExtra("title", "积分");
			mIntent.putExtra("type", "score");
			TongjiInfoActivity.headAry = new String[]{"获取积分","兑换人数","消费积分","礼品兑换"};
			TongjiInfoActivity.tagAry =  new String[]{"本周获取  ","本周人数  ","本周消费  ","本周礼品  "};
			TongjiInfoActivity.colorAry = new String[]{"#1bbc9c","#ea7444","#18b0e2","#f6d36b"};
			break;
		case R.id.rl_queue:
			mIntent.putExtra("title", "排队");
			mIntent.putExtra("type", "queue");
			TongjiInfoActivity.headAry = new String[]{"本周排队"};
			TongjiInfoActivity.tagAry =  new String[]{"本周排队总数  "};
			TongjiInfoActivity.colorAry = new String[]{"#ea7444"};
			break;
		case R.id.rl_park:
			mIntent.putExtra("title", "停车");
			mIntent.putExtra("type", "parking");
			TongjiInfoActivity.headAry = new String[]{"本周车流"};
			TongjiInfoActivity.tagAry =  new String[]{"本周车流总数  "};
			TongjiInfoActivity.colorAry = new String[]{"#18b0e2"};
			break;
		case R.id.rl_user:
			mIntent.putExtra("title", "新增用户");
			mIntent.putExtra("type", "user");
			TongjiInfoActivity.headAry = new String[]{"本周新会员"};
			TongjiInfoActivity.tagAry =  new String[]{"本周总数  "};
			TongjiInfoActivity.colorAry = new String[]{"#18b0e2"};
			break;

		// An id not listed here still starts TongjiInfoActivity, with no extras and with the
		// arrays left from the previous tap.
		default:
			break;
		}
		startActivity(mIntent);
		
	}
}
