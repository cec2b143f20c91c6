/*
 * Shows the details of a cloud course found by invite code and lets the user join it. init reads
 * the serialized GetByInviteCodeInfo.DataBean stored under "InviteCodeInfo" and fills the views
 * from it; later steps read course, room and display data from that field. The confirm button
 * opens a confirmation dialog, whose positive button calls updateBaseUrl to send the request and
 * map the reply code to a success or error dialog. Confirming the success dialog enters the
 * course's chat room, finishes both join screens and posts a CreateClassMessageEvent on the
 * default EventBus.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.GetByInviteCodeInfo;
import com.bravario.yunclassroom.entity.ResponseMessage;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.message.CreateClassMessageEvent;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 描述：加入云课程
 */
public class JoinClassroomActivity extends TopBarBaseActivity {

    TextView courseNameView;
    TextView nameView;
    TextView classNameView;
    TextView courseView;
    TextView courseTimeView;
    TextView introductionView;
    AppCompatButton confirmButton;
    ImageView bookCover;

    /**
     * Set once in init from the intent extras; the join request, the room setup and every
     * displayed field read from this object.
     */
    GetByInviteCodeInfo.DataBean inviteCodeInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_class;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        //获取从邀请码加入云课程界面传过来的数据
        Intent intent = getIntent();
        // The bundle and its "InviteCodeInfo" entry must be present; JoinInviteCodeActivity puts
        // both right before starting this screen.
        Bundle bundle = intent.getExtras();
        inviteCodeInfo = (GetByInviteCodeInfo.DataBean) bundle.getSerializable("InviteCodeInfo");

