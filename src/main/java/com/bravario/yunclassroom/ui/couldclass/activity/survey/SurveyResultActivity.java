/*
 * Shows a survey fetched by id as a pager with one page per question and one numbered tab per
 * question, and picks the page type and the tab look from the survey's state. onCreate reads the
 * id, title and a state flag from the Intent, builds the views and toolbar, then loadSurvey
 * replaces surveyData, fills the fragment list that matches the state, and binds the tabs. The
 * toolbar's right item follows surveyData's state: onPrepareOptionsMenu sets its title, and
 * menuListener opens the detail screen in state 1 or confirms and submits answers in state 4.
 * BoolState events from EventBus recolour the tabs from each question's done flag, between
 * register in onCreate and unregister in onDestroy.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ExamPagerAdapter;
import com.bravario.yunclassroom.adapter.SurveyPagerAdapter;
import com.bravario.yunclassroom.adapter.SurveyPagerAdapter2;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.model.BoolState;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.entity.ResponseMessage;
import com.bravario.yunclassroom.entity.SurveyAnswerData;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyResultActivity extends AppCompatActivity {

    /* UI Components */
    public TabLayout tabLayout;
    Toolbar toolbar;
    TextView toolbarTitle;
    FrameLayout contentFrame;
    /**
     * Run by onOptionsItemSelected: navListener for the home item, menuListener for menu_1.
     */
    ActionCallback navListener;
    ActionCallback menuListener;
    String titleText;
    String menuText;
    int rightIconRes;

    private ViewPager viewPager;
    private SurveyPagerAdapter2 resultAdapter;
    TextView titleView;


    TextView hintView;
    ImageView logoView;

    /**
     * Scratch holder that every tab pass and tab listener call overwrites with a new holder for
     * that tab's custom view.
     */
    private TabHolder tabHolder;

    /* Datas */
    private int surveyId;//问卷ID
    private String surveyTitle;//问卷名字
    /**
     * Launch flag from the Intent; 2 hides the submit item and, in state 4, makes the right button
     * show 问卷已结束 instead of asking to confirm.
     */
    private int surveyState;

    /**
     * Public static, so code outside this activity can reach it; it starts as an empty bean so
     * that menu preparation and the right button have an object to read before the load returns.
     */
    public static QusetionGetDetailsInfo.DataBean surveyData = new QusetionGetDetailsInfo.DataBean();
    SurveyAnswerData answerData;
    private LoadingDialog loadingDialog;

    /**
     * Page fragments for state 4 (AnswerFragment), states 1 and 2 (ResultStatFragment) and state 3
     * (OwnAnswerFragment).
     */
    private List<AnswerFragment> resultItems = new ArrayList<>();
    private List<ResultStatFragment> answerItems = new ArrayList<>();
    private List<OwnAnswerFragment> reviewItems = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading so BoolState events can reach refreshTabs; unregistered in
        // onDestroy.
        EventBus.getDefault().register(SurveyResultActivity.this);
        // Missing extras give 0 for the id and the state; a missing TITLE gives null, which the
        // title view shows as empty.
        surveyId = getIntent().getIntExtra("SURVEYID",0);
        surveyTitle = getIntent().getStringExtra("TITLE");
        surveyState = getIntent().getIntExtra("SURVEYSTATE",0);
        // Must come before initViews and initToolbar, whose findViewById calls need the inflated
        // layout.
        setContentView(R.layout.activity_questionnaire_result);
        initViews();
        initToolbar();
        // A new screen starts from an empty bean so a previous survey's data does not drive it. A
        // recreated screen keeps the data it had.
        if (savedInstanceState == null) {
            surveyData = new QusetionGetDetailsInfo.DataBean();
        }
        //加载问卷
        loadSurvey(surveyId);
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        titleView =(TextView) findViewById(R.id.tv_title) ;
        titleView.setText(surveyTitle);
    }


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tvTitle);
        // The title shows in tvTitle only; the bar's own title would add the app's name beside it.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow is replaced by the icon from setNavIcon, whose clicks still arrive as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setToolbarTitle("问卷调查");
        setNavListener(new ActionCallback() {
            @Override
            public void onAction() {
                finish();
            }
        });
        // The text is empty because onPrepareOptionsMenu supplies the title; in any state other
        // than 1 or 4 a click does nothing.
        setRightButton("", new ActionCallback() {
            @Override
            public void onAction() {
                if (1 == surveyData.getState()) {
                    Intent intent = new Intent(SurveyResultActivity.this,SurveyResultDetailActivity.class);
                    intent.putExtra("ID",surveyId);
                    startActivity(intent);
                }
                if  (4 == surveyData.getState()) {
                    if (2== surveyState ) {
                        ToastUtils.showToast(SurveyResultActivity.this,"问卷已结束");
                    } else {
                        showSubmitConfirm();
                    }
                }
            }
        });
    }

    /**
     * The LoadingDialog is shown in onStart and hidden on both success and failure, so it never
     * stays up after a reply.
     */
    private void loadSurvey(final Integer surveyId) {
        loadingDialog =new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");
        YunApi.getQuestionDetail(this, surveyId, new ApiCallback<QusetionGetDetailsInfo>(this){
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int code, final Response<QusetionGetDetailsInfo> response) {
                super.onSuccess(code, response);
                loadingDialog.hideDialog();
                // A message of "1" marks success; any other value shows 加载失败 and leaves the pager
                // without an adapter.
                if(response.body().getMessage().equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //使菜单更新
                            invalidateOptionsMenu();
                            surveyData = response.body().getData();
                            // The state checks are exclusive, so only one adapter is set; for
                            // example, a state 4 survey with 3 questions gets 3 AnswerFragments
                            // and 3 tabs, and any other state sets no adapter.
                            if (1 == surveyData.getState() || 2 == surveyData.getState()) {
                                for (int i = 0; i < surveyData.getQuestions().getList().size(); i++) {
                                    answerItems.add(new ResultStatFragment());
                                }
                                    ExamPagerAdapter questionAdapter = new ExamPagerAdapter(SurveyResultActivity.this, getSupportFragmentManager(), answerItems, surveyData.getQuestions().getList());
                                    viewPager.setAdapter(questionAdapter);
                                }
                                if (3 == surveyData.getState()) {
                                    for (int i = 0; i < surveyData.getQuestions().getList().size(); i++) {
                                        reviewItems.add(new OwnAnswerFragment());
                                    }
                                    SurveyPagerAdapter questionAdapter = new SurveyPagerAdapter(SurveyResultActivity.this, getSupportFragmentManager(), reviewItems, surveyData.getQuestions().getList());
                                    viewPager.setAdapter(questionAdapter);
                                }
                                if (4 == surveyData.getState()) {
                                    for (int i = 0; i < surveyData.getQuestions().getList().size(); i++) {
                                        resultItems.add(new AnswerFragment());
                                    }
                                    resultAdapter = new SurveyPagerAdapter2(getSupportFragmentManager(), resultItems, surveyData.getQuestions().getList());
                                    viewPager.setAdapter(resultAdapter);
                                }
                            // Tabs come from the adapter's page count, one per question, so
                            // bindTabs can index the question list by tab position.
                            tabLayout.setupWithViewPager(viewPager);
                            bindTabs();
                        }
                    });

                } else{
                    ToastUtils.showToast(SurveyResultActivity.this,"加载失败");
                }
            }

            @Override
            public void onFailure(int code, Object para) {
                super.onFailure(code, para);
                loadingDialog.hideDialog();
                ToastUtils.showToast(SurveyResultActivity.this,"加载失败");
            }
        });

    }

    /**
     * 提交答案
     */
    private void submitAnswers() {
        //存入服务器的集合
        List<SurveyAnswerData.AnswersBean> list = new ArrayList<>();
        answerData = new SurveyAnswerData();
        answerData.setActivityid(surveyId);
        // Every question must report isDone(); a single unanswered one stops the submit with a
        // toast before anything is sent.
        for (int i = 0; i < surveyData.getQuestions().getList().size(); i++) {
            if (!surveyData.getQuestions().getList().get(i).isDone()) {
                ToastUtils.showToast(SurveyResultActivity.this,"您还未答完不能提交");
                return;
            }
        }
        // All questions are done by this point, so each becomes one AnswersBean holding its id,
        // its type and its own answer, in list order.
        for (int i = 0; i < surveyData.getQuestions().getList().size(); i++) {
            if (surveyData.getQuestions().getList().get(i).isDone()) {
                surveyData.getQuestions().getList().get(i).getOwnanswer();
                SurveyAnswerData.AnswersBean answersBean = new SurveyAnswerData.AnswersBean();
                answersBean.setAnswer(surveyData.getQuestions().getList().get(i).getOwnanswer());
                answersBean.setId(surveyData.getQuestions().getList().get(i).getId());
                answersBean.setType(surveyData.getQuestions().getList().get(i).getType());
                list.add(answersBean);
            }
        }
        answerData.setAnswers(list);

        // On message "1" the screen toasts 提交成功 and closes; any other message toasts 提交失败 and
        // keeps the screen open.
        YunApi.submitSurveyAnswer(SurveyResultActivity.this,answerData,new ApiCallback<ResponseMessage>(SurveyResultActivity.this){
              @Override
              public void onSuccess(int code, Response<ResponseMessage> response) {
                  super.onSuccess(code, response);
                  if(response.body().getMessage().equals("1")){
                      runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                                  ToastUtils.showToast(SurveyResultActivity.this,"提交成功");
                                  finish();
                          }
                      });

                  } else{
                      ToastUtils.showToast(SurveyResultActivity.this,"提交失败");
                  }
              }
          }
        );

    }


    /**
     * A null or empty title is ignored, which keeps the text already shown.
     */
    protected void setToolbarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            toolbarTitle.setText(title);
        }
    }


    /**
     * Only 确定 leads to submitAnswers; 取消 just dismisses the dialog.
     */
    private void showSubmitConfirm() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setMessage("确定提交").setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                    }
                }).show();
    }



    protected void setNavListener(ActionCallback navListener) {
        setNavIcon(R.mipmap.arrow_return, navListener);
    }

    /**
     * Stores the callback that onOptionsItemSelected runs for android.R.id.home.
     */
    protected void setNavIcon(int resId, ActionCallback navListener) {
        toolbar.setNavigationIcon(resId);
        this.navListener = navListener;
    }

    /**
     * Stores the callback that onOptionsItemSelected runs when menu_1 is picked.
     */
    protected void setRightButton(String text, ActionCallback menuListener) {
        this.menuListener = menuListener;
        this.menuText = text;
    }

    protected void setRightIcon(int resId, ActionCallback menuListener) {
        this.rightIconRes = resId;
        this.menuListener = menuListener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_base_top_bar, menu);
        //立即显示Menu
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu: state 1 titles the item 详情, and state 4 titles
        // it 提交 and hides it when surveyState is 2. Other states keep the inflated title and
        // visibility.
        if (1 == surveyData.getState()){
            menu.findItem(R.id.menu_1).setTitle("详情");
        }else  if  (4 == surveyData.getState()) {
            menu.findItem(R.id.menu_1).setTitle("提交");
            if (2== surveyState ) {
              menu.findItem(R.id.menu_1).setVisible(false);
            } else {
                menu.findItem(R.id.menu_1).setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navListener.onAction();
        } else if (item.getItemId() == R.id.menu_1) {
            menuListener.onAction();
        }
        // Returns true for every item, consuming it even when neither id matches.
        return true;
    }

    public interface ActionCallback {
        void onAction();
    }

    class TabHolder {
        TextView textView;
        LinearLayout tabContainer;
        public TabHolder(android.view.View view) {
            textView = (TextView) view.findViewById(R.id.tv_tab_name);
            tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab);
        }
    }

    /**
     * Gives each tab a custom view (one layout for state 4, the orange one otherwise), labels it
     * with the question's number, and colours done questions orange. The first tab starts selected
     * to match the pager's first page, and the listener keeps the text's selected flag and the
     * pager's page in step with the tab.
     */
    public void bindTabs() {
        tabHolder = null;
        for (int n = 0; n < tabLayout.getTabCount(); n++) {
            TabLayout.Tab tab = tabLayout.getTabAt(n);
            if (4 == surveyData.getState()) {
               tab.setCustomView(R.layout.tablayout_exam_tab);
            } else {
                tab.setCustomView(R.layout.tablayout_exam_tab_orange);
            }
            tabHolder = new TabHolder(tab.getCustomView());
            // The label is the question's getNo(), not its position; tab n maps to question n
            // because the adapter was built from the same list.
            tabHolder.textView.setText(""+surveyData.getQuestions().getList().get(n).getNo());
            if (surveyData.getQuestions().getList().get(n).isDone()) {
                tabHolder.textView.setTextColor(getResources().getColor(R.color.orange));
                tabHolder.textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab_selector));
                // resultAdapter is set only for state 4, so only those tabs get the adapter's
                // extra styling.
                if (resultAdapter != null) resultAdapter.styleTab(this, n,tabHolder.textView);
            }
            if (n == 0) {
                tabHolder.textView.setSelected(true);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.textView.setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.textView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Recolours existing tabs from each question's done flag: done tabs get the white/orange
     * selectors, others white/grey text on the greyline/orange background. It reads
     * tab.getCustomView(), so bindTabs must already have run; for example, once question 2 of 3 is
     * done, tab 2 turns orange.
     */
    public void refreshTabs() {
        tabHolder = null;
        for (int n = 0; n < tabLayout.getTabCount(); n++) {
            TabLayout.Tab tab = tabLayout.getTabAt(n);
            tabHolder = new TabHolder(tab.getCustomView());
            tabHolder.textView.setText(""+surveyData.getQuestions().getList().get(n).getNo());
            if (surveyData.getQuestions().getList().get(n).isDone()) {
                tabHolder.textView.setTextColor(getResources().getColorStateList(R.color.selector_tab_white_orange));
                tabHolder.tabContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_tab_white_orange_bg));
            } else {
                tabHolder.textView.setTextColor(getResources().getColorStateList(R.color.selector_tab_white_grey));
                tabHolder.tabContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_tab_greyline_orange_bg));
            }
        }
    }

    /**
     * Any BoolState event triggers a full recolour without reading the event's value; MAIN mode
     * lets it touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(BoolState bool) {
        refreshTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SurveyResultActivity.this);
    }
}
