/*
 * Base for list adapters that show a List<T> with one row layout. Subclasses supply only bindView.
 * getView gets a ViewHolder for the row from ViewHolder.get, using the stored context and
 * layoutId, then passes it and the item at that position to bindView. replaceItems swaps in a new
 * list and refreshes the attached view.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravario.yunclassroom.util.ViewHolder;

import java.util.List;

/**
 *
 * The base list view adapter
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected int layoutId;
    protected Context context;

    public BaseListAdapter(
            Context context, List<T> items, int layoutId) {
        super();
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list reports 0 rows.
        return items == null ? 0 : items.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not follow items across replaceItems.
        return position;
    }

    /**
     * 替换一整个Adapter的内容。
     * @param items 要替换的内容
     */
    public void replaceItems(List<T> items) {
        // The adapter keeps the caller's list reference, not a copy. notifyDataSetChanged makes
        // the attached view redraw.
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                layoutId, position);
        bindView(holder, items.get(position));
        return holder.getConvertView();
    }

    public abstract void bindView(ViewHolder holder, T item);

}
