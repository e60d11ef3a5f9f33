/*
 * Listener for share SDK results that reacts to each of the three outcomes (cancel, completion,
 * error) only by showing a short toast; it ignores the platform, action code, result map and
 * throwable it receives.
 */
package com.norvavik.yougo.ui.giveorder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.norvavik.yougo.util.ToastUtil;

import java.util.HashMap;

/**
 * 分享回调
 */
public class OneKeyShareCallback implements PlatformActionListener {
    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.showToast("取消");
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        ToastUtil.showToast("成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        ToastUtil.showToast("错误");
    }
}
