/*
 * Shows a popup for changing attendance with a header and five options that report codes 1 to 5.
 * The header shows either one student's name and number or a count of selected students. A caller
 * calls setStudentInfo to store the position and fill the header, sets a listener, then shows the
 * popup. The views are looked up right after super(context), so these lookups rely on the view
 * from onCreatePopupView being available by then. Cancel closes the popup without reporting
 * anything.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base type is razerdp.basepopup.BasePopupWindow; findViewById(), dismiss(), onCreatePopupView() and initAnimaView() come from it. Each option reports the stored
 * position plus a state code, then calls dismiss().
 */
public class ChangeAttendancePopup extends razerdp.basepopup.BasePopupWindow {

    /**
     * Kept only to resolve the green colour used for the selected-count text in setStudentInfo.
     */
    private Context context;
    private TextView studentNameView;
    private TextView studentNumberView;
    private TextView selectNumberView;
    private TextView cancelView;
    private TextView attendanceView;
    private TextView noAttendanceView;
    private TextView leaveView;
    private TextView lateArrivalView;
    private TextView leaveEarlyView;

    /**
     * Set by setStudentInfo and passed back unchanged as the first callback argument.
     * setStudentInfo also compares it with 1 and 2 to choose the header.
     */
    private int position;

    private OnAttendanceSelectListener listener;

    /**
     * Only codes 1 and 2 have names; the leave, late-arrival and leave-early options pass 3, 4 and
     * 5 as bare numbers, so a listener must handle 1 to 5.
     */
    public static final int STATE_ATTENDANCE = 1;
    public static final int STATE_NO_ATTENDANCE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AttendanceStateDef{}

    public ChangeAttendancePopup(Context context) {
        super(context);
        this.context = context;

        // The name and number views serve the single-student header; selectNumberView serves the
        // count header.
        studentNameView = (TextView) findViewById(R.id.popup_student_name);
        studentNumberView = (TextView) findViewById(R.id.popup_student_number);
        selectNumberView = (TextView) findViewById(R.id.tv_select_number);

        cancelView = (TextView) findViewById(R.id.popup_change_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        attendanceView = (TextView) findViewById(R.id.tv_attendance);
        attendanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setListener must have been given
                // a non-null listener before any option is tapped.
                listener.onAttendanceSelected(position,STATE_ATTENDANCE);
                dismiss();
            }
        });

        noAttendanceView = (TextView) findViewById(R.id.tv_no_attendance);
        noAttendanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttendanceSelected(position,STATE_NO_ATTENDANCE);
                dismiss();
            }
        });

        leaveView = (TextView) findViewById(R.id.tv_leave);
        leaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leave reports 3, and the two options below report 4 for late arrival and 5 for
                // leaving early.
                listener.onAttendanceSelected(position,3);
                dismiss();
            }
        });

        lateArrivalView = (TextView) findViewById(R.id.tv_late_arrival);
        lateArrivalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttendanceSelected(position,4);
                dismiss();
            }
        });

        leaveEarlyView = (TextView) findViewById(R.id.tv_Leave_early);
        leaveEarlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttendanceSelected(position,5);
                dismiss();
            }
        });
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
        // This layout must contain every id looked up in the constructor.
        return createPopupById(R.layout.popup_change_attendance_state);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    /**
     * Stores position first, then picks the header by its value. Any position other than 1 or 2
     * only stores the value and leaves the header views as they were.
     */
    public void setStudentInfo(int position, String studentName, String studentNumber){
        this.position = position;
        // Position 1 shows the name and number and hides the count line.
        if(position == STATE_ATTENDANCE){
            studentNameView.setVisibility(View.VISIBLE);
            studentNumberView.setVisibility(View.VISIBLE);
            selectNumberView.setVisibility(View.GONE);
            studentNameView.setText(studentName);
            studentNumberView.setText(studentNumber);
        }else if(position == STATE_NO_ATTENDANCE){
            studentNameView.setVisibility(View.GONE);
            studentNumberView.setVisibility(View.GONE);
            // The three-character prefix puts the number at index 3. For example, "12" gives a
            // span from 3 to 5 that colours only the digits. studentNumber must not be null here,
            // because its length sets the span end.
            SpannableString spannableString = new SpannableString("共选择" + studentNumber + "人");
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.green));
            // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start take the colour, while
            // text appended at its end does not.
            spannableString.setSpan(greenSpan,3,3+studentNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            selectNumberView.setText(spannableString);
            selectNumberView.setVisibility(View.VISIBLE);
        }
    }

    public OnAttendanceSelectListener getListener() {
        return listener;
    }

    /**
     * A null value is accepted here, but the option handlers call the listener without checking
     * it.
     */
    public void setListener(@Nullable OnAttendanceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * position is the value given to setStudentInfo, and state is a code from 1 to 5.
     */
    public interface OnAttendanceSelectListener{
        void onAttendanceSelected(int position, int state);
    }
}
