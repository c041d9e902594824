/*
 * Shows one item from the square feed, read from the static FragmentSquare.currentSquareItem,
 * which must be set before this screen opens. The creator, type label, title, store number, text,
 * time, like count, avatar and up to nine pictures are filled in once in onCreate. Tapping a
 * picture opens ItemPicViewPagerActivity at that picture's position. Tapping delete shows an
 * overlay with a reason field. Confirming with a non-blank reason sends a delete request whose
 * result comes back to mHandler, and on success the item is removed from three shared lists and
 * the screen closes.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 外场详情
 */
public class SquareDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView createrName, createType, shopName, location, content, time,
			delete, favNum;
	private ImageView logo, img1, img2, img3, img4, img5, img6, img7, img8, img9;
	/**
	 * Keys "0" to "8" map to the nine picture slots; each key also becomes the view's tag and is
	 * the index into the item's image list.
	 */
	private HashMap<String, ImageView> viewMap = new HashMap<String, ImageView>();
	private ImageWorkerTN mIwtn;
	private RelativeLayout mRlShadow;
	private Button mBtnCancel, mBtnConfirm;
	private EditText mEtReason;
	private ImageView mIvReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_item_detail_layout);
		mIwtn = new ImageWorkerTN(this);
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		// 返回
		mIvReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mEtReason = (EditText) findViewById(R.id.delete_reason);
		// 取消
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRlShadow.setVisibility(View.GONE);
			}
		});
		// 确定
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A reason that is only whitespace counts as empty, but getDeleteParams sends the
				// untrimmed text.
				if ("".equals(mEtReason.getText().toString().trim())) {
					ToastUtil.showExceptionTips(SquareDetailActivity.this,
							"请输入删除理由");
				} else {
					showLoadingDialog("正在删除");
					// The loading dialog is dismissed in mHandler whatever the outcome.
					TTMyHttpUtil.deleteSquareItem(SquareDetailActivity.this,
							getDeleteParams(), mHandler);
				}
			}
		});
		createrName = (TextView) findViewById(R.id.square_rec_nick_name);
		createType = (TextView) findViewById(R.id.square_recommand_tips);
		shopName = (TextView) findViewById(R.id.square_shop_name_description);
		location = (TextView) findViewById(R.id.location);
		content = (TextView) findViewById(R.id.square_shop_description);
		time = (TextView) findViewById(R.id.home_item_time_track);
		delete = (TextView) findViewById(R.id.delete);
		favNum = (TextView) findViewById(R.id.fav_num);
		logo = (ImageView) findViewById(R.id.square_user_avatar);
		// 图片
		img1 = (ImageView) findViewById(R.id.square_iv_pic_1);
		img2 = (ImageView) findViewById(R.id.square_iv_pic_2);
		img3 = (ImageView) findViewById(R.id.square_iv_pic_3);
		img4 = (ImageView) findViewById(R.id.square_iv_pic_4);
		img5 = (ImageView) findViewById(R.id.square_iv_pic_5);
		img6 = (ImageView) findViewById(R.id.square_iv_pic_6);
		img7 = (ImageView) findViewById(R.id.square_iv_pic_7);
		img8 = (ImageView) findViewById(R.id.square_iv_pic_8);
		img9 = (ImageView) findViewById(R.id.square_iv_pic_9);
		createrName
				.setText(FragmentSquare.currentSquareItem.getCreaterNickname());

		// The label starts as "推荐" and gets a suffix for known type codes, so master type "5"
		// gives "推荐店铺" while any other code leaves just "推荐"; a non-numeric type makes parseInt
		// throw here.
		String createTypeStr = "推荐";
		switch (Integer.parseInt(FragmentSquare.currentSquareItem
				.getMasterType())) {
		case 4:
			createTypeStr += "商品";
			break;
		case 5:
			createTypeStr += "店铺";
			break;
		case 6:
			createTypeStr += "团购";
			break;
		case 9:
			createTypeStr += "电影";
			break;
		default:
			break;
		}
		createType.setText(createTypeStr);
		shopName.setText(FragmentSquare.currentSquareItem.getTitle());
		// A non-empty store number is wrapped in parentheses, so "B2" shows "(B2)"; an empty one
		// shows nothing.
		location.setText(FragmentSquare.currentSquareItem.getStoreNo().equals(
				"") ? "" : "("
				+ FragmentSquare.currentSquareItem.getStoreNo() + ")");
		content.setText(FragmentSquare.currentSquareItem.getContent());
		time.setText(FragmentSquare.currentSquareItem.getRecTimeStr());
		favNum.setText(FragmentSquare.currentSquareItem.getFavorNum() + "赞");
		mIwtn.loadImage(FragmentSquare.currentSquareItem.getCreaterIcon(),
				logo);

		// 图片处理
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
		img6.setVisibility(View.GONE);
		img7.setVisibility(View.GONE);
		img8.setVisibility(View.GONE);
		img9.setVisibility(View.GONE);

		viewMap.put("0", img1);
		viewMap.put("1", img2);
		viewMap.put("2", img3);
		viewMap.put("3", img4);
		viewMap.put("4", img5);
		viewMap.put("5", img6);
		viewMap.put("6", img7);
		viewMap.put("7", img8);
		viewMap.put("8", img9);

		// The tag set here is what onClick reads back to know which picture was tapped.
		for (String key : viewMap.keySet()) {
			viewMap.get(key).setOnClickListener(this);
			viewMap.get(key).setTag(key);

		}

		// Image i goes into the slot keyed by i, so an item with three images shows slots "0", "1"
		// and "2" and leaves the rest hidden.
		for (int i = 0; i < FragmentSquare.currentSquareItem.getImgList()
				.size(); i++) {
			mIwtn.loadImage(
					FragmentSquare.currentSquareItem.getImgList().get(i),
					viewMap.get(i + ""));
			viewMap.get(i + "").setVisibility(View.VISIBLE);
		}

		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});
		// 遮罩消失
		mRlShadow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mRlShadow.setVisibility(View.GONE);
				return true;
			}
		});

	}

	/**
	 * This activity-level listener is attached only to the nine picture views; every other view
	 * uses its own anonymous listener.
	 */
	@Override
	public void onClick(View arg0) {
		startPicActivity((String) arg0.getTag());
	}

	/**
	 * The tag string is passed on unchanged as the "index" extra, together with the item's full
	 * image URL list.
	 */
	protected void startPicActivity(String content) {
		String index = content;
		// 校验下标是否为数字
		Integer.parseInt(content.split(",")[0]);
		ArrayList<String> urlList = FragmentSquare.currentSquareItem
				.getImgList();

		Intent intent = new Intent(SquareDetailActivity.this,
				ItemPicViewPagerActivity.class);
		intent.putStringArrayListExtra("urlList", urlList);
		intent.putExtra("index", index);
		startActivity(intent);

	}

	/**
	 * Builds the JSON body from the mall id, the item's recId, the TGC of the first cached user,
	 * and the reason text. A JSON error is printed and whatever was already put is still returned.
	 */
	private String getDeleteParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("mall", Constants.mallId);
			param.put("recId", FragmentSquare.currentSquareItem.getRecId());
			param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			param.put("remark", mEtReason.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * Codes 1 and 2 show the server message or a default failure text. Code 11 removes the item
	 * from the static lists of FragmentSquare, TTSquareActivity and ZanListActivity so those
	 * screens no longer hold it. Any other code only closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();

			switch (msg.what) {
			case 1:
			case 2:
				ToastUtil.showExceptionTips(
						SquareDetailActivity.this,
						msg.obj != null ? msg.obj.toString()
								: "删除失败");
				break;
			case 11:
				FragmentSquare.mSquareData
						.remove(FragmentSquare.currentSquareItem);
				TTSquareActivity.mSquareData.remove(FragmentSquare.currentSquareItem);
				ZanListActivity.mSquareData
						.remove(FragmentSquare.currentSquareItem);
				ToastUtil.showExceptionTips(SquareDetailActivity.this, "删除成功");
				finish();
				break;
			}
		}
	};
}
