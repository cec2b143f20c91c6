/*
 * Download progress dialog with a title, a progress bar and a cancel button whose action the
 * caller supplies. The views are looked up once in the constructor and every setter writes
 * straight to them. Because onCreate calls setCancelable(false), neither back nor an outside tap
 * closes the dialog, so closing is left to the code that owns it.
 */
package com.bravario.yunclassroom.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

public class DownloadDialog extends BaseDialog {

    private TextView    titleView;
    private TextView    cancelButton;
    private ProgressBar progressBar;

    /**
     * Starts false; the getter and setter below read and write it.
     */
    private boolean cancelEnabled = false;

    /**
     * Views are bound right after super(context), so the setters work as soon as the dialog is
     * constructed.
     */
    public DownloadDialog(@NonNull Context context) {
        super(context);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_down_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off back-press and outside-tap cancelling for this dialog.
        setCancelable(false);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }



    /**
     * A total of -1 marks an unknown size and switches the bar to indeterminate; otherwise max
     * becomes total and position current, e.g. 300 of 1200 fills a quarter of the bar.
     */
    public void setProgress(int current, int total, int progress) {
        if (total == -1){
            progressBar.setIndeterminate(true);
        }else{
            progressBar.setMax(total);
            progressBar.setProgress(current);
        }
    }



    /**
     * Wraps the caller's listener so each click on the cancel button is forwarded to it; returns
     * this for chaining.
     */
    public DownloadDialog setCancelListener(final View.OnClickListener listener){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * Lets the caller switch between a spinning bar and a measured one without going through
     * setProgress.
     */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }
}
