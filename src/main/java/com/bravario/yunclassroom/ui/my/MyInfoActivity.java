/*
 * Shows the signed-in user's profile and lets them edit it and send the changes back to the
 * server. init wires the top-bar button, binds views, then loads the profile; bindUserInfo copies
 * the reply into cached fields and widgets and sets infoLoaded. The top-bar button switches
 * between view and edit mode, and leaving edit mode calls submitInfo, which reads the widgets back
 * into the cache and posts a multipart request. Pickers, the profile editor and a permission-gated
 * image selector write into the widgets or the cached ids while editing. The cached strings are
 * the source that setEditMode(false) writes back into the edit fields.
 */
package com.bravario.yunclassroom.ui.my;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.MyInfoPostModel;
import com.bravario.yunclassroom.entity.response.MyYunUserInfoResponse;
import com.bravario.yunclassroom.entity.response.UpdateInfoResponse;
import com.bravario.yunclassroom.green.UserManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.couldclass.activity.FillContentActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;
import com.bravario.yunclassroom.view.popup.ChangeSexPopup;
import com.bravario.yunclassroom.view.wheelselector.AreaSelectorDialog;
import com.bravario.yunclassroom.view.wheelselector.DateTimeSelectorDialog;
import com.bravario.yunclassroom.view.wheelselector.PickerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Runtime permission annotations on the methods below drive the avatar flow; click handling for
 * the profile icons is routed through onClick.
 */
