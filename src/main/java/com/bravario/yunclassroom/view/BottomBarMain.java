package com.bravario.yunclassroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's bottom tab bar: a row of BottomBarTabMain; a tap selects its tab and tells
 * the listener. The first tab added starts selected.
 */
public class BottomBarMain extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTabMain> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBarMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBarMain addItem(final BottomBarTabMain tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.setSelected(position == currentPosition);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position, true);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the tab without telling the listener (the screen shows the page itself). */
    public void setCurrentItem(int position) {
        select(position, false);
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    private void select(int position, boolean notify) {
        int pre = currentPosition;
        if (position == pre) {
            if (notify && listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        tabs.get(pre).setSelected(false);
        tabs.get(position).setSelected(true);
        currentPosition = position;
        if (notify && listener != null) {
            listener.onTabSelected(position, pre);
            listener.onTabUnselected(pre);
        }
    }
}
