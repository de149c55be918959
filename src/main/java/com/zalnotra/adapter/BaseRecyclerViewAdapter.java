/*
 * Base RecyclerView adapter that inflates one layout for every row and leaves filling each row to
 * a subclass's convert. Rows are read straight from the list passed in at construction, so code
 * that changes that list must notify the adapter itself. One optional click listener receives the
 * adapter, the row view and the row's current position.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器基类：每个条目用同一个布局，点击条目交给 OnItemClickListener
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.mList = list;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // convert runs on every bind, before the click listener is attached.
        convert(holder, mList.get(position), position);
        // Each bind replaces the row's listener. The listener field is read at click time, so
        // setting it after rows are bound still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the row's position at click time rather than the
                    // bound one, which can be stale after inserts or removals; it is NO_POSITION
                    // while a layout update is pending.
                    onItemClickListener.onItemClick(BaseRecyclerViewAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter parent, View itemView, int position);
    }
}
