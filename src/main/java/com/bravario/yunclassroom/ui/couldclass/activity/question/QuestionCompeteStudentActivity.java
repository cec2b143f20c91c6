/*
 * Student screen for a classroom round where students race to raise a hand for a question. It
 * reads the question id, answer limit and description from the launching intent, lays out one grid
 * slot per allowed answerer, and sends a raise-hand message to the current multi-user chat room
 * when the start button is tapped. Incoming question messages of type 2 drive the screen through a
 * main-thread subscriber. State 0 closes the round with a dialog, 1 rebuilds the slots from
 * locally stored records, 3 shows the final answerers and locks the button, and 4 fills in newly
 * arrived hands. `initViews` must run before `loadRecordedHands`, because the latter writes into
 * the views the former looks up.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.UserData;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The top bar, the back key and the subscriber all act on the same view fields and on
 * `raiseHandAdapter`, which is replaced each time the slots are rebuilt.
 */
public class QuestionCompeteStudentActivity extends TopBarBaseActivity implements View.OnClickListener {

    private Integer questionId;
    private String userIdString;
    private MultiUserChat mucChat;
    private String userName;
    private String headUrl;
    /**
     * Backs the adapter built in `updateBaseUrl`. The state-0 handler replaces this list and the
     * state-3 handler clears it.
     */
    List<QuestioningUserBean> handUsers = new ArrayList<>();
    /**
     * Rebuilt from stored records on each `loadRecordedHands` call. Its size is the first slot
     * index a state-4 update writes to.
     */
    List<QuestioningUserBean> recordedUsers;
    TextView questionText;
    LinearLayout noticeLayout;
    RecyclerView waitingRecycler;
    LinearLayout noHandsLayout;
    LinearLayout doingHandsLayout;
    AppCompatButton actionButton;
    AppCompatButton startButton;
    RecyclerView endRecycler;
    QuestionRaiseHandStudentAdapter raiseHandAdapter;
    TextView handsNumberText;
    private Integer limitCount;
    private String description;
    private int handCount = 0;
    private ExpValueSelectPopup loadingDialog;
    UserData userData;
    /**
     * True while the question text is shown. The top-bar arrow points down in that state and up
     * when the text is hidden.
     */
    private boolean questionExpanded = true;
    private boolean hasSubmitted;
    GridView gridView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_compete_student;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        recordedUsers = new ArrayList<QuestioningUserBean>();
        // Without extras, the limit is 0, which creates no slots, and the question id is -1, which
        // matches only records stored with that id.
        limitCount = getIntent().getIntExtra("limitcount", 0);
        questionId = getIntent().getIntExtra("questionId", -1);
        description = getIntent().getStringExtra("description");
        // The user name comes from the session's stored user JSON parsed with Gson, while the head
        // picture URL and user id come from `AppSession`.
        userData = new Gson().fromJson(SessionManager.getInstance(this).getUserJson(), UserData.class);
        userName = userData.getUsername();
        headUrl = AppSession.getHeadPicSmall();

