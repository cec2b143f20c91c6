/*
 * Teacher-side screen for a type 4 question in a classroom. It creates the question on the server,
 * lists the course's students for manual picking, and announces each state change to the current
 * multi-user chat room. init either reuses a questionId passed in the Intent or calls
 * submitQuestion, which stores the server id and sends a state 1 room message; questionId stays -1
 * until a question exists, and back navigation and the submit flow branch on it. loadQuestionList
 * fills studentList, which the four header checkboxes re-sort in place. Submitting collects the
 * checked rows, opens ExperienceActivity and broadcasts the chosen users with state 3, while
 * backing out of an open question offers deleteQuestion, which broadcasts state 0.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SelectAskByHandAdapter;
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
import com.bravario.yunclassroom.entity.model.AddRandomAndHandModel;
import com.bravario.yunclassroom.entity.model.AskAddPostModel;
import com.bravario.yunclassroom.entity.response.AskByHandListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 手动提问
 */
public class AskByHandActivity extends TopBarBaseActivity implements OnClickListener {
    RecyclerView recyclerView;
    AppCompatCheckBox studentNoCheckBox;
    AppCompatCheckBox answerCheckBox;
    AppCompatCheckBox rejectCheckBox;
    AppCompatCheckBox grabCheckBox;
    AppCompatButton submitButton;
    SelectAskByHandAdapter adapter;
    QuestioningUserBean questioningUser;
    /**
     * Built anew by goToExperience from the checked rows. The submit button reads it right
     * afterwards to choose between a warning toast and finishing, so it stays null until a
     * question exists and the button has been pressed.
     */
    List<QuestioningUserBean> questioningUsers;

    CustomAlertDialog confirmDialog;

    /**
     * Student list in server order. Each element's tag holds its original index so the
     * student-number sort can restore that order after the other sorts. The sort handler does
     * nothing while this is null, that is until loadQuestionList succeeds.
     */
    List<AskByHandListResponse.DataBean> studentList;
    AddRandomAndHandModel addModel;
    AddRandomAndHandModel.ListBean listBean;
    List<AskByHandListResponse.DataBean> pendingList;
    /**
     * Recomputed from scratch on each item check event, so it matches the number of checked
     * adapter rows at the time of the last event.
     */
    Integer checkedCount = 0;
    SparseBooleanArray checkedStates;
    AskByHandListResponse.DataBean selectedStudent;

    TextView statusText;
    UserData userData;

    /**
     * True when the caller passed "isActivityGoing". A question then already exists and its id
     * comes from the Intent instead of a new server request.
     */
    private boolean isGoing;


    /**
     * Room taken from MucRoomManager in init; every room message sent by this screen goes through
     * it.
     */
    private MultiUserChat chat;
    private String username;
    private String headUrl;
    private String userId;

    /**
     * -1 means no question has been created yet. It is replaced by the server id from
     * submitQuestion or by the Intent's "questionId", and back navigation, the submit button and
     * the cancel dialog branch on it.
     */
    private Integer questionId = -1;
    private String description;

    private LoadingDialog loadingDialog;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_by_hand;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("手动提问");
        userData = new Gson().fromJson(SessionManager.getInstance(this).getUserJson(), UserData.class);
        username = userData.getUsername();
        headUrl = AppSession.getHeadPicSmall();
        chat = MucRoomManager.getInstance().getCurrentChat();

        confirmDialog = new CustomAlertDialog(this);

