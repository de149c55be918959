/*
 * Stores the skip-device-testing setting through SharePreferenceUtil. The singleton holds no
 * state, and the key constant is public so the flag can be read back with
 * SharePreferenceUtil.getBoolean under the same key.
 */
package com.zalnotra.tools;

import android.content.Context;

import com.zalnotra.utils.SharePreferenceUtil;

/**
 * 功能设置，保存在应用的 SharedPreferences 中
 */
public class FunctionSetManage {

    public static final String IS_SKIP_DEVICE_TESTING = "isSkipDeviceTesting";

    private volatile static FunctionSetManage mInstance = null;

    public static FunctionSetManage getInstance() {
        if (mInstance == null) {
            synchronized (FunctionSetManage.class) {
                if (mInstance == null) {
                    mInstance = new FunctionSetManage();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否跳过设备检测
     */
    public void setIsSkipDeviceTesting(Context context, boolean isSkip) {
        SharePreferenceUtil.putBoolean(context, IS_SKIP_DEVICE_TESTING, isSkip);
    }
}
