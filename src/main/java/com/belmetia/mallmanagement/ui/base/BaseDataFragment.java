/*
 * Abstract fragment base that sends loading-indicator requests to a handler set by its host, and
 * declares the data, title and target hooks that subclasses implement.
 */
package com.belmetia.mallmanagement.ui.base;

import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 * 
 */
public abstract class BaseDataFragment extends Fragment {
    private Handler mHandler;

    /**
     * Call this before showLoadingDialog or dismissLoadingDialog, because both use mHandler, which
     * starts as null.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /** 显示loading */
    public void showLoadingDialog() {
        mHandler.sendEmptyMessage(0);
    }

    /** 隐藏loading */
    public void dismissLoadingDialog() {
        mHandler.sendEmptyMessage(1);
    }

    /** 请求接口的方法 */
    public abstract void getData(String token, String recordId, String page, String size);

    /** 标题设置 */
    public abstract void setTitle(String title);

    /**
     * Does nothing by default, so only subclasses that need the mall id override it.
     */
    public void setMall(String mallId) {

    }

    public abstract void setTarget(String target);
}
