/*
 * Builds the main publish panel with create-class and join-class buttons, four activity
 * checkboxes, and a row of interaction entries. Click handlers for the buttons, sub-panel icons
 * and entries all come from the caller through chained setters. Attendance and question each own a
 * pre-inflated icon layout, and onClick shows one of them inside tempContainer while unchecking
 * the other boxes. initViews does all lookups and wiring, so onClick and every setter depend on
 * the one-argument constructor having run.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivity;

/**
 * Base type is razerdp.basepopup.BasePopupWindow. Attendance and question checkboxes act like exclusive tabs that swap
 * a sub-panel into tempContainer. Discussion and survey open SelectYunClassActivity straight away.
 */
public class PublishPopup extends razerdp.basepopup.BasePopupWindow implements View.OnClickListener {

    private Context context;
    private RelativeLayout contentLayout;

    private Handler handler;
    private LinearLayout mainLayout;
    /**
     * Holds at most one sub-layout at a time, because removeAllViews always runs before addView.
     */
    private LinearLayout tempContainer;
    private ImageView menuButton;

    /**
     * Inflated once without a parent and re-added on each selection. Icon listeners attached
     * through the setters therefore stay attached while the user switches tabs.
     */
    private View attendanceLayout;
    private ImageView mathAttendanceIcon;
    private ImageView aKeyAttendanceIcon;
    private ImageView manualAttendanceIcon;

    private View questionLayout;
    private ImageView handsIcon;
    private ImageView questionIcon;
    private ImageView randomIcon;
    private ImageView manualQuestionIcon;

    AppCompatButton createClassButton;
    AppCompatButton joinClassButton;

    /**
     * These four boxes are kept mutually exclusive by hand in onClick.
     */
    AppCompatCheckBox attendanceCheckBox;
    AppCompatCheckBox questionCheckBox;
    AppCompatCheckBox discussCheckBox;
    AppCompatCheckBox surveyCheckBox;

    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    private LinearLayout voiceLayout;
    private LinearLayout webPageLayout;
    private LinearLayout uploadLayout;


