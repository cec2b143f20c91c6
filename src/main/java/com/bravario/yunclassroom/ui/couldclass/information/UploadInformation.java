/*
 * Collects resource details for files the teacher has picked and hands them to the presenter for
 * upload, with behavior chosen by the type string in the model passed under the "uploadInfo"
 * extra. init reads that model, wires the top bar's cancel and upload actions, builds the views,
 * then creates the presenter and registers it as a lifecycle observer. Attachments and videos go
 * straight to the presenter, while pictures must first have a name and a resource type and are
 * packed into an AddPictureModel built from this activity's fields. Those fields are filled by the
 * exp picker, the publish switch and radio group, and results from the category and resource-type
 * screens, and the presenter reports back through showUploading, onUploadSuccess and
 * onUploadFailure.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.bravario.yunclassroom.entity.model.AddPictureModel;
import com.bravario.yunclassroom.entity.model.TeacherUploadInfoModel;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.picker.ExpPicker;
import com.bravario.yunclassroom.view.imageselector.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写资源信息的界面
 */
public class UploadInformation extends TopBarBaseActivity implements View.OnClickListener, UploadInformationContract.View2 {

    private UploadInformationPresenter uploadPresenter;
    private SmartRefreshLayout refreshLayout; // 刷新布局
    private ImageView thumbImage; // 视频缩略图,视频资源时才加载
    private ImageView footerArrow; // 列表底部的小箭头
    private RelativeLayout selectExpLayout; // 选择经验值布局
    private RelativeLayout selectTypeLayout; // 选择分类布局
    private RelativeLayout resourcesTypeLayout; // 资源类型布局
    private RelativeLayout knowledgeLayout; // 知识点布局
    private RelativeLayout studyRequireLayout; // 学习要求布局
    private RelativeLayout timeIntervalLayout; // 选择时段布局
    private RelativeLayout immediateLayout; // 选择立即开课布局
    private RecyclerView uploadRecycler; // 列表
    private UploadInformationAdapter uploadAdapter;
    private EditText nameEdit; // 资源名称
    private TextView expText; // 经验值
    private TextView typeText; // 选择归类
    private TextView resourcesTypeText; // 资源类型
    private TextView knowledgeText; // 知识点
    private TextView studyRequireText; // 学习要求
    private TextView timeIntervalText; // 选择时段
    private TextView immediateText; // 立即开课
    private TextView footerCountText; // 列表底部文字
    private SwitchCompat immediateSwitch;
    private RadioButton immediateRadio; // 选中立即开课
    private LinearLayout publishStateLayout; // 开课状态布局
    private RadioGroup publishStateGroup; // 选择开课状态的单选按钮组
    private LoadingDialog loadingDialog; // 加载对话框
    private ExpPicker expPicker; // 选择经验值的选择器
    /**
     * Stays 1 unless the picker is used, and the same value is copied into every picture entry.
     */
    private int exp = 1; // 经验值
    private String typeName; // 选择的类型名称
    private String resourcesTypeName; // 资源类型名称
    /**
     * Sent unchanged in the picture model; this class never assigns it another value.
     */
    private String beginTime = ""; // 发布的时间
    private String defaultTextOne = "知识点知识点知识点";
    private String defaultTextTwo = "学习要求学习要求学习要求";
    /**
     * 0 means no category was chosen, and it is also the fallback when a returned result lacks
     * TYPE_ID.
     */
    private int classId = 0; // 选择的类型id
    private int resourcesTypeId = 0; // 选择的资源类型id
    private int publishState = 0; // 开课状态 0为默认，1为立即开课，2为选择时间段开课
    private TeacherUploadInfoModel uploadInfo; // 传来显示的信息
    private String uploadType; // 上传的类型
    private ArrayList<String> pathList; // 上传的路径列表
    /**
     * When there are more than two paths this is a subList view of pathList's first two entries,
     * not a copy.
     */
    private List<String> displayPathList; // 显示的路径列表
    /**
     * Fixed in initViews as pathList size minus the displayed count, and used for both footer
     * labels.
     */
    private int hiddenCount; // 列表隐藏的数量
    /**
     * Tracks which list the adapter shows, so each footer click flips between the short list and
     * the full list.
     */
    private boolean footerExpanded = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_information;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Requires the caller to put a TeacherUploadInfoModel under "uploadInfo"; without extras
        // or that key this line or the next throws.
        uploadInfo = (TeacherUploadInfoModel) getIntent().getExtras().getSerializable("uploadInfo");
        uploadType = uploadInfo.getType();
        pathList = uploadInfo.getPathList();
        // 设置顶部文本
        setLeftTextWithAction("取消", new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        // Dispatches on uploadType, and any value other than the three handled strings makes the
        // button do nothing.
        setRightTextWithAction("上传", new TopBarAction() {
            @Override
            public void onClick2() {
                // 1. 附件时，直接调用上传
                if ("attachment".equals(uploadType)) {
                    // Attachments skip validation, so the name, exp, category and publish settings
                    // entered on this screen are not sent.
                    uploadPresenter.uploadAttachments(pathList);
                }
                // 2. 图片时资源填写满足条件再上传
                else if ("picture".equals(uploadType)) {
                    String resourceName = nameEdit.getText().toString();
                    // The name is checked before the type, so only the first missing field is
                    // reported per tap.
                    if (StringUtils.isEmpty(resourceName)) {
                        Toast.makeText(UploadInformation.this, "资源名称不能为空", Toast.LENGTH_SHORT).show();
                    } else if (StringUtils.isEmpty(resourcesTypeName)) {
                        Toast.makeText(UploadInformation.this, "资源类型不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // 构建实体对象
                        AddPictureModel addPictureModel = new AddPictureModel();
                        // Picture uploads always use type 1.
                        addPictureModel.setType(1);
                        addPictureModel.setApplyType(resourcesTypeId);
                        addPictureModel.setClassid(classId);
                        addPictureModel.setClassroomid(AppSession.getCourseId());
                        addPictureModel.setState(publishState);
                        addPictureModel.setBeginTime(beginTime);

                        List<AddPictureModel.ListBean> listArr = new ArrayList<>();
                        // Builds one entry per path with a 1-based mark, so three paths give marks
                        // 1, 2 and 3, each with the same name and exp.
                        for (int i = 0; i < pathList.size(); i++) {
                            AddPictureModel.ListBean bean = new AddPictureModel.ListBean();
                            bean.setMark(i + 1);
                            bean.setExp(exp);
                            bean.setName(resourceName);
                            listArr.add(bean);
                        }

                        addPictureModel.setList(listArr);
                        uploadPresenter.uploadPictures(pathList, addPictureModel);
                    }
                }
                // 3. 视频时不需要填资源信息
                else if ("video".equals(uploadType)) {
                    // Only the first path is uploaded for a video.
                    uploadPresenter.uploadVideo(pathList.get(0));
                }
            }
        });
        initViews();
        initPresenter(); // 初始化presenter
    }

    private void initViews() {
        thumbImage = findViewById(R.id.iv_upload_head);
        refreshLayout = findViewById(R.id.smart_layout_container);
        // 1. 视频不需要加载RecyclerView
        if (!"video".equals(uploadType)) {
            uploadRecycler = findViewById(R.id.upload_recycle);
            uploadRecycler.setLayoutManager(new LinearLayoutManager(this));
            // With 5 paths the list shows 2 and hiddenCount is 3, giving "展开其余3项"; with 2 or fewer
            // paths hiddenCount is 0 and the footer is hidden.
            if (pathList.size() > 2) {
                displayPathList = pathList.subList(0, 2);
            } else {
                displayPathList = pathList;
            }
            uploadAdapter = new UploadInformationAdapter(R.layout.item_upload_information, displayPathList);
            View footer = View.inflate(this, R.layout.footer_upload_infomation, null);
            footerCountText = footer.findViewById(R.id.tv_footer_number);
            footerArrow = footer.findViewById(R.id.iv_footer);
            hiddenCount = pathList.size() - displayPathList.size();
            footerCountText.setText("展开其余" + hiddenCount + "项");
            // Clicks land in onClick, which matches on ll_recycler_footer, so the footer layout's
            // root view must carry that id.
            footer.setOnClickListener(this);
            if (hiddenCount < 1) {
                footer.setVisibility(View.GONE);
            }
            uploadAdapter.addFooterView(footer);
            uploadRecycler.setAdapter(uploadAdapter);
        }
        nameEdit = findViewById(R.id.ed_upload_information_name);
        selectExpLayout = findViewById(R.id.rl_select_exp);
        selectExpLayout.setOnClickListener(this);
        expText = findViewById(R.id.tv_select_exp);
        selectTypeLayout = findViewById(R.id.rl_select_type);
        selectTypeLayout.setOnClickListener(this);
        typeText = findViewById(R.id.tv_select_type);
        resourcesTypeLayout = findViewById(R.id.rl_resources_type);
        resourcesTypeLayout.setOnClickListener(this);
        resourcesTypeText = findViewById(R.id.tv_resources_type);
        knowledgeLayout = findViewById(R.id.rl_knowledge);
        knowledgeLayout.setOnClickListener(this);
        knowledgeText = findViewById(R.id.tv_knowledge);
        studyRequireLayout = findViewById(R.id.rl_study_require);
        studyRequireLayout.setOnClickListener(this);
        studyRequireText = findViewById(R.id.tv_study_require);
        immediateSwitch = findViewById(R.id.sc_immediately_release);
        // Switching off resets publishState to 0 whichever radio is checked and hides the choices;
        // switching on shows them with immediate publishing selected.
        immediateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publishStateLayout.setVisibility(View.VISIBLE);
                    // Checking the radio fires the group listener below only when it was not
                    // already checked, so publishState is also set to 1 here.
                    immediateRadio.setChecked(true); // 选中立即开课
                    publishState = 1;
                } else {
                    publishState = 0;
                    publishStateLayout.setVisibility(View.GONE);
                }
            }
        });
        timeIntervalLayout = findViewById(R.id.rl_time_interval);
        timeIntervalLayout.setOnClickListener(this);
        timeIntervalText = findViewById(R.id.tv_time_interval);
        immediateLayout = findViewById(R.id.rl_immediately);
        immediateLayout.setOnClickListener(this);
        immediateText = findViewById(R.id.tv_immediately);
        publishStateLayout = findViewById(R.id.ll_publish_state);
        immediateRadio = findViewById(R.id.rb_immediately);
        publishStateGroup = findViewById(R.id.rg_publish_state);
        publishStateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as -1 when the group is cleared, leaves publishState as it
                // was.
                switch (checkedId) {
                    case R.id.rb_immediately:
                        publishState = 1;
                        break;
                    case R.id.rb_time_interval:
                        publishState = 2;
                        break;
                }
            }
        });
        // Created once here and reused each time the exp row is tapped.
        expPicker = new ExpPicker(this);
        expPicker.setOnValueSelectedListener(new ExpPicker.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                exp = value;
                // Concatenating with "" makes a String; passing the int alone would select
                // setText(int), which treats it as a resource id.
                expText.setText("" + value);
            }
        });
        // 替换标题
        if ("attachment".equals(uploadType)) {
            // The title shows how many files are being uploaded.
            setTitle("上传附件资源(" + pathList.size() + ")");
        } else if ("picture".equals(uploadType)) {
            setTitle("上传图片资源(" + pathList.size() + ")");
        } else if ("video".equals(uploadType)) {
            setTitle("上传视频");
            // 加载视频缩略图
            ImageLoader.getInstance().loadImage(this, uploadInfo.getVideoThum(), thumbImage);
        }

    }

    @Override
    public void initPresenter() {
        uploadPresenter = new UploadInformationPresenter(this);
        // Registering as an observer lets the presenter follow this activity's lifecycle events.
        getLifecycle().addObserver(uploadPresenter);
    }

    @Override
    public Activity getActivity() {
        return UploadInformation.this;
    }

    @Override
    public Context getContext() {
        return UploadInformation.this;
    }

    @Override
    public void noOpCallback() {

    }

    @Override
    public void showUploading() {
        // The dialog is built lazily on the first upload and reused after that; it cannot be
        // dismissed by touch or back while shown.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        // The message follows the upload type; an unknown type keeps the previous or default text.
        if ("picture".equals(uploadType)) {
            loadingDialog.setLoadInfo("正在上传图片");
        } else if ("attachment".equals(uploadType)) {
            loadingDialog.setLoadInfo("正在上传附件");
        } else if ("video".equals(uploadType)) {
            loadingDialog.setLoadInfo("正在上传视频");
        }
        loadingDialog.showDialog();
    }

    @Override
    public void onUploadSuccess() {
        loadingDialog.hideDialog();
        Toast.makeText(UploadInformation.this, "上传成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFailure() {
        // Guarded because a failure can be reported before showUploading ever created the dialog.
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
        Toast.makeText(UploadInformation.this, "上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_resources_type: // 类型列表
                // Passes the current selection so that screen can show it; request code 3 is
                // handled by the matching case in onActivityResult.
                Intent intent1 = new Intent(this, ResourceTypeActivity.class);
                intent1.putExtra("typeId", resourcesTypeId);
                intent1.putExtra("typeName", resourcesTypeName);
                startActivityForResult(intent1, 3);
                break;
            case R.id.ll_recycler_footer: // 上传列表布局
                if (footerExpanded) { // 展开状态，点击收缩
                    footerArrow.setImageResource(R.mipmap.arrow_down);
                    footerCountText.setText("展开其余" + hiddenCount + "项");
                    // Collapsing swaps the adapter back to the two-item list while the footer
                    // stays in place.
                    uploadAdapter.setNewData(displayPathList);
                    footerExpanded = false;
                } else { // 收缩状态，点击展开
                    footerArrow.setImageResource(R.mipmap.arrow_up);
                    footerCountText.setText("收缩" + hiddenCount + "项");
                    // Expanding hands the adapter the full path list.
                    uploadAdapter.setNewData(pathList);
                    footerExpanded = true;
                }
                break;
            case R.id.rl_select_exp: // 选择经验值布局
                expPicker.showPicker();
                break;
            case R.id.rl_select_type: // 选择归类布局
                // Request code 1 is matched by the category case in onActivityResult, and the
                // current classId is sent along.
                Intent intent = new Intent(this, CourseTypeSelectActivity.class);
                intent.putExtra("classid", classId);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消选择时没有返回数据
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1: // 归类
                typeName = data.getStringExtra("TYPE_NAME");
                typeText.setText(typeName);
                // A missing TYPE_ID resets classId to 0.
                classId = data.getIntExtra("TYPE_ID", 0);
                break;
            case 3: // 类型
                resourcesTypeId = data.getIntExtra("typeId", 0);
                resourcesTypeName = data.getStringExtra("typeName");
                // An id of 0 shows "未设置" but the returned name is still stored, and picture
                // validation checks that name rather than the id.
                if (resourcesTypeId == 0) {
                    resourcesTypeText.setText("未设置");
                } else {
                    resourcesTypeText.setText(resourcesTypeName);
                }
                break;
        }
    }
}
