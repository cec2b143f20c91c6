/*
 * Shows a student the progress of a teacher's hand-picked or random questioning round. init reads
 * the question id, description and type from the intent, loads the session user, sets the title
 * and wires the views, then runs updateBaseUrl. updateBaseUrl rebuilds students already picked for
 * this question and room from local records and shows them in a two-column grid. EventBus messages
 * of type 3 or 4 then drive the list: state 4 appends newly picked students, state 3 swaps in the
 * final selection, and state 0 ends the round with a dialog. Both the top-bar back action and the
 * back key go through an exit confirmation.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QuestionRaiseHandStudentAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.UserData;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 描述 手动、随机选人提问答题 学生界面
 */
public class AskByHandAndRandomStudentActivity extends TopBarBaseActivity implements View.OnClickListener {

	/**
	 * Initial list handed to the adapter constructor; updateBaseUrl replaces the adapter data with
	 * questioningUsers right after.
	 */
	List<QuestioningUserBean> selectedUsers = new ArrayList<>();
	private Integer questionType;
	private boolean isFirst = true;
	/** 描述 */
	private String description;
	private MultiUserChat chatRoom;
	/** 当前的问题 ID */
	private Integer questionId = -1;
	TextView tvQuestion;
	private String username;
	private ExpValueSelectPopup popup;
	UserData userData;
	private String currentUserId;
	private String roomId;





