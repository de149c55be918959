/*
 * Plain stand-in for the video SDK's utility class, which no registry serves: it keeps the
 * application context that the SDK would use.
 */
package com.tencent.liteav.basic.util;

import android.content.Context;

public class TXCCommonUtil {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
