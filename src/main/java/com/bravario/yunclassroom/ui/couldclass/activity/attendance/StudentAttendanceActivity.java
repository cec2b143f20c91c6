/*
 * Runs a student's check-in for one attendance activity, with the expected code, start time,
 * activity id, type and teacher coordinates taken from the launching intent. Type 2 hides the code
 * field, and type 3 requires a typed code. A tap on the start button compares the input with the
 * expected code. A match sends an attendance message through MessageSender, and a mismatch shows
 * an error dialog. The result arrives later as an AttendanceMessageEntity on the main thread, and
 * the attended flag decides whether confirming the dialog closes the screen.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.GeoDistance;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.xmpp.MessageSender;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生考勤界面
 * 
 */
public class StudentAttendanceActivity extends TopBarBaseActivity implements
		View.OnClickListener {

	/**  考勤类型 */
	private int attendanceType;
	/**  考勤码 */
	private String attendanceCode;
	/**  和自己的距离 */
	private String distance;
	/**  考勤结果 */
	private boolean attended = false;
	/**  消息的实例 */
	private MessageSender attendanceService;
	/**  考勤活动id */
	private int activityId;
	private EditText codeInput;
	private TextView startButton;
	private PromptDialog resultDialog;
	/**
	 * startTime comes from the "time" extra and endTime from the result message, and their
	 * difference is shown as the time taken.
	 */
	long startTime, endTime;
	private String inputCode;
	private PromptDialog errorDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_student_math_attendance;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Missing int extras default to 0, which matches neither type 2 nor type 3, so the title
		// is left as it is and the code field stays visible.
		attendanceCode = getIntent().getStringExtra("code");
		startTime = getIntent().getLongExtra("time", 0);
		activityId = getIntent().getIntExtra("activityId", 0);
		attendanceType = getIntent().getIntExtra("type", 0);
		attendanceService = MessageSender.getInstance();
		// Used to pick this user's own result out of the attendance messages received.
		userId = String.valueOf(AppSession.getUserId());

		if (attendanceType == 2) {
			setTitle("一键考勤");
		}
		if (attendanceType == 3) {
			setTitle(getString(R.string.math_attendance));
		}
		setLeftBack(new TopBarAction() {
			@Override
			public void onClick2() {
				finish();
			}
		});

		// Must run after attendanceType is read, because it hides the code field for type 2.
		updateBaseUrl();
	}

	private void updateBaseUrl() {
		codeInput = (EditText) findViewById(R.id.editText);
		if (attendanceType == 2) {
			codeInput.setVisibility(View.INVISIBLE);
		}
		startButton = (TextView) findViewById(R.id.btn_student_start);
		startButton.setOnClickListener(this);
		ImageView headPic = (ImageView) findViewById(R.id.iv_attendance_head);
		ImageLoader.getInstance().displayImage(
				this,
				"http://www.school.example/uploadImage/head/z0/" + AppSession.getHeadPicSmall(),
				headPic);
		((TextView) findViewById(R.id.tv_user_name)).setText(AppSession
				.getUserName());
		TextView distanceView = (TextView) findViewById(R.id.tv_distance);
		double teacherLatItude = getIntent().getDoubleExtra("latItude", 0);
		double teacherLongItude = getIntent().getDoubleExtra("longItude", 0);
		// A value of exactly 0 in either coordinate extra counts as absent, and the distance
		// becomes "0".
		if (teacherLatItude != 0 && teacherLongItude != 0) {
			distance = GeoDistance.distance(AppSession.latitude,
					AppSession.longitude, teacherLongItude, teacherLatItude);
		} else {
			distance = "0";
		}
		// Only the exact string ".1" is rewritten to "1", and every other value is shown as
		// returned.
		if (".1".equals(distance)) {
			distance = "1";
		}
		distanceView.setText(distance);
		// Confirm closes the activity only after this user's success has been received. Otherwise
		// it just dismisses the dialog so the student can try again.
		resultDialog = new PromptDialog.Builder(this)
				.setPositiveButton(getString(R.string.confirm),
						new PromptDialog.OnPositiveClickListener() {
							@Override
							public void onClick() {
								if (attended) {
									finish();
								}
								resultDialog.dismiss();
							}
						}).create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_student_start:
			// 开始考勤
			inputCode = codeInput.getText().toString();
			// Empty input is rejected only for type 3, so for type 2 the empty hidden field goes
			// on to the comparison.
			if (inputCode.isEmpty() && attendanceType == 3) {
				Toast.makeText(this, R.string.attendance_code_no_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A match shows nothing yet, because the success dialog waits for the message event.
			// If the "code" extra was missing, attendanceCode is null and equals returns false.
			if (inputCode.equals(attendanceCode)) {
				attendanceService.sendAttendanceMessage(activityId, distance,
						attendanceType + "", "2");
			} else {
				// Cleared so that confirming the error dialog does not close the screen.
				attended = false;
				resultDialog.setTitle(getString(R.string.error));
				resultDialog.setMessageColored(getString(R.string.input_error),
						getResources().getColor(R.color.red));
				resultDialog.show();
			}
			break;
		}

	}

	private String userId;

	/**
	 * 接收考勤消息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getAttendanceMessage(AttendanceMessageEntity entity) {
		// 判断当前自己的考勤结果
		if (userId.equals(entity.getUserId())) {
			// For example, a startTime of 1000 and a message date of 61000 pass 60000 to
			// formatDuration.
			endTime = entity.getDate();
			String calculateTime = TimeUtils.formatDuration(endTime
					- startTime);
			attended = true;
			resultDialog.showWithMessage(
					getString(R.string.attendance_complete), "用时：" + calculateTime,
					getResources().getColor(R.color.textcolor_black));
		}
		// The state is checked for every message, not only this user's. Any message with state 0
		// therefore closes the screen, even right after the result dialog is shown.
		if (entity.getState() == 0) {
			Toast.makeText(this, "考勤已结束", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
