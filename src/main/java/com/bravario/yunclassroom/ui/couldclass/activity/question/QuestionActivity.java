/*
 * Entry menu for starting a question activity: each of four image buttons opens a different
 * question screen. For raise-hand and request, AppSession.selectedIndex chooses the screen, 0
 * opening the plain activity and 1 the Student one; any other value opens nothing. Manual and
 * random always open their own screens, and the top-bar back simply closes the menu.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.ui.index.AppSession;

public class QuestionActivity extends TopBarBaseActivity implements
		OnClickListener {
	ImageView raiseHandButton;
	ImageView requestButton;
	ImageView manualButton;
	ImageView randomButton;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_question;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("提问");
		setLeftBack(new TopBarAction() {
			
			@Override
			public void onClick2() {
				finish();				
			}
		});
		raiseHandButton = (ImageView) findViewById(R.id.btn_raiseHand);
		requestButton = (ImageView) findViewById(R.id.btn_request);
		manualButton = (ImageView) findViewById(R.id.btn_shoudong);
		randomButton = (ImageView) findViewById(R.id.btn_random);
		raiseHandButton.setOnClickListener(this);
		requestButton.setOnClickListener(this);
		manualButton.setOnClickListener(this);
		randomButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_raiseHand:
			// selectedIndex is read at click time, so a change made elsewhere in AppSession
			// applies to the next tap.
			if (AppSession.selectedIndex == 0) {
				startActivity(new Intent(QuestionActivity.this,
						QuestionRaiseHandActivity.class));
			} else if (AppSession.selectedIndex == 1) {
				startActivity(new Intent(QuestionActivity.this,
						QuestionRaiseHandStudentActivity.class));
			}

			break;
		case R.id.btn_request:
			// Same index rule as raise-hand, choosing between the compete screen and its Student
			// counterpart.
			if (AppSession.selectedIndex == 0) {
				startActivity(new Intent(QuestionActivity.this,
						QuestionCompeteActivity.class));
			} else if (AppSession.selectedIndex == 1) {
				startActivity(new Intent(QuestionActivity.this,
						QuestionCompeteStudentActivity.class));
			}
			break;
		case R.id.btn_shoudong:
			// Opened whatever selectedIndex holds, as is the random button below.
			startActivity(new Intent(QuestionActivity.this,
					AskByHandActivity.class));
			break;
		case R.id.btn_random:
			startActivity(new Intent(QuestionActivity.this,
					AskByRandomActivity.class));
			break;

		}
	}
}
