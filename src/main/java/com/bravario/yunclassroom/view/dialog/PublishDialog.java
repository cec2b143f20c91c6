/*
 * Full-screen publish menu for an activity: buttons for creating or joining a class, four activity
 * check boxes, and resource tiles whose click actions the caller supplies through chained setters.
 * The constructor applies the theme, needs an Activity as context and binds every view. Two option
 * panels are inflated off-screen and swapped into one container when their check box is ticked.
 * show() fades the main layout in; the menu icon, and any key press while the dialog is showing,
 * fade it out and dismiss it 400 ms later. The discussion and survey boxes instead close the
 * dialog and start SelectYunClassActivity with a "Tag" extra.
 */
package com.bravario.yunclassroom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivity;

public class PublishDialog extends Dialog implements View.OnClickListener {

    /**
     * Buttons and check boxes stay package-visible; the other views are private.
     */
    AppCompatButton createClassButton;
    AppCompatButton joinClassButton;
    AppCompatCheckBox attendanceCheckBox;
    AppCompatCheckBox questionCheckBox;
    AppCompatCheckBox discussCheckBox;
    AppCompatCheckBox surveyCheckBox;

    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    private LinearLayout voiceLayout;
    private LinearLayout webPageLayout;
    private LinearLayout uploadLayout;

    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout mainLayout;
    private LinearLayout tempContainer;
    private Handler handler;
    private ImageView menuIcon;

    /**
     * Option panels inflated once and reused; only one at a time is placed in tempContainer.
     */
    private View attendanceView;
    private View questionView;

    private ImageView mathAttendanceIcon;
    private ImageView keyAttendanceIcon;
    private ImageView manualAttendanceIcon;
    private ImageView handsIcon;//抢答
    private ImageView questionIcon;
    private ImageView randomIcon;//随机
    private ImageView manualIcon;//手动

    /**
     * The context is cast to Activity for the owner, so passing any other Context throws
     * ClassCastException.
     */
    public PublishDialog(Context context) {
        // The theme constructor runs first; the views are bound after the context field is set.
        this(context,R.style.main_publishdialog_style);
        this.context = context;
        this.setOwnerActivity((Activity) context);
        initViews();
    }

    /**
     * Private so the theme is always the publish dialog style.
     */
    private PublishDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Handler bound to the looper of the constructing thread; it times the delayed dismiss.
        handler = new Handler();
        setContentView(R.layout.main_dialog_publish);
        mainLayout = (LinearLayout) findViewById(R.id.dialog_rlMain);
        menuIcon = (ImageView) findViewById(R.id.mainPublish_dialog_ivMenu);
        // The menu icon closes the dialog with the fade-out rather than at once.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });

        tempContainer = (LinearLayout) findViewById(R.id.ll_activity_temp);
        // Inflated with no parent; they get one only when added to tempContainer in onClick.
        attendanceView = View.inflate(getContext(), R.layout.layout_dialog_kaoqin, null);
        questionView = View.inflate(getContext(), R.layout.layout_dialog_question, null);
        mathAttendanceIcon = (ImageView) attendanceView.findViewById(R.id.iv_math_attendance);
        keyAttendanceIcon = (ImageView) attendanceView.findViewById(R.id.iv_a_key_attendance);
        manualAttendanceIcon = (ImageView) attendanceView.findViewById(R.id.iv_manual_attendance);
        handsIcon = (ImageView) questionView.findViewById(R.id.img_hands);
        questionIcon = (ImageView) questionView.findViewById(R.id.img_question);
        randomIcon = (ImageView) questionView.findViewById(R.id.img_shuiji);
        manualIcon = (ImageView) questionView.findViewById(R.id.img_shoudong);


