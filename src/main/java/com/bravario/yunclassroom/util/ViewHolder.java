/*
 * Implements the list-adapter view-holder pattern. get either inflates a new row layout and tags
 * it with a new holder, or reuses the holder stored in a recycled row's tag and updates its
 * position. Child views are looked up once by id and cached, and the chained setters write text,
 * visibility, progress and images through that cache.
 */
package com.bravario.yunclassroom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 封装ConvertView，并缓存其中已查找过的子View。
 */
public class ViewHolder {

    private SparseArray<View> views;
    private int position;
    private View convertView;
    private Context context;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

        this.position = position;
        this.views = new SparseArray<View>();
        // Inflating with a null root means the layout root's layout_ attributes are not applied
        // against any parent.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        // The tag is how get finds this holder again; a convertView tagged with anything else
        // would fail the cast in get.
        convertView.setTag(this);
        this.context = context;
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);

        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // A reused row keeps its cached child views; only the position changes.
            viewHolder.position = position;
            return viewHolder;
        }

    }

    public int getPosition() {

        return position;
    }

    public View getConvertView() {

        return convertView;
    }

    public <T extends View> T getView(int viewId) {

        View view = views.get(viewId);
        if (view == null) {
            // A lookup that finds nothing caches null, so the next call searches again.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: the type the caller assigns to must match the real view, or the
        // caller gets a ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int id, String text) {

        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisibility(int id, int i) {

        View view = getView(id);
        view.setVisibility(i);
        return this;
    }

    public ViewHolder setProgress(int id, int i, int max) {

        ProgressBar pgb = getView(id);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; a value above the old max would otherwise be cut.
        pgb.setMax(max);
        pgb.setProgress(i);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {

        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bm) {

        ImageView view = getView(id);
        view.setImageBitmap(bm);
        return this;
    }

}
