/*
 * Lets the user give experience points to each person who took part in a question activity and
 * submit the result. The people come either from local question records for this activity and the
 * current room, when the activity is still going, or from a serializable intent extra. Single
 * people can be removed, and the "全体经验" popup gives one value to all of them. Completing requires
 * every person to be scored; it posts the scores through YunApi and, on success, broadcasts a
 * state message to the current multi-user chat room. Going back with a known questionId asks
 * whether to delete the activity on the server.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener;
import com.google.gson.Gson;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QuestionRaiseHandSelectAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.UserData;
import com.bravario.yunclassroom.entity.model.SubmitAskContentModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup2;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup2.OnValueSelectedListener;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ExperienceActivity extends TopBarBaseActivity implements
		OnClickListener {

	// 提问输入框
	EditText questionInput;
	// 用户列表
	RecyclerView userRecycler;
	// 选中人数
	TextView selectCountView;
	TextView hintView;
	// 全体经验
	TextView selectAllView;
	// 完成按钮
	AppCompatButton completeButton;
	// 提问类型
	Integer type;
	// 提问活动id
	Integer questionId;
	// 参与提问或活动的用户集合
	List<QuestioningUserBean> userList;
	/**
	 * Once setupAdapter runs, this holds the working list: removals and exp values change its
	 * items, and submitQuestion reads from it rather than from userList.
	 */
	QuestionRaiseHandSelectAdapter adapter;
	/**
	 * Shared by both back handlers and showDiscardDialog; they check isShowing, so repeated back
	 * presses do not stack a second discard prompt.
	 */
	CustomAlertDialog dialog;
	UserData userData;
	private String userId;
	private String description;
	// 活动是否进行中
	private boolean activityGoing;
	/**
	 * Room taken from MucRoomManager when init runs; every state message from sendStateMessage
	 * goes through it.
	 */
	private MultiUserChat chat;
	private String username;
	private String headUrl;
	private LoadingDialog loadingDialog;
	private ExpValueSelectPopup2 scoreDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_experience;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The session's stored user JSON is parsed here only to get the username that state
		// messages carry.
		userData = new Gson().fromJson(SessionManager.getInstance(this)
				.getUserJson(), UserData.class);
		username = userData.getUsername();
		headUrl = AppSession.getHeadPicSmall();
		chat = MucRoomManager.getInstance().getCurrentChat();
		userId = String.valueOf(AppSession.getUserId());
		activityGoing = getIntent().getBooleanExtra("isActivityGoing", false);
		description = getIntent().getStringExtra("description");
		type = getIntent().getIntExtra("type", 0);
		dialog = new CustomAlertDialog(this);
		// The listener reads questionId when it is clicked, so it sees the value assigned further
		// down in init even though it is registered first.
		setLeftBack(new TopBarAction() {
			@Override
			public void onClick2() {
				// 活动不存在则直接返回
				if (questionId == -1) {
					finish();
				} else {
					if (!dialog.isShowing()) {
						showDiscardDialog();
					}
				}
			}
		});
		// Type 3 is titled random pick and type 4 manual pick; any other type keeps the default
		// title.
		if (type == 3) {
			setTitle("随机选人");
		} else if (type == 4) {
			setTitle("手动选人");
		}

		// -1 is the default when no activity id was passed, and both back handlers treat -1 as "no
		// activity to discard".
		questionId = getIntent().getIntExtra("questionId", -1);
		if (activityGoing) { // 活动进行中
			// If init runs on the main thread, runOnUiThread runs updateBaseUrl at once, so
			// userList is filled before setupAdapter hands it to the adapter.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateBaseUrl();
				}
			});
		} else {
			// This cast is unchecked, and it yields null when the extra is absent.
			userList = (List<QuestioningUserBean>) getIntent()
					.getSerializableExtra("questioningUserBeanList");
		}

		bindViews();
		setupAdapter();
	}

	/**
	 * 将本地的用户添加到集合
	 */
	private void updateBaseUrl() {
		// Rebuilds userList from local question records rather than taking it from the intent.
		userList = new ArrayList<QuestioningUserBean>();
		// 获取当前课程的id
		long roomId = Long
				.valueOf(AppSession.getRoom().getOfroomname());
		// 按活动id获取本地提问记录
		List<QuestionRecordEntity> list = QuestionRecordManager.getInstance()
				.findByActivityId(questionId);
		for (int i = 0; i < list.size(); i++) {
			int id = list.get(i).getActivityId();
			Long room = list.get(i).getRoomId();
			// A record is kept only when both its activity id and its room id match, so records
			// with the same activity id from another room are dropped.
			if (id == questionId && room == roomId) {
				QuestioningUserBean bean = new QuestioningUserBean();
				bean.setUserName(list.get(i).getUsername());
				bean.setUserId(list.get(i).getUserId() + "");
				bean.setHeadPic(list.get(i).getHeadUrl());
				// The record date is stored as a string here; submitQuestion later passes it to
				// TimeUtils.formatTime.
				bean.setTime(list.get(i).getDate() + "");
				userList.add(bean);
			}
		}
	}

	private void bindViews() {
		questionInput = (EditText) findViewById(R.id.et_question);
		userRecycler = (RecyclerView) findViewById(R.id.my_end_recycle);
		selectCountView = (TextView) findViewById(R.id.tv_selectNumber);
		selectAllView = (TextView) findViewById(R.id.tv_expAll);
		completeButton = (AppCompatButton) findViewById(R.id.btn_complete);
		selectAllView.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	private void setupAdapter() {

		adapter = new QuestionRaiseHandSelectAdapter(
				R.layout.item_question_raisehand_end, userList);
		// Two columns, so for example five people fill three rows.
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
		userRecycler.setLayoutManager(mGridLayoutManager);
		userRecycler.setItemAnimator(new DefaultItemAnimator());
		adapter.openLoadAnimation(2);
		adapter.isFirstOnly(false);
		userRecycler.setAdapter(adapter);
		// Set once from the starting list; removeUser refreshes it after each removal.
		selectCountView.setText("已选" + adapter.getItemCount() + "人");
		adapter.setOnItemChildClickListener(new OnItemChildClickListener() {

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view,
					int position) {
				// Every child-view click on an item is treated as a request to remove that item.
				removeUser(position);

			}
		});
	}

	/**
	 * 移除用户
	 */
	private void removeUser(final int position) {
		final CustomAlertDialog builder = new CustomAlertDialog(this);
		// Removal only happens after the user confirms; position is the one captured when the item
		// was clicked.
		builder.build().setCancelable(false).setTitle("提示").setMessage("是否移除该同学")
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				}).setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						QuestioningUserBean bean = (QuestioningUserBean) adapter
								.getItem(position);
						adapter.remove(position);
						adapter.notifyDataSetChanged();
						// Keeps the "已选N人" count in step with the list after the removal.
						selectCountView.setText("已选" + adapter.getItemCount()
								+ "人");
						builder.dismiss();
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_expAll:
			// The popup is only offered when there is at least one person to score.
			if (adapter.getItemCount() > 0) {
				showScoreDialog();
			}

			break;
		case R.id.btn_complete:
			submitQuestion();
			break;
		}
	}

	private void showScoreDialog() {
		scoreDialog = new ExpValueSelectPopup2(this);
		scoreDialog.setOnValueSelectedListener(new OnValueSelectedListener() {

			@Override
			public void onValueSelected(int value) {
				// Every person gets the same value: choosing 5 with three people sets exp to 5 on
				// all three and marks each as scored.
				for (int i = 0; i < adapter.getItemCount(); i++) {
					adapter.getItem(i).setSelcted(true);
					adapter.getItem(i).setExp(value);
				}
				// Presumably switches the item layout to show the scored state; the adapter's own
				// code decides this.
				adapter.setSelectMode(true);
				adapter.notifyDataSetChanged();
			}
		});
		scoreDialog.showPopupWindow();
	}

	/*
	 * 提交提问信息
	 */
	private void submitQuestion() {
		SubmitAskContentModel model = new SubmitAskContentModel();
		List<QuestioningUserBean> list = new ArrayList<QuestioningUserBean>();
		// The first unscored person stops the submit with a toast, so nothing is sent until all
		// are scored; items before that one already have flag 2 set by then.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (!adapter.getData().get(i).isSelcted()) {
				ToastUtils.showToast(this, "请给所有同学完成评分");
				return;
			}
			adapter.getItem(i).setFlag(2);
			String currentTime = TimeUtils.formatTime(adapter.getItem(i)
					.getTime());
			// Each sent entry carries only exp, flag, formatted time and userId, not the name or
			// head picture.
			QuestioningUserBean bean = new QuestioningUserBean();
			bean.setExp(adapter.getItem(i).getExp());
			bean.setFlag(adapter.getItem(i).getFlag());
			bean.setTime(currentTime);
			bean.setUserId(adapter.getItem(i).getUserId());
			list.add(bean);
		}
		model.setList(list);
		// The typed description is trimmed, so an input of only spaces is sent as an empty string.
		model.setDescription(questionInput.getText().toString().trim());
		model.setActivityid(questionId);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadInfo("请稍等...");
		// onStart shows the loading dialog, and both outcomes hide it again.
		YunApi.submitAskContent(this, model, new ApiCallback<ResponseMessageData>(
				this) {

			@Override
			public void onFailure(int statusCode, Object error) {
				super.onFailure(statusCode, error);
				loadingDialog.hideDialog();
				ToastUtils.showToast(ExperienceActivity.this, "提交失败");
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showDialog();
			}

			@Override
			public void onSuccess(int statusCode,
					final retrofit2.Response<ResponseMessageData> response) {
				super.onSuccess(statusCode, response);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingDialog.hideDialog();
						// Message "1" is success and "-2" means an unfinished question still
						// exists; for any other message the data field is shown as a toast.
						if (response.body().getMessage().equals("1")) {
							sendStateMessage(0);
							showFinishedDialog();
							// setResult runs right after the dialog is shown, before the user can
							// tap it, so RESULT_OK is already set when that dialog calls finish.
							setResult(RESULT_OK);
						} else if (response.body().getMessage().equals("-2")) {
							ToastUtils.showToast(ExperienceActivity.this,
									"你还有未结束的提问");
						} else {
							ToastUtils.showToast(ExperienceActivity.this, response.body().getData() + "");
						}
					}
				});
			}
		});
	}

	/**
	 * 发送信息
	 */
	private void sendStateMessage(int state) {
		try {
			Message msg = new Message();
			// Subject and extension attributes are what receivers in the room read; state, type,
			// actid and the sender's id, name, head picture and location go as attributes of one
			// "property" element in AppConstants.NAMESPACE.
			msg.setSubject("questioning");
			msg.setBody("云课程");
			String longittude = Double
					.toString(AppSession.longitude);
			String latitude = Double
					.toString(AppSession.latitude);
			StandardExtensionElement.Builder extensionBuilder = StandardExtensionElement
					.builder("property", AppConstants.NAMESPACE);
			extensionBuilder.addAttribute("state", "" + state);
			extensionBuilder.addAttribute("type", "" + type);
			extensionBuilder.addAttribute("userid", userId);
			extensionBuilder.addAttribute("longitude", longittude);
			extensionBuilder.addAttribute("latitude", latitude);
			extensionBuilder.addAttribute("sendtime",
					TimeUtils.getCurrentTime());
			extensionBuilder.addAttribute("actid", questionId + "");
			extensionBuilder.addAttribute("headurl", headUrl);

			extensionBuilder.addAttribute("username", username);
			msg.addExtension(extensionBuilder.build());
			chat.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "发送信息失败");
		}
	}

	/**
	 * 本次选人已完成提示
	 */
	private void showFinishedDialog() {
		final CustomAlertDialog builder =new CustomAlertDialog(this);
		// Not cancelable, so the only way out is the button, which closes the screen.
		builder.build().setCancelable(false).setTitle("本次选人已完成")
				.setPositiveButton("我知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						finish();
					}
				}).show();
	}

	/**
	 * 放弃删除提示框
	 */
	private void showDiscardDialog() {
		// Reuses the shared dialog field, which is why callers check isShowing before calling
		// this.
		dialog.build().setCancelable(false).setTitle("提示").setMessage("是否放弃并删除本次提问")
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Callers only get here when questionId is not -1, so other negative ids
						// just close the screen without a server call.
						if (questionId >= 0) {
							deleteActivity();
						} else {
							finish();
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 删除活动
	 */
	private void deleteActivity() {
		// AutoDispose ties the subscription to this activity's lifecycle, so its callbacks are
		// dropped once the matching lifecycle event passes.
		ApiClient.getService().deleteActivity(questionId, AppConstants.authorization)
				.compose(RxSchedulers.applySchedulers())
				.as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
				.subscribe(new ResponseObserver<GeneralResponse>() {
					@Override
					protected void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(GeneralResponse response) {
						super.onSuccess(response);
						// On success the room is told through a state-0 message, other screens get
						// IntState(2) through EventBus, and this screen closes; on any other reply
						// it stays open with a toast.
						if ("1".equals(response.getMessage())) {
							sendStateMessage(0);
							org.greenrobot.eventbus.EventBus.getDefault().post(new IntState(2));
							finish();
						} else {
							Toast.makeText(ExperienceActivity.this,
									"删除活动失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(ApiException e) {
						Toast.makeText(ExperienceActivity.this, "删除活动失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the top-bar back action: with no activity it closes at once, otherwise it
		// asks before discarding.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 活动不存在则直接返回
			if (questionId == -1) {
				finish();
			} else {
				if (!dialog.isShowing()) {
					showDiscardDialog();
				}
			}
		}
		// Activity's own onKeyDown is never called from here, and false reports every key, back
		// included, as not consumed.
		return false;
	}

}
