/*
 * Runs the teacher's side of a quick-answer ("抢答") activity in the current classroom chat room,
 * moving through three layouts: start, answering and results. The teacher picks a slot count, and
 * startQuestion creates the activity on the server, stores the returned questionId and broadcasts
 * state 1 over the multi-user chat. Student answers arrive as EventBus events in
 * getQusetioningMessage and fill the slots in arrival order. Each new answer is rebroadcast as
 * state 4. When the slots are full, or the teacher taps the button, pickWinners closes answering,
 * shows the results grid and broadcasts state 3. The teacher then scores or removes students, and
 * submitScores sends everything and broadcasts state 0.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QuestionCompeteAdapter;
import com.bravario.yunclassroom.adapter.QuestionRaiseHandSelectAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.UserData;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.entity.model.AskAddPostModel;
import com.bravario.yunclassroom.entity.model.SubmitAskContentModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup2;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The fields below are shared by every step. questionId, limitCount, answerUsers and the two
 * adapters carry the activity's state from one layout to the next.
 */
public class QuestionCompeteActivity extends TopBarBaseActivity implements View.OnClickListener {

	LinearLayout layoutRoot;
	RecyclerView raiseHandRecycler;
	RecyclerView endHandsRecycler;
	LinearLayout startHandsLayout;
	LinearLayout doingHandsLayout;
	LinearLayout endHandsLayout;
	LinearLayout startButtonLayout;
	AppCompatButton unusedButton;
	AppCompatButton startButton;
	AppCompatButton doingButton;
	AppCompatButton completeButton;
	/**
	 * Null until setupAnswerList builds the slot grid. getQusetioningMessage treats null as
	 * "answering not started".
	 */
	QuestionCompeteAdapter competeAdapter;
	/**
	 * Null until showResultList runs. getQusetioningMessage treats non-null as "answering closed",
	 * and this adapter's data is what gets scored and submitted.
	 */
	QuestionRaiseHandSelectAdapter selectAdapter;
	GridView unusedGrid;
	TextView handsNumberText;
	TextView studentNumberText;
	TextView numberText;
	TextView expAllText;
	TextView selectNumberText;
	/** 批量评分弹窗 */
	ExpValueSelectPopup2 scoreDialog;
	UserData userData;
	AlertDialog.Builder dialogBuilder;
	/**
	 * 本地存储的会更新的抢答人数数据源
	 */
	List<QuestioningUserBean> answerUsers;
	private ExpValueSelectPopup dialogHelper;
	private RadioGroup expValueGroup;
	private RadioButton unusedRadio;
	private RadioButton radioOne, radioTwo, radioThree, radioFour, radioFive;
	private String userName;
	/** 头像 */
	private String headUrl;
	private String userId;
	/** 问题描述字段 */
	private String description;
	private MultiUserChat chat;
	private LoadingDialog loadingDialog;
	/** 是否已经经开启问题抢答,如果是重复进入判断 */
	private boolean isGoing;
	private EditText questionEdit;

	/**
	 * Number of answer slots. Radios 1 to 4 set 1 to 4, the custom dialog allows 0 to 99, and
	 * re-entry restores it from the intent. A value of 0 blocks startQuestion.
	 */
	Integer limitCount = 0;
	/**
	 * Refilled in place by sendQuestionList from answerUsers. showResultList replaces it with a
	 * fresh list, which then becomes selectAdapter's data.
	 */
	List<QuestioningUserBean> selectedUsers = new ArrayList<>();
	/**
	 * 老师手动移除的同学,在提交时作为参数提交接口
	 */
	List<QuestioningUserBean> removedUsers = new ArrayList<>();
	/**
	 * A single instance is reused, so the back handlers check isShowing before building it again;
	 * this keeps the prompts from stacking.
	 */
	CustomAlertDialog confirmDialog = null;
	/** 活动ID */
	private Integer questionId = -1;
	private int selectedCount = 0;
	/**
	 * Tracks whether the description editor is shown; it flips on each tap of the top-bar arrow
	 * icon.
	 */
	private boolean isDescVisible = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_complete;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		/** 抢答人数集合 */
		answerUsers = new ArrayList<>();
		// True when reopening an activity that is already running. init then reads questionId and
		// limitcount from the intent and jumps straight to the answering layout.
		isGoing = getIntent().getBooleanExtra("isActivityGoing", false);
		description = getIntent().getStringExtra("description");

