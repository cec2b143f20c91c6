/*
 * Builds the personal profile hub. init binds the views and adapts them to the session user type,
 * then requests point totals from the API, and onResume refreshes the name and head image from
 * AppSession. The totals land in the exp and charm fields, which onClick forwards as intent extras
 * to the detail screens; the other rows only open their own activities. Every request runs under a
 * lifecycle scope, so its callbacks stop once the activity is torn down.
 */
package com.bravario.yunclassroom.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

public class MyActivity extends TopBarBaseActivity implements View.OnClickListener {
    private RelativeLayout userInfoLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout spaceLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout teachingReportLayout;
    private LinearLayout expLayout;
    private LinearLayout charmLayout;
    private TextView nameText;
    private TextView expValueText;
    private TextView charmValueText;
    private ImageView headImage;
    /**
     * These hold the last loaded totals, which are passed on as extras. Each stays 0 until its
     * request succeeds, and stays 0 for good if the request fails or is never made.
     */
    private int exp = 0;
    private int charm = 0;
    /**
     * Copied from AppSession in updateBaseUrl, which must run before loadValues because loadValues
     * branches on it.
     */
    private String userType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                MyActivity.this.finish();
            }
        });
        setTitle("我的");
        // Order matters: the views and userType must be set before loadValues, whose callbacks
        // write into the value text views and which reads userType.
        updateBaseUrl();
        loadValues();
    }

    private void updateBaseUrl() {
        headImage = (ImageView) findViewById(R.id.iv_user_head);
        nameText = (TextView) this.findViewById(R.id.tv_user_name);
        nameText.setText(AppSession.getUserName());
        expLayout = (LinearLayout) this.findViewById(R.id.ll_my_exp);
        expLayout.setOnClickListener(this);
        charmLayout = (LinearLayout) this.findViewById(R.id.ll_my_charm);
        charmLayout.setOnClickListener(this);
        expValueText = (TextView) this.findViewById(R.id.tv_my_exp_value);
        charmValueText = (TextView) this.findViewById(R.id.tv_my_charm_value);

        userInfoLayout = (RelativeLayout) this.findViewById(R.id.rl_user_info);
        userInfoLayout.setOnClickListener(this);
        rankLayout = (RelativeLayout) this.findViewById(R.id.rl_user_rank);
        rankLayout.setOnClickListener(this);
        spaceLayout = (RelativeLayout) this.findViewById(R.id.rl_user_space);
        spaceLayout.setOnClickListener(this);
        settingsLayout = (RelativeLayout) this.findViewById(R.id.rl_user_set);
        settingsLayout.setOnClickListener(this);
        teachingReportLayout = (RelativeLayout) this.findViewById(R.id.rl_user_TeachingReport);
        teachingReportLayout.setOnClickListener(this);
        View rankLine = this.findViewById(R.id.line_rank);

        // Student accounts ("学生") lose the charm, rank and teaching report rows plus the rank
        // divider; any other type keeps all of them visible.
        userType = AppSession.getUserType();
        if ("学生".equals(userType)) {
            charmLayout.setVisibility(View.GONE);
            rankLayout.setVisibility(View.GONE);
            teachingReportLayout.setVisibility(View.GONE);
            rankLine.setVisibility(View.GONE);
        }
    }

    /**
     * Fires independent requests, whose responses can arrive in either order because each writes
     * only its own field and text view.
     */
    private void loadValues() {
        ApiClient.getService().getExpSum(AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        // A message of "1" marks success; any other message leaves exp at its
                        // previous value, and failures are ignored silently.
                        if ("1".equals(response.getMessage())) {
                            exp = response.getData();
                            expValueText.setText(Integer.toString(exp));
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
        // Only the teacher type ("教师") fetches the charm total, so a visible charm row for any
        // other non-student type opens with 0.
        if ("教师".equals(userType)) {
            ApiClient.getService().getPointSum(AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ResponseObserver<GeneralResponse>() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(GeneralResponse response) {
                            super.onSuccess(response);
                            if ("1".equals(response.getMessage())) {
                                charm = response.getData();
                                charmValueText.setText(Integer.toString(charm));
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case R.id.rl_user_rank:
                startActivity(new Intent(this, MyRankActivity.class));
                break;
            case R.id.rl_user_TeachingReport:
                // The report opens in a web view activity that takes its page title and address
                // from the "title" and "URL" extras.
                Intent reportIntent = new Intent(this, CountWebViewActivity.class);
                reportIntent.putExtra("title", "我的教学报告");
                String url3 = "http://ke.campus.example/Teacher/Report_H5";
                reportIntent.putExtra("URL", url3);
                startActivity(reportIntent);
                break;
            case R.id.rl_user_space:
                startActivity(new Intent(this, MySpaceActivity.class));
                break;
            case R.id.rl_user_set:
                startActivity(new Intent(this, MySetActivity.class));
                break;
            case R.id.ll_my_exp:
                // Passes the value shown now, so a tap before getExpSum returns sends 0.
                Intent expIntent = new Intent(this, MyExpAcitivity.class);
                expIntent.putExtra("exp", exp);
                startActivity(expIntent);
                break;
            case R.id.ll_my_charm:
                Intent charmIntent = new Intent(this, MyCharmActivity.class);
                charmIntent.putExtra("charm", charm);
                startActivity(charmIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The head image is loaded only here, and the name is re-read on every resume. Changes to the
     * session user made on other screens therefore show when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String photoImg = AppSession.getHeadPicSmall();
        // The small head picture name from the session is appended to a fixed server path; a null
        // name would be appended as the text "null".
        ImageLoader.getInstance().displayImage(MyActivity.this, "http://www.campus.example/uploadImage/head/z0/" + photoImg, headImage);
        nameText.setText(AppSession.getUserName());
    }
}
