/*
 * Builds two equal-width tappable labels in a row and keeps the choice as one index, current. Each
 * label's click handler calls select with its fixed index. select ignores a tap on the label
 * already chosen; otherwise it stores the index, recolours both labels through paint() and then
 * calls the listener if one is set. The labels stay empty until setLabels is called.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two side-by-side choices (0 left, 1 right), left chosen at first; the chosen one is blue with
 * white text, the other white with blue text. Tapping the other one chooses it and tells the
 * listener its index.
 */
public class SwitchView extends LinearLayout {
    private static final int BLUE = Color.parseColor("#1E88E5");

    /**
     * Index 0 is the left label, 1 the right.
     */
    private final TextView[] labels = new TextView[2];
    /**
     * Starts at 0, so the left label is chosen before any tap.
     */
    private int current;
    private OnSwitchListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 6dp in pixels, e.g. density 2 gives 12px; the horizontal padding is twice that.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            // A final copy is needed because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding * 2, padding, padding * 2, padding);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            labels[i] = label;
            // Width 0 with weight 1 splits the row evenly whatever the text lengths.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Sets the starting colours for index 0, since nothing has called select yet.
        paint();
    }

    public void setLabels(String left, String right) {
        labels[0].setText(left);
        labels[1].setText(right);
    }

    public void setOnSwitchListening(OnSwitchListener listener) {
        this.listener = listener;
    }

    public int getCurrent() {
        return current;
    }

    private void select(int index) {
        // A tap on the chosen label neither recolours nor calls the listener.
        if (index == current) {
            return;
        }
        current = index;
        // Colours change before the listener runs, so it sees the view already showing the new
        // choice.
        paint();
        if (listener != null) {
            listener.onSwitch(index);
        }
    }

    private void paint() {
        for (int i = 0; i < 2; i++) {
            boolean chosen = i == current;
            labels[i].setBackgroundColor(chosen ? BLUE : Color.WHITE);
            labels[i].setTextColor(chosen ? Color.WHITE : BLUE);
        }
    }

    public interface OnSwitchListener {
        void onSwitch(int index);
    }
}
