package com.belmetia.mallmanagement.threeparty.widget;

/**
 * Define the UI of "PULL TO REFRESH".
 */
public interface ILoadingLayout {

    /**
     * States a loading header or footer passes through; callers switch on these values.
     */
    public enum State {
        
        NONE,
        /**
         * 重置状态
         */
        RESET,
        /**
         * 下拉刷新过程中
         */
        PULL_TO_REFRESH,
        /**
         * 松手刷新状态
         */
        RELEASE_TO_REFRESH,
        /**
         * 刷新中
         */
        REFRESHING,
        /**
         * 上拉加载
         */
        @Deprecated
        LOADING,
        
        /**
         * Lets a footer show that there is nothing further to load.
         */
        NO_MORE_DATA

    }

    /**
     * 返回状态
     * 
     */
    public State getState();
    
    /**
     * 设置状态
     */
    public void setState(State state);

    public int getContentSize();

    /**
     * scale gives how far the pull has gone, for drawing progress.
     */
    public void onPull(float scale);

}
