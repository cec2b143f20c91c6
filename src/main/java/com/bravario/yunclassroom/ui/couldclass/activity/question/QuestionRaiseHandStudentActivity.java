/*
 * Student-side screen for one raise-hand question in the current group chat. It shows the question
 * text, a grid of students who raised a hand, and a button that sends this student's raise-hand
 * over XMPP. On start it rebuilds the grid from locally stored question records that match the
 * intent's question id and the current room. After that, chat events arrive through the EventBus
 * subscriber and are handled by state: 4 appends new hands, 3 shows the selected students, 1 shows
 * the active layout and 0 shows a closing dialog and reloads. The button turns to "已举手" and is
 * disabled once the logged-in user's id appears in the stored records or in an incoming list.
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
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.UserData;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Student 举手  学生端
 */
public class QuestionRaiseHandStudentActivity extends TopBarBaseActivity implements View.OnClickListener {

    /**
     * Activity id of the question, taken from the intent, or -1 when no "questionId" extra is
     * given. It filters stored records and is sent as "actid".
     */
    private Integer questionId = -1;
    /**
     * Logged-in user's id as text. It is sent as "userid", parsed to int to match stored records,
     * and compared as text with ids in incoming lists.
     */
    private String userId;
    /**
     * Group chat that the raise-hand message goes into, fetched once in init.
     */
    private MultiUserChat chat;
    private String description;
    private String username;
    private String headUrl;
    /**
     * Users rebuilt from stored records by loadRaisedHands; the active grid's adapter is given
     * this list as its data.
     */
    private List<QuestioningUserBean> questioningUsers;


    LinearLayout rootLayout;
    TextView handsNumberText;
    LinearLayout noHandsLayout;   // 无学生举手
    LinearLayout doingHandsLayout;  // 有学生举手
    RecyclerView handsRecycler;   // 正在进行中的学生举手列表
    AppCompatButton startButton; // 学生举手按钮
    TextView questionText;  //问题内容
    AppCompatButton actionButton;
    RecyclerView endHandsRecycler;  // 结束学生举手列表

    /**
     * Starting list passed to the adapter constructors; state-0 and state-3 events replace it with
     * a fresh empty list.
     */
    List<QuestioningUserBean> raiseHandList=new ArrayList<>();

    QuestionRaiseHandStudentAdapter adapter;
    GridView handsGrid;
    private ExpValueSelectPopup expValuePopup;
    /**
     * Whether the question text is shown; it starts true to match the visible text and is flipped
     * by the top-bar icon.
     */
    private boolean listExpanded = true;
    UserData userData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_raise_hand_student;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        questioningUsers = new ArrayList<>();
        questionId = getIntent().getIntExtra("questionId", -1);
        description = getIntent().getStringExtra("description");

        //获取登录用户信息
        String sessionjson = SessionManager.getInstance(this).getUserJson();
        // The session user is read back from its stored JSON; its username becomes the "username"
        // attribute of the outgoing message.
        userData = new Gson().fromJson(sessionjson, UserData.class);
        username = userData.getUsername();
        headUrl=AppSession.getHeadPicSmall();

        //获取当前群聊
        chat = MucRoomManager.getInstance().getCurrentChat();
        // 登录用户的id
        userId = String.valueOf(AppSession.getUserId());

        setTitle("举手");
        // The text view is looked up here, before initViews, because initViews fills it and the
        // top-bar toggle hides or shows it.
        questionText = (TextView) findViewById(R.id.tv_question);
        questionText.setVisibility(View.VISIBLE);
        // A down arrow means the text is shown; each tap flips the arrow, the text visibility and
        // listExpanded together so the three stay in step.
        setIconWithAction(R.mipmap.arrow_triangle_white_down, new TopBarAction() {
            @Override
            public void onClick2() {
                if (listExpanded) {
                    setIconResource(R.mipmap.arrow_triangle_white_up);
                    questionText.setVisibility(View.GONE);
                    listExpanded = false;
                } else {
                    setIconResource(R.mipmap.arrow_triangle_white_down);
                    questionText.setVisibility(View.VISIBLE);
                    listExpanded = true;
                }
            }
        });

