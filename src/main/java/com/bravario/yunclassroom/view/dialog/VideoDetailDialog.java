/*
 * Displays a bottom sheet style dialog that fills the screen width and two thirds of its height,
 * with a slide animation style. The layout is inflated in the constructor so callers can reach it
 * through getContentView before showing. Attaching the content and configuring the window happen
 * in onCreate, which the framework runs when the dialog is first created.
 */
package com.bravario.yunclassroom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravario.yunclassroom.R;

public class VideoDetailDialog extends Dialog {

    private View contentView;
    Display display;

    public VideoDetailDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Inflating here, without a parent, means callers can look up child views through
        // getContentView before the first show.
        contentView = LayoutInflater.from(context).inflate(R.layout.video_detail_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is attached here rather than in the constructor, and the window attributes
        // are applied after that.
        setContentView(contentView);
        setWindowLayout();
        initListeners();
        initData();
    }

    /**
     * <p>Description:设置窗口属性</p>
     */
    private void setWindowLayout() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Integer math gives two thirds of the screen height; for example, 1920 * 2 / 3 = 1280 px,
        // anchored at the bottom.
        layoutParams.height = (int) (display.getHeight() * 2 / 3);
        layoutParams.width = (int) (display.getWidth());
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.push_bottom_style);
    }

    private void initListeners(){

    }

    private void initData(){

    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Returns the view inflated in the constructor, even before onCreate has attached it.
     */
    public View getContentView() {
        return contentView;
    }

}
