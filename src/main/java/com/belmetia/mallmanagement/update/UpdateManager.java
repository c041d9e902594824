/*
 * Offers an app update, downloads the package on a background thread and hands it to the system
 * installer. checkUpdateInfo stores the caller's context and shows the notice dialog unless
 * Constants.isUpdateDownlaod is set. Accepting opens the progress dialog, which starts the
 * download. The worker thread writes the file, stores progress in a field and posts message codes
 * to mHandler. On the UI thread, mHandler then updates the progress views, installs the file,
 * opens a web page or finishes the activity. When Constants.isServerUpdate is "1", declining or
 * cancelling finishes the calling activity.
 */
package com.belmetia.mallmanagement.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 自动更新检查
 */
public class UpdateManager {
    /**
     * Used to build dialogs, inflate the progress layout, query packages and start the installer.
     */
    private Context mContext;
    /**
     * Set by checkUpdateInfo. It is cast to Activity when finishing, and is also used for
     * preferences and the web-page intent.
     */
    private Context mLocalContext;
    // 提示语
    private String updateMsg = "有最新的软件包哦，亲快下载吧~\n(若不下载最新版本,将无法使用本软件)";

    // 安装包url
    public static String apkUrl = "http://www.mall.example/APPDownload/android/MallManagement.apk";

    private Dialog noticeDialog;// 提示有软件更新的对话框
    /**
     * Static, so all instances share it. It turns true when the download dialog opens, and false
     * on cancel or when the worker ends.
     */
    public static boolean isDownloading = false;
    private Dialog downloadDialog; // 下载对话框

    /**
     * Fixed target that each download overwrites. installApk reads the same path.
     */
    private static final String saveFileName = "/sdcard/UpdateDemoRelease.apk";// 保存到SD卡路径

    private TextView tvPg;
    private ProgressBar mProgress;// 进度条
    private static final int DOWN_OVER = 2;// 下载完成

    private static final String savePath = "/sdcard/";
    /**
     * Percent value written by the worker thread and read by mHandler on the UI thread.
     */
    private int progress;

    private Thread downLoadThread; // 下载线程
    /**
     * Set by the cancel button. The download loop checks it after each written chunk and stops.
     */
    private boolean interceptFlag = false; // 取消下载
    private NormalDialog mDialog;

    private static final int DOWN_UPDATE = 1;// 更新中
    private static final int OPEN_WEB_DOWNLOAD = 4;// 跳转网页下载
    private static final int CANCEL_DOWNLOAD = 3;// 取消下载
    /**
     * Construct this on a thread with a Looper, normally the UI thread, because the field
     * initializer creates mHandler with the no-argument Handler constructor, which binds to the
     * current thread's looper.
     */
    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdateInfo(Context context) {
        this.mLocalContext = context;

        // Skips the prompt while a download is running. downloadApk sets this flag and the
        // worker's finally block clears it.
        if (!Constants.isUpdateDownlaod) {
            showNoticeDialog();
        }
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder;
        // API 21 and above use the holo_dialog style, and older versions use the dialog style.
        if (Build.VERSION.SDK_INT > 20) {
            builder = new AlertDialog.Builder(mContext, R.style.holo_dialog);
        } else {
            builder = new AlertDialog.Builder(mContext, R.style.dialog);
        }
        // A forced update ("1") adds the warning that the app can't be used without it. A
        // non-empty updateRemark replaces either text.
        updateMsg = Constants.isServerUpdate.equals("1") ? "有最新的软件包哦，亲快下载吧~\n(若不下载最新版本,将无法使用本软件)" : "有最新的软件包哦，亲快下载吧~";
        if (!Constants.updateRemark.equals("")) {
            updateMsg = Constants.updateRemark;
        }

        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);

