package com.telvitro.sgaa.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one adapter row: the inflated root plus its child views cached by id. The row is
 * inflated with its parent (attachToRoot false), so the root carries the parent's LayoutParams.
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final int layoutId;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this helper again when the list hands the row back as
        // convertView.
        this.convertView.setTag(this);
    }

    /**
     * Reuses the helper kept in convertView's tag when it holds the same layout, else inflates a
     * new row.
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        BaseAdapterHelper helper = null;
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            helper = (BaseAdapterHelper) convertView.getTag();
            // A recycled row inflated from another layout cannot be reused, because its cached
            // child ids would not match.
            if (helper.layoutId != layoutId) {
                helper = null;
            }
        }
        if (helper == null) {
            helper = new BaseAdapterHelper(context, parent, layoutId);
        }
        return helper;
    }

    /**
     * @return the row's root view
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView() {
        // The cast is unchecked, so asking for the wrong V fails with a ClassCastException at the
        // caller.
        return (V) convertView;
    }

    /**
     * @return the child with viewId, looked up once and then cached
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is cached as null, which reads the same as absent, so it is looked up again
        // on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        // viewId must name a TextView in this row.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }
}
