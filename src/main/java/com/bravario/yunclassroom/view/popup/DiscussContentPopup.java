package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import razerdp.a.b_2;

/**
 * Shows one discussion text; setContent replaces it on each call.
 */
public class DiscussContentPopup extends b_2 {

    private TextView contentText;

    public DiscussContentPopup(Context context) {
        super(context);
        contentText = (TextView) e(R.id.tv_discuss_content);
    }

    @Override
    protected Animation a() {
        return null;
    }

    @Override
    public View b() {
        return null;
    }

    @Override
    public View c() {
        return d(R.layout.popup_discuss_content);
    }

    @Override
    public View d() {
        return null;
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
