/*
 * Shows a single block of text in a popup built from the popup_discuss_content layout. setContent
 * can be called at any time and replaces whatever text the view held before.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import razerdp.basepopup.BasePopupWindow;

public class DiscussContentPopup extends BasePopupWindow {

    private TextView contentText;

    public DiscussContentPopup(Context context) {
        super(context);
        // Looked up straight after super(context), so the layout returned by onCreatePopupView
        // must already be inflated by then.
        contentText = (TextView) findViewById(R.id.tv_discuss_content);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_discuss_content);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