	@Override
	protected int getLayoutId() {
		return R.layout.activity_ask_by_hand_student;
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		questioningUsers = new ArrayList<>();
		// Falls back to -1 when the extra is missing, and updateBaseUrl then looks up records for
		// id -1.
		questionId = getIntent().getIntExtra("questionId", -1);
		description = getIntent().getStringExtra("description");
		// Type 3 gives the random-questioning title; any other value, including the -1 default,
		// gives the manual title.
		questionType = getIntent().getIntExtra("type", -1);

		userData = new Gson().fromJson(SessionManager.getInstance(this).getUserJson(), UserData.class);
		username = userData.getUsername();
		currentUserId = AppSession.getHeadPicSmall();
		chatRoom = MucRoomManager.getInstance().getCurrentChat();
		roomId = String.valueOf(AppSession.getUserId());
		if (questionType==3){
			setTitle("随机提问");
		}else{
			setTitle("手动提问");
		}

		tvQuestion = (TextView) findViewById(R.id.tv_question);
		tvQuestion.setVisibility(View.GONE);
		setLeftBack(new TopBarBaseActivity.TopBarAction() {
			@Override
			public void onClick2() {
				showExitDialog();
			}
		});
		// initViews must come first because updateBaseUrl uses rvRaiseHands and tvHandsNumber,
		// which initViews looks up.
		initViews();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateBaseUrl();
			}
		});

	}

	QuestionRaiseHandStudentAdapter adapter;
	LinearLayout llNoHands;
	LinearLayout llDoingHands;
	RecyclerView rvEndHands;
	RecyclerView rvRaiseHands;
	TextView tvHandsNumber;
	LinearLayout llBottom;
	AppCompatButton btnAction;
	/** 已选中的回答答题用户列表 */
	private List<QuestioningUserBean> questioningUsers;
	GridView gridView;


	/**
	 * 读取本地记录中本题本房间已选中的同学，并初始化列表
	 */
	private void updateBaseUrl() {

		questioningUsers=new ArrayList<>();
		List<QuestionRecordEntity> records;
		// Parses the room name as a number, so a non-numeric name throws NumberFormatException;
		// this local shadows the roomId field.
		long roomId = Long.valueOf(AppSession.getRoom().getOfroomname());

		QuestionRecordManager.getInstance().clearSession();
		records = QuestionRecordManager.getInstance().findByActivityId(questionId);

		// Keeps only records whose activity id and room both match; the Long room id is unboxed,
		// so the comparison is numeric.
		for (QuestionRecordEntity enroll : records) {
			int activityId = enroll.getActivityId();
			Long roomIds = enroll.getRoomId();
			if (activityId == questionId && roomIds==roomId) {
				QuestioningUserBean questioningUserBean = new QuestioningUserBean();
				questioningUserBean.setUserName(enroll.getUsername());
				questioningUserBean.setUserId(enroll.getUserId() + "");
				questioningUserBean.setHeadPic(enroll.getHeadUrl());
				// The record date is turned into a string for the bean's time field.
				questioningUserBean.setTime(enroll.getDate()+"");
				questioningUsers.add(questioningUserBean);
			}
		}



		adapter = new QuestionRaiseHandStudentAdapter(R.layout.item_question_raisehand, (List) selectedUsers);
		final GridLayoutManager manager = new GridLayoutManager(this, 2);
		rvRaiseHands.setLayoutManager(manager);
		rvRaiseHands.setItemAnimator(new DefaultItemAnimator());
		adapter.openLoadAnimation(2);
		adapter.isFirstOnly(false);
		rvRaiseHands.setAdapter(adapter);
		//添加数据
		adapter.setNewData((List) questioningUsers);


		// With restored students the header shows the count, e.g. 3 records give "已选择 3 名同学"; with
		// none it shows the bold blue waiting text.
		if (questioningUsers.size()>0){
			tvHandsNumber.setText(Html.fromHtml(buildSelectedCountHtml(adapter.getItemCount())));
			tvHandsNumber.getPaint().setFakeBoldText(false);
		}else{
			tvHandsNumber.setTextColor(getResources().getColor(R.color.tv_blue));
			tvHandsNumber.getPaint().setFakeBoldText(true);
			tvHandsNumber.setText("老师正在选人...");
		}



	}

	/**
	 * Builds HTML that Html.fromHtml renders as dark text with the count in blue, e.g. count 2
	 * becomes "已选择 2 名同学" with "2" highlighted.
	 */
	private String buildSelectedCountHtml(int count) {
		return "<font color=\"#14152b\">已选择 </font><font color=\"#3682ff\">" + String.valueOf(count) + "</font><font color=\"#14152b\"> 名同学</font>";
	}

	private void initViews() {

		if (!TextUtils.isEmpty(description)) {
			tvQuestion.setText(description);
		} else {
			tvQuestion.setHint("暂无问题描述");
		}

		// Lets a long description scroll inside the TextView instead of being cut off.
		tvQuestion.setMovementMethod(ScrollingMovementMethod.getInstance());
		llNoHands = (LinearLayout) findViewById(R.id.ll_no_hands);
		llDoingHands = (LinearLayout) findViewById(R.id.ll_doing_hands);
		rvRaiseHands = (RecyclerView) findViewById(R.id.my_recycle);
		tvHandsNumber = (TextView) findViewById(R.id.tv_handsNumber);
		rvEndHands = (RecyclerView) findViewById(R.id.my_end_recycle);
		popup = new ExpValueSelectPopup(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Delivered on the main thread, so the runOnUiThread wrappers below run in the same order the
	 * messages arrive.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getQusetioningMessage(final QusetioningMessageEntity question) {
		// Only types 3 and 4 are handled here; any other message type is ignored.
		if (3 == question.getType() || 4 == question.getType()) {
			// State 0 means the round has ended; the dialog's button closes this screen.
			if (question.getState() == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFinishDialog();
					}
				});

			} else if (4 == question.getState()) {
				//加一条item
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The message carries the whole cumulative list, so only entries past the
						// current item count are appended, e.g. 2 shown and 5 received adds
						// indices 2, 3 and 4; a shorter list adds nothing and removes nothing.
						if (question.getQuestioningUserBeen().size() > adapter.getItemCount()) {
							for (int n = adapter.getItemCount(); n < question.getQuestioningUserBeen().size(); n++) {
								adapter.addData(question.getQuestioningUserBeen().get(n));
							}

						}
						tvHandsNumber.setText(Html.fromHtml(buildSelectedCountHtml(adapter.getItemCount())));
						tvHandsNumber.getPaint().setFakeBoldText(false);
					}
				});


			} else if (3 == question.getState()) {
				// State 3 carries the final selection, which replaces the whole grid, and the
				// header switches to the result text in black.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<QuestioningUserBean> questioningUserBeen = question.getQuestioningUserBeen();
						adapter.setNewData(questioningUserBeen);
						tvHandsNumber.setText("以下同学被选中回答提问\n稍后请在提问历史中查看评分结果");
						tvHandsNumber.getPaint().setFakeBoldText(false);
						tvHandsNumber.setTextColor(getResources().getColor(R.color.text_black));
					}
				});
			}
		}
	}


	@Override
	protected void onDestroy() {


		super.onDestroy();


	}


	private void showFinishDialog() {
		final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		// Not cancelable, so the student can leave only through the button, which also finishes
		// the activity.
		alertDialog.build()
				.setCancelable(false)
				.setMessage("本次举手已完成")
				.setPositiveButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
						finish();
					}
				})
				.show();
	}

	private void showExitDialog() {
		// Cancel just closes the dialog and keeps the student in the round; confirm closes the
		// dialog and finishes the activity.
		final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.build()
				.setTitle("提示")
				.setMessage("退出本次提问")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				})
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
						finish();
					}
				})
				.show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same confirmation as the top-bar back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		// Returns false for every key and never calls super.onKeyDown, so leaving the screen goes
		// through the dialog.
		return false;
	}
}
