/*
 * Small replacement for the classroom SDK's copy of a pull-to-refresh widget, which can't be had
 * here: only the members that AddCourseDialog calls.
 */
package com.classroomsdk.thirdpartysource.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

/**
 * The text shown below the list while more is loaded.
 */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setText("Loading");
    }
}
