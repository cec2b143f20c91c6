/*
 * Shows one survey question for answering and writes the answer back into the hosting
 * SurveyResultActivity's surveyData. A fragment is built by newInstance, which packs the question
 * and its index into the arguments. onCreate unpacks them, and onCreateView picks a layout by
 * question type: types 0 and 1 get an option list and type 2 gets a text box. Each answer change
 * updates the done flag and the own answer of the entry at that index (or of the fragment's
 * question). It then posts a BoolState event on the default EventBus.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ExamOptionAdapter;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.model.BoolState;
import com.bravario.yunclassroom.view.ListViewForScrollView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends Fragment {


    /**
     * Question taken from the arguments; its type picks the layout and click rules, and its
     * options back the option adapter.
     */
    QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question;
    ListViewForScrollView listView;
    AppCompatEditText answerEdit;
    TextView titleView;
    private TabViewHolder tabHolder;
    private TabLayout tabLayout;
    /**
     * Host activity cast in onCreate; its surveyData list, indexed by position, receives the
     * answers.
     */
    SurveyResultActivity activity;
    /**
     * Index of this question in activity.surveyData.getQuestions().getList(), so it must match the
     * order used when the fragments were built.
     */
    private int position;
    /**
     * SURVEYSTATE extra of the host's intent, 0 when absent; at 2 the text box is hidden and
     * option clicks are not wired, so the answer cannot be changed here.
     */
    private int surveyState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surveyState = getActivity().getIntent().getIntExtra("SURVEYSTATE", 0);
        // The cast throws ClassCastException unless the host is a SurveyResultActivity.
        activity = (SurveyResultActivity) getActivity();
        tabLayout = (TabLayout) activity.findViewById(R.id.tabs);
        // getArguments() is null unless the fragment came from newInstance, so creating it any
        // other way fails here.
        question = (QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean) getArguments().getSerializable("datas");
        position = getArguments().getInt("position");
    }


    /**
     * The keys "datas" and "position" must stay in step with the reads in onCreate.
     */
    public static AnswerFragment newInstance(QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean datas, int i) {
        Bundle args = new Bundle();
        args.putSerializable("datas", datas);
        args.putInt("position", i);
        AnswerFragment fragment = new AnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Types 0 and 1 share the selection layout; for any type other than 0, 1 or 2 no layout is
        // inflated and null is returned.
        if (question.getType() == 0 || 1 == question.getType()) {
            view = inflater.inflate(R.layout.exam_fragment_answer_selection, container, false);
            listView = (ListViewForScrollView) view.findViewById(R.id.exam_answer_lvTakeAnswer);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            setupOptionList();
        }
        if (2 == question.getType()) {
            view = inflater.inflate(R.layout.exam_fragment_answer_write, container, false);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            answerEdit = (AppCompatEditText) view.findViewById(R.id.exam_answer_etContent);
            if (2 == surveyState) {
                answerEdit.setVisibility(View.GONE);
            }
            setupTextWatcher();
        }

        // titleView comes from whichever layout was inflated above, so the prefixes chosen here
        // cover the same three types.
        if (question.getType() == 0) {
            titleView.setText("单选题：" + question.getName());
        } else if (question.getType() == 1) {
            titleView.setText("多选题：" + question.getName());
        } else if (question.getType() == 2) {
            titleView.setText("问答题：" + question.getName());
        }
        return view;
    }

    private void setupTextWatcher() {
        answerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text decides the done flag: "  abc " is stored as "abc" with done
                // true, while "   " is stored as "" with done false.
                String answer = answerEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(answer)) {
                    activity.surveyData.getQuestions().getList().get(position).setDone(true);
                    EventBus.getDefault().post(new BoolState());
                } else {
                    activity.surveyData.getQuestions().getList().get(position).setDone(false);
                    EventBus.getDefault().post(new BoolState());
                }
                // Empty text is still stored, so clearing the box replaces the earlier answer with
                // an empty string.
                activity.surveyData.getQuestions().getList().get(position).setOwnanswer(answer);
            }
        });
    }

    private void setupOptionList() {
        // The adapter is bound to question.getOptions(), so check flags changed in the click
        // handler show once notifyDataSetChanged runs.
        final ExamOptionAdapter examOptionAdapter = new ExamOptionAdapter(getActivity(), question.getOptions(), R
                .layout.item_examtest_selection);

        listView.setAdapter(examOptionAdapter);
        // Click handling is attached only when surveyState is not 2; in that state the list only
        // displays the options.
        if (2 != surveyState) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Single choice: every option of question is unchecked, then the option at the
                    // clicked index in the activity's surveyData entry is checked, done becomes
                    // true and the own answer becomes that option's id.
                    if (question.getType() == 0) {
                        for (int j = 0; j < question.getOptions().size(); j++) {
                            question.getOptions().get(j).setCheck(false);
                        }
                        activity.surveyData.getQuestions().getList().get(position).getOptions().get(i).setCheck(true);


                        activity.surveyData.getQuestions().getList().get(position).setDone(true);
                        activity.surveyData.getQuestions().getList().get(position).setOwnanswer(question
                                .getOptions().get(i).getId());
                    }
                    // Multiple choice: a click toggles that option and the own answer is rebuilt
                    // from scratch. Example: with ids 5 (checked) and 7 (unchecked), clicking 7
                    // gives x = [5, 7] and y = 2, so done is true; clicking 5 afterwards gives x =
                    // [7].
                    if (question.getType() == 1) {

                        if (question.getOptions().get(i).isCheck()) {
                            question.getOptions().get(i).setCheck(false);
                        } else {
                            question.getOptions().get(i).setCheck(true);
                        }

                        // Collect the ids of all checked options
                        List<Integer> x = new ArrayList<Integer>();
                        // y counts checked options; when it is zero the question is marked not
                        // done and an empty list is stored.
                        int y = 0;
                        for (int z = 0; z < question.getOptions().size(); z++) {
                            if (question.getOptions().get(z).isCheck()) {
                                y++;
                                x.add(question.getOptions().get(z).getId());
                            }
                        }
                        if (y > 0) {
                            question.setDone(true);
                        } else {
                            question.setDone(false);
                        }
                        question.setOwnanswer(x);
                    }

                    // Both choice branches end in this one event post and one list refresh.
                    EventBus.getDefault().post(new BoolState());
                    examOptionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holder for a tab title view found by R.id.tv_tab_name.
     */
    class TabViewHolder {
        TextView titleView;

        public TabViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_tab_name);
        }
    }
}
