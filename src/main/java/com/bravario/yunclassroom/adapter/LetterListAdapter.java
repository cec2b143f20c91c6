/*
 * Lists strings as numbered rows, where the number is the row position plus one; e.g. position 0
 * shows "1.". Concatenating with an empty string turns a null item into the text null.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.ViewHolder;

import java.util.List;

/**
 * 选择题的简单列表
 */
public class LetterListAdapter extends BaseListAdapter<String> {

    public LetterListAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, String item) {
        TextView letterTv = holder.getView(R.id.exam_examtest_tvLetter);
        TextView nameTv = holder.getView(R.id.exam_examtest_tvName);
        letterTv.setText(holder.getPosition() + 1 + ".");
        nameTv.setText("" + item);
    }
}
