/*
 * Renders answer statistics for each option of one question: a letter, a name, a percentage label
 * and a progress bar from 0 to 100. The bar turns orange for options the user picked and stays
 * blue otherwise. Picks come from the question's own answer, either one id for type 0 or a list of
 * ids for type 1. Percentages divide the option's selectcount by the question's answercount.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.util.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 通用统计界面
 */
public class GenericStatsAdapter extends BaseListAdapter<OptionsBean> {
    /**
     * Stats rows for OptionsBean items. setQuestion must be called before binding, since
     * every bind reads it.
     */
    QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question;

    public GenericStatsAdapter(Context context, List<OptionsBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setQuestion(QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question) {
        this.question = question;
    }

    @Override
    public void bindView(ViewHolder holder, OptionsBean item) {
        LinearLayout llBG = holder.getView(R.id.exam_examtest_llBG);
        TextView letterTv = holder.getView(R.id.exam_examtest_tvLetter);
        TextView nameTv = holder.getView(R.id.exam_examtest_tvName);
        TextView countTv = holder.getView(R.id.tv_count);
        ProgressBar progressBar = holder.getView(R.id.pb_progressBar);
        letterTv.setText(item.getNo() + ".");
        nameTv.setText(item.getName());
        // 答案比例条颜色
        progressBar.setProgressDrawable(context.getResources()
                .getDrawable(R.drawable.progress_bar_color_blue));
        if (question.getType() == 0 && question.getOwnanswer() != null) {
            // The single own answer arrives as a boxed Double id, e.g. 2.0, and is cast to int to
            // match the option id.
            if ((int) ((double) question.getOwnanswer()) == item.getId()) {
                progressBar.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progress_bar_color_orange));
            } else {
                progressBar.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progress_bar_color_blue));
            }
        } else if (1 == question.getType() && question.getOwnanswer() != null) {
            List list = (List) question.getOwnanswer();
            // Each Double id in the list is compared with the option id, and any match switches
            // the bar to orange.
            for (int i = 0; i < list.size(); i++) {
                if (((Double) list.get(i)).intValue() == item.getId()) {
                    progressBar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progress_bar_color_orange));
                }
            }
        }
        // 比例
        if (question.getAnswercount() != 0) {
            // Share of answers with one decimal and the count, e.g. 1 of 4 gives "25.0% (1)".
            // Cleared when answercount is 0.
            countTv.setText(new DecimalFormat("#0.0").format(Double.valueOf(item.getSelectcount()) / Double.valueOf((question.getAnswercount())) * 100)
                    + "%" + " (" + item.getSelectcount() + ")");
        } else {
            countTv.setText("");
        }
        progressBar.setMax(100);
        progressBar.incrementProgressBy(0);
        // Progress is reset on every bind, so a row with no answers, or one that fails the check
        // below, doesn't keep a recycled row's value.
        progressBar.setProgress(0);
        if (question.getAnswercount() > 0 && (item.getSelectcount() / question.getAnswercount() <= 1)) {
            // The share is truncated to a whole percent: 2 of 3 answers gives 66.67, which is set
            // as 66.
            progressBar.setProgress((int) (Double.valueOf(item.getSelectcount()) / Double.valueOf((question.getAnswercount())) * 100));
        }

    }
}