@RuntimePermissions
public class MyInfoActivity extends TopBarBaseActivity implements
        View.OnClickListener {

    private TextView userIdText;
    private TextView institutionText;
    private TextView replaceMarkText;
    private TextView genderText;
    private TextView cityText;
    private TextView homeText;
    private TextView birthdayText;
    private TextView profileText;
    private EditText workNumberEdit;
    private EditText qqEdit;
    private EditText phoneEdit;
    private EditText nameEdit;
    private ImageView headImage;
    private ImageView genderIcon;
    private ImageView cityIcon;
    private ImageView homeIcon;
    private ImageView birthdayIcon;
    private ImageView profileIcon;
    private ImageView identityIcon;
    private LoadingDialog loadingDialog;
    private ChangeSexPopup genderPicker;
    private AreaSelectorDialog cityPicker;
    private AreaSelectorDialog homePicker;
    private DateTimeSelectorDialog birthdayPicker;


    /**
     * True while the form is editable; flipped only by the top-bar action, and onClick checks it
     * before opening the profile editor.
     */
    private boolean isEditing = false;
    /**
     * Set by bindUserInfo after a successful load; until then the top-bar button refuses to enter
     * edit mode.
     */
    private boolean infoLoaded = false;
    /**
     * Path of a newly picked avatar image; stays null unless the image selector returns one, and
     * submitInfo adds an image part only when it is non-null.
     */
    private String avatarPath = null;
    /**
     * User type from the session, compared against the teacher value to choose icons and to hide
     * the student number row.
     */
    private String identity;
    /**
     * Last loaded or submitted values; setEditMode(false) writes these back into the edit fields,
     * so they decide what the form shows after saving.
     */
    private String username;
    private String workNumber;
    private String sex;
    private String currentLocation;
    private String homeLocation;
    private String birthday;
    private String qq;
    private String mobile;
    private String presentation;
    /**
     * Area ids sent on submit; set from the server on load and replaced by the area pickers, while
     * cityText and homeText only show the chosen names.
     */
    private int cityId;
    private int provinceId;
    private int homeCityId;
    private int homeProvinceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Paired with release in onDestroy; the area and date pickers opened from onClick are
        // built after this call.
        PickerManager.getInstance().init();
        identity = AppSession.getUserType();

        setLeftBack(new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setTitle(getString(R.string.my_info));
        // One button serves as both "edit" and "finish"; its label tells which action the next tap
        // performs.
        setRightTextWithAction(getString(R.string.editor), new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {

                if (isEditing) {
                    setRightTextOnly(getString(R.string.editor));
                    isEditing = false;
                    loadingDialog.setLoadInfo(getString(R.string.uploading));
                    loadingDialog.show();
                    // submitInfo runs before setEditMode(false), so the cached fields already hold
                    // the values just entered when they are copied back into the edit fields.
                    submitInfo();
                } else {
                    // Without loaded data the cached fields are still null, so editing is blocked
                    // and a load-failure toast is shown.
                    if (!infoLoaded) {
                        ToastUtils.showToast(MyInfoActivity.this, "加载失败");
                        return;
                    }
                    setRightTextOnly(getString(R.string.finish));
                    isEditing = true;
                }
                setEditMode(isEditing);

            }
        });
        initViews();
        loadUserInfo();
    }

    /**
     * Builds the update request from the current widgets and the cached fields, then posts it; the
     * loading dialog shown by the caller is hidden in both callbacks.
     */
    private void submitInfo() {
        //提交之前更新数据
        MyInfoPostModel postModel = new MyInfoPostModel();
        // A blank input keeps the previous value instead of clearing it; for example, emptying the
        // name field still submits the name loaded from the server. QQ, mobile and work number
        // follow the same rule.
        String usernameText = nameEdit.getText().toString();
        if (!StringUtils.isBlank(usernameText)) {
            username = usernameText;
        }
        postModel.setUsername(username);
        //解析birthday字符串
        birthday = birthdayText.getText().toString();
        postModel.setBirthday(TimeUtils.parseDate(birthday));
        // Only the male text maps to 1; any other text, including an empty one, is sent as 0.
        sex = genderText.getText().toString();
        if ("男".equals(sex)) {
            postModel.setSex(1);
        } else {
            postModel.setSex(0);
        }
        String qqText = qqEdit.getText().toString();
        if (!StringUtils.isBlank(qqText)) {
            qq = qqText;
        }
        postModel.setQQ(qq);
        String mobileText = phoneEdit.getText().toString();
        if (!StringUtils.isBlank(mobileText)) {
            mobile = mobileText;
        }
        postModel.setMobile(mobile);
        String workNumberText = workNumberEdit.getText().toString();
        if (!StringUtils.isBlank(workNumberText)) {
            workNumber = workNumberText;
        }
        postModel.setNo(workNumber);
        // Unlike the edit fields, profile and birthday are taken as displayed, so an empty profile
        // is sent as empty.
        presentation = profileText.getText().toString();
        postModel.setPresentation(presentation);

        // These ids come from bindUserInfo or the area pickers, never from the displayed area
        // text.
        postModel.setCity(cityId);
        postModel.setProvince(provinceId);
        postModel.setHomecity(homeCityId);
        postModel.setHomeprovince(homeProvinceId);
        //上傳
        Map<String, RequestBody> requestBody = new HashMap<>();
        Gson gson = new Gson();
        String modelsJson = gson.toJson(postModel, MyInfoPostModel.class);
        // The whole model travels as one JSON part named post_model.
        RequestBody postModelJson = RequestBody.create(MediaType.parse("multipart/form-data"), modelsJson);
        requestBody.put("post_model", postModelJson);
        //头像
        if (avatarPath != null) {
            File file = new File(avatarPath);
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The key closes the quoted part name and appends a filename parameter, so for
            // photo.jpg the part header names userhead with filename photo.jpg.
            requestBody.put("userhead\";filename=\"" + file.getName(), imageBody);
        }
        // The subscription is bound to the activity lifecycle through AutoDispose, so callbacks
        // are dropped once the activity is torn down.
        ApiClient.getService().updateUserInfo(requestBody, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<UpdateInfoResponse>() {
                    @Override
                    public void onSuccess(UpdateInfoResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        loadingDialog.hideDialog();
                        // A message of "1" marks success; any other value is treated as a failed
                        // update.
                        if ("1".equals(baseResponse.getMessage())) {
                            // On success the data field holds the new avatar path; an empty value
                            // means no new avatar, so the stored one is kept.
                            String newHeadPic = baseResponse.getData();
                            UserEntity user = AppSession.getUser();
                            //保存头像路径和姓名
                            user.setUserName(username);
                            if (!newHeadPic.isEmpty()) {
                                user.setHeadpic_small(newHeadPic);
                            }
                            // The avatar path is saved in preferences and the user record is
                            // updated in the database, so other screens see the new name and
                            // avatar.
                            SharedPrefs.getInstance().put("userHeadImage", user.getHeadpic_small());
                            UserManager.getInstance().update(user);
                            ToastUtils.showToast(MyInfoActivity.this, "修改成功");
                        } else {
                            ToastUtils.showToast(MyInfoActivity.this, getString(R.string.modify_fail));
                        }

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Edit mode is already off and the fields show the values that were sent,
                        // even though the server rejected them.
                        loadingDialog.hideDialog();
                        ToastUtils.showToast(MyInfoActivity.this, getString(R.string.modify_fail));

                    }
                });
    }

    /**
     * Switches every editable control between edit and view state; in view mode it also resets the
     * edit fields from the cached values, dropping any unsaved typing.
     */
    private void setEditMode(boolean editable) {
        if (editable) {
            replaceMarkText.setVisibility(View.VISIBLE);
            headImage.setClickable(true);
            genderIcon.setVisibility(View.VISIBLE);
            cityIcon.setVisibility(View.VISIBLE);
            homeIcon.setVisibility(View.VISIBLE);
            birthdayIcon.setVisibility(View.VISIBLE);

            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setFocusable(true);
            nameEdit.requestFocus();
            qqEdit.setFocusableInTouchMode(true);
            qqEdit.setFocusable(true);
            qqEdit.requestFocus();

            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
            workNumberEdit.setFocusableInTouchMode(true);
            workNumberEdit.setFocusable(true);
            // Each requestFocus moves focus again, so focus ends on the work number field, the
            // last one asked.
            workNumberEdit.requestFocus();

            // The profile icon only opens the editor in edit mode, so its image changes to show it
            // is active.
            profileIcon.setImageDrawable(getResources().getDrawable(R.mipmap.arrow_into));
            if ("教师".equals(identity)) {
                //如果是教师修改教师认证图片为教师认证编辑
                identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.identity_teacher_edit));
            } else {
                //如果是学生修改学生认证图片为学生认证编辑
                identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.identity_student_edit));
            }
        } else {
            replaceMarkText.setVisibility(View.INVISIBLE);
            headImage.setClickable(false);
            genderIcon.setVisibility(View.GONE);
            cityIcon.setVisibility(View.GONE);
            homeIcon.setVisibility(View.GONE);
            birthdayIcon.setVisibility(View.GONE);
            // Reloads the text from the cached fields, which submitInfo has just updated when this
            // follows a save.
            nameEdit.setText(username);
            nameEdit.setFocusableInTouchMode(false);
            nameEdit.setFocusable(false);
            qqEdit.setText(qq);
            qqEdit.setFocusableInTouchMode(false);
            qqEdit.setFocusable(false);
            phoneEdit.setText(mobile);
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setFocusable(false);
            //如果学工号为空,取消设置EditText
            if (workNumber != null) {
                workNumberEdit.setText(workNumber);
            }
            workNumberEdit.setFocusableInTouchMode(false);
            workNumberEdit.setFocusable(false);

            profileIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate_profile_icon));
            if ("教师".equals(identity)) {
                //如果是教师修改回教师认证
                identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.identity_teacher));
            } else {
                //如果是学生修改回学生认证
                identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.identity_student));
            }
        }
    }

    //绑定控件
    private void initViews() {
        // Student number row, hidden below for teachers.
        RelativeLayout studentNoLayout = (RelativeLayout) findViewById(R.id.rl_student_no);
        //头像
        headImage = (ImageView) findViewById(R.id.iv_user_head);
        headImage.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is turned off afterwards;
        // setEditMode turns it back on for editing.
        headImage.setClickable(false);
        // The avatar comes from the session at start-up, not from the profile reply, and is joined
        // to a fixed base address.
        String headPic = AppSession.getHeadPicSmall();
        ImageLoader.getInstance().displayImage(this,
                "http://www.campus.example/uploadImage/head/z0/" + headPic, headImage);
        //sid
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        institutionText = (TextView) findViewById(R.id.tv_user_institution);
        //编辑状态提示语
        replaceMarkText = (TextView) findViewById(R.id.tv_replace_mark);
        //性别按钮
        genderIcon = (ImageView) findViewById(R.id.iv_user_gender);
        genderIcon.setOnClickListener(this);
        cityIcon = (ImageView) findViewById(R.id.iv_user_city);
        cityIcon.setOnClickListener(this);
        homeIcon = (ImageView) findViewById(R.id.iv_user_home);
        homeIcon.setOnClickListener(this);
        birthdayIcon = (ImageView) findViewById(R.id.iv_user_birthday);
        birthdayIcon.setOnClickListener(this);

        //简介按钮
        profileIcon = (ImageView) findViewById(R.id.iv_profile_icon);
        profileIcon.setOnClickListener(this);
        identityIcon = (ImageView) findViewById(R.id.iv_user_identity);
        // Teachers get the teacher badge and no student number row; every other user type gets the
        // student badge.
        if ("教师".equals(identity)) {
            identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.identity_teacher));
            //如果用户是教师,隐藏学生编号
            studentNoLayout.setVisibility(View.GONE);

        } else {
            //如果用户是学生,显示学生认证图标
            identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.identity_student));
        }
        workNumberEdit = (EditText) findViewById(R.id.ed_user_work_number);
        qqEdit = (EditText) findViewById(R.id.ed_user_qq);
        phoneEdit = (EditText) findViewById(R.id.ed_user_telephone);
        nameEdit = (EditText) findViewById(R.id.ed_user_name);
        genderText = (TextView) findViewById(R.id.tv_user_gender);
        cityText = (TextView) findViewById(R.id.tv_user_city);
        homeText = (TextView) findViewById(R.id.tv_user_home);
        birthdayText = (TextView) findViewById(R.id.tv_user_birthday);
        profileText = (TextView) findViewById(R.id.tv_user_profile);

        //等待对话框初始化
        loadingDialog = new LoadingDialog(this);
        genderPicker = new ChangeSexPopup(this);
        genderPicker.setSexListener(new ChangeSexPopup.SexSelectListener() {
            @Override
            public void onSexSelected(int sex) {
                // Only 0 and 1 change the text; any other value leaves the current gender
                // unchanged.
                if (sex == 0) {
                    genderText.setText("女");
                } else if (sex == 1) {
                    genderText.setText("男");
                }
            }
        });
    }

    //显示数据
    private void loadUserInfo() {
        // Fetches the profile once at start; on failure the form stays empty and editing stays
        // blocked.
        ApiClient.getService()
                .getUserInfo(AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<MyYunUserInfoResponse>() {
                    @Override
                    public void onSuccess(MyYunUserInfoResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        // A reply whose message is not "1" is ignored without a toast, leaving
                        // infoLoaded false.
                        if ("1".equals(baseResponse.getMessage())) {
                            MyYunUserInfoResponse.DataBean dataBean = baseResponse.getData();

                            bindUserInfo(dataBean);
                        }

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.showToast(MyInfoActivity.this, "加载失败");
                    }
                });
    }

    /**
     * Copies the reply into the cached fields first and then into the widgets, and only at the end
     * marks the data as loaded.
     */
    private void bindUserInfo(MyYunUserInfoResponse.DataBean dataBean) {
        userIdText.setText(Integer.toString(dataBean.getUserid()));
        institutionText.setText(dataBean.getEusername());
        username = dataBean.getUsername();
        workNumber = dataBean.getNo();
        // Any value other than 0 is shown as male; for example sex 2 is displayed as male and
        // submitted back as 1.
        if (dataBean.getSex() == 0) {
            sex = "女";
        } else {
            sex = "男";
        }
        // Province and city names are joined by a thin space and two spaces, so province A and
        // city B display as A, thin space, two spaces, B.
        currentLocation = dataBean.getProvince_name() + "\u2009 " + " " + dataBean.getCity_name();
        homeLocation = dataBean.getHomeprovince_name() + "\u2009 " + " " + dataBean.getHomecity_name();
        birthday = dataBean.getBirthday();
        qq = dataBean.getQQ();
        mobile = dataBean.getMobile();

        // The ids are kept apart from the display names, since submitInfo sends only the ids.
        cityId = dataBean.getCity();
        provinceId = dataBean.getProvince();
        homeCityId = dataBean.getHomecity();
        homeProvinceId = dataBean.getHomeprovince();
        //学生个人简介
        presentation = dataBean.getPresentation();
        //先绑定数据
        //姓名
        nameEdit.setText(username);
        //学工号
        if (workNumber != null) {
            workNumberEdit.setText(workNumber);
        }
        //性别
        genderText.setText(sex);
        //城市
        cityText.setText(currentLocation);
        //家庭住址
        homeText.setText(homeLocation);
        //解析birthday字符串并显示
        String formateBirthday = TimeUtils.formatDate(birthday);
        birthdayText.setText(formateBirthday);
        //qq
        qqEdit.setText(qq);

        //电话
        phoneEdit.setText(mobile);

        //个性签名
        profileText.setText(presentation);
        // Set last, so the top-bar button allows editing only after every widget holds server
        // data.
        infoLoaded = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what PickerManager.init set up in init.
        PickerManager.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to MyInfoPermissions so the avatar permission request started
        // in onClick can finish.
        MyInfoPermissions.onPermissionResult(this, requestCode, grantResults);

    }

    @Override
    public void onClick(View view) {
        // The gender, area and birthday icons are gone outside edit mode and the avatar is not
        // clickable, so those cases only fire while editing.
        switch (view.getId()) {
            //头像
            case R.id.iv_user_head:
                // Goes through the permission helper instead of opening the selector directly;
                // updateBaseUrl runs once the permissions are granted.
                MyInfoPermissions.requestPermissions(this);
                break;

            //性别
            case R.id.iv_user_gender:
                genderPicker.showPopupWindow();
                break;
            //所在地
            case R.id.iv_user_city:
                // Each picker is built on first use and kept, so later taps reuse the same dialog
                // and its listener.
                if (cityPicker == null) {
                    cityPicker = AreaSelectorDialog.initDialogViews(this);
                    cityPicker.setOnAreaSelectedListener(new AreaSelectorDialog.OnAreaSelectedListener() {
                        @Override
                        public void onAreaSelected(String area, String province, String id) {
                            // The picker returns ids as strings; they are parsed into the cached
                            // ids that submitInfo sends.
                            provinceId = Integer.parseInt(province);
                            cityId = Integer.parseInt(id);
                            cityText.setText(area);
                        }
                    });
                }
                cityPicker.show();
                break;
            //原籍
            case R.id.iv_user_home:
                if (homePicker == null) {
                    homePicker = AreaSelectorDialog.initDialogViews(this);
                    homePicker.setOnAreaSelectedListener(new AreaSelectorDialog.OnAreaSelectedListener() {
                        @Override
                        public void onAreaSelected(String area, String provinceId, String id) {
                            // Same as the current-city picker, but fills the home ids and the home
                            // area text.
                            homeProvinceId = Integer.parseInt(provinceId);
                            homeCityId = Integer.parseInt(id);
                            homeText.setText(area);
                        }
                    });
                }
                homePicker.show();
                break;
            //生日
            case R.id.iv_user_birthday:
                if (birthdayPicker == null) {
                    birthdayPicker = DateTimeSelectorDialog.initDialogViews(this);
                    birthdayPicker.setOnDateSelectedListener(new DateTimeSelectorDialog.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected( String date) {
                            // The chosen date is only displayed here; submitInfo parses this text
                            // into the model.
                            birthdayText.setText(date);
                        }
                    });
                }
                birthdayPicker.show();
                break;
            //简介
            case R.id.iv_profile_icon:
                // The profile icon is always clickable, so this check keeps the editor closed
                // outside edit mode.
                if (isEditing) {
                    Intent intent = new Intent(this, FillContentActivity.class);
                    intent.putExtra("content", profileText.getText().toString());
                    //编辑类型
                    intent.putExtra("type", 2);
                    // The current profile text goes to the editor; its reply is matched in
                    // onActivityResult by result code 4, not by this request code.
                    startActivityForResult(intent, 3);
                }
                break;
            default:
                break;
        }
    }


    //头像地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the one set on the image selector in updateBaseUrl.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                // The selector runs in single-select mode, so the first entry is the chosen,
                // cropped image; it is shown at once and uploaded on the next save.
                avatarPath = pathList.get(0);
                ImageLoader.getInstance().displayImage(this, avatarPath, headImage);
            }
        } else if (resultCode == 4 && data != null) {
            String stringExtra = data.getStringExtra("CONTENT");
            profileText.setText(stringExtra);
        }
    }

    //动态权限申请
    @NeedsPermission(
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
    )
    void updateBaseUrl() {
        // Runs only with camera and storage permissions granted; opens a single-select image
        // picker with camera and cropping, whose result returns under request code 5.
        ImageSelectorConfig.ImageSelectorBuilder builder = new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance())
                .statusBarColor(getResources().getColor(R.color.toolbarBg))
                .titleBgColor(getResources().getColor(R.color.toolbarBg))
                .titleColor(getResources().getColor(R.color.white))
                .btnTextColor(getResources().getColor(R.color.white))
                .showCamera()
                .singleSelect()
                .needCrop()
                .requestCode(5);
        ImageSelector.open(this, builder.build());
    }

    @OnShowRationale(
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
    )
    void showPhotoRationale(final PermissionRequest request) {
        // Shown when the system suggests explaining the request; the buttons either continue or
        // cancel the pending permission request.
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
                .create().show();
    }

    @permissions.dispatcher.OnNeverAskAgain(
            value = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }

    )
    void showSdCardUnavailableDialog() {
        // Shown when the permissions were denied with "don't ask again"; only the app settings
        // page can grant them then.
        new PromptDialog.Builder(this)
                .setMessage(getString(R.string.no_photo_permissions))
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // Opens this app's settings page so the user can grant the permissions by
                        // hand.
                        Intent intent = YunApplication.getAppDetailsIntent(MyInfoActivity.this);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .create().show();

    }


}
