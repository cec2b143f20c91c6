/*
 * Shows per-option answer statistics for one question: a letter, a name, a percentage label with
 * the raw count, and a progress bar from 0 to 100. The bar's drawable is orange for options in the
 * user's own answer and blue for the others, but only when the question is type 0 or 1 and has an
 * own answer. setQuestion must be called before binding, since every bind reads the question.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.util.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class StatsOptionAdapter extends BaseListAdapter<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> {
    QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean question;
    public StatsOptionAdapter(Context context, List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> items, int layoutId) {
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
        letterTv.setText(item.getNo() + ".");
        nameTv.setText(item.getName());
        // 答案比例条颜色
        if (question.getType() == 0 && question.getOwnanswer() != null) {
            // The single own answer is a boxed Double id cast to int, so 4.0 matches the option
            // with id 4.
            if ((int) ((double) question.getOwnanswer()) == item.getId()) {
                progressBar.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progress_bar_color_orange));
            } else {
                progressBar.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progress_bar_color_blue));
            }
        } else if (1 == question.getType() && question.getOwnanswer() != null) {
            List list = (List) question.getOwnanswer();
            // Reset to blue before scanning, so a recycled orange row turns orange again only if
            // one of the listed Double ids matches.
            progressBar.setProgressDrawable(context.getResources()
                    .getDrawable(R.drawable.progress_bar_color_blue));
            for (int i = 0; i < list.size(); i++) {
                if (((Double) list.get(i)).intValue() == item.getId()) {
                    progressBar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progress_bar_color_orange));
                }
            }
        }
        // 比例
        if (question.getAnswercount() != 0) {
            // Example: 3 of 12 answers gives "25.0% (3)". No text is written when answercount is
            // 0.
            countTv.setText(new DecimalFormat("#0.0").format(Double.valueOf(item.getSelectcount()) / Double.valueOf((question.getAnswercount())) * 100)
                    + "%" + " (" + item.getSelectcount() + ")");
        }
        progressBar.setMax(100);
        progressBar.incrementProgressBy(0);
        // Reset on each bind, so rows with no answers don't keep a recycled row's progress.
        progressBar.setProgress(0);
        if (question.getAnswercount() > 0 && (item.getSelectcount() / question.getAnswercount() <= 1)) {
            // The percentage is truncated to an int: 1 of 3 gives 33.33, which is set as 33.
            progressBar.setProgress((int) (Double.valueOf(item.getSelectcount()) / Double.valueOf((question.getAnswercount())) * 100));
        }
    }
}
