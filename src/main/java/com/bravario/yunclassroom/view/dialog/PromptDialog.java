/*
 * Yes/no prompt dialog with a title, a message and two buttons, each tied to a no-argument
 * callback. The constructor is private, so instances come from Builder, which creates the dialog
 * at once and applies each setting straight to its bound views. A button click runs that button's
 * listener, then dismisses the dialog when autoDismiss is true. Outside taps do not close it
 * because onCreate turns that off.
 */
package com.bravario.yunclassroom.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

public class PromptDialog extends BaseDialog {

    private TextView   titleView;
    private TextView   messageView;
    private Button     negativeButton;
    private Button     positiveButton;

    /**
     * Set through setPositiveButton and setNegativeButton; while one is null its button's click
     * neither calls back nor dismisses.
     */
    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;

    /**
     * True by default; when false, the listeners run but the caller must dismiss the dialog
     * itself.
     */
    private boolean autoDismiss = true;

    /**
     * Private so that instances come through Builder; views are bound right after super(context).
     */
    private PromptDialog(@NonNull Context context) {
        super(context);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        negativeButton = (Button) findViewById(R.id.btn_cancel);
        // Runs the negative listener first and dismisses only afterwards, and only when
        // autoDismiss is on; without a listener the click leaves the dialog open.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null){
                    negativeListener.onClick();
                    if (autoDismiss)
                        dismiss();
                } else new NullPointerException("mOnNegativeClick not can null");
            }
        });

        positiveButton = (Button) findViewById(R.id.btn_execut);
        // Same order as the negative button: listener first, then dismiss if autoDismiss is on.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null){
                    positiveListener.onClick();
                    if (autoDismiss)
                        dismiss();
                } else new NullPointerException("mOnPositivityClick not can null");

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps no longer close the prompt.
        this.setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * GONE, not INVISIBLE, so the hidden title takes no space in the layout.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }
    /**
     * Sets the colour before the text; the colour stays on the message view for later setMessage
     * calls.
     */
    public void setMessageColored(String msg, int color){
        messageView.setTextColor(color);
        messageView.setText(msg);
    }


    /**
     * GONE, so the layout closes the gap left by the message.
     */
    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Changes only the label; the listener and visibility stay as they are.
     */
    public void setPositiveText(String text){
        positiveButton.setText(text);
    }

    public void setNegativeText(String text){
        negativeButton.setText(text);
    }



    /**********************扩展API**************************/
    public static class Builder{
        /**
         * The dialog exists from the Builder constructor on, so each setter acts on live views in
         * call order.
         */
        PromptDialog dialog;
        public Builder(Context context){
            dialog = new PromptDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder hideTitle() {
            dialog.hideTitle();
            return this;
        }

        public Builder setMessage(String msg) {
            dialog.setMessage(msg);
            return this;
        }

        public Builder hideMessage() {
            dialog.hideMessage();
            return this;
        }

        /**
         * Besides setting text and listener, this makes the negative button visible.
         */
        public Builder setNegativeButton(String text, OnNegativeClickListener listener){
            dialog.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, OnPositiveClickListener listener){
            dialog.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Writes the private field directly, which works because Builder is nested in
         * PromptDialog.
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            dialog.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Returns the same instance each time; it does not show the dialog.
         */
        public PromptDialog create(){
            return dialog;
        }

    }

    /**
     * Sets title, message colour and text in one step and then shows the dialog; the colour
     * persists like in setMessageColored.
     */
    public void showWithMessage(String title,String message,int color){
        titleView.setText(title);
        messageView.setTextColor(color);
        messageView.setText(message);
        show();
    }

    /**
     * Forces the button visible, sets its label and stores the listener that its click handler
     * reads.
     */
    public void setPositiveButton(String text, OnPositiveClickListener listener){
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        this.positiveListener = listener;
    }

    /**
     * Same as setPositiveButton for the negative side.
     */
    public void setNegativeButton(String text, OnNegativeClickListener listener){
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        this.negativeListener = listener;
    }

    /**
     * Called with no arguments; when autoDismiss is on, the dialog dismisses itself after the call
     * returns.
     */
    public interface OnNegativeClickListener{
        public void onClick();
    }

    public interface OnPositiveClickListener{
        public void onClick();
    }
}
