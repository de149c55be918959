/*
 * Application subclass that stores itself in a static field during onCreate, so that code without
 * a Context, such as WebViewLoginActivity's toasts, can get it through getInstance. onCreate then
 * sets up the plugin manager, skips device testing, initialises screen scaling, passes the context
 * to TXCCommonUtil, applies a verifier hook on devices that Tools.phoneIsSony rejects and starts
 * Bugly crash reporting.
 */
package com.velmeren.plus.application;

import android.app.Application;

import com.zalnotra.plusfunction.TKPluginsManager;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.basic.util.TXCCommonUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs. It is assigned once per process.
     */
    public static MyApplication context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so every later setup call, and any getInstance call it triggers, already
        // sees a non-null instance.
        context = this;
        // Each setter returns the manager, so the share type and statistics type are both set
        // before preInit runs.
        TKPluginsManager.getInstance().setContext(this).setPluginShareType(1).setPluginStatisticsType(1).preInit();
        // Stores true so that the device-testing step is skipped.
        FunctionSetManage.getInstance().setIsSkipDeviceTesting(this, true);
        ScreenScale.init(this);//屏幕适配
        TXCCommonUtil.setAppContext(context);
        // The hook runs only when Tools.phoneIsSony returns false.
        if (!Tools.phoneIsSony(context)) {
            LoadedApkHuaWei.hookHuaWeiVerifier(this);
        }

        //异常捕捉
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return context;
    }

}
