package com.belmetia.mallmanagement.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.widget.PlWebView;
import com.scanning.CaptureActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AdveringWebviewActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    private ImageView ivBack;
    private String url, title;
    private boolean isShake = false;
    private boolean isScan = false;
    private PlWebView webView;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * shakeStart is the time of the strong movement that started the current shake, and shaked
     * stays true until that shake is counted.
     */
    private long firstShake =0, shakeStart;
    /**
     * isReload is set when login is requested, so the next onResume reloads currentUrl with the
     * login parameters.
     */
    private boolean shaked = false, isReload = false;
    private TextView tvTitle;
    /**
     * The page to return to after login, taken from the text after "=" in the login URL; it stays
     * empty when there is nothing to return to.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertising_webview);
        // The intent must carry extras. "params" is the start URL, which isStartHost and the scan
        // result also use.
        url = getIntent().getExtras().getString("params");
        title = getIntent().getExtras().getString("adDis");
        isShake = getIntent().getExtras().getBoolean("isShake", false);
        isScan = getIntent().getExtras().getBoolean("isScan", false);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        webView = (PlWebView) findViewById(R.id.adv_webview);
        // Pages call window.android.toLogin(...) through this bridge.
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(mWebViewClient);
        // Loads an empty document first, then the real start URL.
        webView.loadData("", "text/html", "UTF-8");
        webView.loadUrl(url);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    class JsInterface {
        @JavascriptInterface
        public void toLogin(final String url) {
            // Posted to mHandler, which was created on the main thread, so currentUrl and
            // startActivity are used on the UI thread rather than on the thread that delivers
            // JavaScript bridge calls.
            mHandler.post(new Runnable() {
                public void run() {
                    isReload = true;
                    // Keeps everything after the first "=", joined back with "=", as the page to
                    // return to after login. Parts equal to the first value are skipped, so
                    // "a=b=b" yields "b". A url with no "=" leaves it empty.
                    String[] url2 = url.split("=");
                    currentUrl = url2.length > 1 ? url2[1] : "";
                    for (int i = 1; i < url2.length; i ++) {
                        if (!currentUrl.equals(url2[i])){
                            currentUrl += ("=" + url2[i]);
                        }
                    }
                    Intent mIntent = new Intent(AdveringWebviewActivity.this,
                            LoginActivityNew2.class);
                    startActivity(mIntent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }

    }

    /**
     * Created with the activity, so its runnables run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onPause, so a delayed shakeRegister does not start listening while the screen is in
     * the background.
     */
    private boolean paused = false;
    private final Runnable shakeRegister = new Runnable() {
        @Override
        public void run() {
            if (isShake && !paused) {
                sensorManager.registerListener(AdveringWebviewActivity.this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    };
    private WebViewClient mWebViewClient = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            if (isScan && url.contains("scanqrcode://")){
                Intent intent = new Intent(AdveringWebviewActivity.this,
                        CaptureActivity.class);
                startActivityForResult(intent, 99);
            }else if (url.toLowerCase().contains("http://loginh5")){
                String[] url2 = url.split("=");
                currentUrl = url2.length > 1 ? url2[1] : "";
                for (int i = 1; i < url2.length; i ++) {
                    if (!currentUrl.equals(url2[i])){
                        currentUrl += ("=" + url2[i]);
                    }
                }
                isReload = true;
                Intent mIntent = new Intent(AdveringWebviewActivity.this,
                        LoginActivityNew2.class);
                startActivity(mIntent);

            }else {
                // Any URL containing .3gp, .mp4 or .flv is handed to whichever app handles
                // ACTION_VIEW for it.
                if ((url.indexOf(".3gp") != -1) || (url.indexOf(".mp4") != -1)
                        || (url.indexOf(".flv") != -1)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(intent);
                } else {
                    webView.loadUrl(url, new HashMap<String, String>());
                }
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Removing the pending runnable first means several page loads leave only one
            // registration, 5 seconds after the last load finishes.
            mHandler.removeCallbacks(shakeRegister);
            mHandler.postDelayed(shakeRegister, 5000);

            super.onPageFinished(view, url);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Drops a pending delayed registration so it cannot fire after the pause.
        mHandler.removeCallbacks(shakeRegister);
        if (isShake) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // On resume the sensor is registered at once, without the 5-second delay used after a page
        // load.
        if (isShake)
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        // The early returns below for an empty URL or no cached user keep isReload set, so a later
        // resume tries again; a different host clears it for good.
        if (isReload) {
            if (currentUrl.equals("")) {
                return;
            }
            if (DataCache.UserDataCache.isEmpty()) {
                return;
            }
            if (!isStartHost(currentUrl)) {
                isReload = false;
                return;
            }
            if (currentUrl.endsWith("&")) {
                webView.loadUrl(currentUrl + "source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC() + "&mall=" + Constants.mallId);
            } else if (!currentUrl.contains("?")) {
                webView.loadUrl(currentUrl + "?source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC() + "&mall=" + Constants.mallId);
            } else {
                webView.loadUrl(currentUrl + "&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC() + "&mall=" + Constants.mallId);
            }
            isReload = false;
        }
    }

    private boolean isStartHost(String target) {
        if (url == null || target == null) {
            return false;
        }
        String startHost = Uri.parse(url).getHost();
        Uri dest = Uri.parse(target);
        String scheme = dest.getScheme();
        return startHost != null && startHost.equalsIgnoreCase(dest.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity alone gives about 9.8 on one axis, which is under the calm limit of 11 and well
        // under the shake limit of 17.
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // a strong movement starts a shake; it counts once the device has calmed down again
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) && !shaked) {
                shaked = true;
                shakeStart = new Date().getTime();
                return;
            }
            // Calm means every axis is under 11. For example, a reading of (0, 18, 9) starts a
            // shake; a calm reading of (3, 9, 9.8) 900 ms later counts it, while a calm reading at
            // 500 ms is ignored and a later one is awaited.
            if (Math.abs(values[0]) < 11 && Math.abs(values[1]) < 11 && Math.abs(values[2]) < 11 && shaked) {
                if ((new Date().getTime() - shakeStart) > 800) {
                    String str = "";
                    // A URL that already has isRaffle is reloaded unchanged; otherwise
                    // "&isRaffle=1" is appended.
                    if (webView.getUrl().contains("isRaffle"))
                        str = webView.getUrl();
                    else
                        str = webView.getUrl() + "&isRaffle=1";
                    webView.loadUrl(str);
                    vibrator.vibrate(500);
                    shaked = false;
                    // One shake per registration; listening starts again on the next resume or 5
                    // seconds after the next page load.
                    sensorManager.unregisterListener(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 99 matches the scanner started from shouldOverrideUrlLoading. The scanned
        // text is appended to the original start URL, not to the page currently shown.
        if (requestCode == 99 && resultCode == RESULT_OK){
            String url = this.url + "&urlScan="+ data.getStringExtra("RESULT");
            webView.loadUrl(url);
        }
    }
}
