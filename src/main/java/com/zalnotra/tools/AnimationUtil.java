/*
 * Slides a view up by a dp distance over 200 ms and back to its resting place. The dp-to-pixel
 * conversion uses the context the singleton was built with.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.view.View;

/**
 * 软键盘弹出时上移 view，收起时移回
 */
public class AnimationUtil {

    private static final long DURATION = 200;
    private volatile static AnimationUtil mInstance = null;
    private Context context;

    private AnimationUtil(Context context) {
        // Keeps the application context rather than the caller's, so no Activity is held; the
        // context passed on later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static AnimationUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AnimationUtil.class) {
                if (mInstance == null) {
                    mInstance = new AnimationUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 上移 view，单位 dp
     */
    public void rolemoveUpView(View view, int dp) {
        // A negative translation moves the view up. For example, 50 dp at density 2 shifts it 100
        // px. translationY is absolute, so repeated calls do not accumulate.
        view.animate().translationY(-KeyBoardUtil.dp2px(context, dp)).setDuration(DURATION).start();
    }

    /**
     * view 回到原位
     */
    public void roleBackView(View view) {
        view.animate().translationY(0).setDuration(DURATION).start();
    }
}
