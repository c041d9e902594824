/*
 * Screen for editing the shop's short description. It fills the text from Constants.SHOP_INFO,
 * refuses to save when the text is blank after trimming, and otherwise sends mall, TGC and brief
 * as a JSON string through TTMyHttpUtil.editShopInfo; the handler closes the loading dialog and
 * reports success or failure.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑商家简介的界面
 */
public class EditShopDetailActivity extends BaseActivity {

    private ImageView mIvReturn;
    private EditText mEtBrief;
    private TextView mTvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_shop_detail_layout);

        // In edit_shop_detail_layout the description field has the id phone_num.
        mEtBrief = (EditText) findViewById(R.id.phone_num);
        mEtBrief.setText(Constants.SHOP_INFO.getBrief());
        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only whitespace counts as empty; the text that is sent keeps any leading or
                // trailing spaces.
                if (mEtBrief.getText().toString().trim().equals("")) {
                    ToastUtil.showExceptionTips(EditShopDetailActivity.this, "请输入商家简介");
                } else {
                    showLoadingDialog("正在修改");
                    TTMyHttpUtil.editShopInfo(EditShopDetailActivity.this, getEditParam(), mEditShopLogoHandler);
                }

            }
        });
    }

    /**
     * 封装修改信息的参数
     * @return
     */
    private String getEditParam() {
        JSONObject obj = new JSONObject();
        // Step 1 添加广场的参数
        try {
            obj.put("mall", Constants.mallId);
            // TGC is included only when a user is cached.
            if (!DataCache.UserDataCache.isEmpty()) {
                obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            obj.put("brief", mEtBrief.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private Handler mEditShopLogoHandler = new Handler() {
        public void handleMessage(Message message) {
            // The dialog is dismissed first, whatever the code is.
            dismissLoadingDialog();
            switch (message.what) {
                // Code 11 closes the screen after the success toast; codes 1 and 2 keep it open
                // with a failure toast.
                case 11:
                    ToastUtil.showExceptionTips(EditShopDetailActivity.this, "修改成功");
                    finish();
                    break;
                case 1:
                case 2:
                    ToastUtil.showExceptionTips(EditShopDetailActivity.this, "修改失败");
                    break;

            }
        }
    };
}
