/*
 * Shows one question together with the current user's own answer, read-only. newInstance stores
 * the question and its index in the arguments, and onCreate reads them back. onCreateView inflates
 * a choice layout with a ChoiceProgressAdapter for types 0 and 1, or a text layout for type 2, and
 * hides the sort controls in both. updateHeader then fills in the title and the answer count.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ChoiceProgressAdapter;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.view.ListViewForScrollView;

public class OwnAnswerFragment extends Fragment {

	/**
	 * Question from the arguments; its type picks the layout, and its options, own answer and
	 * answer count fill the views.
	 */
	QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question;

	ListViewForScrollView listView;

	AppCompatCheckBox sortCheckBox;

	TextView titleView;
	TextView numberView;

	private int position;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the keys written by newInstance; without them getArguments() is null.
		question = (QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean) getArguments().getSerializable("datas");
		position = getArguments().getInt("position");
	}

	public static OwnAnswerFragment newInstance(QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean datas, int i) {
		Bundle args = new Bundle();
		args.putSerializable("datas", datas);
		args.putInt("position", i);
		OwnAnswerFragment fragment = new OwnAnswerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = null;
		if (question.getType() == 0 || 1 == question.getType()) {
			view = inflater.inflate(R.layout.exam_fragment_answer_selection_result_count, container, false);
			RelativeLayout rl_number_sort = (RelativeLayout) view.findViewById(R.id.rl_number_sort);
			listView = (ListViewForScrollView) view.findViewById(R.id.exam_answer_lvTakeAnswer);
			ChoiceProgressAdapter choiceProgressAdapter = new ChoiceProgressAdapter(getActivity(), question.getOptions(), R
					.layout.item_examtest_selection_result_count_own);

			choiceProgressAdapter.setQuestion(question);
			listView.setAdapter(choiceProgressAdapter);
			sortCheckBox = (AppCompatCheckBox) view.findViewById(R.id.cbx_sort);
			// Sorting is not offered on this screen, so the check box and its row are hidden
			// rather than wired.
			sortCheckBox.setVisibility(View.GONE);
			rl_number_sort.setVisibility(View.GONE);
		}
		if (2 == question.getType()) {
			view = inflater.inflate(R.layout.exam_fragment_answer_write_content, container, false);
			RelativeLayout rl_number_sort = (RelativeLayout) view.findViewById(R.id.rl_number_sort);
			rl_number_sort.setVisibility(View.GONE);
			TextView tv_Content = (TextView) view.findViewById(R.id.tv_Content);
			// The cast expects the String that a written answer holds; a null answer casts to null
			// and the TextView shows empty text.
			tv_Content.setText((String) question.getOwnanswer());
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
