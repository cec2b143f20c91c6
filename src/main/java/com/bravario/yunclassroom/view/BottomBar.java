package com.bravario.yunclassroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The course home's bottom bar: a row of BottomBarTab items, one selected at a time. Tapping a tab
 * (or setCurrentItem) selects it and tells the listener; tapping the selected one reports a reselect.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int current = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.setSelected(position == current);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int position) {
        select(position);
    }

    public int getCurrentItemPosition() {
        return current;
    }

    private void select(int position) {
        if (position == current) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int pre = current;
        current = position;
        tabs.get(pre).setSelected(false);
        tabs.get(position).setSelected(true);
        if (listener != null) {
            listener.onTabSelected(position, pre);
            listener.onTabUnselected(pre);
        }
    }
}
