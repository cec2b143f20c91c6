/*
 * Binds a question's options as rows showing the option number with a dot, the option text and a
 * check icon. The icon follows each option's own isCheck flag, so checking an option means
 * changing that flag and rebinding the row.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.util.ViewHolder;

import java.util.List;

/**
 * 选项的操作
 */
public class ExamOptionAdapter extends BaseListAdapter<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> {

    public ExamOptionAdapter(Context context, List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean.OptionsBean optionsBean) {
        LinearLayout llBG = holder.getView(R.id.exam_examtest_llBG);
        TextView exam_examtest_tvLetter = holder.getView(R.id.exam_examtest_tvLetter);
        TextView exam_examtest_tvContent = holder.getView(R.id.exam_examtest_tvContent);
        ImageView ivCheck = holder.getView(R.id.img_ischeck);
        exam_examtest_tvLetter.setText(optionsBean.getNo() + ".");
        exam_examtest_tvContent.setText(optionsBean.getName());
        if (optionsBean.isCheck()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift as
            // options are checked or unchecked.
            ivCheck.setVisibility(View.INVISIBLE);
        }
    }

}
