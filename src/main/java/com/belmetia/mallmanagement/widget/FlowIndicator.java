package com.belmetia.mallmanagement.widget;

/**
 * The Interface FlowIndicator used to indicate which view is currently active.
 */
public interface FlowIndicator extends PlBannerLayout.ViewSwitchListener {

    /**
     * Sets the banner layout this indicator follows.
     *
     * @param view the banner layout
     */
    void setViewFlow(PlBannerLayout view);

    /**
     * h and v are the new horizontal and vertical scroll offsets; oldh and oldv are the previous
     * ones.
     */
    void onScrolled(int h, int v, int oldh, int oldv);
}
