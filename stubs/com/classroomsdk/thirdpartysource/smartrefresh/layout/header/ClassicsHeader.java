/*
 * Small replacement for the classroom SDK's copy of a pull-to-refresh widget, which can't be had
 * here: only the members that AddCourseDialog calls.
 */
package com.classroomsdk.thirdpartysource.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;

/**
 * The text shown above the list while it refreshes.
 */
public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setText("Refreshing");
    }
}
