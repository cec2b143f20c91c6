package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of BottomBarMain: an icon over a title; the selected tab shows its selected icon and a
 * coloured title.
 */
public class BottomBarTabMain extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF1E88E5");
    private static final int NORMAL_COLOR = Color.parseColor("#FF757575");

    private final ImageView iconView;
    private final TextView titleView;
    private final int selectedIcon;
    private final int normalIcon;

    public BottomBarTabMain(Context context, int selectedIcon, int normalIcon, String title) {
        super(context);
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams((int) (24 * density), (int) (24 * density)));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setImageResource(selected ? selectedIcon : normalIcon);
        titleView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }
}
