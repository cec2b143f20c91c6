/*
 * EditText that paints a fixed prefix at its left edge, outside the editable text, so the user
 * cannot delete it. setFixedText widens the left padding by the prefix's width so that typed text
 * starts after it. onDraw then paints the prefix in gray at the text baseline on every draw.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.DensityUtils;
import com.bravario.yunclassroom.util.StringUtils;

/**
 * 左侧带不能删除的固定文字的EditText
 */
public class AttendanceEdiText extends AppCompatEditText {
    private String fixedText;
    private Context context;

    public AttendanceEdiText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setFixedText(String text) {
        this.fixedText = text;
        // Adds to the current left padding, so each call shifts the text further right. For
        // example, padding 10 with a 40px prefix becomes 50, and a second call makes it 90.
        int padLeft = (int) getPaint().measureText(fixedText) + getPaddingLeft();
        setPadding(padLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //在左边绘制出固定文字
        if (!StringUtils.isBlank(fixedText)) {
            // The copy lets the color and size change here without altering how the editable text
            // itself draws.
            TextPaint paint = new TextPaint(getPaint());
            paint.setColor(context.getResources().getColor(R.color.textcolor_gray4));
            paint.setTextSize(DensityUtils.sp2px(18.0F));
            // The prefix sits 5dp from the left at the same baseline as the typed text.
            canvas.drawText(fixedText, DensityUtils.dp2px(5.0F), getBaseline(), paint);
        }
    }
}
