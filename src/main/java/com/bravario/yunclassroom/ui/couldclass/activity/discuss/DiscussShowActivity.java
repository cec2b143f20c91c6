/*
 * Runs the chat screen for one discussion activity. DiscussShowPresenter loads the history, and
 * the activity shows the messages in a GroupChatRoomAdapter. It sends text, compressed images and
 * voice recordings through MessageSender, and adds a local entity for each one it sends. Messages
 * from other users arrive through the EventBus subscriber getDiscussMessage, and a state-0 message
 * ends the discussion. Voice capture is driven by VoiceRecordTouchListener through startRecording
 * and stopRecording, with two Handler runnables that share recordState and the minute and second
 * counters. init builds the dialogs and views before refresh creates the presenter, because the
 * view callbacks the presenter drives use loadingDialog, chatAdapter and speakCountText.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.adapter.GroupChatRoomAdapter;
import com.bravario.yunclassroom.media.AudioMediaHelper;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.xmpp.MessageSender;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.DensityUtils;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.media.ImageCompressor;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.faceview.FaceView;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;
import com.bravario.yunclassroom.view.popup.DiscussContentPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.util.stringencoder.Base64;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 讨论
 */
@RuntimePermissions
public class DiscussShowActivity extends TopBarBaseActivity implements View.OnClickListener, DiscussShowContract.DiscussShowView{
    private EditText inputEditText;
    private LinearLayout containLayout;
    private LinearLayout sendLayout;
    private LinearLayout voiceLayout;
    private RelativeLayout bottomBar;
    private RelativeLayout sendMsgBar;
    private ImageView recordIcon;
    private ImageView pictureIcon;
    private ImageView expressionIcon;

    /**
     * Created in refresh; each call makes a new presenter and adds it as a lifecycle observer, and
     * this field holds the latest one.
     */
    private DiscussShowPresenter presenter;

    private LinearLayout recordPopLayout;
    private LinearLayout deletePopLayout;
    private ImageView amplitudeImage;
    private TextView recordTimeText;
    private TextView talkRecordText;
    private TextView speakCountText;    //已发言人数

    /**
     * Registered at the end of init and unregistered in onDestroy, so it lives exactly as long as
     * the activity after init.
     */
    private BroadcastReceiver headsetReceiver;

    private FaceView faceView;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GroupChatRoomAdapter chatAdapter;
    private DiscussContentPopup contentPopup;
    private PromptDialog endDialog;
    private PromptDialog discussEndDialog;
    private LoadingDialog loadingDialog;

    /**
     * Copy of the input box taken at the moment Send is tapped.
     */
    private String inputText;
    /**
     * From the "activityID" extra, default 0; it tags every outgoing message and filters incoming
     * ones in getDiscussMessage.
     */
    private int activityId;
    /**
     * From the "activityState" extra, default -1. The code compares it with 1 (End button, speaker
     * count, end-message handling) and 2 (bottom bar hidden, Details button, load-more allowed).
     */
    private int activityState;
    /**
     * String form of the session user id, compared with incoming message user ids so that this
     * user's own echoed messages are skipped.
     */
    private String userId;
    private String discussContent;  //讨论主题
    private MessageSender discussApi;

    /**
     * 100dp in pixels; a root-to-container height gap above this is taken to mean the soft
     * keyboard is open.
     */
    private int keyboardThresholdPx;

    // 录音状态  0表示空闲；1表示录音状态
    private int recordState = 0;
    // 标记当前录音文件的路径
    private String recordFilePath = "";
    /**
     * Created on the first recording and then reused for every later one.
     */
    private AudioMediaHelper audioRecorder = null;
    //标记讨论是否结束
    private boolean discussEnded = false;