        createClassButton = (AppCompatButton) findViewById(R.id.btn_create_class);
        joinClassButton = (AppCompatButton) findViewById(R.id.btn_join_class);
        attendanceCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_kaoqin);
        questionCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_tiwen);
        discussCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_taolun);
        surveyCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_wenjuan);

        // The four check boxes share this dialog's onClick, which tells them apart by view id.
        attendanceCheckBox.setOnClickListener(this);
        questionCheckBox.setOnClickListener(this);
        discussCheckBox.setOnClickListener(this);
        surveyCheckBox.setOnClickListener(this);


        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        webPageLayout = (LinearLayout) findViewById(R.id.ll_webPage);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_upload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Makes the window an application panel attached to the owner activity's window.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        // Hides the status bar and stretches the window to fill the screen in both directions.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 打开动画效果
     */
    private void showAnimation() {

        // Fade-in is loaded fresh on each show.
        mainLayout.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.mainactivity_fade_in));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, starts the fade-out and is consumed while showing; otherwise the
        // default handling applies.
        if (this.isShowing()) {
            dismissWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出动画效果
     */
    private void dismissWithAnimation() {

        mainLayout.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.mainactivity_fade_out));
        // The 400 ms delay lets the fade-out play before dismiss() removes the window.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 400);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the window is set up and the layout
        // attached before the fade-in starts.
        super.show();
        showAnimation();
    }

    @Override
    public void onClick(View v) {
        // The check boxes act like one radio group: each case unchecks the others before acting.
        switch (v.getId()) {
            case R.id.cbx_kaoqin:
                discussCheckBox.setChecked(false);
                questionCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                // Ticking shows the attendance panel; unticking hides the container.
                if (attendanceCheckBox.isChecked()) {
                    tempContainer.setVisibility(View.VISIBLE);
                    // Cleared first because a view can have only one parent; adding a panel that
                    // is still a child would throw IllegalStateException.
                    tempContainer.removeAllViews();
                    tempContainer.addView(attendanceView);
                } else {
                    tempContainer.setVisibility(View.GONE);
                }
                break;

            case R.id.cbx_tiwen:
                attendanceCheckBox.setChecked(false);
                discussCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                if (questionCheckBox.isChecked()) {
                    tempContainer.setVisibility(View.VISIBLE);
                    tempContainer.removeAllViews();
                    // Same swap as the attendance case, with the question panel.
                    tempContainer.addView(questionView);
                } else {
                    tempContainer.setVisibility(View.GONE);
                }
                break;

            case R.id.cbx_taolun:
                // Unchecks every box, its own included, so nothing stays ticked when the dialog
                // next opens.
                attendanceCheckBox.setChecked(false);
                discussCheckBox.setChecked(false);
                questionCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                tempContainer.setVisibility(View.GONE);
                // The dialog is dismissed at once, without the fade-out, before the activity
                // starts.
                this.dismiss();
                Intent taolunIntent = new Intent(this.getContext(), SelectYunClassActivity.class);
                // The "Tag" extra tells SelectYunClassActivity which entry opened it.
                taolunIntent.putExtra("Tag", "Taolun");
                this.getContext().startActivity(taolunIntent);
                break;

            case R.id.cbx_wenjuan:

                attendanceCheckBox.setChecked(false);
                discussCheckBox.setChecked(false);
                questionCheckBox.setChecked(false);
                // Same reset as the discussion case, then the same launch with a different "Tag"
                // value.
                surveyCheckBox.setChecked(false);
                this.dismiss();
                tempContainer.setVisibility(View.GONE);
                Intent surveyIntent = new Intent(this.getContext(), SelectYunClassActivity.class);
                surveyIntent.putExtra("Tag", "Wenjuan");
                this.getContext().startActivity(surveyIntent);
                break;
        }
    }

    /**
     * Each setter below attaches the caller's listener to one view and returns this, so calls can
     * be chained after construction.
     */
    public PublishDialog setCreateClassListener(View.OnClickListener listener) {
        createClassButton.setOnClickListener(listener);
        return this;
    }

    public PublishDialog setJoinClassListener(View.OnClickListener listener) {
        joinClassButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The attendance icons live in attendanceView, so their listeners can fire only while that
     * panel is shown in tempContainer.
     */
    public PublishDialog setAttendanceListener(View.OnClickListener listener) {
        mathAttendanceIcon.setOnClickListener(listener);
        return this;
    }

    public PublishDialog setKeyAttendanceListener(View.OnClickListener listener) {
        keyAttendanceIcon.setOnClickListener(listener);
        return this;
    }

    public PublishDialog setManualAttendanceListener(View.OnClickListener listener) {
        manualAttendanceIcon.setOnClickListener(listener);
        return this;
    }
    /**
     * The question icons live in questionView, reachable only while the question box is ticked.
     */
    public PublishDialog setHandsListener(View.OnClickListener listener) {
        handsIcon.setOnClickListener(listener);
        return this;
    }
    public PublishDialog setQuestionListener(View.OnClickListener listener) {
        questionIcon.setOnClickListener(listener);
        return this;
    }
    public PublishDialog setRandomListener(View.OnClickListener listener) {
        randomIcon.setOnClickListener(listener);
        return this;
    }
    public PublishDialog setManualListener(View.OnClickListener listener) {
        manualIcon.setOnClickListener(listener);
        return this;
    }
    /**
     * The resource tiles sit in the main layout and are always clickable while the dialog is
     * showing.
     */
    public PublishDialog setPhotoListener(View.OnClickListener listener) {
        photoLayout.setOnClickListener(listener);
        return this;
    }

    public PublishDialog setVideoListener(View.OnClickListener listener) {
        videoLayout.setOnClickListener(listener);
        return this;
    }


    public PublishDialog setVoiceListener(View.OnClickListener listener) {
        voiceLayout.setOnClickListener(listener);
        return this;
    }

    public PublishDialog setWebPageListener(View.OnClickListener listener) {
        webPageLayout.setOnClickListener(listener);
        return this;
    }

    public PublishDialog setUploadListener(View.OnClickListener listener) {
        uploadLayout.setOnClickListener(listener);
        return this;
    }
}
