/*
 * Shows a titled page with a back button and loads the fixed agreement URL from Constants into its
 * WebView.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * 注册服务协议(注册页的协议链接进入): 显示服务器上的协议页
 */
public class ServiceAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_agreement_layout);
		// Called after setContentView and before the title setters, the same order the other
		// screens here use.
		initTTView();
		setTTTitle("服务协议");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WebView) findViewById(R.id.wv_webview)).loadUrl(Constants.SERVICE_AGREEMENT_URL);
	}
}
