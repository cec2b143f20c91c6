/*
 * Builds a vertical icon-and-title view whose look follows its selected state; setSelected swaps
 * the icon and the title colour, and BottomBar assigns the position it reports on click.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the BottomBar: its icon over its title, the pressed icon and blue title when
 * selected, the normal icon and grey title when not.
 */
public class BottomBarTab extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final int pressedIcon;
    private final int normalIcon;
    /**
     * This is -1 until BottomBar.addItem sets it; setTabPosition is package-private, so only code
     * in this package can change it.
     */
    private int tabPosition = -1;

    public BottomBarTab(Context context, int pressedIcon, int normalIcon, String title) {
        super(context);
        this.pressedIcon = pressedIcon;
        this.normalIcon = normalIcon;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        // A 24 dp square, truncated to whole pixels: at density 2.75 that is 66 px.
        addView(iconView, new LayoutParams((int) (24 * density), (int) (24 * density)));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(11);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Called after both views exist, because the override below uses them; it sets the normal
        // icon and the grey title.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setImageResource(selected ? pressedIcon : normalIcon);
        titleView.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
    }

    public int getTabPosition() {
        return tabPosition;
    }

    void setTabPosition(int position) {
        tabPosition = position;
    }
}
