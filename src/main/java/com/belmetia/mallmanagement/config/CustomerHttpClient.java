/*
 * Lazily builds and hands out two process-wide HTTP clients: a blocking Apache HttpClient and an
 * AsyncHttpClient. Both getters are synchronized, so the first caller creates the instance and
 * every later caller gets that same object. The HttpParams and SchemeRegistry passed to
 * getHttpClient matter only on the first call; later calls ignore them.
 */
package com.belmetia.mallmanagement.config;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 自定义HttpCient对象
 */
public class CustomerHttpClient {
	/* 多线程异步http接口 */
	private static AsyncHttpClient asyncHttpClient = null;
	/* 定义HttpClient */
	private static HttpClient customerHttpClient;
	/*定义实例化的字符集*/
	private static final String CHARSET = "UTF-8";
	private CustomerHttpClient() {
	}

	/**
	 * 返回HttpClient
	 *
	 * @param params http参数
	 * @param schReg 协议模式对象
	 */
	public static synchronized HttpClient getHttpClient(HttpParams params,SchemeRegistry schReg) {
		if (null == customerHttpClient) {
			//使用ThreadSafeClientConnManager管理HTTP连接
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// Turning off Expect: 100-continue makes requests with a body send it at once rather
			// than waiting for an interim server reply.
			HttpProtocolParams.setUseExpectContinue(params, false);
			// A thread-safe connection manager lets the one shared client serve requests from
			// several threads at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}
	/**
	 * 多线程异步http接口
	 */
	public static synchronized AsyncHttpClient getAsyncHttpClient(){
		if(asyncHttpClient == null){
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}
}
