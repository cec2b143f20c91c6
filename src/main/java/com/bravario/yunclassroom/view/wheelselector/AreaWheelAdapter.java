/*
 * Adapts a list of AreaInfo entries for a wheel, giving each entry's name as its row text and its
 * id converted to a string as its item id. The caller's list is held by reference, not copied, and
 * can be swapped with setItems.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;

import com.bravario.yunclassroom.entity.AreaInfo;

import java.util.List;

/**
 * Area wheel adapter.
 */
public class AreaWheelAdapter implements WheelAdapter {

    // adapter items
    private List<AreaInfo> items;

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   地区列表
     */
    public AreaWheelAdapter(Context context, List<AreaInfo> items) {
        this.items = items;
    }

    public void setItems(List<AreaInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the wheel gets zero rows; getMaxLength reports the same
        // item count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public String getItemText(int index) {
        // Indices past the end give null rather than throwing, e.g. with three items index 3
        // returns null.
        return index <= items.size() - 1 ? items.get(index).getName() : null;
    }

    @Override
    public int getMaxLength() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItemId(int index) {
        return String.valueOf(items.get(index).getId());
    }
}
