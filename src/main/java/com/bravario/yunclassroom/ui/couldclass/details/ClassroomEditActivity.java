/*
 * Lets the user edit an existing cloud classroom's cover, classes, course, class hours and
 * introduction, then sends the changes as one multipart request. init reads the classroom passed
 * under "detailData", copies its fields into the activity's own fields and shows them. Each row
 * click opens either an editor activity under a request code or, for class hours, an input dialog,
 * and onActivityResult writes the returned values back into the same fields. A cover choice goes
 * through CameraPermissionHelper, and the image selector then returns its result under code 5. On
 * confirm, submitEdit builds the update model from these fields plus values from the original
 * data, posts an IntState event on success and closes.
 */
package com.bravario.yunclassroom.ui.couldclass.details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.ClassroomUpDate;
import com.bravario.yunclassroom.entity.response.ClassroomGetById;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.ui.mycouldclass.ClassroomIntroductionActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CreateCourseActivity;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;

import retrofit2.Response;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 云课堂编辑
 */
@RuntimePermissions
public class ClassroomEditActivity extends TopBarBaseActivity implements View.OnClickListener {


    LinearLayout layoutCover;
    ImageView coverImage;
    TextView classNameText;
    TextView courseText;
    TextView courseTimeText;
    TextView introductionText;

    RelativeLayout classNameLayout;
    RelativeLayout courseLayout;
    RelativeLayout classHourLayout;
    RelativeLayout introductionLayout;

    AlertDialog.Builder alertBuilder;

    private LoadingDialog loadingDialog;

    /**
     * The classroom as received. The fields that are not edited here (id, course type, join state)
     * are read from it at submit time.
     */
    ClassroomGetById.DataBean classroomData;

    /**
     * Replaced by the list that the class picker returns under request code 1.
     */
    private List<Integer> classIds = new ArrayList<>();
    private String className;
    private int moocId = 0;
    private String moocName;
    /**
     * Held as text because it feeds a TextView and the input dialog; submitEdit turns it into an
     * int and treats an empty string as 0.
     */
    private String classHour = "0";
    private String courseName;
    private int courseChecked = 0;
    private String introduction = "";
    private String remark = "";

    private boolean isCheckedCourse = true;
    /**
     * Local path of a newly chosen cover. It stays null until the image selector returns, and only
     * a non-null value adds a file part to the upload.
     */
    private String coverPath = null;//封面路径
    /**
     * Stored cover name from the original data. It is sent in the model unchanged, even when a new
     * file is attached.
     */
    private String cover;

    /**
     * Request code of the last row clicked. Codes 1 (class), 2 (course) and 4 (introduction) go to
     * startActivityForResult, while 3 only opens the class-hour dialog.
     */
    private int pendingRequestCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classroom_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The launching screen must put a ClassroomGetById.DataBean under "detailData", because
        // every line that follows reads from it.
        classroomData = (ClassroomGetById.DataBean) getIntent().getSerializableExtra("detailData");
        classIds = classroomData.getSchoolclassid();
        className = classroomData.getSchoolclassname();
        moocId = classroomData.getC_courseid();
        courseName = classroomData.getCoursename();
        moocName = classroomData.getC_coursename();
        // Concatenating with "" turns the class hour into the string form used everywhere else in
        // this screen.
        classHour = "" + classroomData.getClasshour();
        introduction = classroomData.getDesc();
        cover = classroomData.getCover();

