/*
 * Shows the signed-in user's profile. Header fields come from AppSession, and two API calls fill
 * in the experience score and a row of six statistics. onCreateView caches the role, binds the
 * views and then starts the load; pull-to-refresh reruns that same load, and only the statistics
 * request's callbacks stop the spinner. The experience score is kept in a field so the experience
 * row can pass it to the next screen. Clicks go through one onClick switch, which either starts an
 * activity or hides the beginner banner.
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
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

/**
 * Profile screen for the student layout. It is filled from AppSession and two API calls, and
 * pull-to-refresh reruns the whole load.
 */
public class MyStudentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    ImageView            headImage;
    ImageView            identityIcon;
    TextView             nameText;
    TextView             idText;
    TextView             infoText;
    TextView             institutionText;

    RelativeLayout       newHandLayout;
    AppCompatButton      intoButton;
    ImageView            deleteButton;
    TextView             classNumText;
    TextView             resourceNumText;
    TextView             studentsNumText;
    TextView             activityNumText;
    TextView            activityParticipantText;
    TextView            activityParticipantCountText;

    RelativeLayout       settingsLayout;
    SwipeRefreshLayout   refreshLayout;
    TextView             expText;

    /**
     * Last score read from the experience API. It stays 0 until a response with message "1"
     * arrives, and a failed request leaves the previous value in place.
     */
    private       int     expScore;

    /**
     * Read once in onCreateView; a refresh reuses this cached value, so a role change in
     * AppSession only shows after the view is created again.
     */
    private String userRole;
    private int    spareCount;

    /**
     * The bundle is empty. This fragment reads no arguments and takes all its data from
     * AppSession and the API.
     */
    public static MyStudentFragment newInstance() {
        Bundle bundle = new Bundle();
        MyStudentFragment fragment = new MyStudentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_student, container, false);
        // Must be read before loadUserInfo, which picks the identity icon from it.
        userRole = AppSession.getUserType();
        // Views are bound first because loadUserInfo writes to these fields right away.
        initViews(view);
        loadUserInfo();

        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tv_blue));
        refreshLayout.setOnRefreshListener(this);
        headImage = view.findViewById(R.id.iv_user_head);
        identityIcon = view.findViewById(R.id.iv_user_identity);
        nameText = view.findViewById(R.id.tv_user_name);
        idText = view.findViewById(R.id.tv_user_id);
        infoText = view.findViewById(R.id.tv_my_info);
        institutionText = view.findViewById(R.id.tv_user_institution);
        expText = view.findViewById(R.id.tv_my_exp);
        newHandLayout = view.findViewById(R.id.rl_new_hand);
        intoButton = view.findViewById(R.id.btn_into);
        intoButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);
        classNumText = view.findViewById(R.id.tv_classNum);
        resourceNumText = view.findViewById(R.id.tv_resourceNum);
        studentsNumText = view.findViewById(R.id.tv_studentsNum);
        activityNumText = view.findViewById(R.id.tv_activtyNum);
        activityParticipantCountText=view.findViewById(R.id.tv_actictity_partincountNum);
        activityParticipantText = view.findViewById(R.id.tv_resource_partincount);
        settingsLayout = view.findViewById(R.id.rl_user_set);
        settingsLayout.setOnClickListener(this);
        // The experience row is registered without keeping a field; its id reaches onClick as
        // rl_my_exp.
        view.findViewById(R.id.rl_my_exp).setOnClickListener(this);
        expText = view.findViewById(R.id.tv_my_exp);

    }

    private void loadUserInfo() {
        // The head picture URL is a fixed upload path with AppSession's small head-picture file
        // name appended.
        ImageLoader.getInstance().displayImage(getContext(),
                          "http://www.edu-portal.example/uploadImage/head/z0/" + AppSession.getHeadPicSmall(),
                          headImage);
        // Any role other than the teacher label, null included, gets the other tag drawable;
        // calling equals on the constant avoids a null check.
        if ("教师".equals(userRole)) {
            identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.my_tag_jiaoshi));
        }
        else {
            identityIcon.setImageDrawable(getResources().getDrawable(R.mipmap.my_tag_xuesheng));
        }
        nameText.setText(AppSession.getUserName());
        idText.setText("ID:" + AppSession.getUserId());
        institutionText.setText("机构：" + AppSession.getUser().getEuserName());

        // The listener is set here rather than in initViews, so each refresh sets it again on the
        // same view and replaces the earlier one.
        infoText.setOnClickListener(this);
        // Both requests start together and may finish in either order; only loadResourceCounts
        // ends the refresh spinner.
        loadExp();
        loadResourceCounts();

    }

    @Override
    public void onClick(View view) {
        // Stays null for the banner-dismiss click and for unmatched ids, so the check at the end
        // starts nothing for them.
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
                // Hides the banner for this view only; nothing here records the dismissal.
                newHandLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_my_exp:
                intent = new Intent(getContext(), MyExpAcitivity.class);
                // Sends the score loaded so far, which is 0 if loadExp has not yet succeeded.
                intent.putExtra("exp", expScore);
                break;
            case R.id.rl_user_TeachingReport:
                intent = new Intent(getContext(), CountWebViewActivity.class);
                intent.putExtra("title", "教学周报/月报");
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
        // AutoDispose ties the subscription to this fragment's lifecycle, so it is disposed at the
        // lifecycle event matching the one in effect when it subscribed.
        ApiClient.getService().getExpSum(AppConstants.authorization)
                 .compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(new ResponseObserver<GeneralResponse>() {
                     @Override
                     public void onSuccess(GeneralResponse generalResponse) {
                         super.onSuccess(generalResponse);
                         // Only message "1" counts as success; any other message leaves the score
                         // and its text unchanged. For example, data 120 becomes expScore 120 and
                         // the text "120".
                         if ("1".equals(generalResponse.getMessage())) {
                             expScore = generalResponse.getData();
                             expText.setText(Integer.toString(expScore));
                         }
                     }

                     // Failures are ignored: the previous score and text stay, and stopping the
                     // spinner is left to loadResourceCounts.
                     @Override
                     public void onFailure(ApiException e) {

                     }
                 });
    }

    private void loadResourceCounts() {
        ApiClient.getService().getStudentStatistics(AppConstants.authorization)
                 .compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(new ResponseObserver<GeneralMyResourceListResponse>() {
                     @Override
                     public void onSuccess(GeneralMyResourceListResponse generalMyResourceListResponse) {
                         super.onSuccess(generalMyResourceListResponse);
                         // Stopped before the message check, so the spinner also ends when the
                         // server reports a non-success message.
                         setRefreshing(false);
                         if ("1".equals(generalMyResourceListResponse.getMessage())) {
                             // Each position goes to a fixed view: 0 class count, 1 resource
                             // count, 2 students, 3 activities, 4 activity participant count, 5
                             // the resource participant text. The list must hold at least six
                             // entries or get() throws IndexOutOfBoundsException, and a null entry
                             // throws when it is unboxed.
                             List<Integer> response =
                                     generalMyResourceListResponse.getData();
                             classNumText.setText(Integer.toString(response.get(0)));
                             resourceNumText.setText(Integer.toString(response.get(1)));
                             studentsNumText.setText(Integer.toString(response.get(2)));
                             activityNumText.setText(Integer.toString(response.get(3)));
                             activityParticipantCountText.setText(Integer.toString(response.get(4)));
                             activityParticipantText.setText(Integer.toString(response.get(5)));
                         }
                     }

                     @Override
                     public void onFailure(ApiException e) {
                         // Ends the spinner on failure too; the six counts keep their previous
                         // values.
                         setRefreshing(false);
                     }
                 });
    }

    @Override
    public void onRefresh() {
        // Reruns the full load: the header fields from AppSession and both requests.
        loadUserInfo();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the view's main-thread message queue, so the call works
        // from any thread and runs after work already queued there.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
