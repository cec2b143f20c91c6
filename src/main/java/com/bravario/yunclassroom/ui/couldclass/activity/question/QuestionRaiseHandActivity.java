/*
 * Runs a raise-hand question session in three on-screen stages: writing the question, collecting
 * students who raise hands, and scoring the students chosen to answer. Creating the question
 * through the API stores activityId and moves to the hand-raising stage, which lists hands from
 * local records plus live EventBus events. Confirming answerers closes the ask on the server, and
 * submitting scores ends the session. Each stage change is also broadcast to the current
 * multi-user chat room as a "questioning" message carrying a property extension with a state
 * attribute, the activity id and sender details. The user lists are shared between both adapters,
 * the event handler and the submit step, so their order of use matters.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QuestionRaiseHandSelectAdapter;
import com.bravario.yunclassroom.adapter.QuestionRaiseHandtAdapter;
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
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup2;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 提问活动界面
 */
public class QuestionRaiseHandActivity extends TopBarBaseActivity implements View.OnClickListener {

    //选择人数
    private TextView tvSelectNumber;
    //整班加分
    private TextView tvExpAll;

    //容器
    LinearLayout llContainer;

    //举手列表的展示
    RecyclerView recycleStart;
    //结束后的列表
    RecyclerView recycleEnd;

    //开始活动界面布局
    LinearLayout llStartHands;

    //进行中布局
    LinearLayout llDoingHands;

    //举手的人数
    TextView tvHandsNumber;

    //结束后的布局
    LinearLayout llEndHands;

    //开始提问按钮
    AppCompatButton btnStart;

    //待提问按钮
    AppCompatButton btnDoing;
    //完成提问按钮
    AppCompatButton btnComplete;

    QuestionRaiseHandtAdapter startAdapter;

    QuestionRaiseHandSelectAdapter endAdapter;

    //经验值选择弹框
    private ExpValueSelectPopup2 expPopup;
    //自定义ALERTDIALOG
    CustomAlertDialog alertDialog;
    //XMPP连接
    private MultiUserChat chat;
    /**
     * Sender name, avatar and id, read once in init and written into every outgoing chat message.
     */
    private String userName;
    private String headPic;
    private String userId;
    //选中同学的集合
    List<QuestioningUserBean> selectedUsers = new ArrayList<>();
    //所有举手同学的集合
    List<QuestioningUserBean> allUsers = new ArrayList<>();
    //未选中同学的集合
    List<QuestioningUserBean> unselectedUsers = new ArrayList<>();
    //选中同学的position
    List<Integer> selectedPositions = new ArrayList<>();
    //活动id
    private Integer activityId = -1;
    //是否为从直播间再次弹出
    private boolean isActivityGoing;
    //加载框
    private LoadingDialog loadingDialog;
    //提问内容是否显示
    private boolean descriptionVisible = true;
    //接收过来的提问内容
    private String description;
    private EditText etDescription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_raise_hand;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created before anything else because loadRaiseHands and the event handler both read it,
        // and either may run as soon as init reaches showStartedState.
        initialUsers = new ArrayList<>();
        //判断提问活动是否已开始
        isActivityGoing = getIntent().getBooleanExtra("isActivityGoing", false);
        //接收提问内容
        description = getIntent().getStringExtra("description");
        // The stored user JSON is parsed only to get the display name sent with chat messages.
        UserData userData = new Gson().fromJson(SessionManager.getInstance(this).getUserJson(),
                UserData.class);
        userName = userData.getUsername();
        headPic = AppSession.getHeadPicSmall();
        // All send methods use this room; it is fetched once, so messages go to whichever room was
        // current when the screen opened.
        chat = MucRoomManager.getInstance().getCurrentChat();
        userId = String.valueOf(AppSession.getUserId());