        // Back in the top bar asks for confirmation instead of closing at once.
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                showExitDialog();
            }
        });
        // initViews must run before loadRaisedHands, which writes to startButton, handsNumberText
        // and handsRecycler.
        initViews();
        loadRaisedHands();
        // Starts in the active layout with the button visible; a state-0 event later switches to
        // the no-hands layout.
        noHandsLayout.setVisibility(View.GONE);
        doingHandsLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * Two-column grid on endHandsRecycler using the end-state item layout, with the same animation
     * settings as the active grid.
     */
    private void initEndRecycler(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        endHandsRecycler.setLayoutManager(gridLayoutManager);
        endHandsRecycler.setItemAnimator(new DefaultItemAnimator());
        adapter = new QuestionRaiseHandStudentAdapter(R.layout.item_question_raisehand_end, raiseHandList);
        adapter.openLoadAnimation(2);
        adapter.isFirstOnly(false);
        endHandsRecycler.setAdapter(adapter);
    }

    /**
     * Keeps only records whose activity id equals questionId and whose room id equals the current
     * room name parsed as a long. Each kept record becomes one bean. A record of the logged-in
     * user locks the button as "已举手", and a record in state 3 marks the whole question as ended.
     */
    private void loadRaisedHands(){   // 加载列表
        // The room name is parsed as a number, so a non-numeric name throws NumberFormatException
        // here.
        long roomName = Long.valueOf(AppSession.getRoom().getOfroomname());
        List<QuestionRecordEntity> questionRecords = QuestionRecordManager.getInstance().findByActivityId(questionId);
        questioningUsers.clear(); // a reload rebuilds the list, not appends to it
        boolean ended = false;
        for (QuestionRecordEntity qr: questionRecords) {
            int actId = qr.getActivityId();
            Long rname = qr.getRoomId();
            // Both comparisons are by value: questionId and rname are unboxed before comparing.
            if (actId != questionId || rname != roomName) {
                continue;
            }
            QuestioningUserBean user = new QuestioningUserBean();
            user.setUserName(qr.getUsername());
            user.setUserId("" + qr.getUserId());
            user.setHeadPic(qr.getHeadUrl());
            user.setTime("" + qr.getDate());
            questioningUsers.add(user);
            // A matching user id means this student already raised a hand, so the button is locked
            // even after the screen is reopened.
            if (qr.getUserId() == Integer.valueOf(userId).intValue()) {
                startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                startButton.setText("已举手");
                startButton.setEnabled(false);
            }

            // State 3 means results were given. The ended flag stops the count text below from
            // overwriting this message.
            if (qr.getState() == 3) {
                ended = true;
                handsNumberText.setText("举手结束，以下同学被选中回答提问\n稍后请在提问历史中查看评分结果");
                startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                startButton.setText("已结束");
                startButton.setEnabled(false);
            }
        }

        // A new adapter is built on every call, so the reload after a state-0 event replaces the
        // adapter on handsRecycler.
        adapter = new QuestionRaiseHandStudentAdapter(R.layout.item_question_raisehand, raiseHandList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        handsRecycler.setLayoutManager(gridLayoutManager);
        handsRecycler.setItemAnimator(new DefaultItemAnimator());
        adapter.openLoadAnimation(2);
        adapter.isFirstOnly(false);
        handsRecycler.setAdapter(adapter);
        adapter.setNewData(questioningUsers);

        // Example: three matching records, none in state 3, show "3名同学已举手"; if any record is in
        // state 3, the ended text stays.
        if (!ended) {
            handsNumberText.setText(adapter.getItemCount() + "名同学已举手");
        }


    }

    /**
     * Fills the question text, or shows a hint when the description is empty, and looks up the
     * remaining views. A state-0 event calls this again, which looks up the same views and sets
     * the same listener.
     */
    private void initViews(){
        if (!TextUtils.isEmpty(description)) {
            questionText.setText(description);
        } else {
            questionText.setHint("暂无问题描述");
        }
        // Lets a long description scroll inside its text view.
        questionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        noHandsLayout = (LinearLayout) findViewById(R.id.ll_no_hands);
        doingHandsLayout = (LinearLayout) findViewById(R.id.ll_doing_hands);
        handsRecycler = (RecyclerView) findViewById(R.id.my_recycle);

        startButton = (AppCompatButton) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        handsNumberText = (TextView) findViewById(R.id.tv_handsNumber);
        endHandsRecycler = (RecyclerView) findViewById(R.id.my_end_recycle);

        expValuePopup = new ExpValueSelectPopup(this);   //没用


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start: {
                // The button is not disabled here. That happens only when this user's id comes
                // back in a state-4 list or a stored record.
                sendHandRaiseMessage();

            }
            break;
        }
    }

    /**
     * 发送学生举手信息
     */
    private void sendHandRaiseMessage() {
        // Builds a "questioning" message whose "property" extension in AppConstants.NAMESPACE
        // carries state 2 (answer question, per the legend below) and type 1, the only type the
        // subscriber handles. It also carries the user id, location, send time, question id, head
        // picture and name. Any failure while building or sending is caught and reported with a
        // toast.
        try {
            Message msg = new Message();
            msg.setSubject("questioning");
            msg.setBody("云课程");
            // The coordinates held in AppSession are sent as decimal strings.
            String latitude=Double.toString(AppSession.latitude);
            String longitude=Double.toString(AppSession.longitude);
            StandardExtensionElement.Builder packetExtension = StandardExtensionElement.builder(
                    "property", AppConstants.NAMESPACE);
            packetExtension.addAttribute("state", 2 + "");
            packetExtension.addAttribute("type", 1 + "");
            packetExtension.addAttribute("userid", userId);
            packetExtension.addAttribute("longitude", longitude);
            packetExtension.addAttribute("latitude", latitude);
            packetExtension.addAttribute("sendtime", TimeUtils.getCurrentTime());
            packetExtension.addAttribute("actid", "" + questionId);
            packetExtension.addAttribute("headurl", headUrl);
            packetExtension.addAttribute("username", username);
            msg.addExtension(packetExtension.build());
            chat.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "学生发送 信息失败");
        }

    }

    /**
     * Handles question events delivered on the main thread, and only those of type 1; each state
     * branch posts its UI work through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(final QusetioningMessageEntity message) {
        if (1 == message.getType()) {
            if (message.getState() == 0) {     //state：状态【0：停止提问；1：开始提问；2：回答问题；3：提问结果】
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be cancelled and its button finishes the activity.
                        // Meanwhile the views switch to the no-hands layout and the list is
                        // reloaded from stored records.
                        showFinishDialog();
                        noHandsLayout.setVisibility(View.VISIBLE);
                        doingHandsLayout.setVisibility(View.GONE);
                        startButton.setVisibility(View.GONE);

                        raiseHandList =new ArrayList<>();
                        initViews();
                        loadRaisedHands();

                    }
                });

            } else if (1 == message.getState()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // State 1, start of questioning, only restores the active layout and the
                        // button; the list is left as it is.
                        noHandsLayout.setVisibility(View.GONE);
                        doingHandsLayout.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.VISIBLE);


                    }
                });

            } else if (3 == message.getState()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<QuestioningUserBean> list = new ArrayList<>();
                        list = message.getQuestioningUserBeen();

                        // The selected users carried in the message replace what the grid shows.
                        adapter.setNewData(list);
                        handsNumberText.setText("举手结束，以下同学被选中回答提问\n" +
                                "稍后请在提问历史中查看评分结果");
                        raiseHandList =new ArrayList<>();

                        // After results are in, the button stays disabled as "已结束" for the rest of
                        // this screen.
                        startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                        startButton.setText("已结束");
                        startButton.setEnabled(false);

                    }
                });
            } else if (4 == message.getState()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The incoming list is treated as the full, ordered list of raised hands,
                        // whose first entries are already shown. Example: the grid shows 2 and the
                        // message lists 5, so entries 2, 3 and 4 are appended. If one of them is
                        // this user, the button is locked. With 2 or fewer entries nothing is
                        // added, but the count text is still refreshed.
                        if(message.getQuestioningUserBeen().size() > adapter.getItemCount()) {

                            for (int index = adapter.getItemCount(); index < message.getQuestioningUserBeen().size(); index++) {
                                if (message.getQuestioningUserBeen().get(index).getUserId().equals(userId.toString())) {
                                    startButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.question_ask_btn_grey_bg));
                                    startButton.setText("已举手");
                                    startButton.setEnabled(false);
                                }
                                adapter.addData(message.getQuestioningUserBeen().get(index));
                            }
                        }
                        handsNumberText.setText(adapter.getItemCount() + "名同学已举手");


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
     * Closing notice shown when a state-0 event arrives; its only button finishes the activity.
     */
    private void showFinishDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(QuestionRaiseHandStudentActivity.this);

        dialog.build().setCancelable(false)
                .setMessage("本次举手已完成")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        QuestionRaiseHandStudentActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * 显示提示
     */
    private void showExitDialog() {
        // Cancel only dismisses the dialog; confirm dismisses it and finishes the activity.
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setTitle("提示").setMessage("退出本次提问").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                QuestionRaiseHandStudentActivity.this.finish();
            }
        }).show();
    }

    /**
     * The back key opens the exit dialog; every key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* 按返回键时询问是否退出本次提问 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }
}
