/*
 * Text view that starts limited to one line and can be toggled to show all of its text; a pre-draw
 * listener records the line count, and setExpandable uses it to raise the limit.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class ExpandableTextView extends AppCompatTextView {

    private final int defaultMaxLines = 1;
    private int totalLines = 1;
    private ExpandableTextView textView;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = this;
        init();
    }

    private void init() {
        ViewTreeObserver vto = getViewTreeObserver();
        // Runs before each draw until getLineCount differs from the stored value, then stores the
        // new count and removes itself; returning true lets drawing go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int newTotalLines = getLineCount();
                if (totalLines != newTotalLines) {
                    totalLines = newTotalLines;
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

        setMaxLines(defaultMaxLines);
    }

    private boolean expandable = false;

    public void setExpandable(boolean expandable) {
        if (expandable) {
            // One line more than the recorded count, so the limit does not cut the text off.
            setMaxLines(totalLines + 1);
        } else {
            setMaxLines(defaultMaxLines);
        }
        this.expandable = expandable;
    }

    public boolean getExpandableStatus() {
        return expandable;
    }

}
