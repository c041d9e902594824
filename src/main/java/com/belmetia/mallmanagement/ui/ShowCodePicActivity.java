/*
 * Shows the "code" extra both as text and as a QR image. createCode asks ZXing for a square bit
 * matrix at the requested pixel size, maps each set module to opaque black and each clear one to
 * opaque white, and copies the row-major pixel array into an ARGB bitmap.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * 券码二维码：把 "code" 画成二维码（调用方都传 type 1，即二维码），标题取 "title"，码文字显示在图下，供商家扫码核销
 */
public class ShowCodePicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_code_pic_layout);
		initTTView();
		setTTTitle(getIntent().getStringExtra("title"));
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String code = getIntent().getStringExtra("code");
		((TextView) findViewById(R.id.tv_code)).setText(code);
		try {
			((ImageView) findViewById(R.id.iv_code_pic)).setImageBitmap(createCode(code, CommonUtils.px(this, 250)));
		} catch (Exception e) {
			// 码为空或过长时不出图，只显示文字
			e.printStackTrace();
		}
	}

	private static Bitmap createCode(String content, int size) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		// The matrix can come back larger than requested, so the bitmap uses its actual size.
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: pixel (x, y) sits at y * w + x; for example, in a 250-wide
				// matrix, (3, 2) is at 503.
				pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A stride of w matches the row length, so rows are copied with no gaps.
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
