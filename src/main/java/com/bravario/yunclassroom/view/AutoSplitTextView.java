/*
 * TextView that rewraps its own text with explicit line breaks. Before each measure, once the view
 * has a size, any line wider than the content width is broken by character. Each continuation line
 * is indented by spaces as wide as the prefix "1、". setAutoSplitEnabled switches this rewriting
 * off.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动给TextView内文字进行换行
 *
 */
public class AutoSplitTextView extends AppCompatTextView {

    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        this.autoSplitEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String newText;
        // Width and height are zero before the first layout, so the first measure leaves the text
        // untouched. The rewritten text then fits, and later passes keep it.
        if (getWidth() > 0 && getHeight() > 0 && autoSplitEnabled &&
                !TextUtils.isEmpty(newText = splitTextToWidth(this, "1、"))) {
            setText(newText);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * start is only measured, never inserted, to size the indent. Carriage returns are dropped
     * before splitting on newlines.
     */
    private String splitTextToWidth(TextView view, String start) {
        String text = view.getText().toString();
        Paint tp = view.getPaint();
        float desiredWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        String spaces = "";
        float spaceWidth = 0;
        if (!TextUtils.isEmpty(start)) {
            float startWidth = tp.measureText(start);
            if (startWidth < desiredWidth) {
                // Adds spaces until their width reaches the prefix width. For example, a 20px
                // prefix with 6px spaces gives four spaces (24px). This is skipped when the prefix
                // is not narrower than the line, leaving no indent.
                while ((spaceWidth = tp.measureText(spaces)) < startWidth) {
                    spaces += " ";
                }
            }
        }
        String[] lines = text.replaceAll("\r", "").split("\n");
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            if (tp.measureText(line) <= desiredWidth) {
                builder.append(line);
            } else {
                //处理单行很宽的文字
                float tempLength = 0;
                for (int i = 0; i != line.length(); i++) {
                    char c = line.charAt(i);
                    // A tempLength near zero marks the start of a visual line. A character there
                    // is kept even if it is wider than the line, so one wide character cannot loop
                    // forever.
                    boolean lineStart = tempLength < 0.1f;
                    if (lineStart && i != 0) {
                        //空格缩进
                        builder.append(spaces);
                        tempLength += spaceWidth;
                    }
                    tempLength += tp.measureText(String.valueOf(c));
                    if (tempLength <= desiredWidth || lineStart) {
                        //当前行即可缩下单个字
                        builder.append(c);
                    } else {
                        //换行
                        builder.append("\n");
                        tempLength = 0;
                        // Steps back so the same character is retried on the new line, after the
                        // indent.
                        i--;
                    }
                }
            }
            builder.append("\n");
        }

        // 如果不需要知道末尾\n的话在这里还可以进行删除操作
        if (!text.endsWith("\n")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
