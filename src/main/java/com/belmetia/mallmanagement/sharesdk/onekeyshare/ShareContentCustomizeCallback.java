package com.belmetia.mallmanagement.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享内容回调，让某些平台在分享前自定义分享内容。
 */
public interface ShareContentCustomizeCallback {
    /** 分享时按平台修改分享参数 */
    public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