    /**
     * Passed to sendImageMessage when a result with request code 6 comes back.
     */
    private String photoPath = "";
    /**
     * Last gap seen by the layout listener, kept so the list scrolls only when the gap changes,
     * not on every layout pass.
     */
    private int lastKeyboardHeight = 0;
    /**
     * Ids of users who have posted. showMessages replaces it with a non-null presenter list, and
     * getDiscussMessage adds each new sender once.
     */
    private List<String> speakerIds = new ArrayList(); //已发言人数
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_details;
    }

    /**
     * Order matters: extras are read first because the top-bar buttons depend on activityState,
     * and refresh runs last so the presenter starts after the views it reports to exist.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // 设置播放语音时的音量控制
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Starts with the speakerphone on; the headset receiver registered below switches modes
        // later when a headset is plugged or unplugged.
        setAudioMode(this, AudioManager.MODE_NORMAL);

        activityId = getIntent().getIntExtra("activityID", 0);
        activityState = getIntent().getIntExtra("activityState", -1);
        setTitle(getIntent().getStringExtra("discussName"));
        // The arrow icon shows the topic popup. If showTopic has not delivered a topic yet, a
        // placeholder string is stored and shown instead.
        setIconWithAction(R.mipmap.arrow_triangle_white_down, new TopBarAction() {
            @Override
            public void onClick2() {
                if(TextUtils.isEmpty(discussContent)){
                    discussContent = getString(R.string.no_discuss_content);
                }
                contentPopup.setContent(discussContent);
                contentPopup.showPopupWindow(getToolbar());
            }
        });
        // Posts IntState(0) before finishing, so EventBus subscribers hear about a plain back
        // exit.
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                EventBus.getDefault().post(new IntState(0));
                finish();
            }
        });

        // A right-hand button appears only when AppSession.selectedIndex is 0. State 2 gets
        // Details, which opens the result page and closes this one; state 1 gets End, which asks
        // for confirmation through endDialog. Any other combination has no right button.
        if(AppSession.selectedIndex == 0 && activityState == 2){
            setRightTextWithAction(getString(R.string.details), new TopBarAction() {
                @Override
                public void onClick2() {
                    Intent intent = new Intent(DiscussShowActivity.this, DiscussResultDetailActivity.class);
                    intent.putExtra("activityID", activityId);
                    startActivity(intent);
                    finish();
                }
            });
        }else if(AppSession.selectedIndex == 0 && activityState == 1){
            setRightTextWithAction(getString(R.string.end), new TopBarAction() {
                @Override
                public void onClick2() {
                    endDialog.show();
                }
            });
        }

        userId = String.valueOf(AppSession.getUserId());
        discussApi = MessageSender.getInstance();

        initDialogs();
        initViews();

        registerHeadsetReceiver();
        refresh();
    }

    /**
     * 设置音频输出设备
     */
    public void setAudioMode(Context context, int outputType) {
        // Only MODE_NORMAL and MODE_IN_COMMUNICATION are acted on; any other value leaves the
        // audio settings unchanged. Normal mode turns the speakerphone on and communication mode
        // turns it off, then the mode itself is applied.
        if (outputType == AudioManager.MODE_NORMAL || outputType == AudioManager.MODE_IN_COMMUNICATION) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (outputType == AudioManager.MODE_NORMAL) {
                audioManager.setSpeakerphoneOn(true);
            } else if (outputType == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setSpeakerphoneOn(false);
            }
            audioManager.setMode(outputType);
        }
    }

    /**
     * endDialog confirms ending the discussion. Its OK broadcasts an end subject message and then
     * hands every message in the adapter to the presenter, whose outcome comes back through
     * onSubmitSuccess or onSubmitFailed. discussEndDialog only offers OK, which closes the screen.
     */
    private void initDialogs(){
        contentPopup = new DiscussContentPopup(this);
        loadingDialog = new LoadingDialog(this);
        endDialog = new PromptDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.end_discuss_tip))
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // The end notice goes out before the submit, so other participants learn
                        // of the end even if saving then fails.
                        discussApi.sendSubjectTextMessage(activityId, "discuss", "0", "讨论结束");
                        List<DiscussMessageEntity> messages = chatAdapter.getData();
                        presenter.submitMessages(messages);
                    }
                })
                .create();
        discussEndDialog = new PromptDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.discuss_end))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                })
                .create();
    }

    /**
     * Wires the bottom input bar, the voice panel, the message list and pull-to-refresh, and sets
     * up the keyboard and touch handling.
     */
    private void initViews(){
        bottomBar = (RelativeLayout)findViewById(R.id.chatfrom_bottom);
        // A finished discussion (state 2) is read-only, so the whole input bar is removed.
        if(activityState == 2){//讨论结束
            bottomBar.setVisibility(View.GONE);
        }

        inputEditText = (EditText)findViewById(R.id.ed_input_content);
        expressionIcon = (ImageView)findViewById(R.id.iv_expression);
        faceView = (FaceView)findViewById(R.id.face_view);
        faceView.setTagMode(FaceView.TAG_MODE_CHAT);
        faceView.setEdit(inputEditText);
        faceView.setBtnView(expressionIcon);

        speakCountText = (TextView)findViewById(R.id.tv_have_speak);
        // The speaker count is shown only for a running discussion viewed with selectedIndex 0,
        // the same case that gets the End button.
        if(activityState == 1 && AppSession.selectedIndex == 0){
            speakCountText.setVisibility(View.VISIBLE);
        }

        sendMsgBar = (RelativeLayout)findViewById(R.id.rl_bottom_sendMsg);
        recordPopLayout = (LinearLayout)findViewById(R.id.chatfrom_llPopRecoding);
        deletePopLayout = (LinearLayout)findViewById(R.id.chatfrom_llPopDelete);
        amplitudeImage = (ImageView)findViewById(R.id.chatfrom_ivAmplitude);
        recordTimeText = (TextView)findViewById(R.id.chatfrom_tvRecTime);
        talkRecordText = (TextView)findViewById(R.id.chatfrom_tvTalkRecord);

        sendLayout = (LinearLayout)findViewById(R.id.chat_llBtnSendMsg);
        sendLayout.setOnClickListener(this);
        pictureIcon = (ImageView)findViewById(R.id.iv_picture);
        pictureIcon.setOnClickListener(this);
        recordIcon = (ImageView)findViewById(R.id.iv_record);
        recordIcon.setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.discuss_details_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; showMessages later fills it, either by replacing the list or by
        // prepending to it.
        chatAdapter = new GroupChatRoomAdapter(null);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.bindToRecyclerView(recyclerView);

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.load_more_message);
        // Pulling down asks the presenter for more messages. The non-refresh branch of
        // showMessages inserts a page at index 0, which matches a pull at the top of the list.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });

        // Load-more is turned off unless the discussion has ended; when it has ended, load-more
        // stays on but does not fire automatically.
        if(activityState != 2){
            refreshLayout.setEnableLoadMore(false);
        }else{
            refreshLayout.setEnableAutoLoadMore(false);
        }

        // Keeps exactly one of Send and Picture visible: any text shows Send and hides Picture,
        // and an empty box does the reverse.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    sendLayout.setVisibility(View.VISIBLE);
                    pictureIcon.setVisibility(View.INVISIBLE);
                } else {
                    sendLayout.setVisibility(View.INVISIBLE);
                    pictureIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        voiceLayout = (LinearLayout)findViewById(R.id.chatfrom_llBtnVoice);
        // Consumes nothing, so this listener adds no behaviour of its own; the recording gesture
        // is handled by the listener on containLayout.
        voiceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        containLayout = (LinearLayout)findViewById(R.id.chatfrom_llContain);
        containLayout.setOnTouchListener(new VoiceRecordTouchListener());

        keyboardThresholdPx = DensityUtils.dp2px(100.0F);
        containLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap is the root view height minus the container height. For example, a
                // 2000px root and a 1200px container give 800px, which is above the 300px
                // threshold at density 3 and so counts as the keyboard being open.
                int heightDiff = containLayout.getRootView().getHeight() - containLayout.getHeight();
                // The scroll fires only on a changed gap and a non-empty list, which keeps it from
                // jumping on every layout pass and from scrolling to position -1.
                if(heightDiff > keyboardThresholdPx && lastKeyboardHeight != heightDiff && chatAdapter.getItemCount() != 0){      //打开键盘
                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
                lastKeyboardHeight = heightDiff;
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the list closes the keyboard. Any touch also hides the emoji panel,
                // and returning false lets the list keep scrolling normally.
                if(event.getAction() == MotionEvent.ACTION_DOWN){   //隐藏键盘
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(containLayout.getWindowToken() , 0);
                    }
                }
                faceView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void registerHeadsetReceiver(){
        // ACTION_HEADSET_PLUG carries "state": 0 means unplugged and restores speaker output, 1
        // means plugged in and switches to communication mode with the speaker off. An intent
        // without the extra is ignored.
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        setAudioMode(DiscussShowActivity.this, AudioManager.MODE_NORMAL);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        setAudioMode(DiscussShowActivity.this, AudioManager.MODE_IN_COMMUNICATION);
                    }
                }
            }
        };
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void refresh() {
        presenter = new DiscussShowPresenter(this, activityState, activityId);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(headsetReceiver);
        if (recordState == 1) {
            stopRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DiscussShowPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void updateBaseUrl() {
        loadingDialog.showDialog();
    }

    @Override
    public void hideLoading() {
        loadingDialog.hideDialog();
    }

    @Override
    public void showTopic(String topic) {
        this.discussContent = topic;
    }

    @Override
    public void showMessages(boolean isRefresh, List<DiscussMessageEntity> messageList, List<String> speakerIds) {
        if(speakerIds != null){
            this.speakerIds = speakerIds;
            speakCountText.setText("已发言人数: " + speakerIds.size());
        }
        if(isRefresh) {
            chatAdapter.setNewData(messageList);
            if(chatAdapter.getItemCount() > 0){
                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }else{
            chatAdapter.addData(0, messageList);
            if(messageList.size() > 0) {
                recyclerView.smoothScrollBy(0, DensityUtils.dp2px(-25.0F));     //刷新滚动条位置
            }
        }
    }

    @Override
    public void showNoMoreData(){
        Toast.makeText(this, R.string.no_discuss_record, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void stopRefresh(){
        if(refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void onSubmitSuccess() {
        EventBus.getDefault().post(new IntState(3));
        Toast.makeText(this, getString(R.string.save_successful), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DiscussResultDetailActivity.class);
        intent.putExtra("activityID", activityId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSubmitFailed() {
        Toast.makeText(this, R.string.save_discuss_data_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record:    //语音
                // A hidden voice panel means text mode, so audio permission is requested and
                // startRecordAudio opens the panel once it is granted. The icon and emoji panel
                // change right away, whatever the permission outcome. Otherwise the screen returns
                // to text mode and brings back Send if the box still holds text.
                if (voiceLayout.getVisibility() == View.GONE) {
                    DiscussShowPermissions.requestRecordAudioPermission(this);
                    recordIcon.setImageResource(R.drawable.chatform_text_selector);
                    pictureIcon.setVisibility(View.VISIBLE);
                    faceView.setVisibility(View.GONE);
                } else {
                    voiceLayout.setVisibility(View.GONE);
                    sendMsgBar.setVisibility(View.VISIBLE);
                    recordIcon.setImageResource(R.drawable.chatform_voice_selector);
                    if (inputEditText.getText().toString().length() > 0) {
                        sendLayout.setVisibility(View.VISIBLE);
                        pictureIcon.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.iv_picture:   //图片
                // Once an end message has been received, picture and text sending are refused and
                // the end dialog is shown instead.
                if(discussEnded){
                    discussEndDialog.show();
                    break;
                }
                DiscussShowPermissions.requestCameraPermission(this);
                break;

            case R.id.chat_llBtnSendMsg:    //发送
                if(discussEnded){
                    discussEndDialog.show();
                    break;
                }
                // Empty input sends nothing. Otherwise the text goes out with type "2", a local
                // entity marked msgShowType 1 (own message) is appended and scrolled to, and the
                // box is cleared, which makes the text watcher swap Send back to Picture.
                inputText = inputEditText.getText().toString();
                if (!TextUtils.isEmpty(inputText)) {//发送文字
                    //发送消息
                    discussApi.sendTextMessage(activityId, "2", inputText);

                    DiscussMessageEntity entity = new DiscussMessageEntity();
                    entity.setMsgShowType(1);
                    entity.setType("text");
                    entity.setUserId(userId);
                    entity.setDate(System.currentTimeMillis());
                    entity.setContent(inputText);
                    entity.setHeadUrl(AppSession.getHeadPicSmall());
                    chatAdapter.addData(entity);

                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);

                    //清空输入框内容
                    inputEditText.setText("");
                }
                break;
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openCamera() {
        ImageSelector.open(this,
                new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance())
                        .titleBgColor(getResources().getColor(R.color.toolbarBg))
                        .statusBarColor(getResources().getColor(R.color.toolbarBg))
                        .titleColor(getResources().getColor(R.color.white))
                        .btnTextColor(getResources().getColor(R.color.white))
                        .multiSelect()
                        .showCamera()
                        .maxNum(5)
                        .build()
        );
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraRationale(final PermissionRequest request) {
        new PromptDialog.Builder(this)
                .setMessage(getString(R.string.need_photo_permissions))
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                            request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                            request.cancel();
                    }
                })
                .create()
                .show();
    }

    @permissions.dispatcher.OnNeverAskAgain(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraNeverAskAgain() {
            new PromptDialog.Builder(this)
                    .setMessage(getString(R.string.no_photo_permissions))
                    .setTitle(getString(R.string.tip))
                    .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = YunApplication.getAppDetailsIntent(DiscussShowActivity.this);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .create()
                    .show();
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startRecordAudio() {
        voiceLayout.setVisibility(View.VISIBLE);
        sendMsgBar.setVisibility(View.GONE);
        sendLayout.setVisibility(View.INVISIBLE);
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordAudioRationale(final PermissionRequest request) {
        new PromptDialog.Builder(this)
                .setMessage(getString(R.string.need_record_permissions))
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                })
                .create()
                .show();
    }

    @permissions.dispatcher.OnNeverAskAgain(value = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRecordAudioNeverAskAgain() {
        new PromptDialog.Builder(this)
                .setMessage(getString(R.string.no_record_permissions))
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = YunApplication.getAppDetailsIntent(DiscussShowActivity.this);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .create()
                .show();
    }

    /**
     * 更新当前音量图片
     */
    private void updateAmplitude(double amplitude) {
        // The value is truncated toward zero. For example, 3.7 becomes level 3 and shows image
        // level 3, while 7.2, and anything below -0.99, falls to the default level 6.
        int level = (int) amplitude;
        switch (level) {
            case 0:
                amplitudeImage.setImageLevel(0);
                break;
            case 1:
                amplitudeImage.setImageLevel(1);
                break;
            case 2:
                amplitudeImage.setImageLevel(2);
                break;
            case 3:
                amplitudeImage.setImageLevel(3);
                break;
            case 4:
                amplitudeImage.setImageLevel(4);
                break;
            case 5:
                amplitudeImage.setImageLevel(5);
                break;
            default:
                amplitudeImage.setImageLevel(6);
                break;
        }
    }

    /***
     * 开始录音
     *
     * @param audioPath
     *            录音保存的路径
     *
     */
    private void startRecording(String audioPath) {
        // The amplitude poll starts after 100ms and the timer's first tick comes after 1s.
        // recordState becomes 1 only after the recorder has started.
        if (audioRecorder == null) {
            audioRecorder = new AudioMediaHelper();
        }
        audioRecorder.startRecording(audioPath);
        handler.postDelayed(amplitudeRunnable, 100);
        handler.postDelayed(timerRunnable, 1000);
        // 录制状态更新为1
        recordState = 1;
    }

    /***
     * 结束语音录制，释放相关资源
     *
     *
     */
    private void stopRecording() {
        // Callbacks are removed first so no tick can touch the recorder or the label after
        // stopping. Duration is minutes*60+seconds; for example 1:05 gives 65. Both counters are
        // then reset for the next recording.
        handler.removeCallbacks(amplitudeRunnable);
        handler.removeCallbacks(timerRunnable);
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }

        recordDuration = recordMinutes * 60 + recordSeconds;
        recordMinutes = 0;
        recordSeconds = 0;
        recordTimeText.setText("0:00");
        amplitudeImage.setImageLevel(0);

        // 录制状态更新为0
        recordState = 0;
    }

    /**
     * Created while the activity is being constructed on the main thread, so both runnables run on
     * the UI thread and may update views directly.
     */
    private Handler handler = new Handler();

    // 用于录音时更新音量
    private Runnable amplitudeRunnable = new Runnable() {
        public void run() {
            double mAmplitude = audioRecorder.getAmplitude();

            updateAmplitude(mAmplitude);

            handler.postDelayed(amplitudeRunnable, 100);
        };
    };

    /**
     * Minute and second counters shared by the timer and stopRecording.
     */
    private int recordMinutes = 0;
    private int recordSeconds = 0;
    /**
     * Whole seconds of the last recording, computed in stopRecording and read by the touch
     * listener after release.
     */
    private int recordDuration = 0;     //录音时长

    // 用于录音计时
    private Runnable timerRunnable = new Runnable() {
        public void run() {
            recordSeconds++;
            if (recordSeconds >= 60) {
                recordMinutes++;
                recordSeconds = 0;
            }
            recordTimeText.setText(String.format("%d:%02d", recordMinutes, recordSeconds));
            handler.postDelayed(timerRunnable, 1000);
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 6){
            if (resultCode == RESULT_OK) {
                try {
                    sendImageMessage(photoPath);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Every path in the result list is sent.
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    for (String path : pathList) {
                        sendImageMessage(path);
                    }
                }
            }
        }
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String path){
        // The file name is a timestamp plus "image.jpg". The image is compressed with 720 and 960
        // as size arguments, and the compressed file, not the original, is read, Base64-encoded
        // and sent with type "2".
        String timestamp = StringUtils.currentTimestamp();
        String fileName = timestamp + "image.jpg";
        String compressedFilePath = ImageCompressor.compressImage(path, fileName, 720, 960);

        String encodeStr = Base64.encodeToString(FileOpenUtils.readFileBytes(compressedFilePath));
        //发送消息
        discussApi.sendImageMessage(activityId, "2", fileName, encodeStr);

        // Local echo of the sent image, shown as the user's own message from the compressed file
        // path.
        DiscussMessageEntity entity = new DiscussMessageEntity();
        entity.setMsgShowType(1);
        entity.setType("image");
        entity.setUserId(userId);
        entity.setDate(System.currentTimeMillis());
        entity.setFilePath(compressedFilePath);
        entity.setHeadUrl(AppSession.getHeadPicSmall());
        chatAdapter.addData(entity);

        recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Press and hold inside the voice panel to record and release to send. Releasing above the
     * panel's top edge deletes the recording, and moving above it while recording switches the
     * popup to the delete hint.
     */
    private final class VoiceRecordTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // After the discussion has ended, any touch just shows the end dialog and is not
            // consumed.
            if(discussEnded){
                discussEndDialog.show();
                return false;
            }
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                // Window coordinates of the voice panel are compared with raw screen coordinates
                // below; only the left and top edges are checked.
                int[] voiceRecordLocation = new int[2];
                voiceLayout.getLocationInWindow(voiceRecordLocation);
                int voiceRecordLeft = voiceRecordLocation[0];
                int voiceRecordTop = voiceRecordLocation[1];
                // 按下
                if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 0) {
                    // 判断录音时间是否太短
                    if (TimeUtils.isFastClick()) {
                        ToastUtils.showForDuration(ToastUtils.showLongToast(
                                DiscussShowActivity.this, "时间太短！请重新录制"), 800);
                        return false;
                    }

                    if (event.getRawX() > voiceRecordLeft
                            && event.getRawY() > voiceRecordTop) {
                        // 开始录音
                        recordPopLayout.setVisibility(View.VISIBLE);
                        deletePopLayout.setVisibility(View.GONE);
                        voiceLayout.setBackgroundResource(R.drawable.chatform_voicebg_selector_action);
                        talkRecordText.setText(R.string.end_record);

                        // Each recording gets its own timestamped .amr file under ROOT_PATH/voice.
                        recordFilePath = AppConstants.ROOT_PATH + "/voice/"+ StringUtils.currentTimestamp() + ".amr";
                        startRecording(recordFilePath);
                    }
                    // 松开
                } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 1) {
                    // Release while recording: the popups and button styling are reset before the
                    // recording is judged.
                    recordPopLayout.setVisibility(View.GONE);
                    deletePopLayout.setVisibility(View.GONE);
                    voiceLayout.setBackgroundResource(R.drawable.chatform_voicebg_selector_default);
                    talkRecordText.setText(R.string.hold_talk);
                    // 结束录音
                    stopRecording();

                    // Duration comes from the whole-second timer, so a release before the first
                    // tick gives 0. That recording is discarded and its file deleted.
                    if(recordDuration < 1){
                        ToastUtils.showForDuration(ToastUtils.showLongToast(
                                DiscussShowActivity.this, "时间太短！请重新录制"), 800);
                        FileOpenUtils.deleteFile(recordFilePath);
                        return false;
                    }

                    // A release above the panel's top edge cancels the recording and deletes the
                    // file.
                    if(event.getRawY() < voiceRecordTop){
                        //删除录音
                        FileOpenUtils.deleteFile(recordFilePath);
                    }else{
                        //发送录音
                        String fileName = FileOpenUtils.getFileName(recordFilePath);
                        //获取録音文件的base64编码
                        String encodeStr = Base64.encodeToString(FileOpenUtils.readFileBytes(recordFilePath));
                        //发送消息
                        discussApi.sendVideoMessage(activityId, "2",
                                Integer.toString(recordDuration), fileName, encodeStr);

                        DiscussMessageEntity entity = new DiscussMessageEntity();
                        entity.setMsgShowType(1);
                        entity.setType("video");
                        entity.setFilePath(recordFilePath);
                        entity.setDate(System.currentTimeMillis());
                        entity.setRecordTime(recordDuration + "");
                        entity.setHeadUrl(AppSession.getHeadPicSmall());
                        entity.setUserId(userId);
                        chatAdapter.addData(entity);

                        recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }

                // 滑动删除
                if (event.getRawY() < voiceRecordTop) {
                    if (recordState == 1) {
                        recordPopLayout.setVisibility(View.GONE);
                        deletePopLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (recordState == 1) {
                        recordPopLayout.setVisibility(View.VISIBLE);
                        deletePopLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Consuming events while the voice panel is visible keeps the rest of the gesture,
            // including moves and the release, coming to this listener.
            return voiceLayout.getVisibility() == View.VISIBLE;
        }
    }

    //获取讨论消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDiscussMessage(DiscussMessageEntity message){
        // Handled on the main thread. Only messages from other users for this activity id are
        // processed.
        if(!userId.equals(message.getUserId()) && activityId == message.getActivityId()){   //发送消息人员不是自己
            // A state-0 message during a running discussion marks it ended, posts IntState(3) and
            // shows the end dialog; from then on sending and recording are refused.
            if(message.getState() == 0 && activityState == 1){
                discussEnded = true;
                EventBus.getDefault().post(new IntState(3));
                discussEndDialog.show();
            }else{
                //添加已发言人数
                String userId = message.getUserId();
                // Each sender is counted once, however many messages they post.
                if(!speakerIds.contains(userId)){
                    speakerIds.add(userId);
                }
                speakCountText.setText("已发言人数: " + speakerIds.size());

                // msgShowType 0 marks the message as received, unlike the 1 used for this user's
                // own messages.
                message.setMsgShowType(0);

                //去重
                if (!presenter.hasMessage(message.getMsgId())) {
                    chatAdapter.addData(message);
                    presenter.addMessageId(message.getMsgId());

                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }
        }
    }
}
