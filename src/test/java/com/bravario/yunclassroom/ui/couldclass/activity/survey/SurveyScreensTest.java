/*
 * Exercises the survey screens under Robolectric against the in-memory server store inherited from
 * CoursesTestBase. Each test seeds rows into server.store, signs in through YunApi.login, then
 * builds an activity or hosts a fragment, clicks its views and checks toasts, started or result
 * intents and the store rows afterwards. setUp makes course 501 the session room before any test
 * runs, and asynchronous loads are awaited with waitFor before anything is asserted. The tests
 * keep the row objects returned by addSurvey and read them again to see what the screens changed
 * on the server side.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SurveyListAdapter;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.entity.message.SurveyMessageEntity;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The survey screens against the REST stand-in: course 501 taught by the seeded teacher, with the
 * students li (20001) and zhang (20002) as members, and the stand-in's templates (template 2 has a
 * single choice 201 with options 2011-2013 and a multiple choice 202 with options 2021-2024).
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyScreensTest extends CoursesTestBase {

    /**
     * Used as classroomid for the seeded members and surveys and as the session room's courseid,
     * so every seeded survey belongs to the room the screens are opened in.
     */
    static final int COURSE = 501;
    @Before
    public void setUp() throws Exception {
        // Two student members; teacherSeesWhoSubmittedAndWhoDidNot adds a third, 20003, to get an
        // unequal split of submitted and not submitted.
        for (int userid : new int[]{20001, 20002}) {
            JsonObject m = new JsonObject();
            m.addProperty("classroomid", COURSE);
            m.addProperty("userid", userid);
            server.store.insert("classroommember", m);
        }
        // The room has to be in AppSession before any screen is built, which is why it is set here
        // rather than inside the tests.
        RoomInfo room = new RoomInfo();
        room.setCourseid(COURSE);
        AppSession.setRoom(room);
    }

    /**
     * Signs in through the real login call, then copies the returned user into AppSession and
     * checks that the login left a token in AppConstants.
     */
    private void signIn(String email, String password) throws Exception {
        final UserInfo[] info = new UserInfo[1];
        // The one-element array lets the subscriber lambda store its result, and waitFor polls
        // until the callback has run.
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v);
        waitFor(() -> info[0] != null);
        UserInfo.DataBean d = info[0].getData();
        // The first constructor argument is passed as null and the last as an empty string; only
        // the id, names and user type come from the login response.
        AppSession.setUser(new UserEntity(null, d.getUserid(), d.getUsername(), d.getEusername(), d.getUsertype(), ""));
        assertTrue(AppConstants.token != null);
    }

    /** A survey of template 2 in the course; answers are {userid, single option, multiple options...}. */
    private JsonObject addSurvey(int state, int resultsflag, int[]... answers) {
        // activitytype 4 marks the row as a survey, which is what surveys() filters on; surveyid 2
        // selects the two-question template the answer arrays below are built for.
        JsonObject row = new JsonObject();
        row.addProperty("activitytype", 4);
        row.addProperty("classroomid", COURSE);
        row.addProperty("creator", 10001);
        row.addProperty("type", 2);
        row.addProperty("name", "问卷" + state);
        row.addProperty("classid", 0);
        row.addProperty("classname", "");
        row.addProperty("surveyid", 2);
        // The tests expect a submit to credit exactly this value, 3, to the student under
        // "survey".
        row.addProperty("exp", 3);
        row.addProperty("resultsflag", resultsflag);
        // Tests pass 0, 1 or 2 here and open the screens with the same value as SURVEYSTATE; the
        // name ends in the state, so addSurvey(0, 1) is named "问卷0".
        row.addProperty("state", state);
        row.addProperty("begin", "2026-12-01 08:00:00");
        row.addProperty("end", "");
        JsonArray submits = new JsonArray();
        // Each answer array becomes one submit: a[0] is the user, a[1] the single answer to 201
        // and the rest the multiple answers to 202, so {20001, 2012, 2021, 2023} gives answers
        // 2012 and [2021,2023], and a two-element array gives an empty list for 202.
        for (int[] a : answers) {
            StringBuilder multi = new StringBuilder();
            for (int i = 2; i < a.length; i++) {
                // A comma goes before every option but the first, at i == 2, so the multiple
                // answer reads "2021,2023" with no leading or trailing comma.
                multi.append(i > 2 ? "," : "").append(a[i]);
            }
            submits.add(new JsonParser().parse("{\"userid\":" + a[0] + ",\"answers\":[{\"id\":201,\"type\":0,\"answer\":" + a[1]
                    + "},{\"id\":202,\"type\":1,\"answer\":[" + multi + "]}]}"));
        }
        row.add("submits", submits);
        // The tests read this returned object's id and its submits array after the screens act on
        // it.
        server.store.insert("activities", row);
        return row;
    }

    /**
     * Scans every activity row and keeps the surveys only; teacherCreates... checks it is empty
     * before saving, so the one row it then takes with get(0) is the new survey.
     */
    private List<JsonObject> surveys() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.store.table("activities").values()) {
            if (row.get("activitytype").getAsInt() == 4) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The fragment manager can hold pages of other types and positions, so a page is found by
     * class and by its "position" argument; throwing AssertionError makes a missing page fail the
     * test.
     */
    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("position") == position) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Opens SurveyResultActivity the way the list does, with the survey id and list state as
     * extras, and waits for two tabs, one per question of template 2, so the pages exist before
     * the caller looks them up.
     */
    private static SurveyResultActivity openSurvey(JsonObject survey, int listState) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyResultActivity.class)
                .putExtra("SURVEYID", survey.get("id").getAsInt()).putExtra("TITLE", "问卷").putExtra("SURVEYSTATE", listState);
        SurveyResultActivity screen = Robolectric.buildActivity(SurveyResultActivity.class, intent).setup().get();
        waitFor(() -> ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount() == 2);
        return screen;
    }

    /**
     * Taps the submit menu item and confirms the dialog; this needs a dialog to be showing,
     * otherwise getLatestDialog is null and the click throws.
     */
    private static void submit(SurveyResultActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.menu_1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    /**
     * Drags from y 600 to y 100, 500 pixels upward, in one gesture so the refresh layout triggers
     * loading its next page.
     */
    private static void pullUp(SmartRefreshLayout layout) {
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
    }

    @Test
    public void teacherCreatesASurveyFromATemplateOnTheSecondPage() throws Exception {
        // Both first clicks are refused with a toast: first with an empty title, then with a title
        // but no questionnaire picked.
        signIn("teacher@school.example", "teach123");
        CreateSurveyActivity create = Robolectric.buildActivity(CreateSurveyActivity.class).setup().get();
        create.findViewById(R.id.top_bar_right).performClick();
        assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("期末调查");
        create.findViewById(R.id.top_bar_right).performClick();
        assertEquals("您还未选择调查问卷", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.rl_questionnaire).performClick();
        // The picker started by the click is built by hand from the captured intent, because
        // Robolectric does not launch it.
        Intent pick = shadowOf(create).getNextStartedActivity();
        SelectSurveyActivity select = Robolectric.buildActivity(SelectSurveyActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.my_recycle);
        // The first page holds 14 templates and the pull-up adds 2 more; position 14 is the first
        // row of the second page, whose id is expected to be 15.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        pullUp(select.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(14);
        // Scrolling alone does not lay out row 14; idling the main looper lets the holder be
        // created before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(14).itemView.performClick();
        select.findViewById(R.id.top_bar_right).performClick();
        assertEquals(15, shadowOf(select).getResultIntent().getIntExtra("surveyId", -1));

        // Hands the picker's result intent back to the create screen as the reply to its request,
        // which fills in the chosen template's name.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("期中教学反馈", ((TextView) create.findViewById(R.id.tv_questionnaire)).getText().toString());
        assertTrue(surveys().isEmpty());
        create.findViewById(R.id.top_bar_right).performClick();
        waitFor(create::isFinishing);
        // The create screen finishes with result code 22 once the save has gone through, and only
        // then is the new row checked.
        assertEquals(22, shadowOf(create).getResultCode());
        JsonObject row = surveys().get(0);
        assertEquals("期末调查", row.get("name").getAsString());
        assertEquals(15, row.get("surveyid").getAsInt());
        assertEquals(COURSE, row.get("classroomid").getAsInt());
        assertEquals(0, row.get("state").getAsInt());
    }

    @Test
    public void studentAnswersEveryQuestionBeforeTheSubmitIsSent() throws Exception {
        JsonObject survey = addSurvey(1, 0);
        signIn("li@school.example", "study123");
        SurveyResultActivity screen = openSurvey(survey, 1);
        ListView single = page(screen, AnswerFragment.class, 0).getView().findViewById(R.id.exam_answer_lvTakeAnswer);
        // The second single-choice click replaces the first, so option index 1, 2012, is the
        // answer; the submit is still refused because question 202 is unanswered, and nothing
        // reaches the server.
        single.performItemClick(null, 0, 0);
        single.performItemClick(null, 1, 1);
        submit(screen);
        assertEquals("您还未答完不能提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, survey.getAsJsonArray("submits").size());

        ListView multi = page(screen, AnswerFragment.class, 1).getView().findViewById(R.id.exam_answer_lvTakeAnswer);
        // Clicking index 1 a second time unchecks it, leaving indexes 0 and 2, which are 2021 and
        // 2023 in the stored answer.
        multi.performItemClick(null, 0, 0);
        multi.performItemClick(null, 1, 1);
        multi.performItemClick(null, 2, 2);
        multi.performItemClick(null, 1, 1);
        submit(screen);
        waitFor(screen::isFinishing);
        JsonObject mine = survey.getAsJsonArray("submits").get(0).getAsJsonObject();
        assertEquals(20001, mine.get("userid").getAsInt());
        assertEquals("[{\"id\":201,\"type\":0,\"answer\":2012},{\"id\":202,\"type\":1,\"answer\":[2021,2023]}]",
                mine.getAsJsonArray("answers").toString());
        assertEquals(3, server.store.sum(20001, "exp", "survey"));
    }

    @Test
    public void aSecondSubmitAndASubmitToAnEndedSurveyAreRefused() throws Exception {
        // The seeded submit from 20001 means the menu opens no confirmation dialog for this
        // survey.
        JsonObject survey = addSurvey(1, 0, new int[]{20001, 2011, 2021});
        signIn("li@school.example", "study123");
        SurveyResultActivity reviewed = openSurvey(survey, 1);
        shadowOf(reviewed).clickMenuItem(R.id.menu_1);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // State 2 is refused with a toast even after an option is chosen, and neither survey's
        // submits change.
        JsonObject ended = addSurvey(2, 0);
        SurveyResultActivity closed = openSurvey(ended, 2);
        View edit = page(closed, AnswerFragment.class, 0).getView();
        ((ListView) edit.findViewById(R.id.exam_answer_lvTakeAnswer)).performItemClick(null, 0, 0);
        shadowOf(closed).clickMenuItem(R.id.menu_1);
        assertEquals("问卷已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(1, survey.getAsJsonArray("submits").size());
        assertEquals(0, ended.getAsJsonArray("submits").size());
    }

    @Test
    public void teacherSeesEachQuestionsCountsAndSortsThemByCount() throws Exception {
        // Both students chose 2012, so two responses are shown; for 202 option 2021 has one of two
        // (50.0%), 2022 none and 2023 both (100.0%).
        JsonObject survey = addSurvey(2, 0, new int[]{20001, 2012, 2021, 2023}, new int[]{20002, 2012, 2023});
        signIn("teacher@school.example", "teach123");
        SurveyResultActivity screen = openSurvey(survey, 2);
        View single = page(screen, ResultStatFragment.class, 0).getView();
        assertEquals("2", ((TextView) single.findViewById(R.id.tv_number)).getText().toString());
        ListView options = page(screen, ResultStatFragment.class, 1).getView().findViewById(R.id.exam_answer_lvTakeAnswer);
        assertEquals("50.0% (1)", countOf(options, 0));
        assertEquals("0.0% (0)", countOf(options, 1));
        assertEquals("100.0% (2)", countOf(options, 2));
        ((CheckBox) page(screen, ResultStatFragment.class, 1).getView().findViewById(R.id.cbx_sort)).setChecked(true);
        assertEquals("100.0% (2)", countOf(options, 0));

        // The menu item opens the detail screen with the survey id as its "ID" extra.
        shadowOf(screen).clickMenuItem(R.id.menu_1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SurveyResultDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(survey.get("id").getAsInt(), detail.getIntExtra("ID", 0));
    }

    /**
     * Builds the row view straight from the adapter, so no layout pass of the ListView is needed
     * before reading its count text.
     */
    private static String countOf(ListView list, int row) {
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void studentReviewsTheOwnAnswersGiven() throws Exception {
        // The student answered 2021 and 2023, so rows 0 and 2 of question 202 show progress 1 and
        // the others 0.
        JsonObject survey = addSurvey(1, 0, new int[]{20001, 2012, 2021, 2023});
        signIn("li@school.example", "study123");
        SurveyResultActivity screen = openSurvey(survey, 1);
        ListView multi = page(screen, OwnAnswerFragment.class, 1).getView().findViewById(R.id.exam_answer_lvTakeAnswer);
        int[] marked = new int[4];
        for (int i = 0; i < 4; i++) {
            marked[i] = ((ProgressBar) multi.getAdapter().getView(i, null, multi).findViewById(R.id.pb_progressBar)).getProgress();
        }
        assertEquals("[1, 0, 1, 0]", java.util.Arrays.toString(marked));
    }

    @Test
    public void teacherEditsASurveysTitle() throws Exception {
        // resultsflag 1 and surveyid 2 are checked again after the save to show that editing the
        // title leaves them as they were.
        JsonObject survey = addSurvey(0, 1);
        signIn("teacher@school.example", "teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyEditActivity.class)
                .putExtra("questionId", survey.get("id").getAsInt());
        SurveyEditActivity screen = Robolectric.buildActivity(SurveyEditActivity.class, intent).setup().get();
        EditText title = screen.findViewById(R.id.et_title);
        // Waits until the loaded title has filled the field, so setText below is not overwritten
        // by the load.
        waitFor(() -> "问卷0".equals(title.getText().toString()));
        // A title of a single space is refused, so whitespace alone counts as no title.
        title.setText(" ");
        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        title.setText("改过的问卷");
        screen.findViewById(R.id.top_bar_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("改过的问卷", survey.get("name").getAsString());
        assertEquals(2, survey.get("surveyid").getAsInt());
        assertEquals(1, survey.get("resultsflag").getAsInt());
    }

    @Test
    public void studentBrowsesSurveysOpensOneByItsStateAndReloadsOnANotice() throws Exception {
        // The running survey is row 1 and the not-started one row 0; row 0 only gives a toast, row
        // 1 opens the result screen with its id and state 1.
        JsonObject running = addSurvey(1, 0);
        addSurvey(0, 0);
        signIn("li@school.example", "study123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SurveyStudentFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.my_recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("问卷未开始", ShadowToast.getTextOfLatestToast());
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(running.get("id").getAsInt(), open.getIntExtra("SURVEYID", 0));
        assertEquals(1, open.getIntExtra("SURVEYSTATE", 0));

        // Posting a SurveyMessageEntity with state 1 on the default EventBus makes the fragment
        // reload and pick up the survey added just before.
        addSurvey(1, 0);
        SurveyMessageEntity notice = new SurveyMessageEntity();
        notice.setState(1);
        EventBus.getDefault().post(notice);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void teacherSeesWhoSubmittedAndWhoDidNot() throws Exception {
        // With three members and only 20001's submit, the counts are 2 who did not submit and 1
        // who did, in tab 0 and tab 1.
        JsonObject member = new JsonObject();
        member.addProperty("classroomid", COURSE);
        member.addProperty("userid", 20003);
        server.store.insert("classroommember", member);
        JsonObject survey = addSurvey(1, 0, new int[]{20001, 2012, 2021});
        signIn("teacher@school.example", "teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyResultDetailActivity.class)
                .putExtra("ID", survey.get("id").getAsInt());
        SurveyResultDetailActivity screen = Robolectric.buildActivity(SurveyResultDetailActivity.class, intent).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tb_tab);
        waitFor(() -> String.valueOf(tabs.getTabAt(0).getText()).endsWith("(2)")
                && String.valueOf(tabs.getTabAt(1).getText()).endsWith("(1)"));
        // The start time is shown without its seconds.
        assertEquals("2026-12-01 08:00", ((TextView) screen.findViewById(R.id.tv_startTime)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_exp)).getText().toString());
    }

    @Test
    public void teacherStartsEndsAndDeletesASurveyFromTheList() throws Exception {
        JsonObject survey = addSurvey(0, 0);
        signIn("teacher@school.example", "teach123");
        // selectedIndex is set to 0 before the fragment is hosted and reset to -1 at the end; the
        // reset is not reached if an assertion fails first.
        AppSession.selectedIndex = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SurveyListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.my_recycle);
        waitFor(() -> rowsOf(list) == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // The third operation is pressed twice, moving the survey from state 0 to 1 and then to 2,
        // and each time the row's state label must follow.
        operate(list, R.id.iv_third_operate);
        waitFor(() -> survey.get("state").getAsInt() == 1);
        waitFor(() -> "进行中".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_activity_state)).getText().toString()));
        operate(list, R.id.iv_third_operate);
        waitFor(() -> survey.get("state").getAsInt() == 2);
        waitFor(() -> "已结束".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_activity_state)).getText().toString()));
        // The first operation deletes only after its confirmation dialog, and the row must
        // disappear from both the adapter and the store.
        operate(list, R.id.iv_first_operate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> ((SurveyListAdapter) list.getAdapter()).getData().isEmpty());
        assertTrue(surveys().isEmpty());
        AppSession.selectedIndex = -1;
    }

    /** Opens the first row's operations popup and taps one of them. */
    private static void operate(RecyclerView list, int operation) throws Exception {
        // A refresh leaves no holder until the next layout pass, which the paused clock may not reach.
        waitFor(() -> {
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        // The operations button opens a popup window, and the operation is found in the
        // application's latest popup content view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_activity_operation).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(operation).performClick();
    }

    @Test
    public void theSurveyScreensBarShowsItsTitleOnce() throws Exception {
        JsonObject survey = addSurvey(1, 0);
        signIn("li@school.example", "study123");
        SurveyResultActivity screen = openSurvey(survey, 1);
        assertEquals("", String.valueOf(((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle()));
        assertEquals("问卷调查", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }
}
