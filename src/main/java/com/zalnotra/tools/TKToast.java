/*
 * Shows a toast on the given context, with a short duration unless another duration is passed.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.widget.Toast;

public class TKToast {

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT（0）或 Toast.LENGTH_LONG（1）
     */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
