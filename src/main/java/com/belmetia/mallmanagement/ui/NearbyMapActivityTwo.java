package com.belmetia.mallmanagement.ui;

/**
 * 首页的“地图”入口：商场室内地图，即 TTShowMapActivity（extra from="home" 只标明入口）
 */
public class NearbyMapActivityTwo extends TTShowMapActivity {
}
