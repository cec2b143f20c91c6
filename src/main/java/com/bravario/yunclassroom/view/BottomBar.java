/*
 * Keeps which tab of a horizontal row is selected. addItem numbers each tab by insertion order and
 * wires its click to setCurrentItem, which moves the selection and reports it to the single
 * listener. currentPosition starts at 0, matching the first added tab being the selected one.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs; the first added is selected. Tapping a tab or setCurrentItem selects it and
 * tells the listener (selected with the previous position and unselected for that one, or
 * reselected when it was already selected).
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<BottomBarTab>();
    private OnTabSelectedListener listener;
    private int currentPosition;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // Positions are 0, 1, 2 in add order, and the click handler reads the position at click
        // time.
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(tab.getTabPosition());
            }
        });
        tab.setSelected(tabs.isEmpty());
        tabs.add(tab);
        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored silently, and so is any call made before a tab is
        // added.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int previous = currentPosition;
        tabs.get(previous).setSelected(false);
        tabs.get(position).setSelected(true);
        currentPosition = position;
        if (listener != null) {
            // Selected comes before unselected: moving from tab 0 to tab 2 calls onTabSelected(2,
            // 0), then onTabUnselected(0).
            listener.onTabSelected(position, previous);
            listener.onTabUnselected(previous);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
