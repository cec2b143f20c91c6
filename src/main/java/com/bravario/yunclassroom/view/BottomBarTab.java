package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One BottomBar item: an icon over a title; selected shows the pressed icon and a blue title. */
public class BottomBarTab extends LinearLayout {

    private final int pressedIcon;
    private final int normalIcon;
    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, int pressedIcon, int normalIcon, String title) {
        super(context);
        this.pressedIcon = pressedIcon;
        this.normalIcon = normalIcon;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.title = new TextView(context);
        this.title.setText(title);
        addView(this.title);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setImageResource(selected ? pressedIcon : normalIcon);
        title.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
    }
}
