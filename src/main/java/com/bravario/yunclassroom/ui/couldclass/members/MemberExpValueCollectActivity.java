/*
 * Shows a member's class experience broken down by activity type. init reads memberId and expValue
 * from the Intent, puts the total in the title, binds the views and requests per-type statistics.
 * fillStatistics writes each type's participation count, total and percentage into its row and
 * records its experience in expMap. updateExpRing then reads expMap and either shows the "no
 * experience" text or feeds the ring chart. Tapping a row opens the per-activity detail screen
 * with the matching type code.
 */
package com.bravario.yunclassroom.ui.couldclass.members;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.MemberExpStatisticResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.ExpValueRingView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 班级经验值
 */

public class MemberExpValueCollectActivity extends TopBarBaseActivity implements View.OnClickListener {
    private RelativeLayout attendanceLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout discussLayout;
    private RelativeLayout surveyLayout;
    private RelativeLayout resourceLayout;

    private ExpValueRingView expRingView;
    private TextView attendanceJoinText;
    private TextView attendanceCountText;
    private TextView attendancePercentText;
    private TextView questionJoinText;
    private TextView questionCountText;
    private TextView questionPercentText;
    private TextView discussJoinText;
    private TextView discussCountText;
    private TextView discussPercentText;
    private TextView surveyJoinText;
    private TextView surveyCountText;
    private TextView surveyPercentText;
    private TextView resourceJoinText;
    private TextView resourceCountText;
    private TextView resourcePercentText;
    private TextView noExpText;

    /**
     * memberId arrives as the "memberId" extra and is sent to the API as "userid"; expValue is
     * only shown in the title.
     */
    private int memberId;
    private int expValue;