        mucChat = MucRoomManager.getInstance().getCurrentChat();
        userIdString = String.valueOf(AppSession.getUserId());
        setTitle("抢答");
        questionText = (TextView) findViewById(R.id.tv_question);
        questionText.setVisibility(View.VISIBLE);
        setIconWithAction(R.mipmap.arrow_triangle_white_down,
                new TopBarAction() {

                    @Override
                    public void onClick2() {
                        if (questionExpanded) {
                            setIconResource(R.mipmap.arrow_triangle_white_up);
                            questionText.setVisibility(View.GONE);
                            questionExpanded = false;
                        } else {
                            setIconResource(R.mipmap.arrow_triangle_white_down);
                            questionText.setVisibility(View.VISIBLE);
                            questionExpanded = true;
                        }
                    }
                });

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                showExitDialog();
            }
        });


        // This order matters, because `loadRecordedHands` sets text on `handsNumberText` and
        // `startButton`, which are only found inside `initViews`.
        initViews();
        noHandsLayout.setVisibility(View.GONE);
        doingHandsLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        loadRecordedHands();
    }

    /**
     * Builds a two-column grid over `handUsers` on the end recycler and reassigns
     * `raiseHandAdapter`. After a call, later `setData` or `setNewData` calls go to this list
     * rather than the waiting grid.
     */
    private void updateBaseUrl() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        endRecycler.setLayoutManager(gridLayoutManager);
        endRecycler.setItemAnimator(new DefaultItemAnimator());
        raiseHandAdapter = new QuestionRaiseHandStudentAdapter(R.layout.item_question_raisehand_end, handUsers);
        raiseHandAdapter.openLoadAnimation(2);
        raiseHandAdapter.isFirstOnly(false);
        endRecycler.setAdapter(raiseHandAdapter);
    }

    /**
     * Keeps only records whose activity id equals `questionId` and whose room id equals the
     * current room name parsed as a number. It maps those records to beans and then rebuilds the
     * waiting grid from scratch with a new adapter.
     */
    private void loadRecordedHands() {
        Long minRoomName = Long.valueOf(AppSession.getRoom().getOfroomname());
        List<QuestionRecordEntity> recordList = QuestionRecordManager.getInstance().findByActivityId(questionId);
        recordedUsers.clear(); // a reload rebuilds the slots, not appends to them
        boolean ended = false;
        for (int i = 0; i < recordList.size(); i++) {
            QuestionRecordEntity user = recordList.get(i);
            int activityId = user.getActivityId();

            Long roomId = user.getRoomId();
            if (activityId == questionId
                    && roomId.longValue() == minRoomName) {

                QuestioningUserBean recordUser = new QuestioningUserBean();
                recordUser.setUserName(user.getUsername());
                recordUser.setUserId(user.getUserId() + "");
                recordUser.setHeadPic(user.getHeadUrl());
                recordUser.setTime(user.getDate() + "");
                recordedUsers.add(recordUser);
                // Any stored record for the current user greys out and disables the start button,
                // so a student who reopens the screen cannot raise a hand again.
                if (user.getUserId() == Integer.valueOf(userIdString)) {
                    startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                    startButton.setText("已举手");
                    startButton.setEnabled(false);
                }
                // A stored state of 3 means the round already ended. `ended` then stops the
                // hand-count text at the bottom from overwriting the end message.
                if (user.getState() == 3) {
                    ended = true;
                    handsNumberText.setText("举手结束，以下同学被选中回答提问"
                            + "\n" + "稍后请在提问历史中查看评分结果");
                    startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                    startButton.setText("已结束");
                    startButton.setEnabled(false);
                }
            }
        }
        // one empty slot per allowed answerer
        List<QuestioningUserBean> recordedHands = new ArrayList<>();
        // The same empty bean instance fills every slot. Recorded users then overwrite the slots
        // from index 0 in record order. For example, with limit 4 and two matching records, slots
        // 0 and 1 show users, slots 2 and 3 stay empty, and the text reads "2名同学已举手".
        QuestioningUserBean bean = new QuestioningUserBean();
        if (limitCount > 0) {
            for (int i = 0; i < limitCount; i++) {
                recordedHands.add(bean);
            }
        }
        raiseHandAdapter = new QuestionRaiseHandStudentAdapter(R.layout.item_question_raisehand, recordedHands);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        waitingRecycler.setLayoutManager(gridLayoutManager);
        waitingRecycler.setItemAnimator(new DefaultItemAnimator());
        raiseHandAdapter.openLoadAnimation(2);
        raiseHandAdapter.isFirstOnly(false);
        waitingRecycler.setAdapter(raiseHandAdapter);

        for (int i = 0; i < recordedUsers.size(); i++) {
            raiseHandAdapter.setData(i, recordedUsers.get(i));
        }
        if (!ended) {
            handsNumberText.setText(recordedUsers.size()
                    + "名同学已举手");
        }
    }

    /**
     * Shows the description, or a hint when it is null or empty. The scrolling movement method
     * lets a long question scroll inside its `TextView`.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(description)) {
            questionText.setText(description);
        } else {
            questionText.setHint("暂无问题描述");
        }
        questionText.setMovementMethod(ScrollingMovementMethod.getInstance());
        noHandsLayout = (LinearLayout) findViewById(R.id.ll_no_hands);
        doingHandsLayout = (LinearLayout) findViewById(R.id.ll_doing_hands);
        waitingRecycler = (RecyclerView) findViewById(R.id.my_recycle);
        startButton = (AppCompatButton) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        handsNumberText = (TextView) findViewById(R.id.tv_handsNumber);
        endRecycler = (RecyclerView) findViewById(R.id.my_end_recycle);
        loadingDialog = new ExpValueSelectPopup(QuestionCompeteStudentActivity.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start:
                sendRaiseHandMessage();
                break;
            default:
                break;
        }
    }

    /**
     * The property extension marks the message as state 2, type 2, and carries the user id, the
     * location from `AppSession`, the send time, the question id, the head URL and the user name.
     * The button is not disabled here. It greys out only when the user's own id comes back in a
     * state-4 update or a stored record.
     */
    private void sendRaiseHandMessage() {
        try {
            Message message = new Message();
            message.setSubject("questioning");
            message.setBody("云课程");
            String longitude = Double.toString(AppSession.longitude);
            String latitude = Double.toString(AppSession.latitude);
            StandardExtensionElement.Builder sbuBuilder = StandardExtensionElement
                    .builder("property", AppConstants.NAMESPACE);
            sbuBuilder.addAttribute("state", "2");
            sbuBuilder.addAttribute("type", "2");
            sbuBuilder.addAttribute("userid", userIdString);
            sbuBuilder.addAttribute("longitude", longitude);
            sbuBuilder.addAttribute("latitude", latitude);
            sbuBuilder.addAttribute("sendtime", TimeUtils.getCurrentTime());
            sbuBuilder.addAttribute("actid", questionId + "");
            sbuBuilder.addAttribute("headurl", headUrl);
            sbuBuilder.addAttribute("username", userName);
            message.addExtension(sbuBuilder.build());
            mucChat.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(QuestionCompeteStudentActivity.this, "发送信息失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(final QusetioningMessageEntity entity) {

        // Only type 2 messages are handled, and states other than 0, 1, 3 and 4 are ignored.
        if (2 == entity.getType()) {
            // State 0 hides the hand views and the button, swaps in a fresh `handUsers` list, and
            // shows a dialog that cannot be cancelled and whose only button closes the screen.
            if (entity.getState() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noHandsLayout.setVisibility(View.VISIBLE);
                        doingHandsLayout.setVisibility(View.GONE);
                        startButton.setVisibility(View.GONE);
                        handUsers = new ArrayList<QuestioningUserBean>();
                        showFinishDialog();
                    }
                });
            } else if (1 == entity.getState()) {
                // State 1 takes the answer limit from the message in place of the intent value,
                // then rebuilds the slots from stored records.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noHandsLayout.setVisibility(View.GONE);
                        doingHandsLayout.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                        limitCount = Integer.valueOf(entity.getLimitcount());
                        loadRecordedHands();
                    }
                });
            } else if (3 == entity.getState()) {
                // State 3 replaces the current adapter's data with the message's final user list
                // and locks the button as "已结束". The limit, the counter and `handUsers` are reset.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<QuestioningUserBean> endUsers = new ArrayList<QuestioningUserBean>();
                        endUsers = entity.getQuestioningUserBeen();
                        raiseHandAdapter.setNewData(endUsers);
                        handsNumberText.setText("抢答结束，以下同学抢答成功"
                                + "\n" + "稍后请在提问历史中查看评分结果");
                        limitCount = 0;
                        handCount = 0;
                        handUsers.clear();
                        startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                        startButton.setText("已结束");
                        startButton.setEnabled(false);
                    }
                });
            } else if (4 == entity.getState()) {
                // The message carries the full hand list, and only entries past
                // `recordedUsers.size()` are written. For example, with 2 recorded users and 5 in
                // the message, slots 2, 3 and 4 are set and the text reads "已有5名同学抢答".
                // `recordedUsers` is not updated here, so the next update starts at the same index
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (entity.getQuestioningUserBeen().size() > recordedUsers.size()) {
                            for (int i = recordedUsers.size(); i < entity.getQuestioningUserBeen().size(); i++) {
                                // Ids are compared as strings. A match means the current user's
                                // hand has been counted, so the button is locked.
                                if (entity.getQuestioningUserBeen().get(i).getUserId().equals(userIdString.toString())) {
                                    startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                                    startButton.setText("已举手");
                                    startButton.setEnabled(false);
                                }
                                raiseHandAdapter.setData(i, entity.getQuestioningUserBeen().get(i));
                            }
                            handsNumberText.setText("已有" + entity.getQuestioningUserBeen().size() + "名同学抢答");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Because `setCancelable(false)` is set, only the "我知道了" button closes the dialog, and it also
     * finishes the activity.
     */
    private void showFinishDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(QuestionCompeteStudentActivity.this);
        dialog.build().setMessage("本次抢答已完成").setCancelable(false).setPositiveButton("我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                QuestionCompeteStudentActivity.this.finish();
            }
        }).show();
    }

    /**
     * "取消" only dismisses the dialog, while "确定" dismisses it and finishes the activity.
     */
    private void showExitDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(QuestionCompeteStudentActivity.this);
        dialog.build().setTitle("提示").setMessage("退出本次提问").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                QuestionCompeteStudentActivity.this.finish();
            }
        }).show();
    }

    /**
     * The back key opens the exit dialog instead of leaving directly. `super.onKeyDown` is never
     * called, so the base class's own key handling does not run for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }
}
