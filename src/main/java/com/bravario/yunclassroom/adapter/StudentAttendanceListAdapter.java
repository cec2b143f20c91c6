/*
 * Renders attendance sessions for a student, one row per session, through convert and
 * bindAttendance. Each row gets the session name, an experience label, the student's own
 * attendance result and the session state, each picked from numeric codes on the item. The result
 * colours come from the constructor's context, and the experience colours come from the base
 * adapter's context.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.AttendanceListResponse;

import java.util.List;

public class StudentAttendanceListAdapter extends BaseQuickAdapter<AttendanceListResponse.DataBean.ListBean, BaseViewHolder> {

    private Context context;

    /**
     * The list is raw-typed, so the compiler does not check that its elements are attendance list
     * items.
     */
    public StudentAttendanceListAdapter(Context context, int layoutId, List data) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceListResponse.DataBean.ListBean item) {
        bindAttendance(helper, item);
    }

    protected void bindAttendance(BaseViewHolder helper, AttendanceListResponse.DataBean.ListBean item) {
        helper.setText(R.id.tv_attendance_name, item.getName());
        TextView tvExp = helper.getView(R.id.tv_attendance_exp);
        // A non-zero personal gain is shown instead of the session's base experience. For example,
        // 5 shows "+5经验" in green, -3 shows "-3经验" because the minus comes from the number itself,
        // and 0 falls back to the base value in grey.
        if (item.getPartinexp() != 0) {
            tvExp.setText((item.getPartinexp() > 0 ? "+" : "") + item.getPartinexp() + "经验");
            tvExp.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            tvExp.setText(item.getExp() + "经验");
            tvExp.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
        }
        TextView tvInfo = helper.getView(R.id.tv_attendance_info);
        // A zero participation flag hides the result with INVISIBLE, so its space stays and the
        // row does not shift. Codes 1 to 6 map to present, absent, on leave, late, left early and
        // not attended, and only present is green. A code outside 1 to 6 keeps the text from the
        // row's previous binding.
        if (item.getPartinflag() == 0) {
            tvInfo.setVisibility(View.INVISIBLE);
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            if (item.getPartintype() == 1) {
                tvInfo.setText("出勤");
                tvInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_green));
            } else if (item.getPartintype() == 2) {
                tvInfo.setText("缺勤");
                tvInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
            } else if (item.getPartintype() == 3) {
                tvInfo.setText("请假");
                tvInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
            } else if (item.getPartintype() == 4) {
                tvInfo.setText("迟到");
                tvInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
            } else if (item.getPartintype() == 5) {
                tvInfo.setText("早退");
                tvInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
            } else if (item.getPartintype() == 6) {
                tvInfo.setText("未出勤");
                tvInfo.setTextColor(context.getResources().getColor(R.color.teacher_student_red));
            }
        }
        TextView tvState = helper.getView(R.id.tv_attendance_state);
        ImageView ivState = helper.getView(R.id.iv_attendance_state);

        // Only states 1 (in progress) and 2 (ended) set the icon and label. Any other state keeps
        // what the recycled row last showed.
        switch (item.getState()) {
            case 1:
                ivState.setImageResource(R.mipmap.state_operation);
                tvState.setText("进行中");
                break;
            case 2:
                ivState.setImageResource(R.mipmap.state_end);
                tvState.setText("已结束");
                break;
            default:
                break;
        }
    }
}