        setTitle("编辑");
        setLeftTextWithAction("取消", new TopBarAction() {

            @Override
            public void onClick2() {
                finish();
            }
        });
        // Confirm opens the submit dialog only when both the class name and the course name are
        // non-empty; otherwise a toast is shown and nothing is sent.
        setRightTextWithAction("确定", new TopBarAction() {

            @Override
            public void onClick2() {
                if (isInfoValid()) {
                    showConfirmDialog();
                } else {
                    ToastUtils.showToast(ClassroomEditActivity.this, "班级或课程未设置");
                }
            }
        });
        // The views must be found before bindData writes into them.
        initViews();
        bindData();
    }

    private void initViews() {
        alertBuilder = new AlertDialog.Builder(this);
        layoutCover = (LinearLayout) findViewById(R.id.ll_cover);
        layoutCover.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.img_bookCover);
        classNameText = (TextView) findViewById(R.id.tv_className);
        courseText = (TextView) findViewById(R.id.tv_course);
        courseTimeText = (TextView) findViewById(R.id.tv_courseTime);
        introductionText = (TextView) findViewById(R.id.tv_introduction);
        classNameLayout = (RelativeLayout) findViewById(R.id.rl_className);
        classNameLayout.setOnClickListener(this);
        courseLayout = (RelativeLayout) findViewById(R.id.rl_course);
        courseLayout.setOnClickListener(this);
        classHourLayout = (RelativeLayout) findViewById(R.id.rl_classHour);
        classHourLayout.setOnClickListener(this);
        introductionLayout = (RelativeLayout) findViewById(R.id.rl_introduction);
        introductionLayout.setOnClickListener(this);
    }

    private void bindData() {
        // Loads the stored cover from the server's cover directory, with default mipmap images
        // used as placeholders.
        ImageLoader.loadUrlWithPlaceholder(this, "http://files.example/UploadFiles/CloudClassroom/cover/b0/" + classroomData.getCover(), R.mipmap.global_img_default, R.mipmap.default_classroom_course,
                coverImage, false);
        classNameText.setText(className);
        courseText.setText(courseName);
        // A class hour of "0" counts as unset, so the row keeps whatever its layout shows.
        if (!classHour.equals("0")) {
            courseTimeText.setText(classHour);
        }
        if (!TextUtils.isEmpty(introduction)) {
            introductionText.setText(introduction);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        Intent intent = null;
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.ll_cover://封面
                // The cover row only starts the permission flow; the chosen image comes back later
                // through onActivityResult under code 5.
                CameraPermissionHelper.requestCameraPermission(this);
                break;
            case R.id.rl_className:
                // The class picker receives the current class ids and name so it can start from
                // them.
                pendingRequestCode = 1;
                intent = new Intent(this, CreateClassActivity.class);
                b.putSerializable("IDLSIT", (Serializable) classIds);
                intent.putExtra("className", className);
                intent.putExtras(b);
                break;
            case R.id.rl_course:
                pendingRequestCode = 2;
                intent = new Intent(this, CreateCourseActivity.class);
                intent.putExtra("MOOCID", moocId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("moocName", moocName);
                break;
            case R.id.rl_classHour:
                pendingRequestCode = 3;
                showClassHourDialog();
                break;
            case R.id.rl_introduction:
                pendingRequestCode = 4;
                intent = new Intent(this, ClassroomIntroductionActivity.class);
                intent.putExtra("introduction", introduction);
                break;
            default:
                break;
        }
        // Only rows that built an intent start an activity; the cover and class-hour rows leave
        // intent null.
        if (intent != null) {
            startActivityForResult(intent, pendingRequestCode);
        }
    }

    /**
     * 检测班级和课程是否为空
     */
    private boolean isInfoValid() {
        return !TextUtils.isEmpty(className) && !TextUtils.isEmpty(courseName);
    }

    /**
     * 提交编辑
     */
    private void showConfirmDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);//自定义
        dialog.build().setMessage("确定提交")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEdit();
            }
        }).show();
    }

    /**
     * 编辑
     */
    private void submitEdit() {
        loadingDialog = new LoadingDialog(this);//loading
        loadingDialog.setLoadInfo("请稍等...");

        // Edited values come from the activity's fields, while id, course type and join state are
        // copied unchanged from the original data.
        ClassroomUpDate classroomUpDate = new ClassroomUpDate();
        classroomUpDate.setId(classroomData.getId());
        classroomUpDate.setCoursename(courseName);
        classroomUpDate.setCourseid(moocId);
        classroomUpDate.setCoursetype(classroomData.getC_coursetype());
        classroomUpDate.setSchoolclassname(className);
        classroomUpDate.setSchoolclassid(classIds);
        classroomUpDate.setCover(cover);
        // Empty text is sent as 0: "" gives 0 and "12" gives 12. A value typed in the dialog has
        // at most two digits, so it stays within 0 to 99.
        classroomUpDate.setClasshour(Integer.valueOf(TextUtils.isEmpty(classHour) ? "0" : classHour));
        classroomUpDate.setDescription(introduction);
        classroomUpDate.setJoinstate(classroomData.getJoinstate());

        Map<String, RequestBody> files = new HashMap<>();
        // The whole model travels as JSON in a part keyed post_model.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new Gson().toJson(classroomUpDate, ClassroomUpDate.class));
        files.put("post_model", body);

        // A file part is added only after a new cover has been picked.
        if (coverPath != null) {

            File file = new File(coverPath);
            // The key carries a closing quote and a filename attribute, so a header written as
            // name="key" reads name="cover";filename="a.jpg" for a file named a.jpg.
            RequestBody requestBodyFile = RequestBody.create(MediaType.parse("image/jpg"), file);
            //后缀
            files.put("cover\";filename=\"" + file.getName(), requestBodyFile);
        }
        // The loading dialog is shown when the request starts, in onStart.
        YunApi.updateClassroomFiles(ClassroomEditActivity.this, files, new ApiCallback<ResponseMessageData>(ClassroomEditActivity.this) {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
                super.onSuccess(statusCode, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        // The server reports success with message "1". Any other message shows a
                        // failure toast and keeps the screen open, so the user can submit again.
                        if (response.body().getMessage().equals("1")) {
                            ToastUtils.showToast(ClassroomEditActivity.this, "编辑成功");
                            // Posts IntState(101) on the default EventBus before the screen
                            // closes, for whatever screen subscribes to it.
                            EventBus.getDefault().post(new IntState(101));
                            finish();
                        } else {
                            ToastUtils.showToast(ClassroomEditActivity.this, "编辑失败");
                        }

                    }
                });
            }

            @Override
            public void onFailure(int statusCode, final Object errorResponse) {
                super.onFailure(statusCode, errorResponse);
                // On failure only the loading dialog is hidden, and the form keeps its values.
                loadingDialog.hideDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unsuccessful result changes nothing.
        if (RESULT_OK != resultCode) {
            return;
        }
        // Code 5 is the image selector's result. Its first selected path becomes the new cover and
        // is previewed from the local file.
        if ((requestCode == 5) && (resultCode == RESULT_OK) && (data != null)) {
            coverPath = data.getStringArrayListExtra("select_result").get(0);
            LogUtil.log("path : " + coverPath);
            ImageLoader.loadUrl(this, coverPath, coverImage, false);
        }

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Each case matches a pendingRequestCode set in onClick and copies the picker's
                // extras back into the fields and their rows; code 5 has no case here.
                case 1:
                    className = data.getStringExtra("className");
                    classIds.clear();
                    classIds = (List<Integer>) data.getExtras().getSerializable("IDLSIT");
                    classNameText.setText(className);
                    isInfoValid();
                    break;
                case 2:
                    courseName = data.getStringExtra("courseName");
                    // A missing MOOCID extra yields 0.
                    moocId = data.getIntExtra("MOOCID", 0);
                    moocName = data.getStringExtra("moocName");
                    Log.e("courseId+++++++", "" + moocId);
                    courseText.setText(courseName);
                    isInfoValid();
                    break;
                case 3:
                    classHour = data.getStringExtra("courseTime");
                    isCheckedCourse = data.getBooleanExtra("isCheckedCourse", false);
                    if (isCheckedCourse) {
                        courseChecked = 1;
                    } else {
                        courseChecked = 0;
                    }
                    courseTimeText.setText(classHour);
                    isInfoValid();
                    break;
                case 4:
                    introduction = data.getStringExtra("introduction");
                    introductionText.setText(introduction);
                    isInfoValid();
                    break;
            }
        }

    }

    /**
     * 显示设置总课时弹框
     */
    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showClassHourDialog() {
        // The same builder is reused on every call, so each setting here overwrites the previous
        // one, and show() creates a new dialog each time.
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("输入课时");
        final EditText editText = new EditText(this);
        editText.setBackground(getResources().getDrawable(R.color.white));
        // Insets the field by 50 on the left and right and by 20 on the top and bottom; the
        // method's SuppressLint covers this restricted overload.
        alertBuilder.setView(editText, 50, 20, 50, 20);
        //限制输入位数
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        //限制输入内容为数字
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        //再次编辑时显示上一次编辑的内容
        editText.setText(classHour);
        // Cancel leaves classHour unchanged.
        alertBuilder.setNegativeButton("取消", null);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // An empty entry is stored as "" and is later sent as 0 by submitEdit.
                classHour = editText.getText().toString().trim();
                courseTimeText.setText(classHour);

            }
        });
        alertBuilder.show();
    }


    /**
     * CameraPermissionHelper calls this once all three permissions are held or have just been
     * granted.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openImageSelector() {
        // The selector offers the camera, crops to a 3:2 ratio at 450 by 300, and returns its
        // paths under request code 5, which onActivityResult reads.
        ImageSelector.open(this, new ImageSelectorConfig.ImageSelectorBuilder(com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance())
                .titleBgColor(getResources().getColor(R.color.toolbarBg))
                .statusBarColor(getResources().getColor(R.color.toolbarBg))
                .titleColor(getResources().getColor(R.color.white))
                .backIconColor(getResources().getColor(R.color.white))
                .showCamera()
                .cropSize(3, 2, 450, 300)
                .needCrop()
                .requestCode(5)
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are passed to CameraPermissionHelper, which acts only on its own
        // request code.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Shown by CameraPermissionHelper when a rationale is due. Confirm asks the system again
     * through request.proceed(), and cancel drops the request.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleDialog(final PermissionRequest request) {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setCancelable(false).setTitle("提示").setMessage("需要拍照权限").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request.cancel();
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request.proceed();
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Shown after a denial once the platform will no longer show a rationale. Confirm opens this
     * app's details page from YunApplication.getAppDetailsIntent, so the permissions can be
     * granted there.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showSettingsDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setCancelable(false).setTitle("提示").setMessage("需要拍照权限").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = YunApplication.getAppDetailsIntent(ClassroomEditActivity.this);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }

}
