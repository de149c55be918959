/*
 * Plain stand-in for a hook that works around one maker's receiver-count check on its phones;
 * no registry serves it and nothing here needs the hook, so it does nothing.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {

    public static void hookHuaWeiVerifier(Application application) {
    }
}
