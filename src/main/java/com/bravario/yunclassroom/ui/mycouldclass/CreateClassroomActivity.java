/*
 * Collects the settings for a new cloud course across four child screens and an image picker, then
 * submits them and shows the invitation code the server returns. Each row starts a child activity
 * with its own request code (1 class, 2 course, 3 class hours, 4 introduction), and
 * onActivityResult writes the returned extras into fields and labels. Request code 5 carries the
 * cropped cover back from the image selector, which is opened only after the camera and storage
 * permission flow. Confirm needs both a class name and a course name, asks once more, then either
 * uploads a multipart request with the cover file or calls the plain publish API. Both paths
 * handle the response the same way: message "1" shows the invitation code, "-1" a limit dialog,
 * and anything else a toast.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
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
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.message.CreateClassMessageEvent;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.ToastUtils;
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
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 创建云课堂
 */
@RuntimePermissions
public class CreateClassroomActivity extends TopBarBaseActivity implements View.OnClickListener {


    /**
     * Views are bound with findViewById in init; the RelativeLayout rows and llCover route their
     * clicks to onClick, and the TextViews show the values that come back from the child screens.
     */
    LinearLayout llCover;
    ImageView ivCover;
    RelativeLayout rlClassName;
    TextView tvClassName;
    RelativeLayout rlCourse;
    TextView tvCourse;
    RelativeLayout rlClassHour;
    TextView tvCourseTime;
    RelativeLayout rlIntroduction;
    TextView tvIntroduction;

