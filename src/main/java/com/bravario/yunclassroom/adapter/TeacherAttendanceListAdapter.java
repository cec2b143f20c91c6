/*
 * Shows attendance sessions to a teacher, one per row, with the name, sign-in count against
 * participants, experience and state. The host registers an OnAttendanceOperationListener through
 * setListener and receives the row position when the operation icon is tapped. The constructor
 * takes no data list, so items are supplied later through the base adapter.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.AttendanceListResponse;

public class TeacherAttendanceListAdapter extends BaseQuickAdapter<AttendanceListResponse.DataBean.ListBean, BaseViewHolder> {

    private OnAttendanceOperationListener listener;


    public TeacherAttendanceListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceListResponse.DataBean.ListBean item) {
        bindTeacherAttendance(helper, item);
    }

    protected void bindTeacherAttendance(BaseViewHolder helper, AttendanceListResponse.DataBean.ListBean item) {
        helper.setText(R.id.tv_attendance_name, item.getName());
        TextView tvCount = helper.getView(R.id.tv_attendance_count);
        TextView tvTotal= helper.getView(R.id.tv_attendance_total_count);

        // Integer.toString is needed because setText with a bare int is taken as a string resource
        // id. For example, 18 signed in of 30 shows "18" next to "/30".
        tvCount.setText(Integer.toString(item.getSignincount()));
        tvTotal.setText("/"+item.getParticipants());
        helper.setText(R.id.tv_attendance_exp, item.getExp()+"经验");



        TextView tvState = helper.getView(R.id.tv_attendance_state);
        ImageView ivState = helper.getView(R.id.iv_attendance_state);
        // The counts appear only for state 2. Every other state hides them with INVISIBLE, which
        // keeps their space in the row.
        if (item.getState() == 2){
            tvCount.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.VISIBLE);
        }else {
            tvCount.setVisibility(View.INVISIBLE);
            tvTotal.setVisibility(View.INVISIBLE);
        }

        // States 0, 1 and 2 map to not started, in progress and ended. Other values leave the
        // previous label and icon.
        switch (item.getState()) {
            case 0:
                tvState.setText("未开始");
                ivState.setImageResource(R.mipmap.state_no_start);
                break;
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

        // The position is read from the holder at tap time, not when the row is bound, so it is
        // still correct if rows have moved. A null listener makes the tap do nothing.
        helper.getView(R.id.iv_attendance_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositionClick(helper.getLayoutPosition());
            }
        });
    }

    /**
     * Can be set at any time, because the click handlers read this field on each tap.
     */
    public void setListener(OnAttendanceOperationListener listener) {
        this.listener = listener;
    }

    public interface OnAttendanceOperationListener {
        void onPositionClick(int position);
    }
}
