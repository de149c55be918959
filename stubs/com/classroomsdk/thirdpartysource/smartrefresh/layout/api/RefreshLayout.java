/*
 * Small replacement for the classroom SDK's copy of a pull-to-refresh widget, which can't be had
 * here: only the members that AddCourseDialog calls.
 */
package com.classroomsdk.thirdpartysource.smartrefresh.layout.api;

/**
 * The layout that a refresh or load-more came from.
 */
public interface RefreshLayout {
}