    /**
     * Experience per type code (1, 2, 3, 4, 101), filled by fillStatistics and read by
     * updateExpRing. A code repeated in the response overwrites the earlier value.
     */
    private Map<Integer, Integer> expMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_exp_value_collect;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        memberId = getIntent().getIntExtra("memberId", 0);
        expValue = getIntent().getIntExtra("expValue", 0);
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setTitle(expValue + "经验值");
        // The toolbar and the status bar both switch to the black text colour, so the header reads
        // as one dark band.
        setToolbarColor(R.color.textcolor_black);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textcolor_black), false);

        bindViews();

        // bindViews must come first, because the response callback writes straight into the bound
        // TextViews.
        loadExpStatistic();
    }

    private void bindViews(){
        expRingView = (ExpValueRingView) findViewById(R.id.exp_value_ring);
        attendanceLayout = (RelativeLayout) findViewById(R.id.rl_attendance_exp);
        attendanceLayout.setOnClickListener(this);
        questionLayout = (RelativeLayout) findViewById(R.id.rl_question_exp);
        questionLayout.setOnClickListener(this);
        discussLayout = (RelativeLayout) findViewById(R.id.rl_discuss_exp);
        discussLayout.setOnClickListener(this);
        surveyLayout = (RelativeLayout) findViewById(R.id.rl_survey_exp);
        surveyLayout.setOnClickListener(this);
        noExpText = (TextView) findViewById(R.id.tv_no_exp);

        attendanceJoinText = (TextView) findViewById(R.id.tv_attendance_partincount);
        attendanceCountText = (TextView) findViewById(R.id.tv_attendance_count);
        attendancePercentText = (TextView) findViewById(R.id.tv_attendance_percent);

        questionJoinText = (TextView) findViewById(R.id.tv_question_partincount);
        questionCountText = (TextView) findViewById(R.id.tv_question_count);
        questionPercentText = (TextView) findViewById(R.id.tv_question_percent);

        discussJoinText = (TextView) findViewById(R.id.tv_discuss_partincount);
        discussCountText = (TextView) findViewById(R.id.tv_discuss_count);
        discussPercentText = (TextView) findViewById(R.id.tv_discuss_percent);

        surveyJoinText = (TextView) findViewById(R.id.tv_survey_partincount);
        surveyCountText = (TextView) findViewById(R.id.tv_survey_count);
        surveyPercentText = (TextView) findViewById(R.id.tv_survey_percent);

        // The resource row is handled like the other four, but its type code is 101 rather than 5.
        resourceLayout = (RelativeLayout) findViewById(R.id.rl_resource_exp);
        resourceLayout.setOnClickListener(this);
        resourceJoinText = (TextView) findViewById(R.id.tv_resource_partincount);
        resourceCountText = (TextView) findViewById(R.id.tv_resource_count);
        resourcePercentText = (TextView) findViewById(R.id.tv_resource_percent);
    }

    /**
     * Requests the statistics for this member in the current course. On message "1" the rows are
     * filled before the ring is updated, since updateExpRing reads the expMap that fillStatistics
     * builds. Other messages and failures leave the layout defaults, and AutoDispose drops the
     * callback once the activity is destroyed.
     */
    private void loadExpStatistic() {

        Map<String, Integer> params = new HashMap<>();
        params.put("userid", memberId);
        params.put("classroomid", AppSession.getCourseId());

        ApiClient.getService().getClassMemberExpStatistic(params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MemberExpValueCollectActivity.this)))
                .subscribe(new ResponseObserver<MemberExpStatisticResponse>() {
                    @Override
                    public void onNext(MemberExpStatisticResponse response) {
                        super.onNext(response);

                        if ("1".equals(response.getMessage())) {
                            List<MemberExpStatisticResponse.DataBean> data = response.getData();
                            fillStatistics(data);
                            updateExpRing();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });

    }

    /**
     * Takes one list entry per activity type and picks the row by type code: 1 attendance, 2
     * questions, 3 discussion, 4 survey, 101 resources. Other codes are stored in expMap but shown
     * nowhere.
     */
    private void fillStatistics(List<MemberExpStatisticResponse.DataBean> data) {
        for (MemberExpStatisticResponse.DataBean expStatistic : data) {
            expMap.put(expStatistic.getType(), expStatistic.getExp());

            switch (expStatistic.getType()) {
                case 1:
                    // The join count is shown as-is and the total after a slash, for example "2"
                    // and "/3".
                    attendanceJoinText.setText(Integer.toString(expStatistic.getPartincount()));
                    attendanceCountText.setText("/" + expStatistic.getCount());
                    float attendanceJoinFloat = expStatistic.getPartincount();
                    float attendanceCountFloat = expStatistic.getCount();
                    // A percentage is computed only when both counts are nonzero, which also keeps
                    // the division off a zero total; otherwise the row shows "0%". For example, 2
                    // of 3 gives 66.666664f, which rounds HALF_UP to one decimal as 66.7 and shows
                    // "66.7%"; 3 of 3 shows "100.0%".
                    if (attendanceJoinFloat != 0 && attendanceCountFloat != 0) {
                        float attendancePercentFloat = attendanceJoinFloat / attendanceCountFloat * 100;
                        // BigDecimal(float) takes the float's exact binary value, so the rounding
                        // applies to that value rather than to its printed form.
                        BigDecimal bd = new BigDecimal(attendancePercentFloat);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        float result = bd.floatValue();
                        attendancePercentText.setText(result + "%");
                    } else {
                        attendancePercentText.setText("0%");
                    }
                    break;
                case 2:
                    questionJoinText.setText(Integer.toString(expStatistic.getPartincount()));
                    questionCountText.setText("/" + expStatistic.getCount());
                    float questionJoinFloat = expStatistic.getPartincount();
                    float questionCountFloat = expStatistic.getCount();
                    // Uses the same count and percentage rule as attendance, written into the
                    // question row.
                    if (questionJoinFloat != 0 && questionCountFloat != 0) {
                        float questionPercentFloat = questionJoinFloat / questionCountFloat * 100;
                        BigDecimal bd = new BigDecimal(questionPercentFloat);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        float result = bd.floatValue();
                        questionPercentText.setText(result + "%");
                    } else {
                        questionPercentText.setText("0%");
                    }
                    break;
                case 3:
                    discussJoinText.setText(Integer.toString(expStatistic.getPartincount()));
                    discussCountText.setText("/" + expStatistic.getCount());
                    float discussJoinFloat = expStatistic.getPartincount();
                    float discussCountFloat = expStatistic.getCount();
                    if (discussJoinFloat != 0 && discussCountFloat != 0) {
                        float discussPercentFloat = discussJoinFloat / discussCountFloat * 100;
                        BigDecimal bd = new BigDecimal(discussPercentFloat);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        float result = bd.floatValue();
                        discussPercentText.setText(result + "%");
                    } else {
                        discussPercentText.setText("0%");
                    }
                    break;
                case 4:
                    surveyJoinText.setText(Integer.toString(expStatistic.getPartincount()));
                    surveyCountText.setText("/" + expStatistic.getCount());
                    float surveyJoinFloat = expStatistic.getPartincount();
                    float surveyCountFloat = expStatistic.getCount();
                    if (surveyJoinFloat != 0 && surveyCountFloat != 0) {
                        float surveyPercentFloat = surveyJoinFloat / surveyCountFloat * 100;
                        BigDecimal bd = new BigDecimal(surveyPercentFloat);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        float result = bd.floatValue();
                        surveyPercentText.setText(result + "%");
                    } else {
                        surveyPercentText.setText("0%");
                    }
                    break;
                // Code 101 fills the resource row with the same rule as codes 1 to 4.
                case 101:
                    resourceJoinText.setText(Integer.toString(expStatistic.getPartincount()));
                    resourceCountText.setText("/" + expStatistic.getCount());
                    float resourceJoinFloat = expStatistic.getPartincount();
                    float resourceCountFloat = expStatistic.getCount();
                    if (resourceJoinFloat != 0 && resourceCountFloat != 0) {
                        float resourcePercentFloat = resourceJoinFloat / resourceCountFloat * 100;
                        BigDecimal bd = new BigDecimal(resourcePercentFloat);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        float result = bd.floatValue();
                        resourcePercentText.setText(result + "%");
                    } else {
                        resourcePercentText.setText("0%");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the five type values from expMap, so it must run after fillStatistics.
     */
    private void updateExpRing(){
        // 考勤
        Integer attendanceValue = expMap.get(1);
        // 问答
        Integer questionValue = expMap.get(2);
        // 讨论
        Integer discussValue = expMap.get(3);
        // 问卷
        Integer surveyValue = expMap.get(4);
        // 资料
        Integer resourceValue = expMap.get(101);

        // When all five values are 0, only the "no experience" text is shown and the ring stays
        // hidden. Otherwise the ring is made visible, given the five values in fixed order and
        // animated.
        if (attendanceValue == 0 && questionValue == 0 && discussValue == 0
                && surveyValue == 0 && resourceValue == 0){
            noExpText.setVisibility(View.VISIBLE);
        } else {
            expRingView.setVisibility(View.VISIBLE);
            expRingView.setCounts(attendanceValue, questionValue, discussValue, surveyValue, resourceValue);
            expRingView.startAnimations();
        }
    }

    /**
     * One handler serves all five rows. Each tap opens MemberActivityExpValueDetailActivity with
     * memberId, and the row's id sets "type" to the same code used in expMap (1, 2, 3, 4 or 101).
     * An unmatched id still starts the screen, but without a type extra.
     */
    @Override
    public void onClick(View v) {
        Intent expRankIntent = new Intent(this, MemberActivityExpValueDetailActivity.class);
        expRankIntent.putExtra("memberId", memberId);
        switch (v.getId()) {
            case R.id.rl_attendance_exp:
                expRankIntent.putExtra("type", 1);
                break;
            case R.id.rl_question_exp:
                expRankIntent.putExtra("type", 2);
                break;
            case R.id.rl_discuss_exp:
                expRankIntent.putExtra("type", 3);
                break;
            case R.id.rl_survey_exp:
                expRankIntent.putExtra("type", 4);
                break;
            case R.id.rl_resource_exp:
                expRankIntent.putExtra("type", 101);
                break;
            default:
                break;
        }

        startActivity(expRankIntent);
    }
}
