/*
 * Small replacement for the classroom SDK's copy of a pull-to-refresh widget, which can't be had
 * here: only the members that AddCourseDialog calls.
 */
package com.classroomsdk.thirdpartysource.smartrefresh.layout.listener;

import com.classroomsdk.thirdpartysource.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
