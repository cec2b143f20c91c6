/*
 * Lets the user copy an existing cloud classroom, starting from the record passed in the
 * "detailData" extra and changing its class, course, class hours, introduction, cover and whether
 * activities and files are copied too. Class, course and introduction are edited in child screens.
 * Each child screen returns its value through onActivityResult, matched by the requestCode stored
 * just before launch. The image selector answers with code 5, and class hours are typed into an
 * inline dialog. Confirm becomes enabled once className and courseName are both non-empty. It then
 * asks for confirmation and calls submitCopy, which sends a JSON model plus an optional cover file
 * as a multipart map. A "1" reply shows the invite code, posts an EventBus event and finishes with
 * result 7.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.message.CreateClassMessageEvent;
import com.bravario.yunclassroom.entity.model.CopyClassroomModel;
import com.bravario.yunclassroom.entity.response.ClassroomGetById;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CopyClassroomActivity extends TopBarBaseActivity implements View.OnClickListener {
    LinearLayout coverLayout;
    ImageView coverImage;
    TextView classNameText;
    TextView courseText;
    TextView courseTimeText;
    TextView introductionText;
    RelativeLayout classNameLayout;
    RelativeLayout courseLayout;
    RelativeLayout classHourLayout;
    RelativeLayout introductionLayout;
    LinearLayout activityCopyLayout;
    LinearLayout resourceCopyLayout;
    AppCompatCheckBox activityCheckBox;
    AppCompatCheckBox resourceCheckBox;
    AppCompatButton confirmButton;

    /**
     * Source classroom being copied, read from the intent in init; its id, course type and
     * original cover file name go into the copy request.
     */
    ClassroomGetById.DataBean classroomDetail;

    private LoadingDialog progressDialog;

    /**
     * Null until CreateClassActivity returns, so isFormComplete cannot pass until a class has been
     * chosen, even though the course name is prefilled.
     */
    private String className;
    /**
     * Class ids exchanged with CreateClassActivity under the "IDLSIT" key and sent as
     * schoolclassid.
     */
    private List<Integer> selectedClassIds = new ArrayList<>();
    /**
     * Set in onClick right before startActivityForResult, so the reply in onActivityResult lands
     * in the matching case.
     */
    private int requestCode;
    private String courseName;
    private String moocName;
    private int courseId = 0;
    /**
     * activityFlag and fileFlag hold 1 to copy and 0 to skip. They mirror the two checkboxes, and
     * both start at 1 because init checks both boxes.
     */
    private int activityFlag = 1;
    private int fileFlag = 1;
    private String cover;
    /**
     * Kept as text. "0" means no hours are set, so loadCover leaves the field blank, and
     * submitCopy parses it to an int.
     */
    private String classHour = "0";
    /**
     * Set to 1 or 0 from the isCheckedCourse extra in a request-3 result.
     */
    private int courseTimeFlag = 0;
    private String introduction = "";
    private String spareText = "";
    private boolean isCheckedCourse = true;

    AlertDialog.Builder classHourDialog;
    /**
     * Local path of a newly picked image. While it stays null no file part is uploaded, and only
     * the original cover name is sent.
     */
    private String coverPath = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_classroom;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        progressDialog = new LoadingDialog(this);
        progressDialog.setLoadInfo("请稍等...");

        setTitle("复制云课程");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        // The extra must be present, because its getters are called right away.
        classroomDetail = (ClassroomGetById.DataBean) getIntent().getSerializableExtra("detailData");
        courseId = classroomDetail.getC_courseid();
        courseName = classroomDetail.getCoursename();
        moocName = classroomDetail.getC_coursename();
        classHour = classroomDetail.getClasshour() + "";
        introduction = classroomDetail.getDesc();
        cover = classroomDetail.getCover();

        coverLayout = (LinearLayout) findViewById(R.id.ll_cover);
        coverImage = (ImageView) findViewById(R.id.img_bookCover);
        classNameText = (TextView) findViewById(R.id.tv_className);
        courseText = (TextView) findViewById(R.id.tv_course);
        courseTimeText = (TextView) findViewById(R.id.tv_courseTime);
        introductionText = (TextView) findViewById(R.id.tv_introduction);
        classNameLayout = (RelativeLayout) findViewById(R.id.rl_className);
        courseLayout = (RelativeLayout) findViewById(R.id.rl_course);
        classHourLayout = (RelativeLayout) findViewById(R.id.rl_classHour);
        introductionLayout = (RelativeLayout) findViewById(R.id.rl_introduction);
        activityCopyLayout = (LinearLayout) findViewById(R.id.ll_activity_copy);
        resourceCopyLayout = (LinearLayout) findViewById(R.id.ll_resource_copy);
        activityCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_activity);
        resourceCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_resource);
        confirmButton = (AppCompatButton) findViewById(R.id.btn_confirm);

        coverLayout.setOnClickListener(this);
        classNameLayout.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        classHourLayout.setOnClickListener(this);
        introductionLayout.setOnClickListener(this);
        activityCopyLayout.setOnClickListener(this);
        resourceCopyLayout.setOnClickListener(this);

        // Both boxes are checked before the listeners are attached. The listeners do not fire
        // here, which matches both flags starting at 1.
        activityCheckBox.setChecked(true);
        resourceCheckBox.setChecked(true);

        activityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activityFlag = 1;
                } else {
                    activityFlag = 0;
                }
            }
        });

        resourceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fileFlag = 1;
                } else {
                    fileFlag = 0;
                }
            }
        });

        confirmButton.setOnClickListener(this);

        loadCover();
    }

    private void loadCover() {
        // Builds the image address from a fixed base plus the stored cover file name. The two
        // drawables passed next serve as placeholder images.
        String url = "http://app.classroom.example/UploadFiles/CloudClassroom/cover/b0/" + classroomDetail.getCover();
        com.bravario.yunclassroom.api.ImageLoader.loadUrlWithPlaceholder(this,
                url, R.mipmap.global_img_default,
                R.mipmap.default_classroom_course,
                coverImage, false);

        courseText.setText(courseName);
        // classHour came from an int plus "", so a source value of 0 gives "0" and the text stays
        // empty.
        if (!classHour.equals("0")) {
            courseTimeText.setText(classHour);
        }
        if (!TextUtils.isEmpty(introduction)) {
            introductionText.setText(introduction);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for cases handled in place (cover, class hours, checkboxes, confirm). Only
        // the screen cases reach the shared startActivityForResult at the end.
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_cover:
                // Goes through the runtime-permission flow. updateBaseUrl opens the selector only
                // once camera and storage access is granted.
                CopyClassroomPermissions.checkAndRequest(this);
                break;
            case R.id.rl_className:
                requestCode = 1;
                intent = new Intent(this, CreateClassActivity.class);
                // Current ids go to the class screen so its selection starts from them.
                bundle.putSerializable("IDLSIT", (Serializable) selectedClassIds);
                intent.putExtra("className", className);
                intent.putExtras(bundle);
                break;
            case R.id.rl_course:
                requestCode = 2;
                intent = new Intent(this, CreateCourseActivity.class);
                intent.putExtra("MOOCID", courseId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("moocName", moocName);
                break;
            case R.id.rl_classHour:
                requestCode = 3;
                // No activity is launched for class hours. The dialog writes classHour directly,
                // so no result arrives for code 3 from this tap.
                showClassHourDialog();
                break;
            case R.id.rl_introduction:
                requestCode = 4;
                intent = new Intent(this, ClassroomIntroductionActivity.class);
                intent.putExtra("introduction", introduction);
                break;
            case R.id.ll_activity_copy:
                // Tapping the row flips the checkbox, and the box's listener then updates
                // activityFlag. The next case does the same for fileFlag.
                if (activityCheckBox.isChecked()) {
                    activityCheckBox.setChecked(false);
                } else {
                    activityCheckBox.setChecked(true);
                }
                break;
            case R.id.ll_resource_copy:
                if (resourceCheckBox.isChecked()) {
                    resourceCheckBox.setChecked(false);
                } else {
                    resourceCheckBox.setChecked(true);
                }
                break;
            case R.id.btn_confirm:
                // Besides returning the result, isFormComplete enables and restyles the button.
                if (isFormComplete()) {
                    showConfirmDialog();
                } else {
                    ToastUtils.showToast(this, "班级或课程未设置");
                }
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled or failed child screens leave every field unchanged.
        if (-1 == resultCode) {
            // request code 5 is the image selector's result
            if (requestCode == 5 && resultCode == -1 && data != null) {
                List<String> imagePath = data.getStringArrayListExtra("select_result");
                // The selector runs in single-select mode, so the first path is the chosen cropped
                // image. It is only previewed here and is uploaded in submitCopy.
                coverPath = imagePath.get(0);
                LogUtil.log("path : " + coverPath);
                com.bravario.yunclassroom.api.ImageLoader.loadUrl(this, coverPath, coverImage, false);
            } else {
                switch (requestCode) {
                    case 1:
                        className = data.getStringExtra("className");
                        selectedClassIds.clear();
                        // The returned list replaces the held one instead of being merged.
                        selectedClassIds = (List<Integer>) data.getExtras().getSerializable("IDLSIT");
                        classNameText.setText(className);
                        isFormComplete();
                        break;
                    case 2:
                        courseName = data.getStringExtra("courseName");
                        // Falls back to course id 0 if the extra is missing.
                        courseId = data.getIntExtra("MOOCID", 0);
                        moocName = data.getStringExtra("moocName");
                        Log.e("courseId+++++++", courseId + "");
                        courseText.setText(courseName);
                        isFormComplete();
                        break;
                    case 3:
                        classHour = data.getStringExtra("courseTime");
                        isCheckedCourse = data.getBooleanExtra("isCheckedCourse", false);
                        if (isCheckedCourse) {
                            courseTimeFlag = 1;
                        } else {
                            courseTimeFlag = 0;
                        }
                        courseTimeText.setText(classHour);
                        isFormComplete();
                        break;
                    case 4:
                        introduction = data.getStringExtra("introduction");
                        introductionText.setText(introduction);
                        isFormComplete();
                        break;
                }
            }
        }
    }

    /**
     * Returns true only when className and courseName are both non-empty, and in that case enables
     * the button. For example, class "A" with the prefilled course gives true. An empty class name
     * leaves the button as it was and returns false.
     */
    private boolean isFormComplete() {
        boolean isComplete = false;
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(courseName)) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
            isComplete = true;
        }
        return isComplete;
    }

    private void submitCopy() {
        // A fresh loading dialog is created with the copying message, so the dialog built in init
        // is not reused here.
        progressDialog = new LoadingDialog(this);
        progressDialog.setLoadInfo("正在复制...");

        CopyClassroomModel copyClassroomModel = new CopyClassroomModel();
        copyClassroomModel.setId(classroomDetail.getId());
        copyClassroomModel.setCoursename(courseName);
        copyClassroomModel.setCourseid(courseId);
        copyClassroomModel.setCoursetype(classroomDetail.getC_coursetype());
        copyClassroomModel.setSchoolclassname(className);
        copyClassroomModel.setSchoolclassid(selectedClassIds);
        copyClassroomModel.setCover(cover);
        // An empty string becomes 0, and "12" becomes 12. The inline dialog allows at most two
        // digits, so values entered there lie in 0–99.
        copyClassroomModel.setClasshour(Integer.valueOf(TextUtils.isEmpty(classHour) ? "0" : classHour));
        copyClassroomModel.setDescription(introduction);
        copyClassroomModel.setActivityflag(activityFlag);
        copyClassroomModel.setFileflag(fileFlag);

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // The whole model goes as one Gson JSON string in the "post_model" part.
        requestBodyMap.put("post_model", RequestBody.create(MediaType.parse("multipart/form-data"), new Gson().toJson(copyClassroomModel, CopyClassroomModel.class)));

        if (coverPath != null) {
            File file = new File(coverPath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The key closes the part name and appends a filename attribute. For photo.jpg the key
            // becomes cover";filename="photo.jpg.
            requestBodyMap.put("cover\";filename=\"" + file.getName(), fileBody);
        }

        // The loading dialog is shown in onStart. Success handling is posted to the UI thread
        // because it touches dialogs and views.
        YunApi.updateClassroomImage(CopyClassroomActivity.this, requestBodyMap, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onSuccess(int code, final Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.hideDialog();
                        // Message "1" means success, with the invite code in data. "-1" means the
                        // copy was refused. Any other text is shown as a toast.
                        if (response.body().getMessage().equals("1")) {
                            showInviteCode(response.body().getData());
                        } else if (response.body().getMessage().equals("-1")) {
                            showCopyFailedDialog();
                        } else {
                            ToastUtils.showToast(CopyClassroomActivity.this, response.body().getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, Object errorMessage) {
                super.onFailure(code, errorMessage);
                // On failure only the loading dialog is hidden here.
                progressDialog.hideDialog();
            }
        });
    }

    /**
     * Shown for the "-1" reply. It cannot be cancelled, and its only button finishes the activity.
     */
    private void showCopyFailedDialog() {
        CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
        confirmDialog.build().setCancelable(false)
                .setMessage("复制课程失败\n您最多同时拥有20个进行中的云课程\n请结束已完成的课程后再试")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    private void showInviteCode(String code) {
        String inviteCode = "您的云课程邀请码是：" + code;
        SpannableStringBuilder style = new SpannableStringBuilder(inviteCode);
        // Colours the fixed prefix and the code separately. The span indexes are tied to the
        // prefix's length, so changing the prefix text means changing both ranges.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_black)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_blue)), 10, inviteCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
        confirmDialog.build().setCancelable(false)
                .setTitle("课程复制成功").setMessageSpannable(style)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result 7 and the CreateClassMessageEvent let the caller and any
                        // subscribers refresh before this screen closes.
                        setResult(7);
                        EventBus.getDefault().post(new CreateClassMessageEvent("CREATE_CLASS_RESULT_CODE"));
                        finish();
                    }
                }).show();
    }

    /**
     * Asks once more before copying. Cancel only closes the dialog, and confirm starts the upload.
     */
    private void showConfirmDialog() {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
        confirmDialog.build()
                .setMessage("确定复制")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitCopy();
                    }
                }).show();
    }

    @SuppressLint("RestrictedApi")
    @RequiresApi(api = 16)
    private void showClassHourDialog() {
        // A new builder and EditText are made on every tap, prefilled with the current classHour.
        classHourDialog = new AlertDialog.Builder(this);
        classHourDialog.setCancelable(false);
        classHourDialog.setTitle("输入课时");
        final EditText editText = new EditText(this);
        Drawable drawable = getResources().getDrawable(R.color.white);
        editText.setBackground(drawable);
        classHourDialog.setView(editText, 50, 20, 50, 20);
        InputFilter[] filters = new InputFilter[1];
        // The length filter allows 2 characters and the digits-only key listener allows 0–9, so
        // entries range from "" to "99". An empty entry is later sent as 0.
        filters[0] = new InputFilter.LengthFilter(2);
        editText.setFilters(filters);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText.setText(classHour);
        classHourDialog.setNegativeButton("取消", null);
        classHourDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button stores the trimmed text, and the label updates at once.
                // Cancel keeps the old value.
                classHour = editText.getText().toString().trim();
                courseTimeText.setText(classHour);
            }
        });
        classHourDialog.show();
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to CopyClassroomPermissions so the annotated success, rationale
        // or denial handler runs.
        CopyClassroomPermissions.onRequestResult(this, requestCode, grantResults);
    }

    /**
     * Runs once all three permissions are granted. It opens the selector in single-select mode
     * with a 3:2 crop of 450×300, and its result comes back to onActivityResult as request code 5.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void updateBaseUrl() {
        ImageSelector.open(this,
                new ImageSelectorConfig.ImageSelectorBuilder(com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance())
                        .statusBarColor(getResources().getColor(R.color.toolbarBg))
                        .titleBgColor(getResources().getColor(R.color.toolbarBg))
                        .titleColor(getResources().getColor(R.color.white))
                        .btnTextColor(getResources().getColor(R.color.white))
                        .needCrop()
                        .cropSize(3, 2, 450, 300)
                        .singleSelect()
                        .requestCode(5)
                        .build());
    }

    @OnShowRationale({Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraRationale(final PermissionRequest request) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setCancelable(false)
                .setTitle("提示")
                .setMessage("需要拍照权限")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request.cancel();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request.proceed();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Used when the permissions were denied with "never ask again". The positive button sends the
     * user to the app details screen from YunApplication to grant them by hand.
     */
    @permissions.dispatcher.OnNeverAskAgain(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) void onCameraPermissionDenied() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setCancelable(false)
                .setTitle("提示")
                .setMessage("需要拍照权限")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = YunApplication.getAppDetailsIntent(CopyClassroomActivity.this);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();

    }
}
