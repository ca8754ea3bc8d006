package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items with view holders: the subclass makes a holder
 * ({@link #onCreateHolder}) and fills it ({@link #onViewHolderUpdate}); rows are recycled.
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected List<T> source;

    public BaseListAdapter(List<T> source) {
        this.source = source == null ? new ArrayList<>() : source;
    }

    protected abstract VH onCreateHolder(int viewType, ViewGroup parent);

    protected abstract void onViewHolderUpdate(VH holder, int position);

    /** Adds a page of items at the end. */
    public void addSource(List<T> more) {
        if (more != null) {
            source.addAll(more);
            notifyDataSetChanged();
        }
    }

    /** Replaces the items and shows them. */
    public void setNewData(List<T> items) {
        source = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public List<T> getSource() {
        return source;
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public T getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)
                || getItemViewType(position) != ((ViewHolder) convertView.getTag()).viewType) {
            holder = onCreateHolder(getItemViewType(position), parent);
            holder.viewType = getItemViewType(position);
            holder.view.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return holder.view;
    }

    public static class ViewHolder {
        public final View view;
        int viewType;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
