/*
 * Shows the collected results for one question. For choice questions (types 0 and 1), a
 * StatsOptionAdapter lists the options. A check box switches between option order and descending
 * order, building a new adapter on each toggle. For type 2, a LetterListAdapter lists the text
 * answers from question.getAnswers(). The header shows the title and the answer count, and the
 * question and its index arrive through the arguments written by newInstance.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.LetterListAdapter;
import com.bravario.yunclassroom.adapter.StatsOptionAdapter;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultStatFragment extends Fragment {

	QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question;
	QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean questionCopy;
	ListViewForScrollView listView;
	AppCompatCheckBox sortCheckBox;
	TextView titleView;
	TextView numberView;
	private int position;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		question = (QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean) getArguments().getSerializable("datas");
		questionCopy = (QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean) getArguments().getSerializable("datas");
		position = getArguments().getInt("position");
	}

	/**
	 * The keys "datas" and "position" must match those read in onCreate.
	 */
	public static ResultStatFragment newInstance(QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean datas, int i) {
		Bundle args = new Bundle();
		args.putSerializable("datas", datas);
		args.putInt("position", i);
		ResultStatFragment fragment = new ResultStatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = null;
		if (question.getType() == 0 || 1 == question.getType()) {
			view = inflater.inflate(R.layout.exam_fragment_answer_selection_result_count, container, false);
			listView = (ListViewForScrollView) view.findViewById(R.id.exam_answer_lvTakeAnswer);
			StatsOptionAdapter statsOptionAdapter = new StatsOptionAdapter(getActivity(), question.getOptions(), R
					.layout.item_examtest_selection_result_count);

			statsOptionAdapter.setQuestion(question);
			listView.setAdapter(statsOptionAdapter);
			sortCheckBox = (AppCompatCheckBox) view.findViewById(R.id.cbx_sort);
			// Each toggle builds a fresh adapter instead of reordering the one already set.
			sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						// Show the options ordered by submission count, highest first
						List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> oldData = new
								ArrayList<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean>();
						// Copying into a new list lets the sort leave question.getOptions() in its
						// original order, which the unchecked branch relies on to restore option
						// order.
						for (int i = 0; i < question.getOptions().size(); i++) {
							oldData.add(question.getOptions().get(i));
						}
						// Sorting and then reversing gives descending order by OptionsBean's own
						// ordering: options that compare as 3, 8, 1 become 1, 3, 8 and then 8, 3,
						// 1.
						Collections.sort(oldData);
						Collections.reverse(oldData);
						StatsOptionAdapter statsOptionAdapter = new StatsOptionAdapter(getActivity(), oldData, R
								.layout.item_examtest_selection_result_count);
						// Each new adapter needs setQuestion again, because the previous adapter
						// is dropped by setAdapter.
						statsOptionAdapter.setQuestion(question);
						listView.setAdapter(statsOptionAdapter);
						// The label names the order now shown, so it changes together with the
						// adapter in both branches.
						sortCheckBox.setText("按提交数排序");
					} else {
						sortCheckBox.setText("按选项排序");
						StatsOptionAdapter statsOptionAdapter = new StatsOptionAdapter(getActivity(), question.getOptions(), R
								.layout.item_examtest_selection_result_count);
						statsOptionAdapter.setQuestion(question);
						listView.setAdapter(statsOptionAdapter);

					}
				}
			});
		}
		if (2 == question.getType()) {
			view = inflater.inflate(R.layout.exam_fragment_answer_write_result_count, container, false);
			listView = (ListViewForScrollView) view.findViewById(R.id.exam_answer_lvTakeAnswer);
			// Written answers are listed in the order the question holds them, with no sort
			// option.
			List<String> answers =  question.getAnswers();
			LetterListAdapter letterListAdapter = new LetterListAdapter(getContext(),answers,R.layout.item_examtest_question_result_count);
			listView.setAdapter(letterListAdapter);
			letterListAdapter.notifyDataSetChanged();
		}
		// Both layouts above must contain tv_number and tv_title, since these lookups are shared
		// between them.
		numberView = (TextView) view.findViewById(R.id.tv_number);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		updateHeader();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void updateHeader() {
		if (question.getType() == 0) {
			titleView.setText("单选题：" + question.getName());
		} else if (question.getType() == 1) {
			titleView.setText("多选题：" + question.getName());
		} else if (question.getType() == 2) {
			titleView.setText("问答题：" + question.getName());
		}

		// Appending "" turns the count into text; passing the int straight to setText would make
		// it be read as a string resource id.
		numberView.setText(question.getAnswercount() + "");
	}
}
