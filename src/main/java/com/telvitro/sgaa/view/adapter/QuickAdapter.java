package com.telvitro.sgaa.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the caller's own list: the list is kept by reference (never copied), so a caller
 * changes it and then calls notifyDataSetChanged. Positions map 1:1 to the list. Each row is one
 * inflated layoutResId, held by a BaseAdapterHelper and filled by convert.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes a new empty one, reachable only through the protected data field.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
        // Every row is filled again on each call, recycled or not. convert must therefore set
        // every view it may have changed for an earlier item.
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * Fills one row with item.
     */
    protected abstract void convert(BaseAdapterHelper helper, T item);
}
