/*
 * Collects the details a teacher attaches to picture, video, audio or attachment files received
 * under "uploadInfo", then starts the upload. init turns the extras into FileInfoEntry items and
 * wires the top-bar buttons. initViews then builds a header for the resource type and the shared
 * form rows, and refresh creates the presenter. The form keeps its choices in fields: class,
 * resource type, publish state, start time and exp. Popups and the onActivityResult branches set
 * these fields, and submitUpload reads them to build a model for UploadProgressActivity, or to
 * call presenter.release() for attachments. For pictures, fileInfos, the adapter, the footer text,
 * hiddenCount and collapsed must be kept in step by every add, delete, edit and toggle.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.UploadInformationAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.model.FileInfoEntry;
import com.bravario.yunclassroom.entity.model.TeacherUploadInfoModel;
import com.bravario.yunclassroom.entity.model.UploadPictureModel;
import com.bravario.yunclassroom.entity.model.UploadVideoModel;
import com.bravario.yunclassroom.util.NetworkUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.FillContentActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.MediaPlayer.ResourceJzvdVideoPlayer;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;
import com.bravario.yunclassroom.view.imageselector.MediaUtils;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.popup.ResourceInfoPopup;
import com.bravario.yunclassroom.view.wheelselector.DateTimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UploadInformationActivity extends TopBarBaseActivity implements View.OnClickListener, UploadInformationContract.UploadInformationView {
    /**
     * Created in refresh and registered as a lifecycle observer; submitUpload only uses it for
     * attachments.
     */
    private UploadInformationPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private ImageView uploadHeadImage;

    private RecyclerView uploadRecycler;

    private UploadInformationAdapter adapter;
    private EditText nameEdit;
    private TextView expText;

    private RelativeLayout selectExpLayout;

    private LoadingDialog progressDialog;
    private PromptDialog exitDialog;
    /**
     * Exp value for a single video or audio, applied to both its model and its FileInfoEntry;
     * stays 1 until expSelectDialog reports a pick.
     */
    private int exp = 1;

    private String typeName;
    private String resourcesTypeName;
    /**
     * Formatted scheduled start time. An empty string means no time is set; it is reset when the
     * switch is turned off or immediate publishing is chosen.
     */
    private String beginTime = "";
    /**
     * Stays 0 until CourseTypeSelectActivity answers request 1 with result 2; returned to the
     * caller as "ClassId".
     */
    private int classId = 0;
    /**
     * 0 means no resource type is chosen, and submitUpload refuses to continue in that case.
     */
    private int resourceTypeId = 0;
    /**
     * 0 while the switch is off, 1 for immediate and 2 for scheduled, as set by the switch and
     * radio group listeners.
     */
    private int publishState = 0;
    /**
     * Chooses which row a FillContentActivity result goes to: 1 is the knowledge point row and 2
     * is the study requirement row.
     */
    private int fillType;
    private TeacherUploadInfoModel uploadInfo;
    private String resourceType;//picture,video,audio,attachment
    /**
     * Entries built from the incoming paths plus later picks. The picture adapter shows either
     * this list or a one-item subList of it.
     */
    private ArrayList<FileInfoEntry> fileInfos = new ArrayList<>(10);

    /**
     * Count shown in the footer text. It starts at one less than the entry count, drops on each
     * delete and grows by each batch of added pictures.
     */
    private int hiddenCount;

    /**
     * When true the adapter shows every entry and the footer offers to fold the list. When false
     * it shows only the first entry and the footer offers to unfold it.
     */
    private boolean collapsed = true;

    /**
     * 1 means the popup edits the single entry at editPosition; 2 means it edits every entry the
     * adapter shows. The popup's save listener reads it.
     */
    private int editMode;
    private int editPosition;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_information;
    }

    private ImageView footerArrowImage;
    private TextView footerNumberText;

    private RelativeLayout selectTypeLayout;
    private TextView selectTypeText;

    private RelativeLayout resourcesTypeLayout;
    private TextView resourcesTypeText;

    private RelativeLayout knowledgeLayout;
    private TextView knowledgeText;

    private RelativeLayout studyRequireLayout;
    private TextView studyRequireText;

    private RelativeLayout timeIntervalLayout;
    private TextView timeIntervalText;

    private RelativeLayout immediatelyLayout;
    private TextView immediatelyText;

    private TextView resourceSetText;

    private SwitchCompat immediateSwitch;

    private RadioButton immediateRadio;
    private RadioButton timeIntervalRadio;

    private LinearLayout publishStateLayout;

    private RadioGroup publishStateGroup;

    /**
     * Picking a time stores beginTime and then checks the scheduled radio button.
     */
    private DateTimePickerDialog timePicker;

    private ResourceInfoPopup resourceEditDialog;

    private ExpValueSelectPopup expSelectDialog;

    /** A file name up to its last dot; a name without one is kept whole. */
    private static String withoutExtension(String fileName) {
        // The dot must be past index 0, so ".nomedia" stays whole while "clip.mp4" gives "clip".
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The extras must hold a TeacherUploadInfoModel under "uploadInfo". Each path becomes an
        // entry with exp 1, named after the file name up to its last dot, so "a.b.jpg" gives "a.b".
        uploadInfo = (TeacherUploadInfoModel) getIntent().getExtras().getSerializable("uploadInfo");
        // This value picks the branch in initViews, submitUpload, confirmExit and the title, so it
        // must be one of picture, video, audio or attachment for any of them to act.
        resourceType = uploadInfo.getType();
        ArrayList<String> pathList = uploadInfo.getPathList();
        for (int i = 0; i < pathList.size(); i++) {
            FileInfoEntry f = new FileInfoEntry(pathList.get(i), 1, withoutExtension(new File(pathList.get(i)).getName()));
            fileInfos.add(f);
        }
        // Cancel behaves the same as the back key.
        setLeftTextWithAction("取消", new TopBarAction() {
            @Override
            public void onClick2() {
                confirmExit();
            }
        });
        // On WiFi the upload starts at once. Otherwise the user must confirm, and the negative
        // button just closes the prompt.
        setRightTextWithAction("上传", new TopBarAction() {
            @Override
            public void onClick2() {
                boolean wifi = NetworkUtils.isWifiConnected();
                if (wifi) {
                    submitUpload();
                } else {
                    new PromptDialog.Builder(UploadInformationActivity.this).setMessage("当前网络为非WiFi是否上传").setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            submitUpload();
                        }
                    }).setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }).create().show();
                }
            }
        });
        // Must run after fileInfos is filled, because the picture setup and the title read its
        // size. refresh then creates the presenter once the views exist.
        initViews();

        refresh();
    }

    /**
     * Passes the grant results to UploadPermissionHelper, whose request is made from the picture
     * header click; openImagePicker is the method marked as needing those permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UploadPermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Only video and audio ask for confirmation; every other type finishes immediately. The dialog
     * is built once and keeps the message chosen on first use, which holds because resourceType
     * does not change after init.
     */
    private void confirmExit() {

        if (exitDialog == null) {
            String message = "是否取消上传";
            if ("video".equals(resourceType)) {
                message = "是否放弃上传视频";
            } else if ("audio".equals(resourceType)) {
                message = "是否放弃刚录制的语音";
            }
            // The positive button only closes the dialog; the negative button is the one that
            // finishes the activity.
            exitDialog = new PromptDialog.Builder(this).hideTitle().setMessage(message).setPositiveButton("取消", new PromptDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {

                }
            }).setNegativeButton("确定", new PromptDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }).create();
        }
        if ("video".equals(resourceType) || "audio".equals(resourceType)) {
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Validation comes first. A missing resource type always blocks, and a missing start time
     * blocks only when publishState is 2. Video and audio also need a non-blank name. Every branch
     * except attachment starts UploadProgressActivity with request 17, which onActivityResult
     * handles.
     */
    private void submitUpload() {
        if (resourceTypeId == 0) {
            Toast.makeText(this, "资源类型不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (publishState == 2) {//定时发布
            if (StringUtils.isBlank(beginTime)) {
                Toast.makeText(this, "请设置定时时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Attachments skip the model and the progress screen; the presenter handles the upload,
        // and its view callbacks report the outcome.
        if ("attachment".equals(resourceType)) {
            presenter.release();
        } else if ("picture".equals(resourceType)) {
            // Pictures send the model with type 1 and the whole fileInfos list, plus the flag for
            // sending original-size images.
            UploadPictureModel uploadPictureModel = new UploadPictureModel();
            uploadPictureModel.setType(1);
            uploadPictureModel.setApplyType(resourceTypeId);
            uploadPictureModel.setClassid(classId);
            uploadPictureModel.setClassroomid(AppSession.getCourseId());
            uploadPictureModel.setState(publishState);
            uploadPictureModel.setBeginTime(beginTime);
            uploadPictureModel.setKonwledgePoint(knowledgeText.getText().toString());
            uploadPictureModel.setStudyRequirement(studyRequireText.getText().toString());

            Intent intent = new Intent(this, UploadProgressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "picture");
            bundle.putSerializable("mode", uploadPictureModel);
            bundle.putSerializable("fileInfo", fileInfos);
            bundle.putBoolean("original", uploadInfo.isOriginalImage());
            intent.putExtras(bundle);
            startActivityForResult(intent, 17);
        } else if ("video".equals(resourceType)) {
            String name = nameEdit.getText().toString();
            if (StringUtils.isBlank(name)) {
                Toast.makeText(this, "资源名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String filePath = uploadInfo.getFilePath();
            UploadVideoModel model = new UploadVideoModel();
            model.setApplyType(resourceTypeId);
            // Type 2 marks a video; the audio branch uses 7 with the same fields.
            model.setType(2);
            model.setClassid(classId);
            model.setClassroomid(AppSession.getCourseId());
            model.setExp(exp);
            model.setName(name);
            model.setState(publishState);
            model.setBeginTime(beginTime);
            model.setKonwledgePoint(knowledgeText.getText().toString());
            model.setStudyRequirement(studyRequireText.getText().toString());
            model.setRemark("video");

            // The video is appended to a copy of fileInfos, which is passed on as "fileInfo"
            // together with the model.
            FileInfoEntry entry = new FileInfoEntry(filePath, exp, name);
            entry.setThumb(uploadInfo.getVideoThumb());
            entry.setMimeType(uploadInfo.getMimeType());
            // The copy keeps fileInfos unchanged, so tapping upload again does not add the video a
            // second time.
            ArrayList<FileInfoEntry> uploadList = new ArrayList<>(fileInfos);
            uploadList.add(entry);

            Intent intent = new Intent(this, UploadProgressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "video");
            bundle.putSerializable("mode", model);
            bundle.putSerializable("fileInfo", uploadList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 17);
        } else if ("audio".equals(resourceType)) {
            String name = nameEdit.getText().toString();
            if (StringUtils.isBlank(name)) {
                Toast.makeText(this, "资源名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String filePath = uploadInfo.getFilePath();
            UploadVideoModel model = new UploadVideoModel();
            model.setApplyType(resourceTypeId);
            model.setType(7);
            model.setClassid(classId);
            model.setClassroomid(AppSession.getCourseId());
            model.setExp(exp);
            model.setName(name);
            model.setState(publishState);
            model.setBeginTime(beginTime);
            model.setKonwledgePoint(knowledgeText.getText().toString());
            model.setStudyRequirement(studyRequireText.getText().toString());
            model.setRemark("audio");

            // Unlike the video entry, the audio entry gets no thumbnail or MIME type.
            FileInfoEntry entry = new FileInfoEntry(filePath, exp, name);
            ArrayList<FileInfoEntry> uploadList = new ArrayList<>(fileInfos);
            uploadList.add(entry);
            Intent intent = new Intent(this, UploadProgressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "audio");
            bundle.putSerializable("mode", model);
            bundle.putSerializable("fileInfo", uploadList);

            intent.putExtras(bundle);
            startActivityForResult(intent, 17);
        }
    }


    /**
     * Runs once from init. The first block depends on resourceType and sets up the header, the
     * name field and the exp picker or the picture list. The rest wires the rows shared by all
     * types, the publish controls, the title and the time picker.
     */
    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout_container);

        if ("video".equals(resourceType)) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_video_head);
            frameLayout.setVisibility(View.VISIBLE);

            LinearLayout uploadInfoHead = (LinearLayout) findViewById(R.id.ll_upload_info_head);
            uploadInfoHead.setVisibility(View.VISIBLE);
            uploadInfoHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResourceJzvdVideoPlayer.startFullscreen(UploadInformationActivity.this, ResourceJzvdVideoPlayer.class, uploadInfo.getFilePath(), uploadInfo.getFileName());
                }
            });
            ImageView videoThumb = (ImageView) findViewById(R.id.iv_video_thumb);
            // The thumbnail is loaded straight from the video file path.
            ImageLoader.getInstance().load(this, uploadInfo.getFilePath(), videoThumb);

            nameEdit = (EditText) findViewById(R.id.ed_upload_information_name);
            // The default name is the file name up to its last dot, with the cursor placed at its
            // end.
            String name = withoutExtension(uploadInfo.getFileName());
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
            nameEdit.requestFocus();

            selectExpLayout = (RelativeLayout) findViewById(R.id.rl_select_exp);
            selectExpLayout.setVisibility(View.VISIBLE);
            selectExpLayout.setOnClickListener(this);

            expText = (TextView) findViewById(R.id.tv_select_exp);

            TextView playTime = (TextView) findViewById(R.id.tv_player_time);
            playTime.setText(MediaUtils.formatDuration(uploadInfo.getDuration()));

            // Picking a value updates both the exp field and its label, so the two always match.
            expSelectDialog = new ExpValueSelectPopup(this);
            expSelectDialog.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
                @Override
                public void onValueSelected(int value) {
                    exp = value;
                    expText.setText(value + "");
                }
            });


        } else if ("picture".equals(resourceType)) {
            // The header image opens the picker for more pictures through onClick.
            uploadHeadImage = (ImageView) findViewById(R.id.iv_upload_head);
            uploadHeadImage.setVisibility(View.VISIBLE);
            uploadHeadImage.setOnClickListener(this);

            LinearLayout uploadHead = (LinearLayout) findViewById(R.id.ll_upload_info_head);
            uploadHead.setVisibility(View.GONE);


            nameEdit = (EditText) findViewById(R.id.ed_upload_information_name);
            // Pictures are named per entry in the list, so the single name field is hidden.
            nameEdit.setVisibility(View.GONE);

            uploadRecycler = (RecyclerView) findViewById(R.id.upload_recycle);
            uploadRecycler.setLayoutManager(new LinearLayoutManager(this));


            adapter = new UploadInformationAdapter(R.layout.item_upload_information, fileInfos);
            View footer = View.inflate(this, R.layout.footer_upload_infomation, null);

            footerNumberText = (TextView) footer.findViewById(R.id.tv_footer_number);
            footerArrowImage = (ImageView) footer.findViewById(R.id.iv_footer);

            resourceSetText = (TextView) footer.findViewById(R.id.tv_resource_set);
            resourceSetText.setOnClickListener(this);

            // For example, three paths give 2, and the footer text ends in "2项" while the full
            // list is shown.
            hiddenCount = fileInfos.size() - 1;
            footerNumberText.setText("收起" + hiddenCount + "项");
            footer.setOnClickListener(this);
            adapter.addFooterView(footer);
            uploadRecycler.setAdapter(adapter);

            // Loads the tapped entry's name and exp into the popup in single-edit mode. The save
            // listener then writes back to that same position.
            adapter.setEditListener(new UploadInformationAdapter.UploadEditListener() {
                @Override
                public void onItemClicked(int position) {
                    editPosition = position;
                    editMode = 1;
                    FileInfoEntry item = (FileInfoEntry) adapter.getItem(position);
                    resourceEditDialog.setData(item.getResourceName(), item.getExp(), 1);
                    resourceEditDialog.showPopupWindow();
                }
            });
            // Removes the entry from fileInfos and then reloads the adapter in the current fold
            // state. For example, with three entries unfolded, one delete leaves two visible and
            // hiddenCount 1. When the last entry goes, the list is hidden, and onActivityResult
            // shows it again on the next pick.
            adapter.setDeleteListener(new UploadInformationAdapter.UploadDeleteListener() {
                @Override
                public void onItemClicked(int position) {
                    hiddenCount--;
                    fileInfos.remove(position);
                    if (fileInfos.size() > 0) {
                        if (collapsed) {
                            adapter.setNewData(fileInfos);
                            footerNumberText.setText("收起" + hiddenCount + "项");
                        } else {
                            adapter.setNewData(fileInfos.subList(0, 1));
                            footerNumberText.setText("展开其余" + hiddenCount + "项");
                        }
                    } else {
                        uploadRecycler.setVisibility(View.GONE);
                    }
                    setTitle("上传图片资源(" + fileInfos.size() + ")");
                }
            });
            // A blank name keeps the existing names, but exp is always applied. In mode 2 names
            // get a 1-based suffix, so "lesson" gives "lesson1", "lesson2" and so on over the
            // entries the adapter currently shows.
            resourceEditDialog = new ResourceInfoPopup(this);
            resourceEditDialog.setOnSaveListener(new ResourceInfoPopup.OnSaveListener() {
                @Override
                public void onSave(int exp, String name) {

                    if (editMode == 1) {
                        FileInfoEntry item = (FileInfoEntry) adapter.getItem(editPosition);
                        if (!StringUtils.isBlank(name)) {
                            item.setResourceName(name);
                        }
                        item.setExp(exp);
                        // While folded, the item is also written back to index 0 of fileInfos.
                        if (!collapsed) {
                            fileInfos.set(0, item);
                        }
                    } else if (editMode == 2) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (!StringUtils.isBlank(name)) {
                                adapter.getData().get(i).setResourceName(name + (i + 1));
                            }
                            adapter.getData().get(i).setExp(exp);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else if ("audio".equals(resourceType)) {
            // Audio reuses the video header: it shows an audio icon instead of a thumbnail,
            // centres the duration text and hides the video flag.
            LinearLayout uploadInfoHead = (LinearLayout) findViewById(R.id.ll_upload_info_head);
            uploadInfoHead.setVisibility(View.VISIBLE);

            FrameLayout videoHead = (FrameLayout) findViewById(R.id.fl_video_head);
            videoHead.setVisibility(View.VISIBLE);

            ImageView videoThumb = (ImageView) findViewById(R.id.iv_video_thumb);
            videoThumb.setImageResource(R.mipmap.audio_icon);

            TextView timeText = (TextView) findViewById(R.id.tv_player_time);
            timeText.setText(MediaUtils.formatDuration(uploadInfo.getDuration()));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            timeText.setLayoutParams(layoutParams);


            RelativeLayout bottomBg = (RelativeLayout) findViewById(R.id.rl_player_bottom_bg);
            bottomBg.setBackgroundResource(R.mipmap.resource_icon_audio_bg);

            ImageView flag = (ImageView) findViewById(R.id.iv_video_flag);
            flag.setVisibility(View.GONE);

            nameEdit = (EditText) findViewById(R.id.ed_upload_information_name);
            // Unlike video, the audio name keeps its file extension.
            String name = uploadInfo.getFileName();
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
            nameEdit.requestFocus();
            selectExpLayout = (RelativeLayout) findViewById(R.id.rl_select_exp);
            selectExpLayout.setOnClickListener(this);
            selectExpLayout.setVisibility(View.VISIBLE);

            expText = (TextView) findViewById(R.id.tv_select_exp);

            expSelectDialog = new ExpValueSelectPopup(this);
            expSelectDialog.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
                @Override
                public void onValueSelected(int value) {
                    exp = value;
                    expText.setText(value + "");
                }
            });

        }
        // The rows below exist for every type; each row's click is handled in onClick.
        selectTypeLayout = (RelativeLayout) findViewById(R.id.rl_select_type);
        selectTypeLayout.setOnClickListener(this);
        selectTypeText = (TextView) findViewById(R.id.tv_select_type);

        resourcesTypeLayout = (RelativeLayout) findViewById(R.id.rl_resources_type);
        resourcesTypeLayout.setOnClickListener(this);
        resourcesTypeText = (TextView) findViewById(R.id.tv_resources_type);

        knowledgeLayout = (RelativeLayout) findViewById(R.id.rl_knowledge);
        knowledgeLayout.setOnClickListener(this);
        knowledgeText = (TextView) findViewById(R.id.tv_knowledge);

        studyRequireLayout = (RelativeLayout) findViewById(R.id.rl_study_require);
        studyRequireLayout.setOnClickListener(this);
        studyRequireText = (TextView) findViewById(R.id.tv_study_require);

        immediateSwitch = (SwitchCompat) findViewById(R.id.sc_immediately_release);
        // Turning the switch on checks the immediate radio, which sets publishState to 1 through
        // the group listener. Turning it off clears the group, resets the state and the time, and
        // hides the options. The views used here are assigned further down, before any user can
        // toggle the switch.
        immediateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publishStateLayout.setVisibility(View.VISIBLE);
                    immediateRadio.setChecked(true);
                } else {
                    publishStateGroup.clearCheck();
                    publishState = 0;
                    publishStateLayout.setVisibility(View.GONE);
                    beginTime = "";
                }
            }
        });

        timeIntervalLayout = (RelativeLayout) findViewById(R.id.rl_time_interval);
        timeIntervalLayout.setOnClickListener(this);
        timeIntervalText = (TextView) findViewById(R.id.tv_time_interval);

        immediatelyLayout = (RelativeLayout) findViewById(R.id.rl_immediately);
        immediatelyLayout.setOnClickListener(this);
        immediatelyText = (TextView) findViewById(R.id.tv_immediately);

        publishStateLayout = (LinearLayout) findViewById(R.id.ll_publish_state);

        immediateRadio = (RadioButton) findViewById(R.id.rb_immediately);
        publishStateGroup = (RadioGroup) findViewById(R.id.rg_publish_state);
        timeIntervalRadio = (RadioButton) findViewById(R.id.rb_time_interval);
        // RadioGroup.clearCheck reports an id of -1, which matches no case, so the switch listener
        // sets publishState itself. Choosing scheduled does not touch beginTime; the time picker
        // sets it.
        publishStateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_immediately://立即发布
                        publishState = 1;
                        beginTime = "";
                        timeIntervalText.setText("未设置");
                        break;
                    case R.id.rb_time_interval://定时发布
                        publishState = 2;
                        break;
                }
            }
        });

        // Attachment and picture titles show the entry count; the picture delete and add paths
        // refresh it.
        if ("attachment".equals(resourceType)) {
            setTitle("上传附件资源(" + fileInfos.size() + ")");
        } else if ("picture".equals(resourceType)) {
            setTitle("上传图片资源(" + fileInfos.size() + ")");
        } else if ("video".equals(resourceType)) {
            setTitle("上传视频");
        } else if ("audio".equals(resourceType)) {
            setTitle("上传语音");
        }
        // The dialog opens at the current time.
        timePicker = new DateTimePickerDialog(this, System.currentTimeMillis());
        timePicker.setOnDateTimePickedListener(new DateTimePickerDialog.DateTimePickedListener() {
            @Override
            public void onDateTimePicked(AlertDialog dialog, long timestamp) {
                // beginTime is set before the scheduled radio is checked, so the radio listener
                // sees a time already in place.
                beginTime = TimeUtils.formatTime(timestamp);
                timeIntervalText.setText(TimeUtils.formatTime(beginTime));
                dialog.dismiss();
                timeIntervalRadio.setChecked(true);
            }
        });
    }

    /**
     * Each call builds a new presenter and adds it as a lifecycle observer.
     */
    @Override
    public void refresh() {
        presenter = new UploadInformationPresenter(this);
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

    /**
     * The loading dialog is built once and cannot be dismissed by the user. Its message depends on
     * the type, and audio sets none.
     */
    @Override
    public void updateBaseUrl() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if ("picture".equals(resourceType)) {
            progressDialog.setLoadInfo("正在上传图片");
        } else if ("attachment".equals(resourceType)) {
            progressDialog.setLoadInfo("正在上传附件");
        } else if ("video".equals(resourceType)) {
            progressDialog.setLoadInfo("正在上传视频");
        }
        progressDialog.showDialog();


    }

    /**
     * Used when the presenter's upload succeeds. It returns result 14 with the class and resource
     * type ids, the same result the request 17 branch of onActivityResult returns.
     */
    @Override
    public void hideLoading() {
        progressDialog.hideDialog();
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();

        Intent data = new Intent();
        data.putExtra("ClassId", classId);
        data.putExtra("ResourceId", resourceTypeId);
        setResult(14, data);
        finish();
    }

    /**
     * Leaves the screen open with its form intact, so the user can tap upload again.
     */
    @Override
    public void showError() {
        progressDialog.hideDialog();
        Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches by view id. Rows that open other screens use request 1 for the class, and request
     * 3 for the resource type and both text fields; onActivityResult tells these apart by result
     * code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_immediately:
                immediateRadio.setChecked(true);
                break;

            case R.id.rl_time_interval:
                timePicker.show();
                break;
            case R.id.iv_upload_head:
                if ("picture".equals(resourceType)) {
                    // The permission request leads to openImagePicker, which reports the current
                    // count as pre-selected.
                    if (fileInfos.size() < 9) {
                        UploadPermissionHelper.requestPermissions(UploadInformationActivity.this);
                    } else {
                        Toast.makeText(this, "上传图片数量已达到最高", Toast.LENGTH_SHORT).show();
                    }
                } else if ("attachment".equals(resourceType)) {

                }
                break;
            case R.id.rl_select_type:
                // The current classId is sent along; the answer comes back with result 2.
                Intent intent1 = new Intent(UploadInformationActivity.this, CourseTypeSelectActivity.class);
                intent1.putExtra("classid", classId);
                startActivityForResult(intent1, 1);
                break;
            case R.id.rl_resources_type:
                // Sends the current type so the picker can show it; the answer comes back with
                // RESULT_OK.
                Intent intent = new Intent(UploadInformationActivity.this, ResourceTypeActivity.class);
                intent.putExtra("typeId", resourceTypeId);
                intent.putExtra("typeName", resourcesTypeName);
                startActivityForResult(intent, 3);
                break;

            case R.id.rl_select_exp:
                expSelectDialog.showPopupWindow();
                break;
            case R.id.rl_knowledge:
                fillType = 1;
                Intent intent2 = new Intent(UploadInformationActivity.this, FillContentActivity.class);
                String knowledgeString = knowledgeText.getText().toString();

                // The placeholder "未设置" and empty text are not passed on, so the editor opens
                // empty in those cases.
                if (!knowledgeString.equals("未设置") && !knowledgeString.isEmpty()) {
                    intent2.putExtra("content", knowledgeString);
                }
                intent2.putExtra("type", 3);
                // Request 3 is shared with the resource type picker; the editor answers with
                // result 4, and fillType routes the text.
                startActivityForResult(intent2, 3);
                break;
            case R.id.rl_study_require:
                fillType = 2;
                Intent intent3 = new Intent(UploadInformationActivity.this, FillContentActivity.class);
                String studyString = studyRequireText.getText().toString();
                if (!studyString.equals("未设置") && !studyString.isEmpty()) {
                    intent3.putExtra("content", studyString);
                }
                intent3.putExtra("type", 4);
                startActivityForResult(intent3, 3);
                break;
            // Toggles between the full list and the first entry only, changing the arrow and the
            // footer text. hiddenCount is not changed here.
            case R.id.ll_recycler_footer:
                if (collapsed) {
                    footerArrowImage.setImageResource(R.mipmap.arrow_down);
                    footerNumberText.setText("展开其余" + hiddenCount + "项");
                    adapter.setNewData(fileInfos.subList(0, 1));
                    collapsed = false;
                } else {
                    footerArrowImage.setImageResource(R.mipmap.arrow_up);
                    footerNumberText.setText("收起" + hiddenCount + "项");
                    adapter.setNewData(fileInfos);
                    collapsed = true;
                }
                break;
            case R.id.tv_resource_set:
                // Batch edit opens the popup with an empty name and exp 1; saving applies them to
                // every shown entry.
                editMode = 2;
                resourceEditDialog.setData("", 1, 2);
                resourceEditDialog.showPopupWindow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 with RESULT_OK brings picked paths under "select_result". If the list was
        // empty, the recycler is shown again and the list is set to show only its first entry.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (fileInfos.size() == 0) {
                    uploadRecycler.setVisibility(View.VISIBLE);
                    collapsed = false;
                }
                List<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                ArrayList<FileInfoEntry> tempList = new ArrayList<>(9);

                // New entries get exp 1 and the file name up to its last dot.
                for (String s : stringArrayListExtra) {//新添加的文件名
                    tempList.add(new FileInfoEntry(s, 1, withoutExtension(new File(s).getName())));
                }

                // For example, one entry plus two picks gives three entries, with only the first
                // shown and hiddenCount raised by 2.
                if (!collapsed) {
                    fileInfos.addAll(tempList);
                    adapter.setNewData(fileInfos.subList(0, 1));
                    hiddenCount += tempList.size();
                    footerNumberText.setText("展开其余" + hiddenCount + "项");
                } else {
                    fileInfos.addAll(tempList);
                    if (fileInfos.size() > 0) {
                        adapter.setNewData(fileInfos);
                    }
                    hiddenCount += tempList.size();
                    footerNumberText.setText("收起" + hiddenCount + "项");
                }
                setTitle("上传图片资源(" + fileInfos.size() + ")");
            }
        } else if (requestCode == 1 && resultCode == 2) {//选择类型

            // This branch and the ones after it read data without a null check.
            typeName = data.getStringExtra("TYPE_NAME");
            selectTypeText.setText(typeName);
            classId = data.getIntExtra("TYPE_ID", 0);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {//选择资源
            resourceTypeId = data.getIntExtra("typeId", 0);
            resourcesTypeName = data.getStringExtra("typeName");

            // A type id of 0 shows the placeholder instead of the returned name.
            if (resourceTypeId == 0) {
                resourcesTypeText.setText("未设置");
            } else {
                resourcesTypeText.setText(resourcesTypeName);
            }
        } else if (requestCode == 3 && resultCode == 4) {
            if (fillType == 1) {
                knowledgeText.setText(data.getStringExtra("CONTENT"));
            } else if (fillType == 2) {
                studyRequireText.setText(data.getStringExtra("CONTENT"));
            }
        } else if (requestCode == 17 && resultCode == -1) {
            Intent intent2 = new Intent();
            intent2.putExtra("ClassId", classId);
            intent2.putExtra("ResourceId", resourceTypeId);
            setResult(14, intent2);
            finish();
        }
    }


    /**
     * The back key gets the same confirmation as the top-bar cancel.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Runs once camera and storage access are granted. It opens the image selector with the
     * current entry count pre-selected and a limit of 5, and the picked paths return through
     * onActivityResult.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openImagePicker() {
        ImageSelectorConfig.ImageSelectorBuilder imageBuilder = new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance());
        ImageSelectorConfig imageSelectorConfig = imageBuilder
                .titleBgColor(getResources().getColor(R.color.toolbarBg))
                .statusBarColor(getResources().getColor(R.color.toolbarBg))
                .btnTextColor(getResources().getColor(R.color.white))
                .titleColor(getResources().getColor(R.color.white))
                .showCamera()
                .setPreSelectedCount(fileInfos.size())
                .enablePreview()
                .maxNum(5)
                .build();

        ImageSelector.open(UploadInformationActivity.this, imageSelectorConfig);


    }
}
