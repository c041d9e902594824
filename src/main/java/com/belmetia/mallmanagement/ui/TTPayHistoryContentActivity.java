/*
 * Shows one consumption record: the shop header, payment fields and a list of purchased items, all
 * read from the static TTMyLifeActivity.currentPayHistory, which has to be set before this
 * activity starts. onCreate first takes the item list from that record, then initView binds the
 * views and renders at most two item rows, and initEvent wires the title bar and the expand
 * toggle. Each click on the toggle rebuilds the list container from scratch, switching between the
 * first two rows and all rows, with currentMsgState remembering which is shown. rowTotal supplies
 * the total shown on each row.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.TTHistoryDetail;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 消费详情
 */
public class TTPayHistoryContentActivity extends BaseActivity
{
	/**
	 * Inflates one tt_oreder_list_item_layout row per item; obtained in onCreate before makeList
	 * and initView need it.
	 */
	private LayoutInflater			mInflater;

	private static final int		STATE_MSG_OUT	= 0;
	private static final int		STATE_MSG_IN	= 1;
	/**
	 * STATE_MSG_IN means the list is collapsed to at most two rows, STATE_MSG_OUT that every row
	 * is shown; it starts collapsed to match what initView draws.
	 */
	private int						currentMsgState	= STATE_MSG_IN;

	private TextView				tvTitle;
	private ImageView				ivLeftBtn;
	private TextView				mTvGetMore;
	private LinearLayout			mLlOrderList;

	/** 内容 */
	private CircleImage				mIvShopLogo;
	private TextView				mTvShopName;
	private TextView				mTvShopType;
	private TextView				mTvTotalPrice;
	private TextView				mTvOrderStat;
	private TextView				mTvPayType;
	private TextView				mTvJoinAct;
	private TextView				mTvCreateTime;

	/**
	 * Starts empty and is replaced by the record's detail list in makeList; every row-building
	 * loop indexes into it.
	 */
	private ArrayList<TTHistoryDetail>	mOrderItemList			= new ArrayList<TTHistoryDetail>();