		/** 获取用户名 */
		Gson gson = new Gson();
		// The stored user JSON supplies the teacher name that every broadcast carries in its
		// username attribute.
		userData = gson.fromJson(SessionManager.getInstance(this).getUserJson(), UserData.class);
		userName = userData.getUsername();
		/** 获取用户头像 */
		headUrl = AppSession.getHeadPicSmall();
		/** 获取房间 */
		chat = MucRoomManager.getInstance().getCurrentChat();
		userId = String.valueOf(AppSession.getUserId());
		setTitle("抢答");

		questionEdit = (EditText) findViewById(R.id.et_question);
		questionEdit.setVisibility(View.VISIBLE);
		// The arrow points up while the description is hidden and down while it is visible.
		setIconWithAction(R.mipmap.arrow_triangle_white_down, new TopBarAction() {
			@Override
			public void onClick2() {
				if (isDescVisible) {
					setIconResource(R.mipmap.arrow_triangle_white_up);
					questionEdit.setVisibility(View.GONE);
					isDescVisible = false;
				} else {
					setIconResource(R.mipmap.arrow_triangle_white_down);
					questionEdit.setVisibility(View.VISIBLE);
					isDescVisible = true;
				}
			}
		});
		confirmDialog = new CustomAlertDialog(QuestionCompeteActivity.this);
		setLeftBack(new TopBarAction() {
			@Override
			public void onClick2() {
				// Same decision as onKeyDown: no activity means close at once, otherwise confirm
				// deletion.
				if (questionId == -1) {
					finish();
				} else {
					if (!confirmDialog.isShowing()) {
						updateBaseUrl();
					}
				}
			}
		});
		// initViews must run first. It finds the views that showDoingState uses, and its
		// radioOne.setChecked(true) sets limitCount to 1 through the change listener. Reading the
		// intent's limitcount afterwards is what keeps, for example, 5 from being overwritten by
		// 1.
		initViews();
		if (isGoing) {
			questionId = getIntent().getIntExtra("questionId", -1);
			limitCount = getIntent().getIntExtra("limitcount", 0);
			showDoingState();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Shows a non-cancelable "give up and delete" prompt. Confirming deletes the server activity,
	 * or simply finishes if no id was assigned.
	 */
	private void updateBaseUrl() {
		confirmDialog.build().setCancelable(false).setTitle("提示").setMessage("是否放弃并删除本次提问")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				}).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only ids of 0 or more are sent to the server for deletion.
						if (questionId >= 0) {
							deleteActivity();
						} else {
							finish();
						}
						confirmDialog.dismiss();
					}
				}).show();
	}

	/**
	 * Builds the final list from the filled slots: placeholder slots have an empty user name and
	 * are skipped. The list is broadcast as state 3 and shown in a two-column grid. Example: 3
	 * slots with 2 answers gives 2 entries and "已选2人".
	 */
	private void showResultList() {
		selectedUsers = new ArrayList<>();
		for (int i = 0; i < competeAdapter.getItemCount(); i++) {
			if (!TextUtils.isEmpty(competeAdapter.getData().get(i).getUserName())) {
				selectedUsers.add(competeAdapter.getData().get(i));
			}
		}
		sendSelectedUsers(selectedUsers);
		GridLayoutManager manager = new GridLayoutManager(QuestionCompeteActivity.this, 2);
		endHandsRecycler.setLayoutManager(manager);
		endHandsRecycler.setItemAnimator(new DefaultItemAnimator());
		selectAdapter = new QuestionRaiseHandSelectAdapter(R.layout.item_question_raisehand_end, selectedUsers);
		selectAdapter.openLoadAnimation(2);
		selectAdapter.isFirstOnly(false);
		endHandsRecycler.setAdapter(selectAdapter);
		selectAdapter.setNewData(selectedUsers);
		selectNumberText.setText("已选" + selectAdapter.getItemCount() + "人");
		// Tapping a child view of an item opens the removal confirmation for that position.
		selectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				confirmRemoveUser(position);
			}
		});
	}

	private void initViews() {
		dialogBuilder = new AlertDialog.Builder(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadInfo("请稍等...");

		if (!TextUtils.isEmpty(description)) {
			questionEdit.setText(description);
		}
		selectNumberText = (TextView) findViewById(R.id.tv_selectNumber);
		expAllText = (TextView) findViewById(R.id.tv_expAll);
		expAllText.setOnClickListener(this);
		startHandsLayout = (LinearLayout) findViewById(R.id.ll_start_hands);
		startButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_start_hands);
		studentNumberText = (TextView) findViewById(R.id.tv_student_number);
		numberText = (TextView) findViewById(R.id.tv_number);
		doingHandsLayout = (LinearLayout) findViewById(R.id.ll_doing_hands);
		raiseHandRecycler = (RecyclerView) findViewById(R.id.my_recycle);
		startButton = (AppCompatButton) findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);
		handsNumberText = (TextView) findViewById(R.id.tv_handsNumber);
		doingButton = (AppCompatButton) findViewById(R.id.btn_doing);
		doingButton.setOnClickListener(this);
		endHandsLayout = (LinearLayout) findViewById(R.id.ll_end_hands);
		endHandsRecycler = (RecyclerView) findViewById(R.id.my_end_recycle);
		completeButton = (AppCompatButton) findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);
		dialogHelper = new ExpValueSelectPopup(this);
		radioOne = (RadioButton) findViewById(R.id.radio_1);
		radioTwo = (RadioButton) findViewById(R.id.radio_2);
		radioThree = (RadioButton) findViewById(R.id.radio_3);
		radioFour = (RadioButton) findViewById(R.id.radio_4);
		radioFive = (RadioButton) findViewById(R.id.radio_5);
		expValueGroup = (RadioGroup) findViewById(R.id.exp_value_radio_group);
		// 第五项为自定义人数
		radioFive.setOnClickListener(new View.OnClickListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
				showInputCountDialog();
			}
		});
		expValueGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
				case R.id.radio_1:
					limitCount = 1;
					break;
				case R.id.radio_2:
					limitCount = 2;
					break;
				case R.id.radio_3:
					limitCount = 3;
					break;
				case R.id.radio_4:
					limitCount = 4;
					break;
				default:
					break;
				}
				// Both count labels always mirror limitCount after a preset is chosen.
				studentNumberText.setText("" + limitCount);
				numberText.setText("" + limitCount);
			}
		});
		// Defaults to one slot; this fires the listener above, so limitCount becomes 1.
		radioOne.setChecked(true);
	}

	/**
	 * Same layout switch that startQuestion makes on success; it is used when reopening a running
	 * activity.
	 */
	private void showDoingState() {
		startButtonLayout.setVisibility(View.GONE);
		startHandsLayout.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		doingHandsLayout.setVisibility(View.VISIBLE);
		doingButton.setVisibility(View.VISIBLE);
		setupAnswerList();
	}

	/**
	 * Deletes the activity on the server. Reply "1" broadcasts state 0 so students close their
	 * view, then finishes. Any other reply, or a failure, only shows a toast and keeps the screen
	 * open.
	 */
	private void deleteActivity() {
		ApiClient.getService().deleteActivity(questionId, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
				.subscribe(new ResponseObserver<GeneralResponse>() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(GeneralResponse response) {
						super.onSuccess(response);
						if ("1".equals(response.getMessage())) {
							sendStateMessage(0);
							finish();
						} else {
							Toast.makeText(QuestionCompeteActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(ApiException e) {
						Toast.makeText(QuestionCompeteActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("RestrictedApi")
	private void showInputCountDialog() {
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("输入抢答人数");
		// 创建一个EditText
		final EditText editText = new EditText(this);
		editText.setBackground(getResources().getDrawable(R.color.white));
		dialogBuilder.setView(editText, 50, 20, 50, 20);
		/** 输入数字最大两位 */
		InputFilter[] filters = { new InputFilter.LengthFilter(2) };
		editText.setFilters(filters);
		editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		editText.setText(limitCount + "");
		// Puts the cursor after the prefilled value. For example, a count of 12 gives text "12"
		// and the cursor at 2.
		editText.setSelection(limitCount.toString().length());
		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String s = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(s)) {
					limitCount = Integer.valueOf(s);
				}
				numberText.setText(limitCount + "");
				studentNumberText.setText(limitCount + "");
				dialog.dismiss();
			}
		});
		dialogBuilder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_expAll:// 批量评分
			// Batch scoring opens only when the result list holds at least one student.
			if (selectAdapter.getItemCount() > 0)
				showScoreDialog();
			break;

		case R.id.btn_complete:
			submitScores();
			break;

		case R.id.btn_start:
			startQuestion();
			break;

		case R.id.btn_doing:
			pickWinners();
			break;

		default:
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setupAnswerList() {
		if (TextUtils.isEmpty(description)) {
			questionEdit.setText("暂无问题描述");
			questionEdit.setTextColor(getResources().getColor(R.color.tv_grey));
		} else {
			questionEdit.setText(description);
		}
		questionEdit.setFocusable(false);
		questionEdit.setFocusableInTouchMode(false);
		// The room name is parsed as a number so it can be compared with each record's numeric
		// room id.
		long roomName = Long.valueOf(AppSession.getRoom().getOfroomname());
		for (QuestionRecordEntity questionRecordBean : QuestionRecordManager.getInstance().findByActivityId(questionId)) {
			int itemQuestionid = questionRecordBean.getActivityId();
			Long itemRoomId = questionRecordBean.getRoomId();
			if (itemQuestionid == questionId && itemRoomId == roomName) {
				QuestioningUserBean userBean = new QuestioningUserBean();
				userBean.setUserName(questionRecordBean.getUsername());
				userBean.setUserId(questionRecordBean.getUserId() + "");
				userBean.setHeadPic(questionRecordBean.getHeadUrl());
				userBean.setTime(questionRecordBean.getDate() + "");
				answerUsers.add(userBean);
			}
		}
		// 以空占位项填满抢答名额
		List<QuestioningUserBean> list = new ArrayList<>();
		// One empty bean fills every placeholder slot. Slots count as empty by their blank user
		// name or id, not by their identity.
		QuestioningUserBean questioningUserBean = new QuestioningUserBean();
		for (int i = 0; i < limitCount; i++) {
			list.add(questioningUserBean);
		}
		GridLayoutManager manager = new GridLayoutManager(QuestionCompeteActivity.this, 2);
		raiseHandRecycler.setLayoutManager(manager);
		raiseHandRecycler.setItemAnimator(new DefaultItemAnimator());
		competeAdapter = new QuestionCompeteAdapter(R.layout.item_question_raisehand, list);
		competeAdapter.openLoadAnimation(2);
		competeAdapter.isFirstOnly(false);
		raiseHandRecycler.setAdapter(competeAdapter);
		if (answerUsers.size() > 0) {
			for (int i = 0; i < answerUsers.size(); i++) {
				competeAdapter.setData(i, answerUsers.get(i));
			}
		}
		handsNumberText.setText("已有" + answerUsers.size() + "人抢答");
	}

	private void showScoreDialog() {
		// The picked value is applied to every student still listed and marks each as scored,
		// which is what lets submitScores pass its check.
		scoreDialog = new ExpValueSelectPopup2(this);
		scoreDialog.setOnValueSelectedListener(new ExpValueSelectPopup2.OnValueSelectedListener() {
			@Override
			public void onValueSelected(int value) {
				for (int i = 0; i < selectAdapter.getItemCount(); i++) {
					selectAdapter.getItem(i).setSelcted(true);
					selectAdapter.getItem(i).setExp(value);
				}
				selectAdapter.setSelectMode(true);
				selectAdapter.notifyDataSetChanged();
			}
		});
		scoreDialog.showPopupWindow();
	}

	/**
	 * 发送抢答开始,关闭消息
	 */
	private void sendStateMessage(int state) {
		try {
			Message msg = new Message();
			msg.setSubject("questioning");// 这里是标识符
			msg.setBody("云课程");
			/** 经纬度 */
			String longitude = Double.toString(AppSession.longitude);
			String latitude = Double.toString(AppSession.latitude);
			StandardExtensionElement.Builder sourceElement = StandardExtensionElement
					.builder("property", AppConstants.NAMESPACE);
			sourceElement.addAttribute("state", state + "");
			sourceElement.addAttribute("type", "2");
			sourceElement.addAttribute("userid", userId);
			sourceElement.addAttribute("longitude", longitude);
			sourceElement.addAttribute("latitude", latitude);
			sourceElement.addAttribute("sendtime", TimeUtils.getCurrentTime());
			sourceElement.addAttribute("actid", questionId + "");
			sourceElement.addAttribute("headurl", headUrl);
			sourceElement.addAttribute("username", userName);
			sourceElement.addElement("limitcount", limitCount + "");
			msg.addExtension(sourceElement.build());
			chat.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(QuestionCompeteActivity.this, "发送信息失败");
		}
	}

	/**
	 * 老师选择中奖人
	 */
	private void pickWinners() {
		if (competeAdapter == null || competeAdapter.getItemCount() == 0
				|| TextUtils.isEmpty(competeAdapter.getItem(0).getUserId())) {
			ToastUtils.showToast(QuestionCompeteActivity.this, "还无人抢答");
			return;
		}
		YunApi.closeAsk(QuestionCompeteActivity.this, questionId, new ApiCallback<ResponseMessageData>(this) {

			@Override
			public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
				super.onSuccess(statusCode, response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (response.body().getMessage().equals("1")) {
							doingHandsLayout.setVisibility(View.GONE);
							doingButton.setVisibility(View.GONE);
							endHandsLayout.setVisibility(View.VISIBLE);
							completeButton.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(description)) {
								questionEdit.setText("暂无问题描述");
							}
							showResultList();
						} else {
							ToastUtils.showToast(QuestionCompeteActivity.this, "选择失败");
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, Object errorMsg) {
				super.onFailure(errorCode, errorMsg);
				ToastUtils.showToast(QuestionCompeteActivity.this, "选择失败");
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getQusetioningMessage(QusetioningMessageEntity message) {
		// 类型2为抢答,状态2为学生抢答
		if (2 == message.getType() && 2 == message.getState()) {
			// Answers before the question starts or after answering is closed are ignored.
			if (competeAdapter == null || selectAdapter != null) {
				return;
			}
			// Builds the answer from the student's event fields before the duplicate and capacity
			// checks.
			QuestioningUserBean userBean = new QuestioningUserBean();
			userBean.setUserName(message.getUsername());
			userBean.setUserId(message.getUserId());
			userBean.setHeadPic(message.getHeadurl());
			userBean.setTime(message.getDate() + "");
			// A second answer from the same user id is ignored.
			for (int i = 0; i < answerUsers.size(); i++) {
				if (userBean.getUserId().equals(answerUsers.get(i).getUserId())) {
					return;
				}
			}
			// Answers beyond the slot count are dropped.
			if (answerUsers.size() >= limitCount) {
				return;
			}
			// Add, broadcast, then fill the slot, so the nth answer lands in slot n-1. Example
			// with limit 2: the first answer fills slot 0 ("已有1人抢答"), and the second fills slot 1
			// and calls pickWinners automatically.
			answerUsers.add(userBean);
			sendQuestionList();
			competeAdapter.setData(answerUsers.size() - 1, userBean);
			handsNumberText.setText("已有" + answerUsers.size() + "人抢答");
			if (answerUsers.size() >= limitCount) {
				pickWinners();
			}
		}
	}

	/**
	 * 开始抢答,向服务端提交,通知学生
	 */
	private void startQuestion() {
		// The trimmed description is captured at start time and sent to the server.
		description = questionEdit.getText().toString().trim();
		if (limitCount == 0) {
			ToastUtils.showToast(QuestionCompeteActivity.this, "请先设置抢答人数");
			return;
		}
		// Sends classid 0, an empty name and type 2, along with the course id, slot count and
		// description.
		AskAddPostModel params = new AskAddPostModel();
		params.setClassroomid(AppSession.getCourseId());
		params.setClassid(0);
		params.setName("");
		params.setLimitcount(limitCount);
		params.setType(2);
		params.setDescription(description);

		YunApi.addAsk(QuestionCompeteActivity.this, params, new ApiCallback<ResponseMessageData>(this) {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
				super.onSuccess(statusCode, response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hideDialog();
						// Reply "1" means created; the returned data is the new activity id.
						// questionId must be set before setupAnswerList and sendStateMessage,
						// because both read it. "-1" means no permission, and "-2" means another
						// question is still open.
						if (response.body().getMessage().equals("1")) {
							// Result code 22 tells the calling screen that a question was started.
							setResult(22);
							startButtonLayout.setVisibility(View.GONE);
							startHandsLayout.setVisibility(View.GONE);
							startButton.setVisibility(View.GONE);
							doingHandsLayout.setVisibility(View.VISIBLE);
							doingButton.setVisibility(View.VISIBLE);
							questionId = Integer.valueOf(response.body().getData());
							setupAnswerList();
							sendStateMessage(1);
						} else if (response.body().getMessage().equals("-1")) {
							ToastUtils.showToast(QuestionCompeteActivity.this, "没有权限");
						} else if (response.body().getMessage().equals("-2")) {
							ToastUtils.showToast(QuestionCompeteActivity.this, "您还有未结束的提问，请先结束");
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, Object errorMsg) {
				super.onFailure(errorCode, errorMsg);

				loadingDialog.hideDialog();
			}
		});
	}

	private void sendQuestionList() {
		// selectedUsers is cleared in place and refilled with every answer that has a user name.
		// The list is then broadcast as state 4 so students see who has answered so far.
		selectedUsers.clear();
		for (int i = 0; i < answerUsers.size(); i++) {
			if (!TextUtils.isEmpty(answerUsers.get(i).getUserName())) {
				selectedUsers.add(answerUsers.get(i));
			}
		}
		/** 告诉学生谁已抢答 */
		try {
			Message msg = new Message();
			msg.setSubject("questioning");// 这里是标识符
			msg.setBody("云课程");
			/** 经纬度 */
			String longitude = Double.toString(AppSession.longitude);
			String latitude = Double.toString(AppSession.latitude);
			StandardExtensionElement.Builder sourceElement = StandardExtensionElement
					.builder("property", AppConstants.NAMESPACE);
			sourceElement.addAttribute("state", "4");
			sourceElement.addAttribute("type", "2");
			sourceElement.addAttribute("userid", userId);
			sourceElement.addAttribute("longitude", longitude);
			sourceElement.addAttribute("latitude", latitude);
			sourceElement.addAttribute("sendtime", TimeUtils.getCurrentTime());
			sourceElement.addAttribute("actid", questionId + "");
			sourceElement.addAttribute("headurl", headUrl);
			sourceElement.addAttribute("username", userName);
			sourceElement.addElement("questioningUserBeanList", new Gson().toJson(selectedUsers));
			msg.addExtension(sourceElement.build());
			chat.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(QuestionCompeteActivity.this, "老师发送信息失败");
		}
	}

	private void submitScores() {
		// Every remaining student must be scored. Each scored student is marked flag 2 and gets
		// its time reformatted.
		for (int i = 0; i < selectAdapter.getItemCount(); i++) {
			if (!selectAdapter.getData().get(i).isSelcted()) {
				ToastUtils.showToast(QuestionCompeteActivity.this, "请给所有同学完成评分");
				return;
			} else {
				selectAdapter.getItem(i).setFlag(2);
				selectAdapter.getItem(i).setTime(TimeUtils.formatTime(selectAdapter.getItem(i).getTime()));
			}
		}
		SubmitAskContentModel contentModel = new SubmitAskContentModel();
		contentModel.setActivityid(questionId);
		// A copy is sent so that appending the removed students does not add them to the adapter's
		// own data.
		contentModel.setList(new ArrayList<>(selectAdapter.getData()));
		// Students the teacher removed (flag 1, exp 0) are submitted too, so the server receives
		// every answerer.
		if (removedUsers != null && removedUsers.size() > 0) {
			for (int i = 0; i < removedUsers.size(); i++) {
				contentModel.getList().add(removedUsers.get(i));
			}
		}
		YunApi.submitAskContent(QuestionCompeteActivity.this, contentModel, new ApiCallback<ResponseMessageData>(this) {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showDialog();
			}

			@Override
			public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
				super.onSuccess(statusCode, response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hideDialog();
						// On success, state 0 ends the activity for students, and the dialog's
						// only button finishes the screen.
						if (response.body().getMessage().equals("1")) {
							sendStateMessage(0);
							showCompletedDialog();
						} else {
							ToastUtils.showToast(QuestionCompeteActivity.this, "提交失败");
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, Object errorMsg) {
				super.onFailure(errorCode, errorMsg);
				loadingDialog.hideDialog();
			}
		});
	}

	/**
	 * Closes answering and, on reply "1", broadcasts state 0 and finishes. Any other reply shows
	 * the server's data text as a toast. The loading dialog is hidden on every outcome.
	 */
	private void stopQuestion() {
		loadingDialog.show();
		YunApi.closeAsk(QuestionCompeteActivity.this, questionId, new ApiCallback<ResponseMessageData>(this) {
			@Override
			public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
				super.onSuccess(statusCode, response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hideDialog();
						if (response.body().getMessage().equals("1")) {
							sendStateMessage(0);
							finish();
						} else {
							ToastUtils.showToast(QuestionCompeteActivity.this, response.body().getData());
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, Object errorMsg) {
				super.onFailure(errorCode, errorMsg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hideDialog();
					}
				});
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the top-bar back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (questionId == -1) {
				finish();
			} else {
				if (!confirmDialog.isShowing()) {
					updateBaseUrl();
				}
			}
		}
		return false;
	}

	/**
	 * 状态是，抢答结束，抢答人员列表
	 *
	 * @param list
	 */
	private void sendSelectedUsers(List<QuestioningUserBean> list) {
		try {
			Message msg = new Message();
			msg.setSubject("questioning");// 这里是标识符
			msg.setBody("云课程");
			// 经纬度
			String longitude = Double.toString(AppSession.longitude);
			String latitude = Double.toString(AppSession.latitude);
			StandardExtensionElement.Builder sourceElement = StandardExtensionElement
					.builder("property", AppConstants.NAMESPACE);
			sourceElement.addAttribute("state", "3");
			sourceElement.addAttribute("type", "2");
			sourceElement.addAttribute("userid", userId);
			sourceElement.addAttribute("longitude", longitude);
			sourceElement.addAttribute("latitude", latitude);
			sourceElement.addAttribute("sendtime", TimeUtils.getCurrentTime());
			sourceElement.addAttribute("actid", questionId + "");
			sourceElement.addAttribute("headurl", headUrl);
			sourceElement.addAttribute("username", userName);
			sourceElement.addElement("questioningUserBeanList", new Gson().toJson(list));
			msg.addExtension(sourceElement.build());
			chat.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(QuestionCompeteActivity.this, "发送信息失败");
		}
	}

	/**
	 * 老师中途移除某一个人
	 *
	 * @param position
	 */
	private void confirmRemoveUser(final int position) {
		// Confirming marks the student flag 1 with 0 exp, formats its time, and keeps it in
		// removedUsers for submission before removing it from the grid. Example: removing one of 3
		// students updates the label to "已选2人".
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.build().setTitle("提示").setCancelable(false).setMessage("是否移除该同学")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestioningUserBean item = selectAdapter.getItem(position);
				item.setFlag(1);
				item.setExp(0);
				item.setTime(TimeUtils.formatTime(selectAdapter.getItem(position).getTime()));
				removedUsers.add(item);
				selectAdapter.remove(position);
				selectAdapter.notifyDataSetChanged();
				selectNumberText.setText("已选" + selectAdapter.getItemCount() + "人");
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 结束抢答,提示老师
	 */
	private void showCompletedDialog() {
		// The dialog cannot be cancelled; its only button closes both the dialog and the screen.
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.build().setCancelable(false).setTitle("本次抢答已完成\n您可开启新的提问")
				.setPositiveButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}
}
