/*
 * Lets the user choose between publishing a resource at once (state 1) or at a picked time (state
 * 2), and hands that choice back to the caller. The radio group listener and the date-time picker
 * keep publishState, beginTime and pickedTime in step. The top-bar confirm action checks them,
 * then finishes with result code 10 and the extras "state" and "beginTime".
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.wheelselector.DateTimePickerDialog;

public class PublishStateActivity extends TopBarBaseActivity {

    private RadioGroup stateGroup;
    private RadioButton immediateRadio,timeIntervalRadio;
    private TextView timeIntervalText;

    /**
     * Default state is 1; confirming it sends the time of the confirm as beginTime.
     */
    private int publishState=1;//资源发布状态    1，立即发布  2，定时发布
    private String beginTime;//定时发布时间
    /**
     * The last time picked in the dialog. Switching back to the timed option copies it into
     * beginTime, and it stays null until a time is picked.
     */
    private String pickedTime;
    private DateTimePickerDialog timePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_state;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        setRightTextWithAction("发布", new TopBarAction() {
            @Override
            public void onClick2() {

                // A timed publish without a picked time is refused with a toast, and the screen
                // stays open.
                if (publishState==2&&StringUtils.isBlank(beginTime)){
                    Toast.makeText(PublishStateActivity.this,"请设置定时发布时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                // An immediate publish is stamped at confirm time, not at the moment the radio was
                // chosen.
                if (publishState==1) beginTime = TimeUtils.formatTime(System.currentTimeMillis());
                Intent intent = new Intent();
                intent.putExtra("state",publishState);
                intent.putExtra("beginTime",beginTime);
                // Callers must match result code 10 to read "state" and "beginTime".
                setResult(10,intent);
                finish();
            }
        });

        stateGroup = findViewById(R.id.rg_publish_state);
        stateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_immediately) {
                    publishState = 1;
                    // Choosing immediate sets beginTime to the current time; the picked time stays in pickedTime.
                    beginTime = TimeUtils.formatTime(System.currentTimeMillis());
                }else if (checkedId==R.id.rb_time_interval){
                    publishState=2;
                    // If no time was ever picked, this copies null, which the confirm check then
                    // rejects.
                    beginTime = pickedTime;
                }
            }
        });
        immediateRadio = findViewById(R.id.rb_immediately);
        timeIntervalRadio = findViewById(R.id.rb_time_interval);
        RelativeLayout timeIntervalLayout = findViewById(R.id.rl_time_interval);
        timeIntervalText = findViewById(R.id.tv_time_interval);
        timeIntervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created later in init, before any click can reach this listener.
                timePicker.show();
            }
        });
        timePicker = new DateTimePickerDialog(this, System.currentTimeMillis());
        timePicker.setOnDateTimePickedListener(new DateTimePickerDialog.DateTimePickedListener() {
            @Override
            public void onDateTimePicked(AlertDialog dialog, long timeMillis) {
                // pickedTime is set before setChecked because checking the timed radio fires
                // onCheckedChanged, which copies pickedTime into beginTime; in the reverse order
                // it would copy the previous pick.
                beginTime = TimeUtils.formatTime(timeMillis);
                pickedTime = beginTime;
                // The stored string is passed through TimeUtils.formatTime(String) again for
                // display.
                timeIntervalText.setText(TimeUtils.formatTime(beginTime));
                timeIntervalRadio.setChecked(true);
                dialog.dismiss();
            }
        });

    }
}
