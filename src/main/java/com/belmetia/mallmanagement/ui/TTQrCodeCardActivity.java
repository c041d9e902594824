/*
 * Builds a QR-code business card for the signed-in user: the nickname comes from the first entry
 * of DataCache.UserDataCache, and the avatar comes from a stored icon address. The QR code content
 * is Constants.PERSON_INFO.getQrCode(). CreateTwoDCode encodes that content and paints black
 * modules onto a bitmap where every other pixel is transparent. It then measures the module size
 * from run lengths and draws light grey one-pixel lines inside the black modules, so each module
 * shows as a separate tile. onCreate must inflate the layout before initView and initEvent look up
 * their views.
 */
package com.belmetia.mallmanagement.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.widget.CircleImage;

/**
 * 二维码名片
 */
public class TTQrCodeCardActivity extends BaseActivity {

	private TextView tvTitle;
	private ImageView ivLeftBtn;
	private CircleImage ivUserPhoto = null;
	private ImageView mQrCodeCard;
	private Bitmap bmp = null;
	private TextView mTvNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_qrcode_card_layout);
		initView();
		initEvent();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivLeftBtn = (ImageView) findViewById(R.id.iv_left_btn);
		mTvNickName = (TextView) findViewById(R.id.name);
		mTvNickName.setText(DataCache.UserDataCache.get(0).getNickname());
		
		ivUserPhoto = (CircleImage) findViewById(R.id.profile_touxiang);
		
		ImageWorkerTN mIwTN = new ImageWorkerTN(this);
		// The avatar is loaded only when the "userIcon" key holds a value, with
		// R.drawable.morentouxiang passed as the fallback; otherwise the CircleImage keeps
		// whatever the layout gives it.
		SharedPreferences iconSharePref = getSharedPreferences("powerlongshare", MODE_PRIVATE);
		if(iconSharePref.getString("userIcon", null) != null){
			mIwTN.loadImage(iconSharePref.getString("userIcon", null), ivUserPhoto, R.drawable.morentouxiang);
		} 
		mQrCodeCard=(ImageView) findViewById(R.id.qrcode_card);
		
		// If encoding throws, bmp stays null and setImageBitmap(null) leaves the card image empty
		// instead of ending the activity.
		try {
			bmp = CreateTwoDCode(Constants.PERSON_INFO.getQrCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mQrCodeCard.setImageBitmap(bmp);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		tvTitle.setText("二维码名片");
		ivLeftBtn.setBackgroundResource(R.drawable.icon_return);
		ivLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Works in two passes over a square matrix about 400 dp wide: the first fills pixels and finds
	 * the bounding box and the smallest run of equal pixels, and the second uses those values to
	 * draw the grid.
	 */
	public Bitmap CreateTwoDCode(String content) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, CommonUtils.px(this, 400),
				CommonUtils.px(this, 400));
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int x = 0;
		int y = 0;
		int minX = 0;
		int minY = 0;
		int maxX = 0;
		int maxY = 0;
		// rawW starts as a huge sentinel so that the first recorded run always replaces it through
		// Math.min.
		int rawW = 99999999;// 记录一个像素点的大小
		int currCount=0;
		int[] pixels = new int[width * height];
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Pixels left unset stay 0, which in ARGB is fully transparent, so the light
					// modules and the margin show the background.
					pixels[y * width + x] = 0xFF000000;
					// 记录图形起始坐标
					if(minX==0&&minY==0){
						// The first black pixel in row-major order is the top-left corner of the
						// code, for example (20, 20) when the quiet zone is 20 px wide.
						minX=x;
						minY=y;
					}
					// 记录图形的最大坐标
					maxX=Math.max(maxX, x);
					maxY=Math.max(maxY, y); 
				}
				//计算一个像素点的大小
				if(x!=0&&pixels[y * width + x] == pixels[y * width + x-1]){
					currCount++;
				}else{
					if(currCount>0){
						rawW=Math.min(rawW, currCount);
					}
					currCount=0;
				}
			}
		}

		// The +1 turns the repeat count back into a run length: with 10 px modules, the shortest
		// run gives currCount 9, so rawW becomes 10.
		rawW=rawW+1;
		// 二维码黑色区域内填充网格线
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				// Grid lines fall on every rawW-th column and row from the top-left corner. With
				// minX = 20 and rawW = 10, these are columns 30, 40 and so on, and the strict >
				// test keeps the outer edge solid.
				if((x>minX)&&(y>minY)&&
						(((x-minX)%rawW==0)||((y-minY)%rawW==0))){//x、y相对起始坐标为一个像素点大小的整数倍时填充
			
						if(x<=maxX&&y<=maxY&&pixels[y * width + x]==0XFF000000){
							pixels[y * width + x] = 0xFFF3F3F3;
						}
					}
			}
		}

		// ARGB_8888 keeps the alpha channel, so the transparent background set in the first pass
		// survives.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
}
