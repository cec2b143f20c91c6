/*
 * Shows the learning experience detail screen. init inflates the layout, tints the status bar, and
 * reads the exp extra before building the views, so the header value is ready when its text is
 * set. It then requests six statistic counts and places them by list position. The share button
 * posts a user-specific web link whose title carries the exp value, and share results reach the
 * library through onActivityResult.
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
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class MyExpAcitivity extends BaseActivity implements View.OnClickListener {
    private ImageView returnButton;
    private ImageView headImage;
    private ImageView shareButton;
    private TextView nameText;
    private TextView institutionText;
    private TextView expValueText;
    private TextView joinCountText;
    private TextView resourceCountText;
    private TextView attendanceCountText;
    private TextView questionCountText;
    private TextView discussCountText;
    private TextView surveyCountText;

    /**
     * Received from the caller through the "exp" extra, and 0 when missing. It is not reloaded
     * here, so both the header and the share title use the caller's value.
     */
    private int exp = 0;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_exp);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.exp_bg), true);
        // Must come before initViews, which writes this value into the header text view.
        exp = getIntent().getIntExtra("exp", 0);
        initViews();
        loadStatistics();
    }

    private void initViews() {
        returnButton = (ImageView) this.findViewById(R.id.iv_return_exp);
        returnButton.setOnClickListener(this);
        nameText = (TextView) this.findViewById(R.id.tv_user_name_exp);
        nameText.setText(AppSession.getUserName());
        institutionText = (TextView) this.findViewById(R.id.tv_user_institutions_exp);
        // Dereferences the session user directly, so a user must have been set before this screen
        // opens.
        institutionText.setText(AppSession.getUser().getEuserName());
        headImage = (ImageView) this.findViewById(R.id.iv_user_head_exp);
        String imgUrl = AppSession.getHeadPicSmall();
        ImageLoader.getInstance().displayImage(MyExpAcitivity.this, "http://www.campus.example/uploadImage/head/y0/" + imgUrl, headImage);
        expValueText = (TextView) this.findViewById(R.id.tv_exp_value);
        expValueText.setText(Integer.toString(exp));
        shareButton = (ImageView) this.findViewById(R.id.iv_share_exp);
        shareButton.setOnClickListener(this);

        // Only six statistic views exist here, against eight on the charm screen. These lookups
        // must finish before loadStatistics runs, so that its callback finds the views.
        joinCountText = (TextView) this.findViewById(R.id.tv_join_count);
        resourceCountText = (TextView) this.findViewById(R.id.tv_resource_count);
        attendanceCountText = (TextView) this.findViewById(R.id.tv_attendance_count);
        questionCountText = (TextView) this.findViewById(R.id.tv_question_count);
        discussCountText = (TextView) this.findViewById(R.id.tv_discuss_count);
        surveyCountText = (TextView) this.findViewById(R.id.tv_survey_count);
    }

    /**
     * Counts arrive as a position-ordered integer list; for example, index 5 fills the resource
     * count even though that view is looked up second.
     */
    private void loadStatistics() {
        ApiClient.getService().getExpStatistic(AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralMyResourceListResponse>() {
                    @Override
                    public void onSuccess(GeneralMyResourceListResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            // Needs at least six entries, indexes 0 to 5, or get throws
                            // IndexOutOfBoundsException before the later views are filled. A
                            // non-"1" message leaves all six at their layout defaults.
                            List<Integer> data = response.getData();
                            //学习的班级门数
                            joinCountText.setText(Integer.toString(data.get(0)));
                            //课堂考勤的数量
                            attendanceCountText.setText(Integer.toString(data.get(1)));
                            //课堂提问的数量
                            questionCountText.setText(Integer.toString(data.get(2)));
                            //课堂讨论的数量
                            discussCountText.setText(Integer.toString(data.get(3)));
                            //课后测验
                            surveyCountText.setText(Integer.toString(data.get(4)));
                            //课件资源
                            resourceCountText.setText(Integer.toString(data.get(5)));
                        }
                    }

                    // On failure every statistic keeps its layout default and a short toast is shown.
                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(MyExpAcitivity.this, "统计加载失败", Toast.LENGTH_SHORT).show();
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
            case R.id.iv_return_exp:
                finish();
                break;
            case R.id.iv_share_exp:
                // Any exception while building or opening the share is caught and only printed. A
                // missing session user or a share setup error therefore leaves the screen open
                // with no message.
                try {
                    // The link path ends with the numeric session user id, giving each user their
                    // own shared page.
                    UMWeb umWeb = new UMWeb("http://ketang.campus.example/Share/Exp/" + AppSession.getUserId());
                    // For example, an exp of 350 puts 350 between the two fixed title parts, and a
                    // caller that sent nothing yields 0.
                    umWeb.setTitle("我在云课堂获得" + exp + "学习经验值");
                    umWeb.setDescription(AppSession.getUserName() + "的学习经验值统计 [云课堂-示例学院]");
                    new ShareAction(this).withMedia(umWeb)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Toast.makeText(MyExpAcitivity.this, "成功了", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(MyExpAcitivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(MyExpAcitivity.this, "取消了", Toast.LENGTH_LONG).show();
                                }
                            }).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
