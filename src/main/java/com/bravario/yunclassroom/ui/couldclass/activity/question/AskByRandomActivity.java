/*
 * Runs the teacher's random-questioning screen. It first gets a question id, either passed in when
 * the question is already running or created on the server, and keeps it in questionId, where -1
 * means no question exists yet. It then loads the course's students and shows their avatars as
 * circles in a MobikeView that the accelerometer tilts. Each press of the random button triggers
 * the view's random call and starts a 3-second Timer. The Timer's message reaches the Handler,
 * which picks a student id from userIds that has not been picked before. The pick is added to the
 * horizontal list and the whole selection is broadcast to the chat room. Submitting opens
 * ExperienceActivity with the selection, while backing out with a live question offers to delete
 * it.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.mobike.library.MobikeView;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.RandomAddAdapter;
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
import com.bravario.yunclassroom.entity.model.AskAddPostModel;
import com.bravario.yunclassroom.entity.response.AskByHandListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.CircleImageView;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class AskByRandomActivity extends TopBarBaseActivity implements View.OnClickListener {

    /**
     * Hint shown until the first student is picked, then hidden.
     */
    TextView instructionText;

    /**
     * Horizontal list of picked students; hidden until the first pick, and its adapter's item
     * count is the number picked so far.
     */
    RecyclerView studentList;

    AppCompatButton randomButton;

    AppCompatButton submitButton;

    //构建提问列表时的当前学生
    AskByHandListResponse.DataBean currentStudent;

    List<AskByHandListResponse.DataBean> students;

    List<AskByHandListResponse.DataBean> backupStudents;

    //列表适配器
    RandomAddAdapter studentAdapter;

    /**
     * Scratch bean rebuilt for each adapter entry inside buildSelectedUsers.
     */
    QuestioningUserBean currentUser;

    /**
     * Replaced with a new list on every buildSelectedUsers call, so it always mirrors the
     * adapter's current contents.
     */
    List<QuestioningUserBean> selectedUsers;

    UserData userData;

    /**
     * Abandon-question dialog; its showing state stops a second back press from building it again.
     */
    CustomAlertDialog confirmDialog;

    private Toast toast;

    //刷新显示的学生的线程和timer
    private Handler handler;

    private Random random;

    private Timer timer;

    private LoadingDialog startDialog;

    private LoadingDialog refreshDialog;

    //自已的id
    private String myUserId;

    private String description;

    private String username;

    //自己头像
    private String headUrl;

    //多人聊天室
    private MultiUserChat chat;

    /**
     * True when the caller passes a question that is already running, in which case no new
     * question is created.
     */
    private boolean activityGoing;

    private MobikeView mobikeView;

    private SensorManager sensorManager;

    private Sensor sensor;

    // CircleImageView的最小和默认直径（单位：像素）
    private int minCircleSize = 40, circleSize = 100;


    /**
     * Candidate pool: every loaded student's id, shown or not, and each pick removes one, so a
     * student can be picked at most once.
     */
    List<Integer> pickedIndexes = new ArrayList<Integer>();
    //用户id列表
    ArrayList<Integer> userIds = new ArrayList<>();


    /**
     * -1 means no question exists on the server yet, and back then simply finishes; createQuestion
     * replaces it with the server-issued id.
     */
    private Integer questionId = -1;


    private enum ScrollMode {
        STOP, QUICK_SCROLL, SLOW_DOWN
    }

    /**
     * Feeds accelerometer readings to the MobikeView physics so the avatars slide as the device
     * tilts; x is negated and y is passed as read.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1] * 1.0f;
                mobikeView.getmMobike().onSensorChanged(-x, y);
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_by_random;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setTitle("随机提问");

        userData = new Gson().fromJson(SessionManager.getInstance(AskByRandomActivity.this).getUserJson(), UserData.class);
        username = userData.getUsername();
        headUrl = AppSession.getHeadPicSmall();

        chat = MucRoomManager.getInstance().getCurrentChat();

        confirmDialog = new CustomAlertDialog(AskByRandomActivity.this);

        myUserId = String.valueOf(AppSession.getUserId());

        activityGoing = getIntent().getBooleanExtra("isActivityGoing", false);
        description = getIntent().getStringExtra("description");

        // The top-bar back and the hardware back key share one rule: with no question yet the
        // screen just closes, otherwise the user must confirm deleting it.
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                if (questionId == -1) {
                    finish();
                } else {
                    if (!confirmDialog.isShowing()) {
                        showAbandonDialog();
                    }
                }
            }
        });

        // createQuestion is asynchronous, so questionId stays -1 until its success callback runs.
        if (activityGoing) {
            questionId = getIntent().getIntExtra("questionId", -1);
        } else {
            //调接口创建提问
            createQuestion();
        }

        initViews();

        initTimerAndHandler();

        loadStudents();

        // The accelerometer is only fetched here; listening starts in onResume and stops in
        // onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    /** 找到各种控件 */
    private void initViews() {
        instructionText = (TextView) findViewById(R.id.tv_instruction);
        submitButton = (AppCompatButton) findViewById(R.id.btn_submit);
        studentList = (RecyclerView) findViewById(R.id.my_recycle);
        randomButton = (AppCompatButton) findViewById(R.id.btn_random);
        mobikeView = (MobikeView) findViewById(R.id.mobike_view);
        submitButton.setOnClickListener(this);
        // Grey background while nothing is picked; pickNextStudent switches it to the active
        // background after the first pick.
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_btn_bg_grey));
        randomButton.setOnClickListener(this);

        instructionText.setVisibility(View.VISIBLE);
        studentList.setVisibility(View.GONE);

        studentList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        studentList.setLayoutManager(linearLayoutManager);
        studentList.setItemAnimator(new DefaultItemAnimator());

        studentAdapter = new RandomAddAdapter(R.layout.item_random_add);
        studentAdapter.openLoadAnimation(2);
        studentAdapter.isFirstOnly(false);
        studentList.setAdapter(studentAdapter);

    }

    /** 初始化定时器以及handler */
    private void initTimerAndHandler() {
        random = new Random();

        // Handles only what == 0, the "pick now" message the Timer thread sends after the shuffle
        // delay; the actual pick is posted to the UI thread because it touches views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pickNextStudent();
                        }
                    });
                }
            }
        };

        // One Timer serves every shuffle; onDestroy cancels it.
        timer = new Timer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The physics simulation follows the visible lifecycle: started here and stopped in
        // onStop.
        mobikeView.getmMobike().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mobikeView.getmMobike().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SENSOR_DELAY_UI sets the sampling rate; the listener is removed in onPause so it does
        // not receive readings while the screen is paused.
        sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(sensorListener);
    }


    //加载学生列表并显示头像
    private void loadStudents() {
        refreshDialog = new LoadingDialog(AskByRandomActivity.this);
        YunApi.getAskByHandList(AskByRandomActivity.this, AppSession.getCourseId(), new ApiCallback<AskByHandListResponse>(AskByRandomActivity.this) {
            @Override
            public void onStart() {
                super.onStart();
                refreshDialog.showDialog();
            }

            @Override
            public void onSuccess(int code, final retrofit2.Response<AskByHandListResponse> response) {
                super.onSuccess(code, response);
                // Only message "1" counts as success; any other message hides the loader and shows
                // a refresh-failed toast, the same as a network failure.
                if (response.body().getMessage().equals("1")) {
                    students = response.body().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Defaults to 130 and is lowered to the class size when there are 130
                            // students or fewer.
                            int showCircleCount = 130;
                            int studentCount = students.size();

                            // Shrinks the circles as the class grows, using integer division: 31
                            // students give 100 - 0 = 100, 80 give 100 - 25 = 75, and 130 give 100
                            // - 50 = 50. Classes over 130 stay at 50 and only the first 130 are
                            // drawn, while 30 or fewer keep the current circleSize.
                            if (30 < studentCount && studentCount <= 130) {
                                // 30--130 名学生，自动减小图片直径
                                circleSize = 100 - ((students.size() - 30) / 2) * 1;
                                showCircleCount = studentCount;
                            } else if (studentCount > 130) {
                                // 130+ 名学生，只显示130人
                                circleSize = 50;
                            } else {
                                showCircleCount = studentCount;
                            }
                            // 添加时居中
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    circleSize, circleSize);
                            lp.gravity = Gravity.CENTER;

                            // userIds gets every student, including those beyond the 130 drawn, so
                            // a pick can land on a student without a visible circle.
                            for (int j = 0; j < students.size(); j++) {
                                userIds.add(students.get(j).getUserid());
                            }

                            for (int i = 0; i < showCircleCount; i++) {
                                final CircleImageView circle = new CircleImageView(getBaseContext());
                                circle.setImageResource(R.mipmap.default_smal_headl_avatar);
                                // The last circle drawn is tagged false and all others true under
                                // the MobikeView circle tag key.
                                if (i == (showCircleCount - 1)) {
                                    circle.setTag(R.id.mobike_view_circle_tag, false);
                                } else {
                                    circle.setTag(R.id.mobike_view_circle_tag, true);
                                }

                                // Each circle shows the default avatar until Glide delivers the
                                // student's head image; the target captures that specific circle.
                                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {


                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        circle.setImageBitmap(resource);
                                    }
                                };
                                Glide.with(getBaseContext()).asBitmap()
                                        .load("http://www.school.example/uploadImage/head/y0/" +
                                                students.get(i).getUserhead()).into(target);
                                mobikeView.addView(circle, lp);

                            }
                            // With zero students both loops are skipped, the loader is hidden, and
                            // later picks do nothing because userIds is empty.
                            refreshDialog.hideDialog();

                        }
                    });

                } else {
                    refreshDialog.hideDialog();
                    Toast.makeText(AskByRandomActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                refreshDialog.hideDialog();
                Toast.makeText(AskByRandomActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                submitSelection();

                break;

            case R.id.btn_random:
                // Drops any pick message still waiting in the queue before checking the limit.
                handler.removeMessages(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At most 5 students per question; the count comes from the adapter, so it
                        // includes every earlier pick.
                        if (studentAdapter.getItemCount() >= 5) {
                            Toast.makeText(AskByRandomActivity.this, "最多选取5人", Toast.LENGTH_SHORT).show();
                        } else {
                            startRandomPick();
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

    private void startRandomPick() {

        // Starts the view's random call for the shuffle effect; the button stays disabled until
        // pickNextStudent re-enables it, which allows only one pending pick at a time.
        mobikeView.getmMobike().random();
        randomButton.setText("选取中……");
        randomButton.setEnabled(false);
        //3秒后通知主线程选人
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 3000);
    }

    private void submitSelection() {
        // Submitting with no picks only shows a toast; nothing is sent.
        if (studentAdapter.getItemCount() <= 0) {
            ToastUtils.showToast(this, "你还未添加学生");
        } else {  //开始提问
            buildSelectedUsers();
            Intent intent = new Intent(AskByRandomActivity.this, ExperienceActivity.class);
            Bundle bundle = new Bundle();
            // ExperienceActivity receives the picked users, type 3 and the question id; state 3 is
            // then broadcast to the room and this screen finishes right after starting it.
            bundle.putSerializable("questioningUserBeanList", (Serializable) selectedUsers);
            bundle.putInt("type", 3);
            intent.putExtra("questionId", questionId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
            sendSelectedUsers(selectedUsers, 3);
            finish();
        }
    }

    /**
     * Rebuilds the whole list from the adapter in order, so each call stamps every entry, earlier
     * picks included, with the current time.
     */
    private void buildSelectedUsers() {
        selectedUsers = new ArrayList<>();
        for (int i = 0; i < studentAdapter.getItemCount(); i++) {
            currentStudent = studentAdapter.getData().get(i);
            currentUser = new QuestioningUserBean();
            currentUser.setUserName(currentStudent.getUsername());
            currentUser.setUserId(currentStudent.getUserid() + "");
            currentUser.setHeadPic(currentStudent.getUserhead());
            currentUser.setTime(TimeUtils.getCurrentTime());
            selectedUsers.add(currentUser);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void pickNextStudent() {
        // Re-enables the button even when no student is left to pick.
        randomButton.setEnabled(true);
        randomButton.setText("随机选人");

        if (userIds.size() > 0) {
            //获取随机数
            int index = new Random().nextInt(userIds.size());
            Integer userId = userIds.get(index);
            // Finds the student record for the drawn id; the id is removed from the pool only when
            // a match is found.
            for (int i = 0; i < students.size(); i++) {
                if (students.get(i).getUserid() == userId) {
                    userIds.remove(index);
                    // The first successful pick swaps the hint for the list and activates the
                    // submit button's background.
                    instructionText.setVisibility(View.GONE);
                    studentList.setVisibility(View.VISIBLE);
                    studentAdapter.addData(students.get(i));
                    studentList.scrollToPosition(studentAdapter.getItemCount() - 1);
                    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
                    buildSelectedUsers();
                    // State 4 broadcasts the full selection so far after each single pick.
                    sendSelectedUsers(selectedUsers, 4);
                    break;
                }
            }
        }

    }


    /** 调接口创建提问 */
    private void createQuestion() {
        startDialog = new LoadingDialog(AskByRandomActivity.this);
        startDialog.setLoadInfo("开启提问中…");

        // Creates a question of type 3 for the current classroom, with class id 0, an empty name,
        // an empty description and a limit count of 0.
        AskAddPostModel model = new AskAddPostModel();
        model.setClassroomid(AppSession.getCourseId());
        model.setClassid(0);
        model.setName("");
        model.setLimitcount(0);
        model.setType(3);
        model.setDescription("");

        YunApi.addAsk(AskByRandomActivity.this, model, new ApiCallback<ResponseMessageData>
                (AskByRandomActivity.this) {
            @Override
            public void onStart() {
                super.onStart();
                startDialog.showDialog();
            }

            @Override
            public void onSuccess(final int code, final retrofit2.Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                AskByRandomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startDialog.hideDialog();
                        // "1" stores the server id and announces state 1. "-1" means no permission
                        // and "-2" means another question is still open. Any other message only
                        // hides the loader, leaving questionId at -1.
                        if (response.body().getMessage().equals("1")) {
                            // Result code 22 is reported to the caller once the question has been
                            // created.
                            setResult(22);
                            questionId = Integer.valueOf(response.body().getData());
                            sendQuestionState(1);
                        } else if (response.body().getMessage().equals("-1")) {
                            ToastUtils.showToast(AskByRandomActivity.this, "没有权限");
                        } else if (response.body().getMessage().equals("-2")) {
                            ToastUtils.showToast(AskByRandomActivity.this, "您还有未结束的提问，请先结束");
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                // On failure questionId stays -1, so back just finishes without offering deletion.
                startDialog.hideDialog();
            }
        });
    }


    private void deleteQuestion() {
        // The request is tied to this activity's lifecycle through AutoDispose, so the callbacks
        // are disposed with the screen.
        ApiClient.getService().deleteActivity(questionId, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(GeneralResponse result) {
                super.onSuccess(result);
                // Only on success does the screen announce state 0, post IntState(2) on the
                // EventBus and close; on failure it stays open and the question remains.
                if ("1".equals(result.getMessage())) {
                    sendQuestionState(0);
                    EventBus.getDefault().post(new IntState(2));
                    finish();
                } else {
                    Toast.makeText(AskByRandomActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                Toast.makeText(AskByRandomActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 发送提问状态通知学生 */
    private void sendQuestionState(int state) {
        // Used with state 1 when the question is created and state 0 when it is deleted. Any
        // exception, including one from a null chat, is caught and shown as a toast instead of
        // crashing.
        try {
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            message.setSubject("questioning");
            message.setBody("云课程");

            String latitudeText;
            String longitudeText;
            latitudeText = Double.toString(AppSession.latitude);
            longitudeText = Double.toString(AppSession.longitude);

            // All status fields travel as attributes of one "property" extension element in the
            // app namespace; type is always 3 on this screen.
            StandardExtensionElement.Builder propertiesBuilder = StandardExtensionElement.builder("property", AppConstants.NAMESPACE);
            propertiesBuilder.addAttribute("state", state + "");
            propertiesBuilder.addAttribute("type", 3 + "");
            propertiesBuilder.addAttribute("userid", myUserId);
            propertiesBuilder.addAttribute("longitude", longitudeText);
            propertiesBuilder.addAttribute("latitude", latitudeText);
            propertiesBuilder.addAttribute("sendtime", TimeUtils.getCurrentTime());
            // When this runs before creation succeeds, actid is sent as -1.
            propertiesBuilder.addAttribute("actid", questionId + "");
            propertiesBuilder.addAttribute("headurl", headUrl);
            propertiesBuilder.addAttribute("username", username);

            message.addExtension(propertiesBuilder.build());
            chat.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "发送信息失败");

        }
    }

    /**
     * Carries the same attributes as sendQuestionState plus the selection as a JSON child element;
     * state 4 is sent after each pick and state 3 on submit.
     */
    private void sendSelectedUsers(List<QuestioningUserBean> selectedUsers, int state) {
        try {
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            message.setSubject("questioning");
            message.setBody("云课程");

            String latitudeText;
            String longitudeText;
            latitudeText = Double.toString(AppSession.latitude);
            longitudeText = Double.toString(AppSession.longitude);

            StandardExtensionElement.Builder propertiesBuilder = StandardExtensionElement.builder("property", AppConstants.NAMESPACE);
            propertiesBuilder.addAttribute("state", state + "");
            propertiesBuilder.addAttribute("type", 3 + "");
            propertiesBuilder.addAttribute("userid", myUserId);
            propertiesBuilder.addAttribute("longitude", longitudeText);
            propertiesBuilder.addAttribute("latitude", latitudeText);
            propertiesBuilder.addAttribute("sendtime", TimeUtils.getCurrentTime());
            propertiesBuilder.addAttribute("actid", questionId + "");
            propertiesBuilder.addAttribute("headurl", headUrl);
            propertiesBuilder.addAttribute("username", username);
            // The parameter shadows the field, so the list passed in is the one serialized.
            String selectedUsers1 = new Gson().toJson(selectedUsers);
            propertiesBuilder.addElement("questioningUserBeanList", selectedUsers1);

            message.addExtension(propertiesBuilder.build());
            chat.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "老师发送信息失败");

        }

    }

    /** 展示是否放弃本次提问的Dialog */
    private void showAbandonDialog() {
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        confirmDialog.build()
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("是否放弃并删除本次提问")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a real question id the dialog deletes it on the server and closes the
                // screen only if that succeeds; otherwise it just finishes. The dialog is
                // dismissed in both cases.
                if (questionId >= 0) {
                    deleteQuestion();
                } else {
                    finish();
                }

                confirmDialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back rule as the top-bar arrow; the method returns false for every key and does not
        // call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (questionId == -1) {
                finish();
            } else {
                if (!confirmDialog.isShowing()) {
                    showAbandonDialog();
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer and clearing the Handler queue stops a pending shuffle from picking
        // a student after the views are gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