    public PublishPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Calls neither initViews nor stores the context, so no view field is set on this path and
     * onClick and the setters need the one-argument constructor.
     */
    public PublishPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView(){
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.main_dialog_publish);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    private void initViews() {
        handler = new Handler();
        mainLayout = (LinearLayout) findViewById(R.id.dialog_rlMain);

        menuButton = (ImageView) findViewById(R.id.mainPublish_dialog_ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu image closes the popup without notifying anyone.
                dismiss();
            }
        });

        tempContainer = (LinearLayout) findViewById(R.id.ll_activity_temp);
        // Both sub-layouts are built here with no root, before the checkboxes are wired, so they
        // exist before any tab click can add them.
        attendanceLayout = View.inflate(getContext(), R.layout.layout_dialog_kaoqin, null);
        questionLayout = View.inflate(getContext(), R.layout.layout_dialog_question, null);

        mathAttendanceIcon = (ImageView) attendanceLayout.findViewById(R.id.iv_math_attendance);
        aKeyAttendanceIcon = (ImageView) attendanceLayout.findViewById(R.id.iv_a_key_attendance);
        manualAttendanceIcon = (ImageView) attendanceLayout.findViewById(R.id.iv_manual_attendance);

        handsIcon = (ImageView) questionLayout.findViewById(R.id.img_hands);
        questionIcon = (ImageView) questionLayout.findViewById(R.id.img_question);
        randomIcon = (ImageView) questionLayout.findViewById(R.id.img_shuiji);
        manualQuestionIcon = (ImageView) questionLayout.findViewById(R.id.img_shoudong);

        //创建班级和加入班级
        createClassButton = (AppCompatButton) findViewById(R.id.btn_create_class);
        joinClassButton = (AppCompatButton) findViewById(R.id.btn_join_class);
        attendanceCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_kaoqin);
        questionCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_tiwen);
        discussCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_taolun);
        surveyCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_wenjuan);
        // All four checkboxes route to this class's onClick, which dispatches on the view id.
        attendanceCheckBox.setOnClickListener(this);
        questionCheckBox.setOnClickListener(this);
        discussCheckBox.setOnClickListener(this);
        surveyCheckBox.setOnClickListener(this);

        //课堂互动
        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        webPageLayout = (LinearLayout) findViewById(R.id.ll_webPage);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_upload);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The tap has already toggled this box, so isChecked reads the new state. When
            // checked, the attendance icons are shown; when unchecked, the container is hidden.
            // The other three boxes are cleared first so at most one tab stays on.
            case R.id.cbx_kaoqin:
                discussCheckBox.setChecked(false);
                questionCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                if(attendanceCheckBox.isChecked())
                {
                    tempContainer.setVisibility(View.VISIBLE);
                    tempContainer.removeAllViews();
                    tempContainer.addView(attendanceLayout);
                }else
                {
                    tempContainer.setVisibility(View.GONE);
                }

                break;
            // Same pattern as attendance, with the question icons swapped in instead.
            case R.id.cbx_tiwen:
                attendanceCheckBox.setChecked(false);
                discussCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                if(questionCheckBox.isChecked()){
                    tempContainer.setVisibility(View.VISIBLE);
                    tempContainer.removeAllViews();
                    tempContainer.addView(questionLayout);
                }else {
                    tempContainer.setVisibility(View.GONE);
                }
                break;
            // Discussion also clears its own box, so it never stays checked. It hides the
            // sub-panel, closes the popup and opens class selection with Tag "Taolun".
            case R.id.cbx_taolun:
                attendanceCheckBox.setChecked(false);
                discussCheckBox.setChecked(false);
                questionCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                tempContainer.setVisibility(View.GONE);
                dismiss();
                // The Tag extra is the only thing that tells SelectYunClassActivity which activity
                // type was chosen.
                Intent intent1 = new Intent(getContext(), SelectYunClassActivity.class);
                intent1.putExtra("Tag", "Taolun");
                getContext().startActivity(intent1);
                break;
            // Same as discussion with Tag "Wenjuan", but dismiss() is called before the container is
            // hidden.
            case R.id.cbx_wenjuan:
                attendanceCheckBox.setChecked(false);
                discussCheckBox.setChecked(false);
                questionCheckBox.setChecked(false);
                surveyCheckBox.setChecked(false);
                dismiss();
                tempContainer.setVisibility(View.GONE);
                Intent intent2 = new Intent(getContext(), SelectYunClassActivity.class);
                intent2.putExtra("Tag", "Wenjuan");
                getContext().startActivity(intent2);
                break;
        }
    }
    /**
     * Each setter attaches the caller's listener to one view and returns this, so calls can be
     * chained. Calling a setter again replaces the earlier listener on that view.
     */
    public PublishPopup setCreateClassListener(View.OnClickListener listener){
        createClassButton.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setJoinClassListener(View.OnClickListener listener){
        joinClassButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The five icon setters target views inside the two sub-layouts. They take effect even while
     * those layouts are not in tempContainer.
     */
    public PublishPopup setMathAttendanceListener(View.OnClickListener listener){
        mathAttendanceIcon.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setAKeyAttendanceListener(View.OnClickListener listener){
        aKeyAttendanceIcon.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setManualAttendanceListener(View.OnClickListener listener){
        manualAttendanceIcon.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setHandsListener(View.OnClickListener listener){
        handsIcon.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setQuestionListener(View.OnClickListener listener){
        questionIcon.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setRandomListener(View.OnClickListener listener){
        randomIcon.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setManualQuestionListener(View.OnClickListener listener){
        manualQuestionIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * The interaction setters attach to whole LinearLayout rows, so tapping anywhere in a row
     * triggers the listener.
     */
    public PublishPopup setPhotoListener(View.OnClickListener listener){
        photoLayout.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setVideoListener(View.OnClickListener listener){
        videoLayout.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setVoiceListener(View.OnClickListener listener){
        voiceLayout.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setWebPageListener(View.OnClickListener listener){
        webPageLayout.setOnClickListener(listener);
        return this;
    }

    public PublishPopup setUploadListener(View.OnClickListener listener){
        uploadLayout.setOnClickListener(listener);
        return this;
    }
}
