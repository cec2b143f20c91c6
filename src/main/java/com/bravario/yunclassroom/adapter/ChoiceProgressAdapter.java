/*
 * Binds one question's options as rows with a letter, a name and a two-state progress bar. The bar
 * is full only when the option is among the user's own answers. setQuestion must run before any
 * bind, because every bind reads the question's type and own answer.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.util.ViewHolder;

import java.util.List;

public class ChoiceProgressAdapter extends BaseListAdapter<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> {
    QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question;
    public ChoiceProgressAdapter(Context context, List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> items, int layoutId) {
        super(context, items, layoutId);
    }
    public void setQuestion(QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question) {
        this.question = question;
    }


    @Override
    public void bindView(ViewHolder holder, QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean item) {
        LinearLayout llBG = holder.getView(R.id.exam_examtest_llBG);
        TextView letterTv = holder.getView(R.id.exam_examtest_tvLetter);
        TextView nameTv = holder.getView(R.id.exam_examtest_tvName);
        TextView countTv = holder.getView(R.id.tv_count);
        ProgressBar progressBar = holder.getView(R.id.pb_progressBar);
        // 进度条只标记自己是否选中该选项
        progressBar.setMax(1);
        progressBar.incrementProgressBy(0);
        letterTv.setText(item.getNo() + ".");
        nameTv.setText(item.getName());
        // 答案比例条颜色
        if (question.getType() == 0) {
            // For type 0 the own answer is a boxed Double holding one option id, which is cast
            // down to int for the comparison; e.g. 3.0 matches the option whose id is 3.
            if (((int) ((double) question.getOwnanswer())) == item.getId()) {
                progressBar.setProgress(1);
            } else {
                progressBar.setProgress(0);
            }
        } else if (1 == question.getType()) {
            // For type 1 the own answer is a list of Double ids. The bar is cleared first and set
            // full if any entry matches. Other types leave the bar's progress as it was.
            List list = (List) question.getOwnanswer();
            progressBar.setProgress(0);
            for (int i = 0; i < list.size(); i++) {
                if (((Double) list.get(i)).intValue() == item.getId()) {
                    progressBar.setProgress(1);
                }
            }
        }

    }

}
