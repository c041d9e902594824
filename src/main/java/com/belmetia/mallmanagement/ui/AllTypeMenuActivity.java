/*
 * Shows a category list loaded from Constants.SEARCH_GET_CATEGORIS, two fixed search entries, and
 * a search-history list that starts hidden. onCreate runs initViews, initEvents and init in that
 * order. The listeners wired in initEvents use searchHistoryDao and the adapters that init
 * creates, which is safe because they only fire on later clicks. getData posts on a worker thread
 * and reports through mServerConnectionHandler. That handler fills the category adapter on
 * success, shows a toast on failure, and in every case ends the refresh and dismisses the loading
 * dialog. Tapping a category with a sub-list opens SecondaryTypeActivity. Tapping a search entry
 * or a history row records a DomainSearchHistory and opens SearchBaseActivityNew.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.config.CustomerHttpClient;
import com.belmetia.mallmanagement.dao.SearchHistoryDao;
import com.belmetia.mallmanagement.domain.DomainSearchCategory;
import com.belmetia.mallmanagement.domain.DomainSearchHistory;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.adapter.AdapterSearchCategory;
import com.belmetia.mallmanagement.ui.adapter.AdapterSearchHistory;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageDownloadHandler;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.JSONUtil;
import com.belmetia.mallmanagement.utils.LogUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTypeMenuActivity extends BaseActivity{

	private LinearLayout ll_search_header;
	private View search_header_one;
	private View search_header_two;
	private TextView tv_search_word_one;
	private TextView tv_search_word_two;
	private PullToRefreshListView listView_category;
	private PullToRefreshListView listView_search;
	private SearchHistoryDao searchHistoryDao;
	private LayoutInflater layoutInflater;
	private FragmentManager fragmentManager;
	private AdapterSearchCategory<DomainSearchCategory> adapterSearchCategory;
	private AdapterSearchHistory<DomainSearchHistory> adapterSearchHistory;
	private View footView;
	private ImageDownloadHandler mDownloadHandler;
	private Activity mActivity;
	private ImageView mIvBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous click listeners can pass the activity to IntentUtil.startActivity.
		mActivity = this;
		setContentView(R.layout.search_fragment_layout_new);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloadHandler=new ImageDownloadHandler(this);
		mDownloadHandler.setSaveSD(true);
		mDownloadHandler.setLoadingImage(R.drawable.pic_56);
		initViews();
		initEvents();
		init();
	}

	public void initViews(){
		footView = layoutInflater.inflate(R.layout.adapter_search_footview, null);
		listView_category = (PullToRefreshListView) findViewById(R.id.list_category);
		listView_search = (PullToRefreshListView) findViewById(R.id.list_search);

		ll_search_header = (LinearLayout) findViewById(R.id.ll_search_header);
		search_header_one = findViewById(R.id.search_header_one);
		search_header_two = findViewById(R.id.search_header_two);
		tv_search_word_one = (TextView) findViewById(R.id.tv_search_word_one);
		tv_search_word_two = (TextView) findViewById(R.id.tv_search_word_two);
		mIvBack = (ImageView) findViewById(R.id.iv_return);

		mIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The footer is added here, before init sets the adapter, an order that older ListView
		// versions require for addFooterView.
		listView_search.getRefreshableView().addFooterView(footView);
		footView.setVisibility(View.GONE);
		listView_category.setVisibility(View.VISIBLE);
		listView_search.setVisibility(View.GONE);
	}

	public void initEvents(){
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears all stored history, reloads the adapter from the DAO, and hides the clear
				// footer.
				searchHistoryDao.clear();
				adapterSearchHistory.setList(searchHistoryDao.getAll());
				footView.setVisibility(View.GONE);
			}
		});
		search_header_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 and type 2 mark which of the two header entries was used. The record is
				// stored before the search screen opens.
				DomainSearchHistory searchHistory=new DomainSearchHistory();
				searchHistory.setType(1);
				searchHistoryDao.insert(searchHistory);
				IntentUtil.startActivity(mActivity, SearchBaseActivityNew.class, searchHistory);
			}
		});
		search_header_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DomainSearchHistory searchHistory=new DomainSearchHistory();
				searchHistory.setType(2);
				searchHistoryDao.insert(searchHistory);
				IntentUtil.startActivity(mActivity, SearchBaseActivityNew.class, searchHistory);
			}
		});
		
		// The category list only supports pull-down, which reloads it through getData.
		listView_category.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//二级分类
				DomainSearchCategory domainSearchCategory=adapterSearchCategory.getDomain(position-1);
				String sub_category = domainSearchCategory.getLowerCategoryList();
				// A category with a null or empty sub-list does nothing when tapped; otherwise the
				// raw sub-list string travels as the "data" extra.
				if(sub_category==null || "".equals(sub_category))return;//没有二级分类
				Bundle bundle = new Bundle();
				bundle.putString("data", sub_category);
				Intent mIntent = new Intent(AllTypeMenuActivity.this, SecondaryTypeActivity.class);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		});
		listView_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});


		// The history list has pulling disabled; it is never refreshed by gesture.
		listView_search.setMode(PullToRefreshBase.Mode.DISABLED);

		listView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same position-1 offset as the category list.
				DomainSearchHistory searchHistory=adapterSearchHistory.getDomain(position-1);
				// A history entry of type 0 is stored and opened as type 1, the same type as the
				// first header entry.
				if(searchHistory.getType()==0){
					searchHistory.setType(1);
				}
				searchHistoryDao.insert(searchHistory);
				IntentUtil.startActivity(mActivity, SearchBaseActivityNew.class, searchHistory);
			}
		});

	}

	public void init(){
		searchHistoryDao = new SearchHistoryDao(this);
		adapterSearchCategory = new AdapterSearchCategory<DomainSearchCategory>(this);
		listView_category.setAdapter(adapterSearchCategory);
		adapterSearchHistory = new AdapterSearchHistory<DomainSearchHistory>(this);
		listView_search.setAdapter(adapterSearchHistory);
		// Triggers the first category load once the adapters exist to receive it.
		getData();
	}

	/**
	 * The request runs on a background thread. The UI is updated only through
	 * mServerConnectionHandler, including on a non-200 status or an exception.
	 */
	private void getData(){
		// Dismissed only in mServerConnectionHandler, which runs for every outcome of the request.
		showLoadingDialog(null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpPost httpPost = null;
				UrlEncodedFormEntity params1 = null;
				try {
					// The body is one form field, "data", whose value is a JSON object holding
					// only the mall id.
					JSONObject obj = new JSONObject();
					obj.put("mall", Constants.mallId);
					long requestStratTime = new Date().getTime();
					//设置请求参数项
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("data",obj.toString()));
					// params1 only feeds the log line; the entity actually sent is built from the
					// same list with UTF-8 encoding.
					params1 = new UrlEncodedFormEntity(
							nameValuePair);
					LogUtil.d("HttpUtil","getCategoryListData params1 = "+params1.toString());
					URI uri = URI.create(Constants.SEARCH_GET_CATEGORIS);

					httpPost = new HttpPost(uri);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,"utf-8"));
					httpPost.setHeader("type", "APP");
					// The TGC header is added only when a user is cached, so this request can go
					// out without one.
					if(DataCache.UserDataCache.size()>0){
						httpPost.setHeader("TGC", DataCache.UserDataCache.get(0).getTGC());
					}
					httpPost.setHeader("mac", Constants.mac);
					httpPost.setHeader("uid", Constants.userId+"");
					httpPost.setHeader("client", "android");
					httpPost.setHeader("version", "1.4.4");
					SchemeRegistry schReg = new SchemeRegistry();
					HttpParams params = new BasicHttpParams();

					HttpClient httpClient = CustomerHttpClient.getHttpClient(params, schReg);
					HttpProtocolParams
					.setVersion(params, HttpVersion.HTTP_1_1);
					// 设置浏览器代理信息
					HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)"
							+ " AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
					// 设置超时时长
					ConnManagerParams.setTimeout(params, 12000);
					// 设置HTTP连接超时
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					// 设置Socket超时
					HttpConnectionParams.setSoTimeout(params, 15 * 1000);
					// 设置一下最大链接 还有每个路由基础的链接的个数
					ConnManagerParams.setMaxTotalConnections(params, 200);
					// Allows 400 connections per route, with 200 in total.
					ConnPerRouteBean connPerRoute = new ConnPerRouteBean(200 * 2);
					ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
					// Plain HTTP is registered on port 80 and HTTPS on port 443.
					schReg.register(new Scheme("http", PlainSocketFactory
							.getSocketFactory(), 80));
					schReg.register(new Scheme("https", SSLSocketFactory
							.getSocketFactory(), 443));
					// 尝试发送请求
					HttpResponse response = httpClient.execute(httpPost);
					// Elapsed time in whole seconds, truncated; for example, 2500 ms gives 2.
					long timeOfRequest = ((new Date()).getTime() - requestStratTime) / 1000;
					if (response == null && timeOfRequest > 2 * 60) {
						throw new TimeoutException();
					}
					int status = response.getStatusLine().getStatusCode();
					LogUtil.d("HttpUtil","saveChannel= "+status);
					if (status == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response
								.getEntity());
						// A missing "code" defaults to -1, so a reply without one is treated as a
						// failure and its "msg" is shown.
						int code=JSONUtil.getInt(result, "code", -1);
						String msg=JSONUtil.getString(result, "msg", null);
						if(code==0){//请求成功
							mServerConnectionHandler
							.obtainMessage(11, result)
							.sendToTarget();
						}else{//请求失败
							mServerConnectionHandler
							.obtainMessage(1,msg).sendToTarget();
						}
					} else {
						// A non-200 status sends message 0, which the handler's default branch
						// ignores apart from ending the refresh and dismissing the dialog, so no
						// toast appears.
						httpPost.abort();
						mServerConnectionHandler.obtainMessage(0).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, including an I/O, JSON or timeout exception, ends in message
					// 1 with a fixed network-failure text. The stack trace is printed only if the
					// request had been created.
					if (httpPost != null) {
						httpPost.abort();
						e.printStackTrace();
					}
					mServerConnectionHandler.obtainMessage(1, "网络连接失败，请稍后重试").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Receives the messages posted by getData's worker thread: 1 and 2 carry a toast text, and 11
	 * carries the full response body.
	 */
	private ServerConnectionHandler mServerConnectionHandler=new ServerConnectionHandler() {
		@Override
		public void handleMessage(final Message msg) {
			LogUtil.d("ShopDetailActivity","msg.what = "+msg.what);
			LogUtil.d("ShopDetailActivity","msg.arg1 = "+msg.arg1);
			switch (msg.what) {
			case 1:
			case 2:
				String fail= (String)msg.obj;			
				showCustomToast(fail);	
				break;	
			case 11:
				String data=(String)msg.obj;
				String navigationList;
				try {
					// The category array is read as a string from data.navigationList and
					// converted by DomainSearchCategory.
					navigationList = new JSONObject(data).getJSONObject("data").getString("navigationList");
					List<DomainSearchCategory> list = DomainSearchCategory.convertJsonToSearCategory(AllTypeMenuActivity.this, navigationList);
					// The adapter is cleared and refilled, so each reload replaces the categories
					// instead of appending them.
					adapterSearchCategory.clearData();
					adapterSearchCategory.addData(list);
					footView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				break;		
			default:
				break;
			}
			// Runs after every message, including 0, so the pull indicator and loading dialog
			// never stay up after a request.
			listView_category.onRefreshComplete();
			dismissLoadingDialog();
		}						
	};
}
