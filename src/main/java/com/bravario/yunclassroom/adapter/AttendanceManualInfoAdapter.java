/*
 * Binds attendance records to list rows for manual marking, each showing a colored status label,
 * the student's name, number and head image, and a checkbox. The checked state lives in each
 * record, not in the view. Tapping the checkbox or the first row area flips that flag and reports
 * the new value to the optional OnCheckListener. Tapping the second area reports the row's adapter
 * position.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.AttendanceInfo;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class AttendanceManualInfoAdapter extends BaseQuickAdapter<AttendanceInfo, BaseViewHolder> {
    private Context context;

    public AttendanceManualInfoAdapter(Context context, @Nullable List<AttendanceInfo> data) {
        super(R.layout.item_teacher_attendance_manual, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AttendanceInfo info) {
        TextView type = helper.getView(R.id.student_attendance_info);//出勤状态
        // Status codes 1 to 6 each pick a label and a color. Any other code leaves the label's
        // text and color as the layout or a previously bound record left them.
        if (info.getType() == 1) {
            type.setText("出勤");
            type.setTextColor(context.getResources().getColor(R.color.teacher_student_green));
        } else if (info.getType() == 2) {
            type.setText("缺勤");
            type.setTextColor(context.getResources().getColor(R.color.red));
        } else if (info.getType() == 3) {
            type.setText("请假");
            type.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (info.getType() == 4) {
            type.setText("迟到");
            type.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (info.getType() == 5) {
            type.setText("早退");
            type.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (info.getType() == 6) {
            type.setText("未出勤");
            type.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
        }
        helper.setText(R.id.attendance_student_name, info.getName());
        String head = info.getHead();
        final ImageView ivHead = helper.getView(R.id.attendance_student_head_image);//头像
        // The record's head value is appended directly to the fixed base path for head images.
        ImageLoader.getInstance().displayImage(this.context, "http://www.campus-cloud.example/uploadImage/head/x0/" + head, ivHead);
        helper.setText(R.id.attendance_student_number, info.getStudentNumber());
        final CheckBox checkBox = helper.getView(R.id.cb_attendance);
        // The box is resynced from the record on every bind, so a recycled row shows its new
        // record's state.
        checkBox.setChecked(info.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The box has already changed its own look on click, so only the model flag is
                // flipped and no refresh is needed.
                info.setChecked(!info.isChecked());
                if (checkListener != null)
                    checkListener.onCheckedChanged(info.isChecked());
            }
        });
        RelativeLayout r1 = helper.getView(R.id.relativeLayout1);
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setChecked(!info.isChecked());
                if (checkListener != null)
                    checkListener.onCheckedChanged(info.isChecked());
                // This area doesn't touch the checkbox, so the list is rebound to make the box
                // show the flipped flag.
                notifyDataSetChanged();
            }
        });
        RelativeLayout r2 = helper.getView(R.id.relativeLayout2);
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkListener != null)
                    checkListener.onItemClick(helper.getAdapterPosition());
            }
        });
    }

    public interface OnCheckListener {
        void onItemClick(int position);
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * Null until setOnCheckListener is called; every call site checks for null, so rows work
     * without a listener.
     */
    private OnCheckListener checkListener;

    public void setOnCheckListener(OnCheckListener l) {
        this.checkListener = l;
    }
}
