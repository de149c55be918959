/*
 * Records the screen size in init and scales views designed for a 1024-pixel width by screenWidth
 * / 1024. init must run before scaleView: until then the width is 0, so nothing is resized, yet
 * the tag is still set and that tree is later skipped for the same tag.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕适配：布局按 1024 px 宽的设计稿缩放到当前屏幕宽度
 */
public class ScreenScale {

    private static final int DESIGN_WIDTH = 1024;
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 按比例缩放 view 及其子 view 的固定宽高；tag 相同的 view 只缩放一次
     */
    public static void scaleView(View view, String tag) {
        // A view that already carries the tag is skipped along with its whole subtree, which keeps
        // a second call from scaling it twice.
        if (tag.equals(view.getTag())) {
            return;
        }
        view.setTag(tag);
        float scale = (float) screenWidth / DESIGN_WIDTH;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only fixed sizes change, because MATCH_PARENT and WRAP_CONTENT are negative. For
        // example, on a 1536-pixel screen the scale is 1.5 and a 200-pixel width becomes 300.
        if (params != null && scale > 0) {
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), tag);
            }
        }
    }
}