        setTitle("加入云课程");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                JoinClassroomActivity.this.finish();
            }
        });
        bookCover = (ImageView) findViewById(R.id.img_bookCover);
        // The cover comes from a fixed server folder plus the file name in the invite data; the
        // default classroom image serves as both placeholder and error image, so a missing cover
        // still shows a picture.
        ImageLoader.loadUrlWithPlaceholder(this,
                "http://app.cloudcourse.example/UploadFiles/CloudClassroom/cover/b0/" + inviteCodeInfo.getCover(),
                R.mipmap.default_classroom_course, R.mipmap.default_classroom_course,bookCover,false);

        courseNameView = (TextView) findViewById(R.id.tv_courseName);
        courseNameView.setText(inviteCodeInfo.getCoursename());
        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(inviteCodeInfo.getUsername());
        classNameView = (TextView) findViewById(R.id.tv_className);
        classNameView.setText(inviteCodeInfo.getSchoolclassname());
        courseView = (TextView) findViewById(R.id.tv_course);
        courseView.setText(inviteCodeInfo.getC_coursename());
        classNameView = (TextView) findViewById(R.id.tv_className);

        courseTimeView = (TextView) findViewById(R.id.tv_courseTime);
        // A class hour of 0 is treated as not set and shows "未设置" (not set); any other value is
        // shown as text, e.g. 32 becomes "32".
        if (inviteCodeInfo.getClasshour() == 0) {
            courseTimeView.setText("未设置");
        } else {
            courseTimeView.setText(inviteCodeInfo.getClasshour() + "");
        }

        introductionView = (TextView) findViewById(R.id.tv_introduction);
        // A null or empty description falls back to the same "未设置" text.
        if (TextUtils.isEmpty(inviteCodeInfo.getDesc())) {
            introductionView.setText("未设置");
        } else {
            introductionView.setText(inviteCodeInfo.getDesc());
        }

        confirmButton = (AppCompatButton) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmJoinDialog();
            }
        });

    }

    /**
     * Sends the join request for the course id in the invite data through YunApi.removeCourse and
     * turns the reply's message string into a dialog. Only "1" counts as success; "-1" to "-4"
     * each get a specific error text, and any other value gets the generic "join failed, try
     * later" message. It runs only after the user confirms in showConfirmJoinDialog.
     */
    private void updateBaseUrl() {

        YunApi.removeCourse(JoinClassroomActivity.this, inviteCodeInfo.getId(), new ApiCallback<ResponseMessage>(this) {
            @Override
            public void onSuccess(int statusCode, final Response<ResponseMessage> response) {
                super.onSuccess(statusCode, response);
                // Dialogs touch views, so the reply is handled through runOnUiThread, which runs
                // at once on the main thread and otherwise posts to it.
                JoinClassroomActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        switch (response.body().getMessage()) {
                            case "1"://加入成功
                                // The JOIN_CLASS_RESULT_CODE event is posted as soon as the join
                                // succeeds, before the user presses anything in the success
                                // dialog.
                                EventBus.getDefault().post(
                                        new CreateClassMessageEvent("JOIN_CLASS_RESULT_CODE"));
                                showJoinSuccessDialog("加入成功\n点击确定进入该云课程");

                                break;
                            case "-1"://不能加入,是创建者
                                showJoinErrorDialog("您是该云课程创建者\n不需要加入");
                                break;
                            case "-2"://不能加入,云课程已结束
                                showJoinErrorDialog("云课程已结束\n不能加入");
                                break;
                            case "-3"://不能加入:该云课程不允许加入
                                showJoinErrorDialog("该云课程不允许加入\n请联系老师");
                                break;
                            case "-4"://不能加入:已经加入该课程
                                showJoinErrorDialog("您已加入该云课程\n无需重复加入");
                                break;
                            default:
                                showJoinErrorDialog("加入失败\n请稍后再试");
                                break;
                        }

                    }
                });
            }

        });

    }

    /**
     * Builds a RoomInfo from the invite data, stores it as the current room in AppSession, then
     * joins the chat room named by ofroomname under the current user id. The course screen opens
     * only if joinRoom returns a room; an empty room name or a null room shows a toast instead.
     * The room is stored in AppSession before the join attempt, so it stays set even when joining
     * fails.
     */
    private void enterClassroom() {

        AppSession.selectedIndex = 1;
        // 进入到聚合讨论组房间中
        RoomInfo roomInfo = new RoomInfo();
        String roomName = inviteCodeInfo.getOfroomname();
        roomInfo.setOfroomname(roomName);
        roomInfo.setOfroomid(inviteCodeInfo.getOfroomid());
        roomInfo.setInvitecode(inviteCodeInfo.getInvitecode());
        roomInfo.setCourseid(inviteCodeInfo.getId());
        roomInfo.setMembercount(inviteCodeInfo.getMembercount());
        roomInfo.setCoursename(inviteCodeInfo.getCoursename());
        AppSession.setRoom(roomInfo);
        if (!roomName.isEmpty()) {
            Object room = MucRoomManager.getInstance().joinRoom(roomName,
                    Long.toString(AppSession.getUserId()));
            if (room != null) {
                Intent intent = new Intent(JoinClassroomActivity.this, CouldClassActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(JoinClassroomActivity.this, "进入房间失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(JoinClassroomActivity.this, "该房间无法进入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable dialog whose button ends the whole join flow. It enters the room, sets result
     * code 20 here and on the invite-code screen, finishes that screen, posts
     * CREATE_CLASS_RESULT_CODE and finishes this one. enterClassroom runs first, so the course
     * screen is started before either join screen finishes.
     */
    private void showJoinSuccessDialog(String showWhat) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.build().setCancelable(false).setMessage(
                showWhat).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterClassroom();
                setResult(20);
                try {
                    // instance is null once the invite-code screen has been destroyed; the
                    // exception this raises is caught and printed, so the event post and finish
                    // below still run.
                    JoinInviteCodeActivity.instance.setResult(20);
                    JoinInviteCodeActivity.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(
                        new CreateClassMessageEvent("CREATE_CLASS_RESULT_CODE"));
                JoinClassroomActivity.this.finish();
            }
        }).show();

    }

    /**
     * Error path. It only shows the message with an acknowledgement button, and the user stays on
     * this screen and can try to join again.
     */
    private void showJoinErrorDialog(String showWhat) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.build().setCancelable(false).setMessage(
                showWhat).setPositiveButton("我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * Asks for confirmation before any request is sent. Cancel dismisses the dialog, and confirm
     * calls updateBaseUrl without dismissing it.
     */
    private void showConfirmJoinDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.build().setCancelable(false).setMessage(
                "确定加入该云课程").setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateBaseUrl();
            }
        }).show();

    }
}