    AppCompatButton btnConfirm;
    /**
     * A non-empty className and a non-empty courseName are the two conditions updateConfirmButton
     * checks before creation may go ahead; moocName is only carried to CreateCourseActivity and
     * back.
     */
    private String className, courseName, moocName;
    /**
     * Holds the request code of the child screen most recently started from onClick, set just
     * before startActivityForResult.
     */
    private int requestCode;
    /**
     * Selected class ids. The list returned from CreateClassActivity replaces it, and it is sent
     * as schoolclassid in both submit paths.
     */
    private List<Integer> classIds = new ArrayList<>();//班级id
    /**
     * 0 means no MOOC is linked. Any value above 0 makes the course type 1 in both submit paths.
     */
    private int courseId = 0;//mooc id
    /**
     * courseTime is kept as text and parsed with Integer.parseInt on submit, so it must hold a
     * decimal integer. Its default "0" is also the value CreateCoursetimeActivity treats as an
     * empty field.
     */
    private String courseTime = "0", introduction = "";//课时、简介
    /**
     * Sent as classhourflag: 1 when the class-hour switch came back checked, 0 otherwise.
     */
    private int classHourFlag = 0;// 不计课时
    /**
     * Passed as the cover argument by createClassroom; nothing in this class changes it from the
     * empty string.
     */
    private String cover = "";
    private boolean isCheckedCourse = true;
    /**
     * Local path of the cropped cover image. A null value means no cover was picked, and
     * confirmCreate then takes the publish path instead of the upload.
     */
    private String coverPath = null;
    /**
     * Shown while either request runs and hidden in both the success and the failure callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_classroom;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");
        setTitle("创建云课程");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        llCover = (LinearLayout) findViewById(R.id.ll_cover);
        llCover.setOnClickListener(this);
        ivCover = (ImageView) findViewById(R.id.img_bookCover);
        tvClassName = (TextView) findViewById(R.id.tv_className);
        tvCourse = (TextView) findViewById(R.id.tv_course);
        tvCourseTime = (TextView) findViewById(R.id.tv_courseTime);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);

        rlClassName = (RelativeLayout) findViewById(R.id.rl_className);
        rlClassName.setOnClickListener(this);
        rlCourse = (RelativeLayout) findViewById(R.id.rl_course);
        rlCourse.setOnClickListener(this);
        rlClassHour = (RelativeLayout) findViewById(R.id.rl_classHour);
        rlClassHour.setOnClickListener(this);
        rlIntroduction = (RelativeLayout) findViewById(R.id.rl_introduction);
        rlIntroduction.setOnClickListener(this);
        btnConfirm = (AppCompatButton) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // The button starts with the grey background, and updateConfirmButton swaps in the ripple
        // background once both names are set. The confirm branch of onClick re-checks the names
        // itself rather than relying on the button's state.
        btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_btn_bg_grey));
    }

    @Override
    public void onClick(View v) {
        // intent stays null for the cover and confirm cases, so only the four row cases reach
        // startActivityForResult below.
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_cover:
                //相册
                CreateClassroomPermissions.checkAndRequest(this);
                break;
            case R.id.rl_className:
                requestCode = 1;
                intent = new Intent(CreateClassroomActivity.this, CreateClassActivity.class);
                // The current ids and name are passed so the class screen starts from the existing
                // selection. "IDLSIT" is the same key that is read back in onActivityResult.
                bundle.putSerializable("IDLSIT", (Serializable) classIds);
                intent.putExtra("className", className);
                intent.putExtras(bundle);
                break;
            case R.id.rl_course:
                requestCode = 2;
                intent = new Intent(CreateClassroomActivity.this, CreateCourseActivity.class);
                // The course screen receives the current MOOC id and both names under the same
                // keys it sends back.
                intent.putExtra("MOOCID", courseId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("moocName", moocName);
                break;
            case R.id.rl_classHour:
                requestCode = 3;
                intent = new Intent(CreateClassroomActivity.this, CreateCoursetimeActivity.class);
                // Only courseTime is passed, so CreateCoursetimeActivity falls back to its default
                // of true for the switch every time it opens.
                intent.putExtra("courseTime", courseTime);
                break;
            case R.id.rl_introduction:
                requestCode = 4;
                intent = new Intent(CreateClassroomActivity.this, ClassroomIntroductionActivity.class);
                intent.putExtra("introduction", introduction);
                break;
            case R.id.btn_confirm:
                // updateConfirmButton also serves as the validation: it returns true only when
                // className and courseName are both non-empty.
                if(updateConfirmButton()) {
                    confirmCreate();
                }else{
                    ToastUtils.showToast(CreateClassroomActivity.this,"班级或课程未设置");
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
        // -1 is Activity.RESULT_OK. A cancelled child screen leaves every field unchanged.
        if (-1 == resultCode) {
            // Request code 5 is the code set on the image selector in updateBaseUrl. The selector
            // returns a list under "select_result", and because it was opened in single-select
            // mode only the first entry is used as the cover path.
            if (requestCode == 5 && resultCode == -1 && data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                coverPath = pathList.get(0);
                LogUtil.log("path : " + coverPath);
                ImageLoader.loadUrl(this, coverPath, ivCover, false);
            } else {
                switch (requestCode) {
                    case 1:
                        className = data.getStringExtra("className");
                        classIds.clear();
                        // classIds now refers to the list taken from the extras; it is not merged
                        // into the earlier selection.
                        classIds = (List<Integer>) data.getExtras().getSerializable("IDLSIT");//上传的班级id
                        tvClassName.setText(className);
                        updateConfirmButton();
                        break;
                    case 2:
                        courseName = data.getStringExtra("courseName");
                        // A missing MOOCID extra reads as 0, which means no linked MOOC.
                        courseId = data.getIntExtra("MOOCID", 0);
                        moocName = data.getStringExtra("moocName");
                        Log.e("courseId+++++++", courseId + "");
                        tvCourse.setText(courseName);
                        updateConfirmButton();
                        break;
                    case 3:
                        courseTime = data.getStringExtra("courseTime");
                        // The switch state becomes classHourFlag: checked gives 1, and unchecked
                        // or a missing extra gives 0.
                        isCheckedCourse = data.getBooleanExtra("isCheckedCourse", false);
                        if (isCheckedCourse) {
                            classHourFlag = 1;
                        } else {
                            classHourFlag = 0;
                        }
                        tvCourseTime.setText(courseTime);
                        updateConfirmButton();
                        break;
                    case 4:
                        introduction = data.getStringExtra("introduction");
                        tvIntroduction.setText(introduction);
                        updateConfirmButton();
                        break;
                }
            }
        }
    }


    /**
     * Enables the button and switches it to the ripple background only when both names are set,
     * and never restores the grey look. It returns whether creation may proceed. For example,
     * className "Class 1" with an empty courseName returns false and leaves the button unchanged.
     */
    private boolean updateConfirmButton() {
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(courseName)) {
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
            return true;
        }else{
            return false;
        }
    }


    /**
     * Sends a create request that includes the cover image as multipart parts: all form fields go
     * as one JSON part under "post_model", and the cropped file goes as a second part.
     */
    private void uploadClassroomWithCover() {
        Map<String, RequestBody> params = new HashMap<>();

        PostModel postModel = new PostModel();
        postModel.setCoursename(courseName);
        postModel.setCourseid(courseId);
        // The course type follows courseId: 12 gives type 1 and 0 gives type 0. createClassroom
        // uses the same rule.
        if (courseId > 0) {
            postModel.setCoursetype(1);
        } else {
            postModel.setCoursetype(0);
        }
        postModel.setSchoolclassname(className);
        postModel.setSchoolclassid(classIds);
        // Throws NumberFormatException if courseTime is not a decimal integer; the default "0"
        // parses to 0.
        postModel.setClasshour(Integer.parseInt(courseTime));
        postModel.setClasshourflag(classHourFlag);
        postModel.setDescription(introduction);
        // In this path the JSON cover field is fixed at "0", and the image bytes travel in their
        // own part.
        postModel.setCover("0");


        // coverPath is non-null here, because confirmCreate calls this method only when a cover
        // was picked.
        File file = new File(coverPath);
        RequestBody image = RequestBody.create(MediaType.parse("image/jpg"), file);
        // When this key is placed inside name="..." of a multipart part header, its embedded
        // quotes end the name and add a filename attribute. A file called a.jpg yields
        // name="cover";filename="a.jpg".
        params.put("cover\";filename=\"" + file.getName(), image);

        String json = new Gson().toJson(postModel, PostModel.class);
        RequestBody model = RequestBody.create(MediaType.parse("multipart/form-data"), json);
        params.put("post_model", model);
        // Shown before the request starts; both callbacks hide it on the UI thread.
        loadingDialog.show();
        YunApi.uploadFiles(CreateClassroomActivity.this, params, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onSuccess(int code, final Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                // The callback switches to the UI thread before it touches the dialogs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        // Message "1" means success, and data then holds the invitation code. "-1"
                        // shows the course-limit dialog, and any other message is shown to the
                        // user as it is.
                        if (response.body().getMessage().equals("1")) {
                            String code = response.body().getData();
                            showInvitationCode(code);

                        } else if (response.body().getMessage().equals("-1")) {
                            showCreateFailedDialog();
                        } else {
                            ToastUtils.showToast(CreateClassroomActivity.this, response.body().getMessage());
                        }
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, Object error) {
                // On failure only the loading dialog is hidden, so the form keeps its values and
                // the user can confirm again.
                super.onFailure(statusCode, error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                    }
                });
            }
        });
    }

    /**
     * Publishes the course without an image. It passes the same fields as the multipart path, but
     * as separate arguments, together with the cover field.
     */
    private void createClassroom() {
        loadingDialog.show();
        // courseId > 0 ? 1 : 0 is the course type, the same rule as in uploadClassroomWithCover.
        // courseTime is parsed here too and must be a decimal integer.
        YunApi.publishCourse(this, courseName, courseId, courseId > 0 ? 1 : 0, className,
                classIds, Integer.parseInt(courseTime), classHourFlag,
                introduction, cover, new ApiCallback<ResponseMessageData>(this) {
                    @Override
                    public void onSuccess(int code, final Response<ResponseMessageData> response) {
                        super.onSuccess(code, response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hideDialog();
                                // Same three-way handling of the response message as the upload
                                // path.
                                if (response.body().getMessage().equals("1")) {
                                    String code = response.body().getData();
                                    showInvitationCode(code);
                                } else if (response.body().getMessage().equals("-1")) {
                                    showCreateFailedDialog();
                                } else {
                                    ToastUtils.showToast(CreateClassroomActivity.this, response.body().getMessage());
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, Object o) {
                        super.onFailure(code, o);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hideDialog();
                            }
                        });
                    }
                });
    }


    /**
     * Shown when the server answers "-1"; its text says a user may hold at most 20 ongoing cloud
     * courses. The dialog can't be cancelled, and its only button closes this screen, discarding
     * the form.
     */
    private void showCreateFailedDialog() {
            new CustomAlertDialog(this)
                    .build()
                    .setCancelable(false)
                    .setMessage("创建云课程失败\n您最多同时拥有20个进行中的云课程\n请结束已完成的课程后再试")
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).show();
    }

    /**
     * Shows the returned invitation code in a dialog that can't be cancelled, with the prompt in
     * black and the code in blue.
     */
    private void showInvitationCode(String code) {
        String text = "您的云课程邀请码是：" + code;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // The prompt is ten characters long, counting the full-width colon. The black span covers
        // indexes 0 to 8, the colon at index 9 gets neither span, and the blue span starts at 10,
        // where the code begins. A six-character code is therefore blue over indexes 10 to 15.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_black)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_blue)), 10, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new CustomAlertDialog(this)
                .build()
                .setCancelable(false)
                .setTitle("课程创建成功")
                .setMessageSpannable(spannable)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Result code 7 and the posted CreateClassMessageEvent let the starting
                        // activity and any EventBus subscriber learn that a course was created.
                        // Both happen before finish closes this screen.
                        setResult(7);
                        EventBus.getDefault().post(new CreateClassMessageEvent("CREATE_CLASS_RESULT_CODE"));
                        finish();
                    }
                }).show();
    }


    /**
     * Asks for confirmation, then chooses the submit path: createClassroom when no cover was
     * picked, otherwise the multipart upload with the file.
     */
    private void confirmCreate() {
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.build()
                .setCancelable(false)
                .setMessage("确定创建一个新云课程")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (coverPath == null) {
                            createClassroom();
                        } else {
                            uploadClassroomWithCover();
                        }
                    }
                })
                .show();
    }


    /**
     * Runs only with camera and both storage permissions granted. It opens a single-image picker
     * that crops to a 3:2 aspect at 450 by 300 pixels and returns with request code 5, which
     * onActivityResult handles.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void updateBaseUrl() {
        // This uses the ImageLoader from the view.imageloader package, not the api.ImageLoader
        // imported at the top and used to show the chosen cover.
        ImageSelectorConfig selectorConfig = new ImageSelectorConfig.ImageSelectorBuilder(com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance())
                .statusBarColor(getResources().getColor(R.color.toolbarBg))
                .titleBgColor(getResources().getColor(R.color.toolbarBg))
                .btnTextColor(getResources().getColor(R.color.white))
                .titleColor(getResources().getColor(R.color.white))
                .needCrop()
                .cropSize(3, 2, 450, 300)
                .singleSelect()
                .requestCode(5)
                .build();
        ImageSelector.open(CreateClassroomActivity.this, selectorConfig);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the same helper used in onClick so it can finish the
        // request started there.
        CreateClassroomPermissions.onRequestResult(this, requestCode, grantResults);
    }


    /**
     * Shown before the permissions are requested again. proceed continues the system request and
     * cancel abandons it, and each choice also closes this dialog.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraRationale(final PermissionRequest request) {
        final CustomAlertDialog dialog = new CustomAlertDialog(CreateClassroomActivity.this);
        dialog.build()
                .setCancelable(false)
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
                })
                .show();
    }

    /**
     * Used when the permissions were denied with never-ask-again, so the system prompt can no
     * longer appear. Confirm starts the intent from YunApplication.getAppDetailsIntent instead.
     */
    @permissions.dispatcher.OnNeverAskAgain(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraDenied() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build()
                .setCancelable(false)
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
                        Intent intent = YunApplication.getAppDetailsIntent(CreateClassroomActivity.this);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
