/*
 * Small replacement for the classroom SDK's copy of a pull-to-refresh widget, which can't be had
 * here: only the members that AddCourseDialog calls.
 */
package com.classroomsdk.thirdpartysource.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.classroomsdk.thirdpartysource.smartrefresh.layout.api.RefreshLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.footer.ClassicsFooter;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.header.ClassicsHeader;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds the list. A refresh (autoRefresh()) and a load-more (autoLoadMore()) reach the listener;
 * finishRefresh/finishLoadMore end them. After finishLoadMoreWithNoMoreData no load-more starts
 * until the next finishRefresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshHeader(ClassicsHeader header) {
        this.header = header;
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
    }

    public boolean autoRefresh() {
        if (refreshing || listener == null) {
            return false;
        }
        refreshing = true;
        listener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (loading || refreshing || noMoreData || listener == null) {
            return false;
        }
        loading = true;
        listener.onLoadMore(this);
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
        noMoreData = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }
}