        setLeftBack(new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                // With no question yet there is nothing to delete, so the screen just closes;
                // otherwise the user must confirm discarding it. The isShowing check avoids
                // rebuilding the dialog while it is already visible.
                if (questionId == -1) {
                    finish();
                } else {
                    if (!confirmDialog.isShowing())
                        showCancelDialog();
                }
            }
        });

        userId = String.valueOf(AppSession.getUserId());

        isGoing = getIntent().getBooleanExtra("isActivityGoing", false);
        description = getIntent().getStringExtra("description");
        // initViews must run before loadQuestionList, whose success callback touches
        // studentNoCheckBox and the adapter.
        initViews();
        if (isGoing) {
            // Id of the already running question; if the extra is missing, -1 keeps the screen in
            // the no-question state.
            questionId = getIntent().getIntExtra("questionId", -1);
        } else {// 点击进入这个页面的时候就提问
            submitQuestion();
        }
        // submitQuestion is asynchronous, so questionId can still be -1 when the student list
        // request starts here.
        loadQuestionList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen too, here coming from ExperienceActivity started with
        // request code 1; the request code itself is not checked.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initViews() {
        submitButton = (AppCompatButton) findViewById(R.id.btn_submit);
        submitButton.setText("完成");
        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        studentNoCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_studentNo);
        answerCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_huida);
        rejectCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_jushou);
        grabCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_qiangda);
        studentNoCheckBox.setOnClickListener(this);
        answerCheckBox.setOnClickListener(this);
        rejectCheckBox.setOnClickListener(this);
        grabCheckBox.setOnClickListener(this);

        // goToExperience runs first. With no question yet it only starts submitQuestion and leaves
        // questioningUsers unchanged, so the check below sees the previous selection or null.
        // Otherwise it rebuilds the list: an empty selection shows the toast and keeps the screen,
        // while a non-empty one has already launched ExperienceActivity and this activity
        // finishes.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToExperience();
                        if (questioningUsers == null || questioningUsers.size() <= 0) {
                            ToastUtils.showToast(AskByHandActivity.this, "您还未选择学生");
                        } else {
                            finish();
                        }
                    }
                });

            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 1 is the vertical orientation constant, matching the vertical LinearLayoutManager
        // above.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new SelectAskByHandAdapter(R.layout.item_question_by_hand);
        recyclerView.setAdapter(adapter);
        adapter.setItemCheckListener(new SelectAskByHandAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position) {
                // Every row is recounted on each event instead of adjusting by the toggled
                // position, which is not used. For example, with rows 0 and 3 checked the button
                // reads "完成(2)".
                checkedCount = 0;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i).isChecked()) {
                        checkedCount++;
                    }
                }
                submitButton.setText("完成(" + checkedCount + ")");
            }
        });
    }

    private void loadQuestionList() {
        YunApi.getAskByHandList(this,AppSession.getCourseId(), new ApiCallback<AskByHandListResponse>(this) {

            @Override
            public void onSuccess(int statusCode, Response<AskByHandListResponse> result) {
                super.onSuccess(statusCode, result);
                // Message "1" marks success. Any other message, or a failed request, only shows a
                // toast and leaves studentList as it was, so sorting stays disabled if the list
                // was never loaded.
                if (result.body().getMessage().equals("1")) {
                    studentList = result.body().getData();
                    for (int i = 0; i < studentList.size(); i++) {
                        // The tag records server order: the first student gets 0, the second 1,
                        // and so on. Sorting by tag ascending therefore restores the list as
                        // received.
                        studentList.get(i).setTag(i);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setChecked does not fire the click listener, so nothing is sorted
                            // here. The initial server order is marked as the checked (ascending)
                            // state, so the first tap on this box unchecks it and sorts
                            // descending.
                            studentNoCheckBox.setChecked(true);
                            adapter.setNewData(studentList);
                        }
                    });
                } else {
                    Toast.makeText(AskByHandActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Object responseErrBody) {
                super.onFailure(statusCode, responseErrBody);
                Toast.makeText(AskByHandActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * A checkbox toggles its checked state before its click listener runs, so isChecked already
     * gives the new direction. The clicked box gets the up or down icon and the other three get
     * the neutral one. studentList is sorted in place and handed back to the adapter at the end.
     * Before the list arrives, clicks still toggle the boxes but change neither the icons nor the
     * order.
     */
    @Override
    public void onClick(View v) {
        if (studentList == null) {
            return;
        }
        // setCompoundDrawables draws nothing sensible without explicit bounds, so each icon is
        // bounded to its minimum size before use.
        Drawable updrawable = getResources().getDrawable(R.mipmap.ask_hand_up);
        updrawable.setBounds(0, 0, updrawable.getMinimumWidth(), updrawable.getMinimumHeight());

        Drawable downdrawable = getResources().getDrawable(R.mipmap.ask_hand_down);
        downdrawable.setBounds(0, 0, downdrawable.getMinimumWidth(), downdrawable.getMinimumHeight());

        Drawable nordrawable = getResources().getDrawable(R.mipmap.ask_hand_normal);
        nordrawable.setBounds(0, 0, nordrawable.getMinimumWidth(), nordrawable.getMinimumHeight());

        switch (v.getId()) {
            case R.id.cbx_studentNo:
                answerCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                rejectCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                grabCheckBox.setCompoundDrawables(null, null, nordrawable, null);

                // Checked means ascending by tag, that is the order received from the server.
                if (studentNoCheckBox.isChecked()) {
                    studentNoCheckBox.setCompoundDrawables(null, null, updrawable, null);
                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            // 这里是正序排列
                            return bean1.getTag().compareTo(bean2.getTag());
                            // 反过来就是反序排列
                        }
                    });

                } else {
                    studentNoCheckBox.setCompoundDrawables(null, null, downdrawable, null);

                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            // 这里是反序排列
                            return bean2.getTag().compareTo(bean1.getTag());
                        }
                    });

                }
                break;
            case R.id.cbx_jushou:
                studentNoCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                answerCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                grabCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                // Unlike the tag sort, the checked state here sorts descending because bean2 is
                // compared against bean1. Hands-up values 0, 5 and 3 come out as 5, 3, 0, and the
                // unchecked state gives 0, 3, 5.
                if (rejectCheckBox.isChecked()) {
                    rejectCheckBox.setCompoundDrawables(null, null, updrawable, null);
                    // Collections.sort is stable, so students with equal values keep their
                    // relative order from the previous sort.
                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            return bean2.getHandsup().compareTo(bean1.getHandsup());
                        }
                    });

                } else {
                    rejectCheckBox.setCompoundDrawables(null, null, downdrawable, null);

                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            // 这里是正序排列
                            return bean1.getHandsup().compareTo(bean2.getHandsup());
                            // 反过来就是反序排列
                        }
                    });
                }
                break;
            case R.id.cbx_huida:
                studentNoCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                rejectCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                grabCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                // Same direction rule as the hands-up sort, applied to getAnswer values.
                if (answerCheckBox.isChecked()) {
                    answerCheckBox.setCompoundDrawables(null, null, updrawable, null);
                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            return bean2.getAnswer().compareTo(bean1.getAnswer());
                        }
                    });

                } else {
                    answerCheckBox.setCompoundDrawables(null, null, downdrawable, null);

                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            // 这里是正序排列
                            return bean1.getAnswer().compareTo(bean2.getAnswer());
                            // 反过来就是反序排列
                        }
                    });
                }
                break;
            case R.id.cbx_qiangda:
                studentNoCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                answerCheckBox.setCompoundDrawables(null, null, nordrawable, null);
                rejectCheckBox.setCompoundDrawables(null, null, nordrawable, null);

                // Same direction rule again, applied to getGrap values.
                if (grabCheckBox.isChecked()) {
                    grabCheckBox.setCompoundDrawables(null, null, updrawable, null);
                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            return bean2.getGrap().compareTo(bean1.getGrap());
                        }
                    });

                } else {
                    grabCheckBox.setCompoundDrawables(null, null, downdrawable, null);

                    Collections.sort(studentList, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareBeans((AskByHandListResponse.DataBean) o1, (AskByHandListResponse.DataBean) o2);
                        }

                        public int compareBeans(AskByHandListResponse.DataBean bean1, AskByHandListResponse.DataBean bean2) {
                            // 这里是正序排列
                            return bean1.getGrap().compareTo(bean2.getGrap());
                            // 反过来就是反序排列
                        }
                    });
                }
                break;
        }
        // Runs after every case, so the list shows the new order.
        adapter.setNewData(studentList);
    }

    private void submitQuestion() {
        // Creates the question with type 4, an empty name and description, and classid and
        // limitcount sent as 0. The loading dialog is shown in onStart and hidden on both the
        // success and the failure path.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("开启提问中…");
        AskAddPostModel addModel = new AskAddPostModel();
        addModel.setClassroomid(AppSession.getCourseId());
        addModel.setClassid(0);
        addModel.setName("");
        addModel.setLimitcount(0);
        addModel.setType(4);
        addModel.setDescription("");
        YunApi.addAsk(AskByHandActivity.this, addModel, new ApiCallback<ResponseMessageData>(AskByHandActivity.this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showDialog();
            }

            @Override
            public void onSuccess(int statusCode, final Response<ResponseMessageData> result) {
                super.onSuccess(statusCode, result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        // "1" stores the new id and announces state 1 to the room, and
                        // setResult(22) tells the caller that a question was created. "-1" and
                        // "-2" only show a toast. Any other message just hides the dialog, leaving
                        // questionId at -1 so a later submit tap tries creation again.
                        if (result.body().getMessage().equals("1")) {
                            setResult(22);
                            // The data string is parsed as the id; for example "57" becomes 57,
                            // which is then sent as actid in every later room message.
                            questionId = Integer.valueOf(result.body().getData());
                            sendStateMessage(1);
                        } else if (result.body().getMessage().equals("-1")) {
                            ToastUtils.showToast(AskByHandActivity.this, "没有权限");
                        } else if (result.body().getMessage().equals("-2")) {
                            ToastUtils.showToast(AskByHandActivity.this, "您还有未结束的提问，请先结束");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Object responseErrBody) {
                super.onFailure(statusCode, responseErrBody);
                loadingDialog.hideDialog();
            }
        });
    }

    /**
     * Builds a "questioning" message whose property extension carries the state (1 on creation, 0
     * after deletion), type 4, the teacher's id, name, head url, location, send time and the
     * question id as actid. Any exception, including one from a null chat, is caught and reported
     * with a toast, so the calling flow continues.
     */
    private void sendStateMessage(int state) {
        try {
            Message msg = new Message();
            msg.setSubject("questioning");
            msg.setBody("云课程");
            // Location comes from AppSession's static fields via Double.toString; for example 30.5
            // becomes "30.5".
            String latitude = Double.toString(AppSession.latitude);
            String longitude = Double.toString(AppSession.longitude);
            StandardExtensionElement.Builder builder = StandardExtensionElement
                    .builder("property", AppConstants.NAMESPACE);
            builder.addAttribute("state", state + "");
            builder.addAttribute("type", "4");
            builder.addAttribute("userid", userId);
            builder.addAttribute("longitude", longitude);
            builder.addAttribute("latitude", latitude);
            builder.addAttribute("sendtime", TimeUtils.getCurrentTime());
            builder.addAttribute("actid", questionId + "");
            builder.addAttribute("headurl", headUrl);
            builder.addAttribute("username", username);
            msg.addExtension(builder.build());
            chat.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(AskByHandActivity.this, "发送信息失败");
        }
    }

    private void showCancelDialog() {
        // cancelable is false, so the dialog closes only through its buttons. Confirming with a
        // question id deletes the question on the server, and deleteQuestion then closes the
        // screen; without one the screen simply finishes.
        confirmDialog.build().setCancelable(false)
                .setTitle("提示")
                .setMessage("是否放弃并删除本次提问")
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questionId >= 0) {
                    deleteQuestion();
                } else {
                    finish();
                }
                confirmDialog.dismiss();
            }
        }).show();
    }

    /**
     * Rx request scheduled through RxSchedulers, with AutoDispose tied to this activity's
     * lifecycle so the subscription is disposed along with the activity. Every outcome closes the
     * screen. Only a "1" response also sends state 0 and posts IntState(2) on the default
     * EventBus.
     */
    private void deleteQuestion() {
        ApiClient.getService().deleteActivity(
                questionId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        super.onNext(generalResponse);
                        if ("1".equals(generalResponse.getMessage())) {
                            sendStateMessage(0);
                            EventBus.getDefault().post(new IntState(2));
                            finish();
                        } else {
                            Toast.makeText(AskByHandActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(AskByHandActivity.this, "删除活动失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * With no question id yet, this starts creation and returns without touching the selection.
     * Otherwise each checked adapter row is copied into a new QuestioningUserBean stamped with the
     * current time.
     */
    private void goToExperience() {
        if (questionId == -1) {
            submitQuestion();
        } else {
            questioningUsers = new ArrayList<>();
            for(int i=0;i<adapter.getItemCount();i++){
                selectedStudent = (AskByHandListResponse.DataBean) adapter.getData().get(i);
                if(selectedStudent.isChecked()) {
                    questioningUser = new QuestioningUserBean();
                    questioningUser.setUserName(selectedStudent.getUsername());
                    questioningUser.setUserId(selectedStudent.getUserid() + "");
                    questioningUser.setHeadPic(selectedStudent.getUserhead());
                    questioningUser.setTime(TimeUtils.getCurrentTime());
                    questioningUsers.add(questioningUser);
                }
            }
            // With at least one student, the list goes to ExperienceActivity with request code 1
            // and is then broadcast to the room. An empty selection starts nothing and sends
            // nothing.
            if(questioningUsers.size() > 0) {
                // 需要选人的
                Intent intent = new Intent(this, ExperienceActivity.class);
                Bundle bundle = new Bundle();
                // The cast to Serializable works because questioningUsers is created as an
                // ArrayList above.
                bundle.putSerializable("questioningUserBeanList", (Serializable) questioningUsers);
                bundle.putInt("type", 4);
                intent.putExtra("questionId", questionId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                sendUserListMessage(questioningUsers);
            }
        }
    }

    /**
     * Carries the same attributes as sendStateMessage with state fixed at "3", plus a child
     * element holding the selected users as a Gson JSON array with one object per student. A
     * failure only shows a toast.
     */
    private void sendUserListMessage(List<QuestioningUserBean> userlist) {
        try {
            Message msg = new Message();
            msg.setSubject("questioning");
            msg.setBody("云课程");
            String latitude = Double.toString(AppSession.latitude);
            String longitude = Double.toString(AppSession.longitude);
            StandardExtensionElement.Builder builder = StandardExtensionElement.
                    builder("property", AppConstants.NAMESPACE);
            builder.addAttribute("state", "3");
            builder.addAttribute("type", "4");
            builder.addAttribute("userid", userId);
            builder.addAttribute("longitude", longitude);
            builder.addAttribute("latitude", latitude);
            builder.addAttribute("sendtime", TimeUtils.getCurrentTime());
            builder.addAttribute("actid", questionId + "");
            builder.addAttribute("headurl", headUrl);
            builder.addAttribute("username", username);
            builder.addElement("questioningUserBeanList", new Gson().toJson(userlist));
            msg.addExtension(builder.build());
            chat.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "老师发送信息失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key mirrors the top-bar back action. The method returns false without calling
     * super, so the Activity's default key handling, including its own back behaviour, does not
     * run from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (questionId == -1) {
                finish();
            } else {
                if (!confirmDialog.isShowing())
                    showCancelDialog();
            }
        }
        return false;
    }
}
