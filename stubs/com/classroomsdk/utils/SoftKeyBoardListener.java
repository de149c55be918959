/*
 * Small replacement for the classroom SDK's soft keyboard listener, which can't be had here:
 * it watches the visible height of the activity's window and reports the keyboard's height
 * when it opens (the visible height drops) and when it closes (the height comes back).
 */
package com.classroomsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    /** a smaller change of the visible height is no keyboard (a status or navigation bar) */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int change = rootViewVisibleHeight - visibleHeight;
                if (change > MIN_KEYBOARD_HEIGHT) {
                    rootViewVisibleHeight = visibleHeight;
                    listener.keyBoardShow(change);
                } else if (-change > MIN_KEYBOARD_HEIGHT) {
                    rootViewVisibleHeight = visibleHeight;
                    listener.keyBoardHide(-change);
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
