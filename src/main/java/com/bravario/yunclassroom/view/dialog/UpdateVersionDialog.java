/*
 * Shows an update prompt with a title, a version label and scrollable release notes. Its Builder
 * creates the dialog at once and applies each with* call immediately. A confirm tap goes to the
 * OnPositiveClickListener, and cancel dismisses. In one mode the bottom buttons are hidden and a
 * tap anywhere on the update area dismisses instead. The layout comes from getLayoutId through the
 * superclass.
 */
package com.bravario.yunclassroom.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

public class UpdateVersionDialog extends BaseDialog {

    private OnPositiveClickListener positiveListener;
    private OnUpdateListener updateListener;
    private Button confirmButton, cancelButton;
    private TextView versionNumberText;
    private TextView versionContentText;
    private TextView titleText;
    private RelativeLayout updateLayout;
    private LinearLayout bottomLayout;
    private Display display;
    private View divider;

    /**
     * This constructor is private, so instances come only from Builder.
     */
    private UpdateVersionDialog(@NonNull Context context) {
        super(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // The view lookups run right after the superclass constructor, so they need the layout
        // from getLayoutId to be in place by then.
        initViews();
    }

    private void initViews() {
        versionNumberText = findViewById(R.id.tv_version_number);
        titleText = findViewById(R.id.tv_title_content);
        confirmButton = findViewById(R.id.btn_execut);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not close the dialog. Closing it, if needed, is left to the
                // listener.
                if (null != positiveListener) {
                    positiveListener.onPositiveClick();
                } else {
                    new NullPointerException("mOnPositivityClick not can null");
                }
            }
        });
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateVersionDialog.this.dismiss();
            }
        });
        divider = findViewById(R.id.view_line);
        versionContentText = findViewById(R.id.tv_version_content);
        bottomLayout = findViewById(R.id.ll_bottom);
        updateLayout = findViewById(R.id.rl_update_version);
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateVersionDialog.this.dismiss();
            }
        });
        // setOnClickListener makes a view clickable, so clickability is switched off after it.
        // Only enableUpdateClick turns it back on.
        updateLayout.setClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update_version;
    }

    public void setPositiveListener(OnPositiveClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private void setVersion(String version){
        // Prefixes the text with "V", so "2.1.0" is shown as "V2.1.0".
        versionNumberText.setText("V"+version);
    }

    private void setVersionContent(String content){
        versionContentText.setText(content);
        versionContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Notes scroll inside a box capped at 30% of the display height; for example, a 1920 px
        // display gives at most 576 px.
        versionContentText.setMaxHeight((int) (display.getHeight() * 0.3));
    }

    private void setTitle(String title){
        titleText.setText(title);
    }

    /**
     * The bottom button bar is hidden, and a tap on the update area becomes the way to dismiss.
     */
    private void enableUpdateClick(){
        updateLayout.setClickable(true);
        bottomLayout.setVisibility(View.GONE);
    }

    private void hideCancelOption(boolean isForceVersion){
        // Passing false changes nothing; the cancel button and divider stay as they are.
        if(isForceVersion){
            divider.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnUpdateListener {
        void onUpdate();
    }

    /**
     * The dialog exists from construction, and each with* call changes it at once. build() returns
     * that same instance every time, so calling it twice gives one shared dialog.
     */
    public static class Builder {
        UpdateVersionDialog dialog;
        public Builder(Context context) {
            dialog = new UpdateVersionDialog(context);
        }

        public Builder withVersion(String version){
            dialog.setVersion(version);
            return this;
        }

        public Builder withVersionContent(String content){
            dialog.setVersionContent(content);
            return this;
        }

        public Builder withCancelHidden(boolean isForceVersion){
            dialog.hideCancelOption(isForceVersion);
            return this;
        }

        public Builder withTitle(String title){
            dialog.setTitle(title);
            return this;
        }

        public Builder withUpdateClickable(){
            dialog.enableUpdateClick();
            return this;
        }

        public Builder withPositiveListener(OnPositiveClickListener positiveListener) {
            dialog.setPositiveListener(positiveListener);
            return this;
        }

        public UpdateVersionDialog build() {
            return dialog;
        }
    }

}