        // 更新
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDownloadDialog();
            }
        });
        // 稍后更新
        builder.setNegativeButton(Constants.isServerUpdate.equals("1") ? "暂不更新" : "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For a forced update, declining closes the calling activity. Otherwise the
                // offered version is stored as latestTipVersion in the account_info preferences.
                if (Constants.isServerUpdate.equals("1")) {
                    ((Activity) mLocalContext).finish();
                } else {
                    SharedPreferences mPref = mLocalContext.getSharedPreferences("account_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor = mPref.edit();
                    mEditor.putString("latestTipVersion", Constants.latestVersion);
                    mEditor.commit();
                }
            }
        });

        noticeDialog = builder.create();
        // 防止点其他地方dialog消失
        noticeDialog.setCanceledOnTouchOutside(false);
        // 屏蔽返回键，防止dialog消失
        noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open, so only its buttons can close it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        noticeDialog.show();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT > 20) {
            builder = new AlertDialog.Builder(mContext, R.style.holo_dialog);
        } else {
            builder = new AlertDialog.Builder(mContext, R.style.dialog);
        }
        builder.setTitle("软件版本更新");

        // The progress views are kept in fields so that mHandler can update them while the
        // download runs.
        View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        tvPg = (TextView) v.findViewById(R.id.tv_pb_percent);
        builder.setView(v);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // CANCEL_DOWNLOAD lets the handler close the activity for forced updates.
                // interceptFlag makes the worker stop after its current chunk.
                mHandler.sendEmptyMessage(CANCEL_DOWNLOAD);
                // 设置取消状态
                interceptFlag = true;
                isDownloading = false;
            }
        });
        downloadDialog = builder.create();

        downloadDialog.setCanceledOnTouchOutside(false);
        // 屏蔽返回键，防止dialog消失
        downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        downloadDialog.show();

        // Set before the thread starts, so the download counts as active at once.
        isDownloading = true;
        downloadApk();
    }

    private void downloadApk() {
        // Blocks checkUpdateInfo from showing another prompt until the worker's finally block
        // clears the flag.
        Constants.isUpdateDownlaod = true;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
                // tvPg and mProgress are assigned in showDownloadDialog, which runs before the
                // thread that posts this message is started.
                tvPg.setText(progress + "%");
                mProgress.setProgress(progress);
                break;
            case DOWN_OVER:
                // The dialog may already be closed, so it is dismissed only if it is still
                // showing.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                installApk();
                break;
            // Posted when the download throws an IOException. It opens the install web page as a
            // fallback.
            case OPEN_WEB_DOWNLOAD:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://mall.example/app/install_manager.html");
                intent.setData(content_url);
                mLocalContext.startActivity(intent);
                break;
            case CANCEL_DOWNLOAD:
                // Only forced updates close the activity on cancel. For optional updates the
                // dismissed dialog is the whole effect.
                if (Constants.isServerUpdate.equals("1")) {
                    ((Activity) mLocalContext).finish();
                }
                break;
            default:
                break;
            }
        };
    };

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                // Creates the save directory if needed before the output file is opened.
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte buf[] = new byte[1024];

                // Each pass reads up to 1024 bytes and posts a progress update. A read of zero or
                // fewer bytes ends the loop and triggers installation, while a cancel ends it with
                // no install.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Percent of bytes received. For example, 512000 of 2048000 bytes gives 0.25 *
                    // 100 = 25.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Any network or file error falls back to the web download page.
                mHandler.sendEmptyMessage(OPEN_WEB_DOWNLOAD);
            } finally {
                // Runs on every exit path, including cancel and errors, so a later check can show
                // the prompt again.
                Constants.isUpdateDownlaod = false;
                isDownloading = false;
            }
        }
    };

    /**
     * Returns quietly if the file is missing. A file whose package or signatures differ from the
     * installed app is deleted, not installed.
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Accepts the archive only if it has at least one signature, carries this app's package name,
     * and its signature array equals the installed app's element by element in order. A failed
     * package lookup counts as a mismatch.
     */
    private boolean isSignedLikeInstalledApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // GET_SIGNATURES reads the archive's signing certificates without installing it.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
