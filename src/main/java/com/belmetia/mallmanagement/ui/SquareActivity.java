package com.belmetia.mallmanagement.ui;

/**
 * 管理者的投诉首页: 以网页显示调用方传入的 url(h5Web/appLink/complaints/index.htm),
 * 即通用网页界面 TTShowWebViewActivity, 在此名下供投诉入口打开.
 */
public class SquareActivity extends TTShowWebViewActivity {
}
