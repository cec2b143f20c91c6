/*
 * Shows one class member's profile and gives entry points to experience screens, an external
 * course and removal from the class. init reads the member id, wires the views and the confirm
 * dialog, then loads the detail. loadMemberDetail fills the views and stores expValue and moocId.
 * onClick later uses those values, so clicks before the detail arrives see 0. Removal goes through
 * the confirm dialog to removeMember, which returns RESULT_OK and closes the screen.
 */
package com.bravario.yunclassroom.ui.couldclass.members;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.ActivityStack;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看成员详情
 */
public class MemberDetailsActivity extends TopBarBaseActivity implements View.OnClickListener {
    private ImageView headImage;
    private ImageView studyIcon;
    private TextView memberIdText;
    private TextView nameText;
    private TextView studentNoText;
    private TextView schoolText;
    private TextView expValueText;
    private TextView moocNameText;
    private RelativeLayout expLayout;
    private RelativeLayout expDetailLayout;
    private RelativeLayout studyLayout;
    private TextView removeButton;
    /**
     * Read from the "memberID" extra; note the capital D, unlike the "memberId" key this class
     * sends. It defaults to 0.
     */
    private int memberId;
    /**
     * Stays 0 until the detail loads or when the member has no course. While it is 0, the course
     * click does nothing.
     */
    private int moocId;
    /**
     * Stays 0 until the detail loads. It is forwarded to the collect screen on click.
     */
    private int expValue;
    /**
     * Built once in initView; confirming runs removeMember.
     */
    private PromptDialog confirmDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        memberId = getIntent().getIntExtra("memberID", 0);
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        initView();
        loadMemberDetail();
    }

    private void initView() {
        memberIdText = (TextView) findViewById(R.id.tv_member_id);
        headImage = (ImageView) findViewById(R.id.member_head_image);
        nameText = (TextView) findViewById(R.id.tv_member_name);
        studentNoText = (TextView) findViewById(R.id.tv_student_number);
        schoolText = (TextView) findViewById(R.id.tv_member_school);
        studyIcon = (ImageView) findViewById(R.id.iv_member_study_icon);
        expValueText = (TextView) findViewById(R.id.tv_member_exp_value);
        moocNameText = (TextView) findViewById(R.id.tv_mooc_name);
        expLayout = (RelativeLayout) findViewById(R.id.rl_member_exp);
        expLayout.setOnClickListener(this);
        expDetailLayout = (RelativeLayout) findViewById(R.id.rl_member_exp_value_details);
        expDetailLayout.setOnClickListener(this);
        studyLayout = (RelativeLayout) findViewById(R.id.rl_could_class_study);
        studyLayout.setOnClickListener(this);
        removeButton = (TextView) findViewById(R.id.tv_remove_member);
        removeButton.setOnClickListener(this);
        // When AppSession.selectedIndex is 1 the remove button is hidden. INVISIBLE keeps its
        // space in the layout.
        if (AppSession.selectedIndex == 1) {
            removeButton.setVisibility(View.INVISIBLE);
        }
        // 初始化一个确认dialog
        confirmDialog = new PromptDialog.Builder(this)
                .setTitle("移除学员")
                .setMessage("确定移除该学员吗")
                .setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // The dialog stays open until the delete succeeds, since only the success
                        // path dismisses it.
                        removeMember();
                    }
                })
                .create();

    }

    //加载成员详情
    private void loadMemberDetail() {
        // Member and classroom ids identify the record. The classroom id comes from the current
        // AppSession course.
        Map<String, Integer> map = new HashMap<>();
        map.put("memberid", memberId);
        map.put("classroomid", AppSession.getCourseId());
        ApiClient.getService().getClassMemberInfo(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ClassMemberDetailResponse>() {
                    @Override
                    public void onSuccess(ClassMemberDetailResponse response) {
                        super.onSuccess(response);
                        // Only message "1" fills the views. Any other message or a failure leaves
                        // the layout defaults with no message to the user.
                        if ("1".equals(response.getMessage())) {
                            ClassMemberDetailResponse.DataBean detail = response.getData();
                            memberIdText.setText("ID：" + detail.getUserid());
                            // The head image address is a fixed base path followed by the member's
                            // userhead file name.
                            String url = "http://www.classhub.example/uploadImage/head/y0/" + detail.getUserhead();
                            ImageLoader.getInstance().displayImage(MemberDetailsActivity.this, url, headImage);
                            nameText.setText(detail.getUsername());
                            studentNoText.setText(detail.getStudentno());
                            schoolText.setText(detail.getEusername());
                            expValue = detail.getExp();
                            expValueText.setText(Integer.toString(expValue));
                            moocId = detail.getMoocid();
                            // When moocId is 0 the course name text is left as laid out.
                            if (moocId != 0) {
                                moocNameText.setText(detail.getMoocname());
                            }

                            // A nickname of 1 or 2 picks one of two icons. Any other value hides
                            // the icon.
                            if (detail.getNickname() == 1) {
                                studyIcon.setImageResource(R.mipmap.member_study_super_bully);
                            } else if (detail.getNickname() == 2) {
                                studyIcon.setImageResource(R.mipmap.member_study_bully);
                            } else {
                                studyIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    private void removeMember() {
        Map<String, Integer> map = new HashMap<>();
        map.put("memberid", memberId);
        map.put("classroomid", AppSession.getCourseId());

        ApiClient.getService().deleteClassroomMember(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        // On success the dialog closes, a toast is shown and the screen returns
                        // RESULT_OK with an empty intent, so the caller can tell a removal
                        // happened.
                        if ("1".equals(response.getMessage())) {
                            confirmDialog.dismiss();
                            Toast.makeText(MemberDetailsActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                    // A failed delete is ignored, and the confirm dialog stays open.
                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_member_exp:
                // expValue is whatever loadMemberDetail stored, 0 if tapped before the detail
                // arrived.
                Intent expIntent = new Intent(this, MemberExpValueCollectActivity.class);
                expIntent.putExtra("memberId", memberId);
                expIntent.putExtra("expValue", expValue);
                startActivity(expIntent);
                break;

            case R.id.rl_member_exp_value_details:
                Intent detailIntent = new Intent(this, MemberExpValueDetailActivity.class);
                detailIntent.putExtra("memberId", memberId);
                startActivity(detailIntent);
                break;

            case R.id.rl_could_class_study:
                // Only members with a course, where moocId is non-zero, react to this click.
                if (moocId != 0) {
                    // 判断手机是否安装客户端,存在跳转客户端: 否则跳转h5地址 调用系统浏览器
                    if (ActivityStack.isAppInstalled(this, "com.bravario.worlducwechat")) {
                        // 跳转客户端操作
                        Intent intent = new Intent("android.intent.action.MAIN");
                        // Targets a specific activity inside the installed package named above and
                        // passes the course id as "infoId". This relies on the install check just
                        // before it.
                        intent.setComponent(new ComponentName("com.bravario.worlducwechat",
                                "com.bravario.worlducwechat.bravario.wechat.base.mooc.MoocCourseActivity"));
                        intent.putExtra("infoId", moocId);
                        startActivity(intent);
                    } else {
                        // Fallback when that package is missing: the page is opened with
                        // ACTION_VIEW in whatever app handles the link.
                        Uri uri = Uri.parse("http://app.classhub.example/app_mobile.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }


                }
                break;

            case R.id.tv_remove_member:
                // Only shows the dialog; removal happens after the user confirms.
                confirmDialog.show();
                break;

            default:
                break;
        }
    }
}
