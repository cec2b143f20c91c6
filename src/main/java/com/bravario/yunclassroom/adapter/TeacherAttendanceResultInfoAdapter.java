/*
 * Shows one row per student on an attendance sheet: the result, a check-in distance for present
 * students, the name, the avatar and the student number. convert hands off to
 * bindAttendanceResult, which picks the label text and colour from the result type. Only the
 * present type shows the location block. Colours and the avatar loader use the context passed to
 * the constructor.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.AttendanceSheetListResponse;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class TeacherAttendanceResultInfoAdapter extends BaseQuickAdapter<AttendanceSheetListResponse.DataBean.ListBean, BaseViewHolder> {

    private Context context;
    /**
     * Raw-typed list, so the compiler does not check that its elements are attendance sheet items.
     */
    public TeacherAttendanceResultInfoAdapter(Context context, int layoutId, List  data) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceSheetListResponse.DataBean.ListBean item) {
        bindAttendanceResult( helper,item);
    }

    protected void bindAttendanceResult(BaseViewHolder helper, AttendanceSheetListResponse.DataBean.ListBean item) {

        TextView tvAttendanceInfo =helper.getView(R.id.student_attendance_info);
        LinearLayout llLocation = helper.getView(R.id.ll_location);

        // Type 1 shows the location block and distance. Types 2 to 6 hide it with INVISIBLE, so
        // the row keeps its height. Absent and not attended are red; on leave, late and left early
        // are orange.
        if (item.getType() == 1) {//出勤
            tvAttendanceInfo.setText("出勤");
            llLocation.setVisibility(View.VISIBLE);
            double data = item.getDistance();
            // Distance 0 shows "-" and clears the unit text. Above 1000 it is shown in km
            // with one decimal, e.g. 1500 → "1.5" km. Up to 1000 it is raw metres, e.g. 350.0 →
            // "350.0" m.
            if (data == 0) {
                helper.setText(R.id.tv_distance, "-");
                helper.setText(R.id.tv_unit, "");
            } else if (data > 1000) {
                // String.format without a locale uses the device default, so some locales show a
                // comma as the decimal separator.
                helper.setText(R.id.tv_distance,String.format("%.1f",data / 1000));
                helper.setText(R.id.tv_unit,"km");
            } else {
                helper.setText(R.id.tv_distance, data + "");
                helper.setText(R.id.tv_unit,"m");
            }
            tvAttendanceInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_green));
        } else if (item.getType() == 2) {//缺勤
            llLocation.setVisibility(View.INVISIBLE);
            tvAttendanceInfo.setText("缺勤");
            tvAttendanceInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
        }else if (item.getType() == 3) {//请假
            llLocation.setVisibility(View.INVISIBLE);
            tvAttendanceInfo.setText("请假");
            tvAttendanceInfo.setTextColor(context.getResources().getColor(R.color.orange));
        }else if (item.getType() == 4) {//迟到
            llLocation.setVisibility(View.INVISIBLE);
            tvAttendanceInfo.setText("迟到");
            tvAttendanceInfo.setTextColor(context.getResources().getColor(R.color.orange));
        }else if (item.getType() == 5) {//早退
            llLocation.setVisibility(View.INVISIBLE);
            tvAttendanceInfo.setText("早退");
            tvAttendanceInfo.setTextColor(context.getResources().getColor(R.color.orange));
        }else if (item.getType() == 6) {//未出勤
            llLocation.setVisibility(View.INVISIBLE);
            tvAttendanceInfo.setText("未出勤");
            tvAttendanceInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
        }

        // Name, avatar and number are set for every type. A type outside 1 to 6 keeps the previous
        // row's result text and location visibility.
        helper.setText(R.id.attendance_student_name,item.getUsername());
        String head=item.getUserhead();
        ImageView ivHead = helper.getView(R.id.attendance_student_head_image);
        // The head file name is appended without a check, so a null name becomes the literal text
        // null in the URL.
        ImageLoader.getInstance().load(context,"http://www.campus.example/uploadImage/head/x0/"+head,
                ivHead);
        helper.setText(R.id.attendance_student_number,item.getStudentno());
    }
}
