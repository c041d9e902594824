/*
 * Shows a single picture full screen, taking its location from the "picUrl" extra; a tap on the
 * photo closes the screen. A null value closes the screen at once. A value containing "http" is
 * fetched over the network with Picasso, and anything else is read as a local file path, with
 * pic_56 shown while it loads.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.threeparty.widget.MyPhotoView;
import com.belmetia.mallmanagement.threeparty.widget.PhotoViewAttacher;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 查看大图Activity
 */
public class ShowPicActivity extends BaseActivity {

    private MyPhotoView mPvPic;
    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);

        mPvPic = (MyPhotoView) findViewById(R.id.pv_pic);
        // Null when the extra is missing, a case the branches below handle.
        picUrl = getIntent().getStringExtra("picUrl");

        // 图片点击 finish activity
        mPvPic.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y, float x1, float y1) {
                finish();
            }

            @Override
            public void onGlobalLayout() {
            }
        });

        // finish() does not leave onCreate early, but with a null value neither load branch is
        // taken, so nothing starts loading.
        if (picUrl == null) {
            // 若传值为null finish掉 Activity
            finish();
        } else if (picUrl.contains("http")) {
            // 若picUrl 包含 http 则用Picasso 获取网络图片
            Picasso.with(this).load(picUrl).placeholder(R.drawable.pic_56).into(mPvPic, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {

                }
            });
        } else {
            // 若picUrl非http Uri 则用picasso加载本地图片
            Picasso.with(this).load(new File(picUrl)).placeholder(R.drawable.pic_56).into(mPvPic, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
    }
}
