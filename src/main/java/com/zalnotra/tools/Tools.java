/*
 * Device checks: a case-insensitive manufacturer match, and a size-class test on the screen
 * layout.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class Tools {

    /**
     * 是否是索尼手机
     */
    public static boolean phoneIsSony(Context context) {
        return "sony".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isPad(Context context) {
        // The masked size bucket is compared as a number, so LARGE and XLARGE count as a pad while
        // SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
