/*
 * Shows the teacher charm detail screen. init inflates the layout, tints the status bar and fills
 * the header from AppSession and the charm extra sent by the caller. It then asks the API for
 * eight statistic counts, which go into their text views by list position. The share button
 * publishes a web link built from the user id, with the received charm in its title, and
 * onActivityResult forwards results to the share library so its listener gets called. A rules icon
 * opens an explanatory dialog.
 */
package com.bravario.yunclassroom.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.BaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.GeneralMyResourceListResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.dialog.CharmRulesDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class MyCharmActivity extends BaseActivity implements View.OnClickListener {
    private ImageView returnButton;
    private ImageView headImage;
    private ImageView shareButton;
    private TextView nameText;
    private TextView institutionText;
    private TextView charmValueText;
    private TextView publishCountText;
    private TextView studentCountText;
    private TextView joinStudentCountText;
    private TextView resourceCountText;
    private TextView attendanceCountText;
    private TextView questionCountText;
    private TextView discussCountText;
    private TextView surveyCountText;
    /**
     * Taken from the "charm" intent extra, defaulting to 0 when absent. It is never refreshed
     * here, so the page and the share title both show the caller's value.
     */
    private int charm = 0;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_charm);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.charm_bg), true);
        // initViews must run first, since the statistics callback writes into the text views it
        // looks up.
        initViews();
        loadStatistics();
    }

    private void initViews() {
        returnButton = (ImageView) this.findViewById(R.id.iv_return_charm);
        returnButton.setOnClickListener(this);
        nameText = (TextView) this.findViewById(R.id.tv_user_name_charm);
        nameText.setText(AppSession.getUserName());
        institutionText = (TextView) this.findViewById(R.id.tv_user_institutions_charm);
        // Assumes AppSession holds a user, because getUser() is dereferenced directly for the
        // institution name.
        institutionText.setText(AppSession.getUser().getEuserName());
        headImage = (ImageView) this.findViewById(R.id.iv_user_head_charm);
        String imgUrl = AppSession.getHeadPicSmall();
        // Loads the same small head picture name as the profile screen, but under a different path
        // segment.
        ImageLoader.getInstance().displayImage(MyCharmActivity.this, "http://www.campus.example/uploadImage/head/y0/" + imgUrl, headImage);
        charmValueText = (TextView) this.findViewById(R.id.tv_charm_value);
        charm = getIntent().getIntExtra("charm", 0);
        charmValueText.setText(Integer.toString(charm));
        shareButton = (ImageView) this.findViewById(R.id.iv_share_charm);
        shareButton.setOnClickListener(this);

        studentCountText = (TextView) this.findViewById(R.id.tv_student_count);
        joinStudentCountText = (TextView) this.findViewById(R.id.tv_join_student_count);
        publishCountText = (TextView) this.findViewById(R.id.tv_publish_count);
        resourceCountText = (TextView) this.findViewById(R.id.tv_resource_count);
        attendanceCountText = (TextView) this.findViewById(R.id.tv_attendance_count);
        questionCountText = (TextView) this.findViewById(R.id.tv_question_count);
        discussCountText = (TextView) this.findViewById(R.id.tv_discuss_count);
        surveyCountText = (TextView) this.findViewById(R.id.tv_survey_count);

        ImageView rules = (ImageView) this.findViewById(R.id.iv_charm_rules);
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local starts null on every click, so a new dialog is built and shown each
                // time and no instance is kept between clicks.
                CharmRulesDialog dialog = null;
                if (dialog == null) {
                    dialog = new CharmRulesDialog(MyCharmActivity.this);
                }
                dialog.build().show();
            }
        });
    }

    /**
     * The server returns the counts as an ordered integer list, so position, not a key, decides
     * which view each number fills.
     */
    private void loadStatistics() {
        ApiClient.getService().getPointStatistic(AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralMyResourceListResponse>() {
                    @Override
                    public void onSuccess(GeneralMyResourceListResponse response) {
                        super.onSuccess(response);
                        // Only a "1" message fills the views; any other message leaves them at
                        // their layout defaults, with no toast, unlike a failure.
                        if ("1".equals(response.getMessage())) {
                            // The list must hold at least eight entries, indexes 0 to 7, or get
                            // throws IndexOutOfBoundsException partway through. Positions follow
                            // the server order rather than the field order; for example, index 7
                            // goes to the joined-student count.
                            List<Integer> data = response.getData();
                            //生成资源
                            publishCountText.setText(Integer.toString(data.get(0)));
                            //学生数
                            studentCountText.setText(Integer.toString(data.get(1)));
                            //创作的课堂考勤
                            attendanceCountText.setText(Integer.toString(data.get(2)));
                            //创作的课堂提问
                            questionCountText.setText(Integer.toString(data.get(3)));
                            //创作的课堂讨论
                            discussCountText.setText(Integer.toString(data.get(4)));
                            //创作的课后测验
                            surveyCountText.setText(Integer.toString(data.get(5)));
                            //创作的课件资源
                            resourceCountText.setText(Integer.toString(data.get(6)));
                            //参与的学生数
                            joinStudentCountText.setText(Integer.toString(data.get(7)));
                        }
                    }

                    // On failure every statistic keeps its layout default and a short toast is shown.
                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(MyCharmActivity.this, "统计加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return_charm:
                finish();
                break;
            case R.id.iv_share_charm:
                // The shared link ends with the numeric user id, so each user shares a page of
                // their own; building it requires a user in AppSession.
                UMWeb umWeb = new UMWeb("http://ketang.campus.example/Share/Point/" + AppSession.getUserId());
                // The title embeds the charm extra; for example, a value of 120 yields a title
                // with 120 between its two fixed parts.
                umWeb.setTitle("我在云课堂获得" + charm + "教师魅力值");
                umWeb.setDescription(AppSession.getUserName() + "的教师魅力值统计 [云课堂-示例学院]");
                // Opens a picker limited to five targets. The listener reports each outcome only
                // through a long toast, and the error case appends the throwable message.
                new ShareAction(this).withMedia(umWeb)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(MyCharmActivity.this, "成功了", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(MyCharmActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(MyCharmActivity.this, "取消了", Toast.LENGTH_LONG).show();
                            }
                        }).open();
                break;
            default:
                break;
        }
    }
}