        setTitle("举手");
        etDescription = (EditText) findViewById(R.id.et_question);
        etDescription.setVisibility(View.VISIBLE);
        // The top-bar arrow toggles the description field; the icon points up while the field is
        // hidden and down while it is shown, tracked by descriptionVisible.
        setIconWithAction(R.mipmap.arrow_triangle_white_down, new TopBarAction() {
            @Override
            public void onClick2() {
                if (descriptionVisible) {
                    setIconResource(R.mipmap.arrow_triangle_white_up);
                    etDescription.setVisibility(View.GONE);
                    descriptionVisible = false;
                } else {
                    setIconResource(R.mipmap.arrow_triangle_white_down);
                    etDescription.setVisibility(View.VISIBLE);
                    descriptionVisible = true;
                }
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");
        alertDialog = new CustomAlertDialog(this);
        //返回按钮监听
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                // Before any activity exists there is nothing to delete, so it closes at once;
                // otherwise it asks for confirmation, and the isShowing check stops a second
                // dialog being stacked.
                if (activityId == -1) {
                    finish();
                } else {
                    if (!alertDialog.isShowing()) {
                        showExitConfirmDialog();
                    }
                }
            }
        });
        initViews();

        //如果活动已开始，跳过中间步骤，直接显示开始筛选界面
        if (isActivityGoing) {
            //获取活动ID
            activityId = getIntent().getIntExtra("questionId", -1);
            // Reopened sessions skip the compose stage and use the id passed in, so the hand list
            // can be rebuilt from local records.
            showStartedState();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //退出界面确认
    private void showExitConfirmDialog() {
        // Confirming deletes the server activity when one exists; deleteQuestion finishes the
        // screen only when the server returns message "1", so a failed delete leaves the screen
        // open with a toast.
        alertDialog.build().setCancelable(false).setTitle("提示").
                setMessage("是否放弃并删除本次提问")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityId >= 0) {
                    deleteQuestion();
                } else {
                    finish();
                }
                alertDialog.dismiss();
            }
        }).show();
    }


    //初始化相关控件
    private void initViews() {
        //设置提问内容
        if (!TextUtils.isEmpty(description)) {
            // Prefills the field only when a description was passed in; publishQuestion later
            // reads this field back.
            etDescription.setText(description);
        }
        tvSelectNumber = (TextView) findViewById(R.id.tv_selectNumber);
        tvExpAll = (TextView) findViewById(R.id.tv_expAll);
        //点击批量加分
        tvExpAll.setOnClickListener(this);

        llStartHands = (LinearLayout) findViewById(R.id.ll_start_hands);
        llDoingHands = (LinearLayout) findViewById(R.id.ll_doing_hands);
        recycleStart = (RecyclerView) findViewById(R.id.my_recycle);
        btnStart = (AppCompatButton) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);

        tvHandsNumber = (TextView) findViewById(R.id.tv_handsNumber);

        btnDoing = (AppCompatButton) findViewById(R.id.btn_doing);
        btnDoing.setOnClickListener(this);

        llEndHands = (LinearLayout) findViewById(R.id.ll_end_hands);
        recycleEnd = (RecyclerView) findViewById(R.id.my_end_recycle);
        btnComplete = (AppCompatButton) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);

        // Both adapters are built on the same selectedUsers list; startAdapter is later given
        // initialUsers through setNewData, and endAdapter is given the chosen students in
        // showEndedState.
        startAdapter = new QuestionRaiseHandtAdapter(R.layout.item_question_raisehand, selectedUsers);
        endAdapter = new QuestionRaiseHandSelectAdapter(R.layout.item_question_raisehand_end, selectedUsers);
        // The answer button shows the live selection count, e.g. three selected avatars give
        // "选择3人回答提问".
        startAdapter.setSelectionListener(new QuestionRaiseHandtAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int position, List<Integer> selection) {
                selectedPositions = selection;
                btnDoing.setText("选择" + selection.size() + "人回答提问");
            }
        });
    }

    //直接显示举手界面
    private void showStartedState() {
        // Same visibility switch as a successful publish: the compose block and start button hide,
        // the hand list and answer button show.
        llStartHands.setVisibility(View.GONE);
        btnStart.setVisibility(View.GONE);
        llDoingHands.setVisibility(View.VISIBLE);
        btnDoing.setVisibility(View.VISIBLE);
        // A reopened session with no description shows a placeholder instead of an empty field.
        if (TextUtils.isEmpty(description)) {
            etDescription.setText("暂无问题描述");
        } else {
            etDescription.setText(description);
        }
        loadRaiseHands();
    }

    //删除提问活动
    private void deleteQuestion() {
        // Requests run with the app schedulers and are disposed with this activity's lifecycle, so
        // no callback runs after the screen is gone.
        ApiClient.getService().deleteActivity(activityId, AppConstants.authorization).compose(RxSchedulers.applySchedulers()).as
                (AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(QuestionRaiseHandActivity.this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(GeneralResponse responseObj) {
                        super.onSuccess(responseObj);
                        // On success, state 0 is broadcast to the room and IntState(2) is posted
                        // on EventBus before the screen closes; any other message, or a network
                        // failure, only shows a toast.
                        if ("1".equals(responseObj.getMessage())) {
                            sendQuestioningMessage(0);
                            EventBus.getDefault().post(new IntState(2));
                            finish();
                        } else {
                            Toast.makeText(QuestionRaiseHandActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(QuestionRaiseHandActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hands restored from local records for this activity and room; the event handler also checks
     * new user ids against this list to skip duplicates.
     */
    List<QuestioningUserBean> initialUsers;

    //加载待提问列表
    @SuppressLint("ResourceAsColor")
    private void loadRaiseHands() {
        // After the activity starts the description becomes read-only by turning off focus; the
        // grey color is applied only to the placeholder.
        if (TextUtils.isEmpty(description)) {
            etDescription.setText("暂无问题描述");
            etDescription.setTextColor(getResources().getColor(R.color.tv_grey));
        } else {
            etDescription.setText(description);
        }
        etDescription.setFocusable(false);
        etDescription.setFocusableInTouchMode(false);
        // The room name is parsed as a number; Long.valueOf throws NumberFormatException if it
        // holds anything else.
        long roomId = Long.valueOf(AppSession.getRoom().getOfroomname());
        List<QuestionRecordEntity> list;
        // Records are looked up by activity, then also filtered by room, so hands saved under the
        // same activity id in another room are left out.
        list = QuestionRecordManager.getInstance().findByActivityId(activityId);
        for (QuestionRecordEntity entity :
                list) {
            int activity_id = entity.getActivityId();
            Long room_id = entity.getRoomId();
            // room_id is a Long and is unboxed for the comparison with the primitive roomId.
            if (activity_id == activityId && room_id == roomId) {
                QuestioningUserBean bean = new QuestioningUserBean();
                bean.setUserName(entity.getUsername());
                bean.setUserId(entity.getUserId() + "");
                bean.setHeadPic(entity.getHeadUrl());
                bean.setTime(entity.getDate() + "");
                initialUsers.add(bean);
            }
        }

        // Two-column grid of avatars, shown in the order hands arrive, as the header text says.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recycleStart.setLayoutManager(manager);
        startAdapter.isFirstOnly(false);
        recycleStart.setAdapter(startAdapter);
        startAdapter.setNewData(initialUsers);
        // e.g. three restored records give "当前有3人举手…"; the event handler rewrites this line after
        // every event.
        tvHandsNumber.setText("当前有" + startAdapter.getItemCount() + "人举手(按举手顺序排列)\n点击头像可选择回答提问的学生");
    }


    //获取XMPP消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(QusetioningMessageEntity message) {
        // Only events with type 1 and state 2 add a student; any other event only refreshes the
        // count text.
        if (1 == message.getType()) {//提问
            if (2 == message.getState()) {
                QuestioningUserBean bean = new QuestioningUserBean();
                bean.setUserName(message.getUsername());
                bean.setUserId(message.getUserId());
                bean.setHeadPic(message.getHeadurl());
                bean.setTime(message.getDate() + "");

                // A user id already present among the restored hands ends the handler early, so
                // neither the list, the broadcast nor the count text changes.
                for (int i = 0; i < initialUsers.size(); i++) {
                    if (bean.getUserId().equals(initialUsers.get(i).getUserId())) {
                        return;
                    }
                }
                // Each new hand is appended and the full list is broadcast at once, so room
                // members get the latest list after every raise.
                startAdapter.addData(bean);
                //发送人员列表XMPP
                sendUserListMessage();
            }
        }
        tvHandsNumber.setText("当前有" + startAdapter.getItemCount() + "人举手(按举手顺序排列)\n点击头像可选择回答提问的学生");
    }

    //消息发送-发送举手人员汇总
    private void sendUserListMessage() {
        // Rebuilds selectedUsers from the adapter's current entries, skipping any without a user
        // name, and that list becomes the JSON sent to the room.
        selectedUsers.clear();
        for (int i = 0; i < startAdapter.getItemCount(); i++) {
            if (!TextUtils.isEmpty(startAdapter.getData().get(i).getUserName())) {
                selectedUsers.add(startAdapter.getData().get(i));
            }
        }
        // Any failure while building or sending is caught, logged and shown as a toast, so a send
        // error never interrupts the hand-raising flow.
        try {
            Message message = new Message();
            // 设置消息的主题
            message.setSubject("questioning");
            // 设置消息内容
            message.setBody("云课程");
            String longitude = Double.toString(AppSession.longitude);
            String latitude = Double.toString(AppSession.latitude);
            StandardExtensionElement.Builder builder = StandardExtensionElement
                    .builder("property", AppConstants.NAMESPACE);
            builder.addAttribute("state", "4");//消息类型
            builder.addAttribute("type", "1");//活动类型:提问
            builder.addAttribute("userid", userId);//用户iD
            builder.addAttribute("longitude", longitude);//经度
            builder.addAttribute("latitude", latitude);//纬度
            builder.addAttribute("sendtime", TimeUtils.getCurrentTime());//时间
            builder.addAttribute("actid", activityId + "");//活动ID
            builder.addAttribute("headurl", headPic);//头像URL
            builder.addAttribute("username", userName);//用户名

            // The user list goes as a child element holding Gson JSON, next to the same attributes
            // every state message carries.
            builder.addElement("questioningUserBeanList", new Gson().toJson(selectedUsers));
            message.addExtension(builder.build());
            chat.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(QuestionRaiseHandActivity.this, "老师发送信息失败");
        }

    }

    //发送提问状态消息
    private void sendQuestioningMessage(int state) {
        // Sends a state change without a user list: state 1 after a question is created, state 0
        // after it is deleted or its scores are submitted.
        try {
            Message message = new Message();
            // 设置消息的主题
            message.setSubject("questioning");
            // 设置消息内容
            message.setBody("云课程");
            // 发送的经纬度
            String longitude = Double.toString(AppSession.longitude);
            String latitude = Double.toString(AppSession.latitude);
            StandardExtensionElement.Builder builder = StandardExtensionElement.builder("property",
                    AppConstants.NAMESPACE);
            builder.addAttribute("state", state + "");
            builder.addAttribute("type", "1");//活动类型:提问
            builder.addAttribute("userid", userId);//用户ID
            builder.addAttribute("longitude", longitude);//经度
            builder.addAttribute("latitude", latitude);//纬度
            String time = TimeUtils.getCurrentTime();
            builder.addAttribute("sendtime", time);
            builder.addAttribute("actid", activityId + "");//活动ID
            builder.addAttribute("headurl", headPic);//头像URL
            builder.addAttribute("username", userName);//username

            message.addExtension(builder.build());
            chat.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(QuestionRaiseHandActivity.this, "发送信息失败");
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three stage buttons plus the whole-class score label, dispatched
        // by view id.
        switch (v.getId()) {
            case R.id.tv_expAll:
                // The batch-score popup opens only when the hand list has entries, though the
                // chosen value is applied to the end list.
                if (startAdapter.getItemCount() > 0) {
                    showExpSelectPopup();
                }
                break;
            case R.id.btn_complete://完成提问评分
                submitScores();
                break;
            case R.id.btn_start://发起提问
                publishQuestion();
                break;
            case R.id.btn_doing://待提问列表
                confirmAnswerers();
                break;
            default:
                break;
        }
    }

    //显示批量评分popup
    private void showExpSelectPopup() {
        expPopup = new ExpValueSelectPopup2(QuestionRaiseHandActivity.this);
        expPopup.setOnValueSelectedListener(new ExpValueSelectPopup2.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                // Gives every student in the end list the chosen value and marks them scored,
                // which lets submitScores pass its check for every row.
                for (int i = 0; i < endAdapter.getItemCount(); i++) {
                    endAdapter.getItem(i).setSelcted(true);
                    endAdapter.getItem(i).setExp(value);
                }
                endAdapter.setSelectMode(true);
                endAdapter.notifyDataSetChanged();
            }
        });
        expPopup.showPopupWindow();
    }

    //调用提问接口，创建活动
    private void publishQuestion() {
        // The trimmed text in the field becomes both the request description and the description
        // shown in later stages.
        description = etDescription.getText().toString().trim();
        AskAddPostModel model = new AskAddPostModel();
        model.setClassroomid(AppSession.getCourseId());
        // Class id, name and limit are sent as 0, empty and 0; type is 1, the same value the chat
        // messages send as the question type.
        model.setClassid(0);
        model.setName("");
        model.setLimitcount(0);
        model.setType(1);
        model.setDescription(description);
        YunApi.addAsk(QuestionRaiseHandActivity.this, model, new ApiCallback<ResponseMessageData>(QuestionRaiseHandActivity.this) {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showDialog();
            }

            @Override
            public void onSuccess(int statusCode, final retrofit2.Response<ResponseMessageData> response) {
                super.onSuccess(statusCode, response);
                // The API callback may arrive off the UI thread, so all view changes and the
                // dialog hide are posted to it.
                QuestionRaiseHandActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        // Message "1" means created: data holds the new activity id, parsed with
                        // Integer.valueOf, which throws on non-numeric data; "-1" and "-2" show
                        // their own toasts and any other value just closes the loading dialog.
                        if (response.body().getMessage().equals("1")) {
                            // Result code 22 is set so the calling screen gets it whenever this
                            // screen finishes.
                            setResult(22);
                            llStartHands.setVisibility(View.GONE);
                            btnStart.setVisibility(View.GONE);
                            llDoingHands.setVisibility(View.VISIBLE);
                            btnDoing.setVisibility(View.VISIBLE);
                            activityId = Integer.valueOf(response.body().getData());
                            // The id must be stored before loadRaiseHands and the state 1
                            // broadcast, since both read activityId.
                            loadRaiseHands();
                            //发送提问消息
                            sendQuestioningMessage(1);
                        } else if (response.body().getMessage().equals("-1")) {
                            ToastUtils.showToast(QuestionRaiseHandActivity.this, "没有权限");
                        } else if (response.body().getMessage().equals("-2")) {
                            ToastUtils.showToast(QuestionRaiseHandActivity.this, "您还有未结束的提问，请先结束");
                        }
                    }
                });


            }

            @Override
            public void onFailure(int statusCode, Object responseBody) {
                super.onFailure(statusCode, responseBody);
                loadingDialog.hideDialog();
            }
        });
    }

    //完成待提问的操作，跳转到完成界面
    private void confirmAnswerers() {
        // At least one student must be picked; otherwise only a toast is shown and the server is
        // not called.
        if (selectedPositions.size() > 0) {
            //获取选中人员信息集合
            selectedUsers = new ArrayList<>();
            for (int i = 0; i < startAdapter.getItemCount(); i++) {
                {
                    // Marks each row by position: e.g. four hands with positions [0, 2] give rows
                    // 0 and 2 flag 2 in selectedUsers, and rows 1 and 3 flag 1 with score 0 and a
                    // formatted time.
                    if (selectedPositions.contains(i)) {
                        startAdapter.getItem(i).setFlag(2);
                        selectedUsers.add(startAdapter.getItem(i));
                    } else {
                        startAdapter.getItem(i).setFlag(1);
                        startAdapter.getItem(i).setExp(0);
                        startAdapter.getItem(i).setTime(TimeUtils.formatTime(startAdapter.getItem(i).getTime()));
                    }
                }
            }

            //网络完成待提问
            YunApi.closeAsk(QuestionRaiseHandActivity.this,
                    activityId, new ApiCallback<ResponseMessageData>(QuestionRaiseHandActivity.this) {
                        @Override
                        public void onSuccess(int statusCode, final retrofit2.Response<ResponseMessageData> response) {
                            super.onSuccess(statusCode, response);
                            QuestionRaiseHandActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only message "1" moves to the scoring stage; any other reply
                                    // shows the response data as a toast and leaves the screen in
                                    // the hand-raising stage.
                                    if (response.body().getMessage().equals("1")) {
                                        llDoingHands.setVisibility(View.GONE);
                                        btnDoing.setVisibility(View.GONE);
                                        llEndHands.setVisibility(View.VISIBLE);
                                        btnComplete.setVisibility(View.VISIBLE);
                                        // Walks the full hand list again, resets every score to 0,
                                        // and collects flag-1 rows so submitScores can send them
                                        // with the scored students.
                                        allUsers = startAdapter.getData();
                                        description = etDescription.getText().toString().trim();
                                        if (TextUtils.isEmpty(description)) {
                                            etDescription.setText("暂无问题描述");
                                        }

                                        for (int j = 0; j < allUsers.size(); j++) {
                                            QuestioningUserBean bean = allUsers.get(j);
                                            bean.setExp(0);
                                            bean.setTime(TimeUtils.formatTime(bean.getTime()));
                                            if (1 == allUsers.get(j).getFlag()) {
                                                unselectedUsers.add(bean);
                                            }
                                        }
                                        // Runs only after the server has closed the ask, so the
                                        // end list and its broadcast reflect a closed question.
                                        showEndedState();
                                    } else {
                                        ToastUtils.showToast(QuestionRaiseHandActivity.this, response.body().getData() + "");
                                    }
                                }
                            });

                        }
                    });
        } else {
            ToastUtils.showToast(QuestionRaiseHandActivity.this, "您还未选择答题的学生");
        }
    }

    //提交评分
    private void submitScores() {
        // Every student still in the end list must have been scored; the first unscored row stops
        // the submit with a toast and no request is sent.
        for (int i = 0; i < endAdapter.getItemCount(); i++) {
            if (!endAdapter.getData().get(i).isSelcted()) {
                ToastUtils.showToast(QuestionRaiseHandActivity.this, "请给所有同学完成评分");
                return;
            }
            endAdapter.getItem(i).setFlag(2);
            endAdapter.getItem(i).setTime(TimeUtils.formatTime(endAdapter.getItem(i).getTime()));
        }

        SubmitAskContentModel model = new SubmitAskContentModel();
        model.setActivityid(activityId);
        // The payload is a new list of the scored students followed by the unselected ones, e.g.
        // two scored plus two unchosen gives four entries.
        model.setList(new ArrayList<QuestioningUserBean>(endAdapter.getData()));
        for (int i = 0; i < unselectedUsers.size(); i++) {
            model.getList().add(unselectedUsers.get(i));
        }
        YunApi.submitAskContent(QuestionRaiseHandActivity.this, model,
                new ApiCallback<ResponseMessageData>(QuestionRaiseHandActivity.this) {
                    @Override
                    public void onSuccess(int statusCode, final retrofit2.Response<ResponseMessageData> response) {
                        super.onSuccess(statusCode, response);

                        QuestionRaiseHandActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hideDialog();
                                // On success, state 0 is broadcast before the finish dialog;
                                // otherwise the response data is shown and the scores stay
                                // editable.
                                if (response.body().getMessage().equals("1")) {
                                    sendQuestioningMessage(0);
                                    showFinishedDialog();
                                } else {
                                    ToastUtils.showToast(QuestionRaiseHandActivity.this,
                                            response.body().getData() + "");
                                }
                            }
                        });

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.showDialog();
                    }

                    // A network failure hides the loading dialog and shows "提交失败", leaving the
                    // screen open so the submit can be retried.
                    @Override
                    public void onFailure(int statusCode, Object responseBody) {
                        super.onFailure(statusCode, responseBody);
                        loadingDialog.hideDialog();
                        ToastUtils.showToast(QuestionRaiseHandActivity.this, "提交失败");
                    }
                });
    }

    //显示结束后的状态
    private void showEndedState() {
        llDoingHands.setVisibility(View.GONE);
        btnDoing.setVisibility(View.GONE);
        llEndHands.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.VISIBLE);

        // The chosen students fill the end grid, and the same list is broadcast with state 3 so
        // the room sees who will answer.
        setupEndList(selectedUsers);
        endAdapter.setNewData(selectedUsers);
        tvSelectNumber.setText("已选" + endAdapter.getItemCount() + "人");
        sendEndResultMessage(selectedUsers);
    }

    //显示结束后的弹框提示
    private void showFinishedDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        // The dialog cannot be cancelled, so the screen closes only through its button after a
        // successful submit.
        dialog.build().setCancelable(false).setTitle("本次举手已完成\n您可开启新的提问").setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    //设置第三场景界面
    private void setupEndList(List<QuestioningUserBean> selectUserList) {
        GridLayoutManager thirdLayoutManager = new GridLayoutManager(this, 2);
        recycleEnd.setLayoutManager(thirdLayoutManager);
        recycleEnd.setItemAnimator(new DefaultItemAnimator());
        endAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        endAdapter.isFirstOnly(false);
        recycleEnd.setAdapter(endAdapter);
        // Tapping a child view in a row asks before dropping that student from the answer list.
        endAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //删除某个同学
                confirmRemoveUser(position);
            }
        });
    }

    //消息发送-发送最终结果汇总
    private void sendEndResultMessage(List<QuestioningUserBean> selectUserList) {
        try {
            Message message = new Message();
            // 设置消息的主题
            message.setSubject("questioning");
            // 设置消息内容
            message.setBody("云课程");
            String longitude = Double.toString(AppSession.longitude);
            String latitude = Double.toString(AppSession.latitude);
            StandardExtensionElement.Builder builder = StandardExtensionElement
                    .builder("property", AppConstants.NAMESPACE);
            // Same envelope as the other send methods, with state 3 and the list passed in
            // serialized as JSON.
            builder.addAttribute("state", "3");//消息类型
            builder.addAttribute("type", "1");//活动类型:提问
            builder.addAttribute("userid", userId);//用户iD
            builder.addAttribute("longitude", longitude);//经度
            builder.addAttribute("latitude", latitude);//纬度
            String time = TimeUtils.getCurrentTime();
            builder.addAttribute("sendtime", time);
            builder.addAttribute("actid", activityId + "");//活动ID
            builder.addAttribute("headurl", headPic);//头像URL
            builder.addAttribute("username", userName);
            builder.addElement("questioningUserBeanList", new Gson().toJson(selectUserList));
            message.addExtension(builder.build());
            chat.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(QuestionRaiseHandActivity.this, "老师发送信息失败");
        }
    }

    //确认从列表中删除某个同学
    private void confirmRemoveUser(final int position) {

        final CustomAlertDialog dialog = new CustomAlertDialog(QuestionRaiseHandActivity.this);
        dialog.build().setCancelable(false).setTitle("提示").
                setMessage("是否移除该同学")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is marked flag 1 with score 0 and kept in unselectedUsers before
                // removal, so the submit still reports the student as not answering.
                endAdapter.getItem(position).setFlag(1);
                endAdapter.getItem(position).setExp(0);
                endAdapter.getItem(position).setTime(TimeUtils.formatTime(endAdapter.getItem(position).getTime()));
                unselectedUsers.add(endAdapter.getItem(position));
                // Removal comes after the row has been read, because remove shifts later
                // positions; the header then shows the new count, e.g. "已选1人".
                endAdapter.remove(position);
                startAdapter.notifyDataSetChanged();
                tvSelectNumber.setText("已选" + endAdapter.getItemCount() + "人");
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the top-bar back action: finish at once
        // before an activity exists, otherwise ask once whether to delete it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activityId == -1) {
                finish();
            } else {
                if (!alertDialog.isShowing()) {
                    showExitConfirmDialog();
                }
            }
        }
        return false;
    }
}
