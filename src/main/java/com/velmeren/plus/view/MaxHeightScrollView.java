/*
 * Caps a ScrollView's measured height at a pixel limit. Because mMaxHeight is static, setting it
 * changes the limit for every instance.
 */
package com.velmeren.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 高度不超过 mMaxHeight 的 ScrollView（mMaxHeight 为 0 时不限制）
 */
public class MaxHeightScrollView extends ScrollView {

    public static int mMaxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets shorter content keep its own height; whenever a cap is set, the parent's
        // height spec is discarded.
        if (mMaxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
