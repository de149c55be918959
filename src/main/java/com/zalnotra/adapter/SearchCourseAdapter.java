/*
 * Fills one course row: the first occurrence of the search key in the title is colored, and a
 * selection marker appears only in choose mode. The key and both flags are plain fields read on
 * each bind, so a change shows only after the adapter rebinds.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.entity.SearchCourseBean;

import java.util.List;

/**
 * 课件列表：标题中的搜索关键字着色，选择模式下显示选择标记
 */
public class SearchCourseAdapter extends BaseRecyclerViewAdapter<SearchCourseBean> {

    /**
     * Starts empty, so no highlight is applied until a key is set.
     */
    private String searchKey = "";
    private boolean isShowCb;
    private boolean isAllCb;

    public SearchCourseAdapter(Context context, List<SearchCourseBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setShowCb(boolean showCb) {
        isShowCb = showCb;
    }

    public void setAllCb(boolean allCb) {
        isAllCb = allCb;
    }

    @Override
    protected void convert(ViewHolder holder, SearchCourseBean item, int position) {
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_course_title);
        String title = item.getTitle();
        // Matching is case-sensitive and only the first occurrence is colored. For example, key
        // "ab" in title "xabab" gives start 1 and colors characters 1 to 2 (end 3 is exclusive).
        int start = TextUtils.isEmpty(searchKey) ? -1 : title.indexOf(searchKey);
        if (start >= 0) {
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tk_course_state)),
                    start, start + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
        } else {
            tvTitle.setText(title);
        }
        ImageView ivSelect = holder.itemView.findViewById(R.id.iv_select_course);
        ivSelect.setVisibility(isShowCb ? View.VISIBLE : View.GONE);
        // The select-all flag overrides each item's own selection for display only; item.isSelect
        // itself is not changed.
        ivSelect.setSelected(isAllCb || item.isSelect());
    }
}
