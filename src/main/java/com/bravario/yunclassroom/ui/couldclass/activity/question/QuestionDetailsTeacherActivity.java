/*
 * Shows a teacher the details of one question: its title, class and description, plus two paged
 * lists fetched with YunApi.getAskPartList, one of answers and one of participants, switched by a
 * pair of radio buttons. init reads the question from the launching Intent, builds the views and
 * adapters in updateBaseUrl, then loads the first answer page. Each list keeps its own next-page
 * counter and refreshing flag, and its load method, show method and pull-to-refresh listeners
 * share them. Answer rows let the teacher change a member's experience value through a popup, or
 * delete it after a confirmation dialog. The Edit action returns changed question fields through
 * onActivityResult.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QustionGetPartInListAdapter;
import com.bravario.yunclassroom.adapter.QustionGetPartInListTeacherAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.GetAskPartInList;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup2;

import retrofit2.Response;

import java.util.List;

public class QuestionDetailsTeacherActivity extends TopBarBaseActivity {

    TextView tvTitle;
    TextView tvQuestion;
    RelativeLayout rlTitle;
    TextView tvClassName;
    RelativeLayout rlSelectClass;
    LinearLayout llLeft;
    LinearLayout llRight;
    RecyclerView recyclerAnswers;
    RecyclerView recyclerParticipants;
    SmartRefreshLayout refreshAnswers;
    SmartRefreshLayout refreshParticipants;

    /**
     * Answer rows use the editable item layout, whose exp and delete controls are handled below;
     * participant rows use the plain layout and get no click handling.
     */
    QustionGetPartInListTeacherAdapter answerAdapter;
    QustionGetPartInListAdapter participantAdapter;

    GetAskPartInList.DataBean partInData;

    FrameLayout frameContainer;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Next page to request for each list. It is reset to 1 on a refresh and advanced by one after
     * every successful response, so it stays one past the last page fetched.
     */
    private int answerPage;
    private int participantPage;
    private String questionName;
    private String questionDescription;
    private String className;
    private int classId;
    private int questionId;
    private int answerCount;
    private int partInCount;

    /**
     * Set just before a pull-to-refresh or a tab switch starts a first-page load, and cleared when
     * that load ends, so finishRefresh is called only for loads started that way.
     */
    private boolean answerRefreshing = false;
    private boolean participantRefreshing = false;

    /**
     * Rows per page, shared by both lists.
     */
    private int pageSize = 10;
    private int questionType;
    private ExpValueSelectPopup2 expDialog;
    private LoadingDialog loadingDialog;
    private RadioGroup radioGroup;
    private RadioButton rbAnswerCount;
    private RadioButton rbPartInCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_teacher_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // When an extra is missing, the ints fall back to 0, except questionId, which becomes -1,
        // and the strings stay null.
        questionName = getIntent().getStringExtra("name");
        classId = getIntent().getIntExtra("classid", 0);
        className = getIntent().getStringExtra("classname");
        questionId = getIntent().getIntExtra("questionId", -1);
        questionDescription = getIntent().getStringExtra("description");
        answerCount = getIntent().getIntExtra("answercount", 0);
        partInCount = getIntent().getIntExtra("partincount", 0);
        questionType = getIntent().getIntExtra("type", 0);

        setTitle("提问详情");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // The editor is started with request code 0 and gets the name, class and description, but
        // not the counts or the type.
        setRightTextWithAction("编辑", new TopBarAction() {
            @Override
            public void onClick2() {
                Intent intent = new Intent(QuestionDetailsTeacherActivity.this, QuestionDetailsEditActivity.class);
                intent.putExtra("name", questionName);
                intent.putExtra("classname", className);
                intent.putExtra("classid", classId);
                intent.putExtra("questionId", questionId);
                intent.putExtra("description", questionDescription);
                startActivityForResult(intent, 0);
            }
        });
        // The views and listeners must exist before bindTitle and the answer callbacks touch
        // tvTitle, tvClassName and refreshAnswers.
        updateBaseUrl();
        bindTitle();
        // This first load runs with answerRefreshing still false, so its success replaces the rows
        // without calling finishRefresh.
        loadAnswers(true);
    }

    /**
     * Finds the views and gives each RecyclerView a vertical layout, divider and adapter. It wires
     * the refresh, load-more, row-click and tab listeners, and fills the question text and tab
     * labels.
     */
    private void updateBaseUrl() {
        llLeft = (LinearLayout)findViewById(R.id.ll_left);
        llRight = (LinearLayout)findViewById(R.id.ll_right);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvQuestion.setText(questionDescription);
        // Lets a long description scroll inside the TextView itself.
        tvQuestion.setMovementMethod(ScrollingMovementMethod.getInstance());

        radioGroup = findViewById(R.id.rg_radioGroup);
        rbAnswerCount = findViewById(R.id.rb_answercount);
        rbPartInCount = findViewById(R.id.rb_partincount);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
        tvClassName = (TextView)findViewById(R.id.tv_className);
        rlSelectClass = (RelativeLayout)findViewById(R.id.rl_Selectclass);
        recyclerAnswers = (RecyclerView) findViewById(R.id.my_recycle);
        recyclerParticipants = (RecyclerView) findViewById(R.id.my_recycleTwo);
        refreshAnswers = findViewById(R.id.refreshLayout);
        refreshParticipants = findViewById(R.id.refreshLayoutTwo);

        //设置item动画和layoutManager
        recyclerAnswers.setItemAnimator(new DefaultItemAnimator());
        recyclerAnswers.setLayoutManager(new LinearLayoutManager(this));
        recyclerParticipants.setItemAnimator(new DefaultItemAnimator());
        recyclerParticipants.setLayoutManager(new LinearLayoutManager(this));

        answerAdapter = new QustionGetPartInListTeacherAdapter(R.layout.item_ask_part_in_member_edit);
        participantAdapter = new QustionGetPartInListAdapter(R.layout.item_ask_part_in_member);

        //启动单个Item动画
        answerAdapter.openLoadAnimation(2);
        participantAdapter.openLoadAnimation(2);


        //条目分割线
        recyclerAnswers.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerParticipants.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //设置是否重复渐显动画
        answerAdapter.isFirstOnly(false);
        participantAdapter.isFirstOnly(false);
        recyclerAnswers.setAdapter(answerAdapter);
        recyclerParticipants.setAdapter(participantAdapter);

        // Pull-to-refresh sets the flag first, so the callback knows to stop this layout's refresh
        // animation. Load-more keeps the current page counter and appends.
        refreshAnswers.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                answerRefreshing = true;
                loadAnswers(true);
            }
        });
        refreshAnswers.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadAnswers(false);
            }
        });

        refreshParticipants.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                participantRefreshing = true;
                loadParticipants(true);
            }
        });
        refreshParticipants.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadParticipants(false);
            }
        });

        // Only the exp and delete controls of an answer row are handled. position is the adapter
        // index at click time and is passed unchanged to the dialogs and requests.
        answerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.cv_expEdit:
                        showExpDialog(position);
                        break;
                    case R.id.ll_delect:
                        showDeleteDialog(position);
                        break;
                }
            }
        });

        // Each button gets its own listener. They are registered before setChecked below, so that
        // call reaches the listener whenever it changes the button's state.
        rbAnswerCount.setOnCheckedChangeListener(new RadioSwitchListener());
        rbPartInCount.setOnCheckedChangeListener(new RadioSwitchListener());

        rbAnswerCount.setChecked(true);
        //类型3和4只显示回答人数，隐藏举手选项
        if (questionType != 3 && questionType != 4) {
            // With 5 answers and 3 raised hands the labels read "5人回答/" and "3人举手"; the slash
            // appears only when the second button is shown.
            rbAnswerCount.setText(answerCount + "人回答/");
            rbPartInCount.setText(partInCount + "人举手");
        } else {
            rbPartInCount.setVisibility(View.GONE);
            rbAnswerCount.setText(answerCount + "人回答");
        }
    }

    /**
     * Reacts only when a button becomes checked, so a button losing its check does nothing.
     * Checking a tab shows its container, hides the other one and reloads that list from page 1
     * with its refreshing flag set.
     */
    class RadioSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean b) {
            switch (view.getId()) {
                case R.id.rb_answercount:
                    if (b) {
                        answerRefreshing = true;
                        llLeft.setVisibility(View.VISIBLE);
                        llRight.setVisibility(View.GONE);
                        loadAnswers(true);
                    }

                    break;
                case R.id.rb_partincount:
                    if (b) {
                        participantRefreshing = true;
                        llRight.setVisibility(View.VISIBLE);
                        llLeft.setVisibility(View.GONE);
                        loadParticipants(true);
                    }

                    break;
            }
        }
    }

    /**
     * When classId is 0, the default used when no class was passed, the class name keeps whatever
     * the layout shows.
     */
    private void bindTitle() {
        tvTitle.setText(questionName);
        if (classId != 0) {
            tvClassName.setText(className);
        }
    }

    /**
     * Requests page answerPage with pageSize rows, passing 2 where the participant list passes 0.
     * refresh=true restarts at page 1 and replaces the rows; false appends the next page.
     */
    private void loadAnswers(final boolean refresh) {
        if(refresh){
            answerPage = 1;
        }
        YunApi.getAskPartList(this, questionId, answerPage, pageSize, 2, new ApiCallback<GetAskPartInList>(this) {
            @Override
            public void onSuccess(int status, final Response<GetAskPartInList> response) {
                super.onSuccess(status, response);
                // Any message other than "1" adds no rows and ends the refresh or load-more
                // the same way a failure does.
                if(response.body().getMessage().equals("1")) {
                    // The rows and the refresh indicator are touched only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<GetAskPartInList.DataBean.ListBean> dataAnswer = response.body().getData().getList();
                            if (refresh) {
                                // The flag is set only for a refresh from pull-to-refresh or a tab
                                // switch, and only that refresh needs finishRefresh; the list is
                                // replaced either way.
                                if (answerRefreshing) {
                                    answerRefreshing = false;

                                    refreshAnswers.finishRefresh();
                                }
                                showAnswers(true, dataAnswer);
                            } else {
                                showAnswers(false, dataAnswer);
                            }
                        }
                    });
                } else {
                    onFailure(status, response.body());
                }
            }

            @Override
            public void onFailure(int status, Object data) {
                super.onFailure(status, data);
                // A failed refresh leaves the rows already shown in place. A failed load-more ends
                // the footer in its failed state through finishLoadMore(false).
                if (refresh) {
                    if (answerRefreshing) {
                        answerRefreshing = false;

                        refreshAnswers.finishRefresh();
                    }
                    Toast.makeText(QuestionDetailsTeacherActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    refreshAnswers.finishLoadMore(false);
                    Toast.makeText(QuestionDetailsTeacherActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Advances the page even when the list is empty, so an empty load-more makes the next one ask
     * for the page after it. Trace: a refresh fetches page 1 and leaves answerPage at 2, then a
     * load-more fetches page 2 and leaves 3. An empty or null load-more result adds no rows but
     * still ends the footer normally.
     */
    private void showAnswers(boolean refresh, List list) {
        answerPage += 1;
        int count = (list == null ? 0 : list.size());
        // A refresh replaces the adapter's data with the returned list; the refresh animation is
        // ended by the caller, not here.
        if (refresh) {
            answerAdapter.setNewData(list);
        } else {
            if (count > 0) {
                answerAdapter.addData(list);
            }
            refreshAnswers.finishLoadMore();
        }
    }

    /**
     * Same flow as loadAnswers, applied to the participant list with its own page counter, flag
     * and refresh layout, and 0 in place of 2.
     */
    private void loadParticipants(final boolean refresh) {
        if(refresh){
            participantPage = 1;
        }
        YunApi.getAskPartList(this, questionId, participantPage, pageSize, 0, new ApiCallback<GetAskPartInList>(this) {
            @Override
            public void onSuccess(final int status, final Response<GetAskPartInList> response) {
                super.onSuccess(status, response);

                if(response.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<GetAskPartInList.DataBean.ListBean> dataParticipant = response.body().getData().getList();
                            if (refresh) {
                                if(participantRefreshing) {
                                    participantRefreshing = false;
                                    refreshParticipants.finishRefresh();
                                }
                                showParticipants(true, dataParticipant);
                            } else {
                                showParticipants(false, dataParticipant);
                            }
                        }
                    });
                } else {
                    // A message other than "1" takes the failure path, so the refresh or load-more
                    // ends and a failure toast appears.
                    onFailure(status, response.body());
                }
            }

            @Override
            public void onFailure(int status, Object data) {
                super.onFailure(status, data);
                if (refresh) {
                    if(participantRefreshing) {
                        participantRefreshing = false;
                        refreshParticipants.finishRefresh();
                    }
                    Toast.makeText(QuestionDetailsTeacherActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    refreshParticipants.finishLoadMore(false);
                    Toast.makeText(QuestionDetailsTeacherActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Works like showAnswers: the counter moves on by one per successful page, a refresh replaces
     * the rows, and a load-more appends non-empty pages and always ends the footer.
     */
    private void showParticipants(boolean refresh, List list) {
        participantPage += 1;

        int count = (list == null ? 0 : list.size());
        if (refresh) {
            participantAdapter.setNewData(list);
        } else {
            if (count > 0) {
                participantAdapter.addData(list);
            }
            refreshParticipants.finishLoadMore();
        }
    }
    /**
     * Reads the row's current exp so the popup opens with it preselected, and choosing a value
     * sends it to updateExp for the same position. A new popup is built on every click and kept in
     * expDialog.
     */
    private void showExpDialog(final int position){
        int exp = ((GetAskPartInList.DataBean.ListBean)answerAdapter.getItem(position)).getExp();
        expDialog = new ExpValueSelectPopup2(this);
        expDialog.setOnValueSelectedListener(new ExpValueSelectPopup2.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                updateExp(position,value);
            }
        });
        expDialog.selectValue(exp);
        expDialog.showPopupWindow();
    }

    /**
     * Sends the new exp for the row's user on this question. The loading dialog appears when the
     * request starts and is hidden on both success and failure.
     */
    private void updateExp(final int position,final int exp){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");
        int memberId = ((GetAskPartInList.DataBean.ListBean)answerAdapter.getItem(position)).getUserid();
        YunApi.updateMemberExp(this, questionId, memberId, exp, new ApiCallback<ResponseMessageData>(this){
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int status, final Response<ResponseMessageData> response) {
                super.onSuccess(status, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        // On "1" the label of the row on screen is patched in place, and the row's
                        // data object also takes the new exp.
                        if(response.body().getMessage().equals("1")){
                            TextView tv = (TextView) answerAdapter.getViewByPosition(recyclerAnswers,position,R.id.tv_exp);
                            // Negative values already carry their minus sign and show red, so -3
                            // gives "-3 经验". Zero and positive values get a plus sign and show
                            // green, so 5 gives "+5 经验". When the row has no view on screen, tv is
                            // null and only the data changes.
                            if(tv != null && exp < 0){
                                tv.setText(exp+" 经验");
                                tv.setTextColor(getResources().getColor(R.color.tv_red));
                            }else if(tv != null){
                                tv.setText("+"+exp+" 经验");
                                tv.setTextColor(getResources().getColor(R.color.green));
                            }
                            ((GetAskPartInList.DataBean.ListBean)answerAdapter.getItem(position)).setExp(exp);
                        }else{
                            ToastUtils.showToast(QuestionDetailsTeacherActivity.this,"修改失败");
                        }
                    }
                });

            }

            @Override
            public void onFailure(int status, Object data) {
                super.onFailure(status, data);
                loadingDialog.hideDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            questionName = data.getStringExtra("name");
            classId = data.getIntExtra("classid", 0);
            className = data.getStringExtra("classname");
            questionDescription = data.getStringExtra("description");

            tvTitle.setText(questionName);
            tvQuestion.setText(questionDescription);
            tvClassName.setText(className);
        }
    }

    /**
     * Calls batchUpdateExp with the question and the row's user. On "1" the toast reports success
     * and the row at position leaves the answer list. Any other message, or a failed request,
     * hides the loading dialog and shows "删除失败".
     */
    private void deleteAnswer(final int position){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");
        int memberId = ((GetAskPartInList.DataBean.ListBean)answerAdapter.getItem(position)).getUserid();
        YunApi.batchUpdateExp(this, questionId, memberId, new ApiCallback<ResponseMessageData>(this){
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int status, final Response<ResponseMessageData> response) {
                super.onSuccess(status, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        if(response.body().getMessage().equals("1")){
                            ToastUtils.showToast(QuestionDetailsTeacherActivity.this,"删除成功");
                            answerAdapter.remove(position);

                        }else{
                            ToastUtils.showToast(QuestionDetailsTeacherActivity.this,"删除失败");

                        }
                    }
                });

            }

            @Override
            public void onFailure(int status, Object data) {
                super.onFailure(status, data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        ToastUtils.showToast(QuestionDetailsTeacherActivity.this,"删除失败");
                    }
                });

            }
        });
    }

    /**
     * Confirms before deleting. Cancel dismisses the dialog; confirm starts deleteAnswer for the
     * same position.
     */
    private void showDeleteDialog(final int position){
        final CustomAlertDialog alertDialog1=new CustomAlertDialog(this);
        alertDialog1.build().setMessage("删除本次提问的个人经验值")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog1.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAnswer(position);
                    }
                }).show();
    }

}
