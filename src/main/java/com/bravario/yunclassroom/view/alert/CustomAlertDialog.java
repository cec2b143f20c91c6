/*
 * Builds a reusable alert dialog around a fixed layout with a title, an optional title image, a
 * message and up to two buttons. The caller creates the object, calls build() to inflate and
 * attach the layout, then chains setters that fill in text and listeners and record what was
 * supplied. The boolean flags are the state shared between the setters and applyViews(), which
 * show() runs just before display. applyViews() turns the flags into visibility changes and button
 * backgrounds. Every setter except setCancelable reads views that build() assigns, so build() must
 * run first.
 */
package com.bravario.yunclassroom.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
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

public class CustomAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleText, messageText;
    private ImageView titleImage, lineView;
    private TextView positiveButton, negativeButton;
    private Display display;
    /**
     * These flags are set by setters and never cleared. applyViews reads them on each show to
     * decide which parts become visible and which button background to use.
     */
    private boolean hasTitle = false;
    private boolean hasImage = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    /**
     * Only the Dialog and the display are prepared here. No views exist until build() inflates the
     * layout.
     */
    public CustomAlertDialog(@NonNull Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        dialog = new Dialog(context, R.style.AlertDialogStyle);
    }

    @SuppressWarnings("deprecation")
    public CustomAlertDialog build() {
        // Call this before any content or button setter, because those setters read the view
        // fields assigned below and would fail on null otherwise.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        rootLayout = view.findViewById(R.id.lLayout_bg);
        titleText = view.findViewById(R.id.txt_title);
        // Title, message, both buttons and the divider start hidden. Each becomes visible only
        // when applyViews finds the matching flag set.
        titleText.setVisibility(View.GONE);
        titleImage = view.findViewById(R.id.img_title);
        messageText = view.findViewById(R.id.txt_msg);
        messageText.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineView = view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);
        dialog.setContentView(view);
        // This runs after setContentView so the root takes 80% of the screen width and wraps its
        // height; for example, a 1080 px wide display gives 864 px.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()*0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * An empty title falls back to a default string resource. The text view is only revealed later
     * by applyViews.
     */
    public CustomAlertDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText(R.string.title);
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public CustomAlertDialog setTitleImage(@DrawableRes int drawableId) {
        hasImage = true;
        titleImage.setImageResource(drawableId);
        return this;
    }

    /**
     * The width and height go straight into the image's layout params, so they are pixels or
     * LayoutParams constants. It also sets hasImage through setTitleImage.
     */
    public CustomAlertDialog setTitleImageSize(@DrawableRes int drawableId, int width, int height) {
        setTitleImage(drawableId);
        ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        titleImage.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * msg must be non-null because its length is read. A message longer than 15 characters drops
     * to 13sp: 20 characters shrinks, 10 keeps the layout size. Nothing restores the size, so the
     * smaller size stays for later calls.
     */
    public CustomAlertDialog setMessage(String msg) {
        hasMessage = true;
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

    /**
     * Same defaulting as setMessage, but the text size is never changed, whatever the length.
     */
    public CustomAlertDialog setMessageWithoutResize(String msg){
        hasMessage = true;
        if ("".equals(msg)) {
            messageText.setText(R.string.content);
        } else {
            messageText.setText(msg);
        }
        return this;
    }

    public CustomAlertDialog setMessageText(CharSequence charSequence, TextView.BufferType bufferType){
        hasMessage = true;
        // Only a non-null empty sequence gets the default text. null goes to setText unchanged
        // along with the buffer type.
        if (charSequence != null && charSequence.length() == 0) {
            messageText.setText(R.string.content);
        } else {
            messageText.setText(charSequence, bufferType);
        }
        return this;
    }

    public CustomAlertDialog setMessageSpannable(SpannableStringBuilder charSequence){
        hasMessage = true;
        if (charSequence != null && charSequence.length() == 0) {
            messageText.setText(R.string.content);
        } else {
            messageText.setText(charSequence);
        }
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * listener must be non-null. It runs before the dialog is dismissed, so if it throws, the
     * dialog stays open.
     */
    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(R.string.OK);
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same text defaulting as setPositiveButton, but the click does not close the dialog. The
     * listener must call dismiss itself.
     */
    public CustomAlertDialog setPositiveButtonNoDismiss(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(R.string.OK);
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Same text defaulting and click-then-dismiss behaviour as setPositiveButton.
     */
    public CustomAlertDialog setPositiveButtonIndexed(String text, int which, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(R.string.OK);
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * An empty label falls back to a default cancel string. The listener runs, then the dialog
     * closes.
     */
    public CustomAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(R.string.cancel);
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomAlertDialog setNegativeButtonIndexed(String text, int which, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(R.string.cancel);
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    @SuppressWarnings("deprecation")
    private void applyViews() {
        // When no title, image or message was set, a default title is shown so the dialog never
        // appears blank.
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

        // With no buttons configured, one positive button with default text appears. Its only
        // action is to dismiss.
        if(!hasPositive && !hasNegative){
            positiveButton.setText(R.string.OK);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons, they get left and right backgrounds, and the divider line between
        // them is shown. This is the only case that reveals the divider.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineView.setVisibility(View.VISIBLE);
        }

        // A lone button, positive or negative, uses the single-button background.
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

    }

    public void show() {
        // The guard keeps an open dialog from rerunning applyViews. Setters called while it is
        // showing change text at once, but visibility and backgrounds only update on the next
        // show.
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
     * Overrides the size chosen by setMessage, so call it after setMessage to keep the value.
     */
    public void setMessageSize(float textSize) {
        messageText.setTextSize(textSize);
    }
}
