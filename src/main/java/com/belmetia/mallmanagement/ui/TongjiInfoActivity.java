/*
 * Shows a titled screen of statistics panels, each with a header, a colored marker, a tag and an
 * embedded web page. onCreate reads title and type from the intent extras, shows a loading dialog
 * and asks TTMyHttpUtil for the page list, with results going to mHandler. On success one panel is
 * built per entry of urlAry, using the same index in the other static arrays. Each WebView is kept
 * in webViewList so onDestroy can tear it down.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TongjiInfoActivity extends BaseActivity{
	private ImageView mIvReturn;
	private TextView mTvTitle;
	private LayoutInflater mInflate;
	private LinearLayout mLlContent;
	private String title;
	private String type;
	/**
	 * These parallel arrays are not assigned in this class; entry i of each describes panel i, so
	 * the others must be at least as long as urlAry.
	 */
	public static String[] tagAry;
	public static String[] numAry;
	public static String[] urlAry;
	public static String[] headAry;
	public static String[] colorAry;
	
	/**
	 * Holds every panel's WebView so onDestroy can release them.
	 */
	private ArrayList<WebView> webViewList=new ArrayList<WebView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji_info_layout);
		mInflate=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIvReturn=(ImageView)findViewById(R.id.iv_return);
		mIvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvTitle=(TextView)findViewById(R.id.tv_title);
		mLlContent=(LinearLayout)findViewById(R.id.ll_content);

		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		title=this.getIntent().getExtras().getString("title");
		type=this.getIntent().getExtras().getString("type");
		mTvTitle.setText(title);
		if(!StringUtil.isNullOrEmpty(title)){
			mTvTitle.setText(title);
		}
		// The dialog is dismissed in mHandler for every result code.
		showLoadingDialog("正在加载");
		TTMyHttpUtil.getH5UrlList(this, getParam(), mHandler);
	}
	
	private String getParam(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			obj.put("view", type);
			// TGC is sent only when a user is cached; mall and view are always sent.
			if(!DataCache.UserDataCache.isEmpty()){
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// One panel is built and added per URL, in array order.
				for(int i=0;i<urlAry.length;i++){
					addItemView(i);
				}
				
				break;
			// Codes 1 and 2 show msg.obj as the error text, or a default message when it is null.
			case 1:
			case 2:
				ToastUtil.showExceptionTips(TongjiInfoActivity.this, msg.obj==null?"获取数据失败,请稍后重试":msg.obj.toString());
			default:
				break;
			}
		};
	};
	
	private void addItemView(int i){
		// Each panel inflates its own item layout, configures its WebView, fills in its text and
		// color, then starts loading its URL.
		View itemView=mInflate.inflate(R.layout.tongji_item_layout, null);
		TextView tvHeader=(TextView)itemView.findViewById(R.id.tv_item_header);
		TextView tvColor=(TextView)itemView.findViewById(R.id.tv_color);
		TextView tvTag=(TextView)itemView.findViewById(R.id.tv_head_tag);
		WebView wvTable=(WebView)itemView.findViewById(R.id.wv_table);
		wvTable.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvTable.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wvTable.getSettings().setDomStorageEnabled(true);
		wvTable.getSettings().setAppCacheMaxSize(1024*1024*8);
		wvTable.getSettings().setAllowFileAccess(true);
		wvTable.getSettings().setAppCacheEnabled(true);
		wvTable.getSettings().setGeolocationEnabled(true);
		wvTable.getSettings().setJavaScriptEnabled(true);  
		wvTable.setWebViewClient(new WebViewClientDemo());
		// LOAD_NO_CACHE makes each load come from the network.
		wvTable.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		tvHeader.setText(headAry[i]);
		// Tag and number are joined with no separator, e.g. "Visits" and "120" give "Visits120".
		tvTag.setText(tagAry[i]+numAry[i]);
		// Entries must be color strings Color.parseColor accepts, such as "#FF0000"; any other
		// value throws IllegalArgumentException.
		tvColor.setBackgroundColor(Color.parseColor(colorAry[i]));
		wvTable.loadUrl(urlAry[i]);
		webViewList.add(wvTable);
		mLlContent.addView(itemView);
	}
	
	@Override
	  public void onDestroy() {
		// Each WebView is cleared and destroyed before super.onDestroy().
		if(!webViewList.isEmpty()){
			for(WebView wv:webViewList){
				if(wv!=null){
					wv.removeAllViews();
					wv.destroy();
				}
			}
		}
	    super.onDestroy();
	  }
	
	private class WebViewClientDemo extends WebViewClient {

    @Override
    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

  @Override  
  //报错时弹出提示
  public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {  
	  Toast.makeText(TongjiInfoActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();  
  }  } 
}
