/*
 * Shows the signed-in teacher's profile. Header fields come from AppSession, and two API calls
 * fill in the experience score and a block of statistics from the teacher endpoint. onCreateView
 * caches the role, binds the views and starts the load; pull-to-refresh reruns that same load, and
 * only the statistics callbacks stop the spinner. The statistics also decide whether the beginner
 * banner shows. One onClick switch opens the info, rank, settings, guide, experience or report
 * screen, hides the banner, or shows the experience-rules dialog.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.GeneralMyResourceListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.my.MyExpAcitivity;
import com.bravario.yunclassroom.ui.my.MyInfoActivity;
import com.bravario.yunclassroom.ui.my.MyRankActivity;
import com.bravario.yunclassroom.ui.my.MySetActivity;
import com.bravario.yunclassroom.view.dialog.CharmRulesDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class MyTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    ImageView            headImage;
    TextView             institutionText;
    ImageView            identityIcon;
    TextView             nameText;
    TextView             idText;
    TextView             infoText;
    ImageView            deleteButton;


    TextView             classNumText;
    TextView             resourceNumText;
    TextView             studentsNumText;
    TextView             activityNumText;
    TextView             resourceParticipantText;
    TextView             activityParticipantText;
    /**
     * Filled from statistics position 10, apart from expText, which shows the getExpSum result.
     */
    TextView             teacherExpText;


    RelativeLayout       settingsLayout;
    RelativeLayout       expLayout;
    RelativeLayout       rankLayout;
    RelativeLayout       teachingReportLayout;

    SwipeRefreshLayout   refreshLayout;
    TextView             expText;

    ImageView            expRuleButton;

    RelativeLayout       newHandLayout;
    AppCompatButton      intoButton;

    /**
     * Score from loadExp. It stays 0 until a response with message "1" arrives and is passed as
     * the "exp" extra when the experience row is clicked.
     */
    private       int     expScore;

    /**
     * Cached in onCreateView; it decides both the identity icon and whether the beginner banner
     * may show.
     */
    private String userRole;
    private int    spareFlag;

    /**
     * The bundle is empty. This fragment reads no arguments and takes all its data from
     * AppSession and the API.
     */
    public static MyTeacherFragment newInstance() {
        Bundle bundle = new Bundle();
        MyTeacherFragment fragment = new MyTeacherFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_teacher, container, false);
        // Must be read before loadUserInfo and before any statistics response, since both check
        // it.
        userRole = AppSession.getUserType();
        // Views are bound before loading because the load and its callbacks write straight to
        // these fields.
        initViews(view);
        loadUserInfo();

        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tv_blue));
        refreshLayout.setOnRefreshListener(this);
        // The rules icon opens a dialog in place instead of starting an activity.
        expRuleButton = view.findViewById(R.id.img_exp_rule);
        expRuleButton.setOnClickListener(this);
        headImage = view.findViewById(R.id.iv_user_head);
        identityIcon = view.findViewById(R.id.iv_user_identity);
        nameText = view.findViewById(R.id.tv_user_name);
        institutionText = view.findViewById(R.id.tv_user_institution);
        teacherExpText = view.findViewById(R.id.tv_teacher_exp);
        idText = view.findViewById(R.id.tv_user_id);
        infoText = view.findViewById(R.id.tv_my_info);
        newHandLayout = view.findViewById(R.id.rl_new_hand);
        intoButton = view.findViewById(R.id.btn_into);
        intoButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);

        classNumText = view.findViewById(R.id.tv_classNum);
        resourceNumText = view.findViewById(R.id.tv_resourceNum);
        studentsNumText = view.findViewById(R.id.tv_studentsNum);
        activityNumText = view.findViewById(R.id.tv_activtyNum);
        activityParticipantText = view.findViewById(R.id.tv_actictity_partincountNum);
        resourceParticipantText = view.findViewById(R.id.tv_resource_partincount);

        // The report, rank and experience rows register here; together with the info text set in
        // loadUserInfo, every case in onClick has a view wired to it.
        teachingReportLayout = view.findViewById(R.id.rl_user_TeachingReport);
        teachingReportLayout.setOnClickListener(this);
        rankLayout = view.findViewById(R.id.rl_user_rank);
        rankLayout.setOnClickListener(this);
        expLayout = view.findViewById(R.id.rl_my_exp);
        expLayout.setOnClickListener(this);
        settingsLayout = view.findViewById(R.id.rl_user_set);
        settingsLayout.setOnClickListener(this);
        expText = view.findViewById(R.id.tv_my_exp);
        activityParticipantText = view.findViewById(R.id.tv_actictity_partincountNum);


    }

    private void loadUserInfo() {
        AppSession.getHeadPicSmall();
        // The head picture URL is a fixed upload path with AppSession's small head-picture file
        // name appended.
        ImageLoader.getInstance().displayImage(getContext(),
                          "http://www.edu-portal.example/uploadImage/head/z0/" + AppSession.getHeadPicSmall(),
                          headImage);
        // Any role other than the teacher label, null included, gets the other tag drawable.
        if ("教师".equals(userRole)) {
            identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.my_tag_jiaoshi));
        }
        else {
            identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.my_tag_xuesheng));
        }
        nameText.setText(AppSession.getUserName());
        idText.setText("ID:" + AppSession.getUserId());
        institutionText.setText("机构：" + AppSession.getUser().getEuserName());

        // Set on every load, so each refresh replaces the listener on the same view.
        infoText.setOnClickListener(this);
        // Both requests run together; the spinner is stopped only by loadResourceCounts.
        loadExp();
        loadResourceCounts();

    }

    @Override
    public void onClick(View view) {
        // Stays null for the dialog and banner cases and for unmatched ids, so nothing is started
        // for them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_my_info:
                intent = new Intent(getContext(), MyInfoActivity.class);
                break;
            case R.id.rl_user_rank:
                intent = new Intent(getContext(), MyRankActivity.class);
                break;
            case R.id.rl_user_set:
                intent = new Intent(getContext(), MySetActivity.class);
                break;
            case R.id.btn_into:
                intent = new Intent(getContext(), NewUserGuideActivity.class);
                break;
            case R.id.img_delete:
                // Hides the banner only until the next successful statistics load, which sets its
                // visibility from the counts again; a pull-to-refresh with no resources and no
                // activities shows it again.
                newHandLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_my_exp:
                intent = new Intent(getContext(), MyExpAcitivity.class);
                // Sends the score loaded so far, which is 0 if loadExp has not yet succeeded.
                intent.putExtra("exp", expScore);
                break;
            case R.id.img_exp_rule:
                // A new dialog is made on every click because this local starts as null each time;
                // show() is called on whatever build() returns.
                CharmRulesDialog dialog = null;
                if (dialog == null) {
                    dialog = new CharmRulesDialog(getContext());
                }
                dialog.build().show();
                break;
            case R.id.rl_user_TeachingReport:
                intent = new Intent(getContext(), CountWebViewActivity.class);
                // The report screen receives its page title and address as the "title" and "URL"
                // extras.
                intent.putExtra("title", "总教学报告");
                intent.putExtra("URL", "http://report.edu-portal.example/Teacher/Report_H5");
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void loadExp() {
        // AutoDispose disposes the subscription at the lifecycle event matching the one in effect
        // when it subscribed.
        ApiClient.getService().getExpSum(AppConstants.authorization)
                 .compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(new ResponseObserver<GeneralResponse>() {
                     @Override
                     public void onSuccess(GeneralResponse generalResponse) {
                         super.onSuccess(generalResponse);
                         // Only message "1" counts as success; for example, data 85 becomes
                         // expScore 85 and the text "85".
                         if ("1".equals(generalResponse.getMessage())) {
                             expScore = generalResponse.getData();
                             expText.setText(Integer.toString(expScore));
                         }
                     }

                     // Failures are ignored: the previous score and text stay, and the spinner is
                     // left to loadResourceCounts.
                     @Override
                     public void onFailure(ApiException e) {

                     }
                 });
    }

    private void loadResourceCounts() {
        ApiClient.getService().getTeacherStatistics(AppConstants.authorization)
                 .compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(new ResponseObserver<GeneralMyResourceListResponse>() {
                     @Override
                     public void onSuccess(GeneralMyResourceListResponse generalMyResourceListResponse) {
                         super.onSuccess(generalMyResourceListResponse);
                         // Stopped before the message check, so the spinner also ends on a
                         // non-success message.
                         setRefreshing(false);
                         if ("1".equals(generalMyResourceListResponse.getMessage())) {
                             // Only positions 0, 1 and 6 to 10 are read, and positions 2 to 5 are
                             // skipped. The list needs at least eleven entries or get() throws
                             // IndexOutOfBoundsException, and a null entry throws when it is
                             // unboxed.
                             List<Integer> response = generalMyResourceListResponse.getData();
                             classNumText.setText(Integer.toString(response.get(0)));
                             studentsNumText.setText(Integer.toString(response.get(1)));

                             resourceNumText.setText(Integer.toString(response.get(6)));
                             activityParticipantText.setText(Integer.toString(response.get(7)));
                             activityNumText.setText(Integer.toString(response.get(8)));
                             resourceParticipantText.setText(Integer.toString(response.get(9)));
                             teacherExpText.setText(Integer.toString(response.get(10)));
                             // Teachers without resources and activities get the beginner guide banner
                             if ("教师".equals(userRole) &&
                                 (response.get(6) == 0 &&
                                  response.get(8) == 0)) {
                                 // Example: with the teacher role, 0 at position 6 and 0 at
                                 // position 8 show the banner, while 0 and 3 hide it. Any other
                                 // role hides it whatever the counts. The == 0 test unboxes each
                                 // Integer, so it compares values, not references.
                                 newHandLayout.setVisibility(View.VISIBLE);
                             }
                             else {
                                 newHandLayout.setVisibility(View.GONE);
                             }
                         }
                     }

                     @Override
                     public void onFailure(ApiException e) {
                         // Only the spinner is reset; the counts and the banner keep their last
                         // state.
                         setRefreshing(false);
                     }
                 });
    }

    @Override
    public void onRefresh() {
        // Reruns the full load, so the banner is evaluated again from fresh statistics.
        loadUserInfo();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the view's main-thread message queue, so it can be called
        // from any thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
