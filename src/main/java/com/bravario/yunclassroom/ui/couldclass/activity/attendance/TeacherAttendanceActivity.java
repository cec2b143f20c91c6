/*
 * Shows the teacher a menu of three attendance modes: code, one-key and manual. Each button opens
 * the matching publish activity and then finishes this one.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

/**
 * 老师发布考勤界面
 * 
 */
public class TeacherAttendanceActivity extends TopBarBaseActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teacher_attendance;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("考勤");
		setLeftBack(new TopBarAction() {
			@Override
			public void onClick2() {
				finish();
			}
		});
		(findViewById(R.id.teacher_math_attendance))
				.setOnClickListener(this);
		(findViewById(R.id.teacher_key_attendance))
				.setOnClickListener(this);
		(findViewById(R.id.teacher_manual_attendance))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_math_attendance:
			Intent mathIntent = new Intent(TeacherAttendanceActivity.this,
					TeacherPublishMathAttendanceActivity.class);
			startActivity(mathIntent);
			// Finishing after the start means pressing back on the publish screen skips this menu.
			finish();
			break;
		case R.id.teacher_key_attendance:
			Intent keyIntent = new Intent(TeacherAttendanceActivity.this,
					TeacherPublishKeyAttendanceActivity.class);
			startActivity(keyIntent);
			finish();
			break;
		case R.id.teacher_manual_attendance:
			Intent manualIntent = new Intent(TeacherAttendanceActivity.this,
					TeacherPublishManualAttendanceActivity.class);
			startActivity(manualIntent);
			finish();
			break;
		}
	}
}