	private ImageWorkerTN			mImageWorkTN;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tt_pay_history_content_layout);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageWorkTN = new ImageWorkerTN(TTPayHistoryContentActivity.this);

		// 取当前消费记录的明细
		makeList();

		initView();

		// Runs after initView because it sets listeners on views that initView looks up.
		initEvent();
	}

	/**
	 * Multiplies unit price by quantity with BigDecimal so decimal prices keep exact digits, e.g.
	 * price "12.50" and quantity 3 give "37.50"; toPlainString keeps the result out of exponent
	 * notation. If either value does not parse as a number, the raw price string is returned in
	 * place of a total.
	 */
	private String rowTotal(TTHistoryDetail item)
	{
		try
		{
			return new BigDecimal(String.valueOf(item.getPlPrice()))
					.multiply(new BigDecimal(String.valueOf(item.getBuyNum()))).toPlainString();
		}
		catch (NumberFormatException e)
		{
			return item.getPlPrice();
		}
	}

	private void makeList()
	{
		mOrderItemList = TTMyLifeActivity.currentPayHistory.getHistoryDetailList();
	}

	private void initEvent()
	{
		tvTitle.setText("消费详情");
		ivLeftBtn.setBackgroundResource(R.drawable.icon_return);
		ivLeftBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		mTvGetMore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// 清空容器
				mLlOrderList.removeAllViews();

				// Currently expanded: collapse back to the first two items (fewer if the list is
				// shorter) and relabel the button to offer expanding again.
				if (currentMsgState != STATE_MSG_IN)
				{
					currentMsgState = STATE_MSG_IN;
					for (int i = 0; i < Math.min(2, mOrderItemList.size()); i++)
					{
						View v = mInflater.inflate(R.layout.tt_oreder_list_item_layout, null);
						TextView name = (TextView) v.findViewById(R.id.name);
						TextView msg = (TextView) v.findViewById(R.id.msg);
						TextView total = (TextView) v.findViewById(R.id.total);

						name.setText(mOrderItemList.get(i).getItemName());
						msg.setText(mOrderItemList.get(i).getPlPrice() + " x " + mOrderItemList.get(i).getBuyNum());
						// The row total shows price times quantity.
						total.setText(rowTotal(mOrderItemList.get(i)));

						mLlOrderList.addView(v);
					}
					// 按钮设置
					mTvGetMore.setText("查看更多 ﹀");
				}
				else
				{
					// Currently collapsed: expand to every item when more than two exist; with two
					// or fewer, initView has already hidden the button.
					if (mOrderItemList.size() > 2)
					{
						currentMsgState = STATE_MSG_OUT;
						for (int i = 0; i < mOrderItemList.size(); i++)
						{
							View v = mInflater.inflate(R.layout.tt_oreder_list_item_layout, null);
							TextView name = (TextView) v.findViewById(R.id.name);
							TextView msg = (TextView) v.findViewById(R.id.msg);
							TextView total = (TextView) v.findViewById(R.id.total);

							name.setText(mOrderItemList.get(i).getItemName());
							msg.setText(mOrderItemList.get(i).getPlPrice() + " x " + mOrderItemList.get(i).getBuyNum());
							total.setText(rowTotal(mOrderItemList.get(i)));

							mLlOrderList.addView(v);
						}
						// 按钮设置
						mTvGetMore.setText("收起 ︿");
					}
				}
			}
		});

	}

	private void initView()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivLeftBtn = (ImageView) findViewById(R.id.iv_left_btn);
		mTvGetMore = (TextView) findViewById(R.id.get_more);

		mLlOrderList = (LinearLayout) findViewById(R.id.order_list);
		// 刷新item
		for (int i = 0; i < Math.min(2, mOrderItemList.size()); i++)
		{
			View v = mInflater.inflate(R.layout.tt_oreder_list_item_layout, null);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView msg = (TextView) v.findViewById(R.id.msg);
			TextView total = (TextView) v.findViewById(R.id.total);

			name.setText(mOrderItemList.get(i).getItemName());
			msg.setText(mOrderItemList.get(i).getPlPrice() + " x " + mOrderItemList.get(i).getBuyNum());
			total.setText(rowTotal(mOrderItemList.get(i)));

			mLlOrderList.addView(v);
		}
		// 若item数量不超过2，查看更多不可见
		if (mOrderItemList.size() <= 2)
		{
			mTvGetMore.setVisibility(View.GONE);
		}

		// 内容
		mIvShopLogo = (CircleImage) findViewById(R.id.iv_icon);
		mTvShopName = (TextView) findViewById(R.id.tv_name);
		mTvShopType = (TextView) findViewById(R.id.tv_type);
		mTvTotalPrice = (TextView) findViewById(R.id.tv_total);
		mTvOrderStat = (TextView) findViewById(R.id.tv_stat);
		mTvPayType = (TextView) findViewById(R.id.pay_type);
		mTvJoinAct = (TextView) findViewById(R.id.active);
		mTvCreateTime = (TextView) findViewById(R.id.datetime);

		String url = TTMyLifeActivity.currentPayHistory.getPicUrl();
		mImageWorkTN.loadImage(url, mIvShopLogo);

		mTvShopName.setText(TTMyLifeActivity.currentPayHistory.getName());
		mTvShopType.setText(TTMyLifeActivity.currentPayHistory.getShopType());
		mTvTotalPrice.setText(TTMyLifeActivity.currentPayHistory.getPayPrice());
		mTvOrderStat.setText(TTMyLifeActivity.currentPayHistory.getOrderStat());
		// A pay state of "0" puts the pay_err icon to the left of the status text;
		// setCompoundDrawables uses each drawable's existing bounds, so the bounds are set to its
		// minimum size first.
		if (TTMyLifeActivity.currentPayHistory.getPayState().equals("0"))
		{
			Drawable	icon	= getResources().getDrawable(R.drawable.pay_err);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			
			mTvOrderStat.setCompoundDrawables(icon, null, null, null);
		}
		mTvPayType.setText(TTMyLifeActivity.currentPayHistory.getPayType());
		mTvJoinAct.setText(TTMyLifeActivity.currentPayHistory.getActive());
		mTvCreateTime.setText(TTMyLifeActivity.currentPayHistory.getDate());
	}
}
