/*
 * Builds a dialog with a title, an optional title image, a message and three action buttons, using
 * its own layout. The caller calls build() to inflate and attach the layout, then chains setters,
 * then calls show(). show() runs applyViews() to reveal the title, image and message parts whose
 * flags were set. The three buttons are configured directly by their setters and are never hidden
 * or shown by this class. Every setter except setCancelable reads views from build(), so build()
 * must be called first.
 */
package com.bravario.yunclassroom.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

public class ResourceAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleText, messageText;
    private ImageView titleImage;
    private TextView firstButton, secondButton, thirdButton;
    private Display display;
    private boolean hasTitle = false;
    private boolean hasImage = false;
    private boolean hasMessage = false;
    private boolean hasFlagM = false;
    private boolean hasFlagN = false;

    public ResourceAlertDialog(@NonNull Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        dialog = new Dialog(context, R.style.AlertDialogStyle);
    }

    @SuppressWarnings("deprecation")
    public ResourceAlertDialog build() {
        // Every setter except setCancelable depends on the views found here, so this must run
        // before them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_resource, null);
        rootLayout = view.findViewById(R.id.lLayout_bg);
        titleText = view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        titleImage = view.findViewById(R.id.img_title);
        messageText = view.findViewById(R.id.txt_msg);
        messageText.setVisibility(View.GONE);
        // Unlike the title and message, the buttons are not hidden here. Their visibility and
        // default labels come from the layout.
        firstButton = view.findViewById(R.id.btn_one);
        secondButton = view.findViewById(R.id.btn_two);
        thirdButton = view.findViewById(R.id.btn_three);
        dialog.setContentView(view);
        // The root is sized to 80% of the display width after attachment; for example, a 720 px
        // screen gives 576 px.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()*0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    public ResourceAlertDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText(R.string.title);
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public ResourceAlertDialog setTitleImage(@DrawableRes int drawableId) {
        hasImage = true;
        titleImage.setImageResource(drawableId);
        return this;
    }

    public ResourceAlertDialog setTitleImageSize(@DrawableRes int drawableId, int width, int height) {
        setTitleImage(drawableId);
        ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        titleImage.setLayoutParams(layoutParams);
        return this;
    }

    public ResourceAlertDialog setMessage(String msg) {
        hasMessage = true;
        // An empty message shows a default string. msg must be non-null, and text over 15
        // characters switches to 13sp, which later calls keep.
        if ("".equals(msg)) {
            messageText.setText(R.string.content);
        } else {
            if(msg.length()>15){
                messageText.setTextSize(13);
            }
            messageText.setText(msg);
        }
        return this;
    }

    public ResourceAlertDialog setMessageText(CharSequence charSequence, TextView.BufferType bufferType){
        hasMessage = true;
        // Only a non-null empty sequence is replaced by the default text.
        if (charSequence != null && charSequence.length() == 0) {
            messageText.setText(R.string.content);
        } else {
            messageText.setText(charSequence, bufferType);
        }
        return this;
    }

    public ResourceAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The label is used exactly as given, with no default for empty text. listener must be
     * non-null; it runs first, then the dialog closes.
     */
    public ResourceAlertDialog setFirstButton(String text, final View.OnClickListener listener) {
        firstButton.setText(text);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same behaviour as setFirstButton, applied to the second button.
     */
    public ResourceAlertDialog setSecondButton(String text, final View.OnClickListener listener) {
        secondButton.setText(text);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same behaviour as setFirstButton, applied to the third button.
     */
    public ResourceAlertDialog setThirdButton(String text, final View.OnClickListener listener) {
        thirdButton.setText(text);
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    private void applyViews() {
        // With no title, image or message set, a default title appears so the dialog is not empty.
        if(!hasTitle && !hasImage && !hasMessage){
            titleText.setText(R.string.tip);
            titleText.setVisibility(View.VISIBLE);
        }

        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }

        if (hasImage) {
            titleImage.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            messageText.setVisibility(View.VISIBLE);
        }

    }

    public void show() {
        // applyViews runs only when the dialog is not already open, so visibility changes made
        // after opening wait for the next show.
        if(!dialog.isShowing()) {
            applyViews();
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Call after setMessage, because setMessage may itself shrink the text to 13sp.
     */
    public void setMessageSize(float textSize) {
        messageText.setTextSize(textSize);
    }
}
