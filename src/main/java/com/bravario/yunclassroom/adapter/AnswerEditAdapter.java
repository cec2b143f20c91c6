/*
 * List adapter over String items on BaseListAdapter with a caller-supplied row layout; each bind
 * looks up the row's title TextView and AppCompatEditText by id through ViewHolder and sets
 * nothing on them.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.ViewHolder;

import java.util.List;

public class AnswerEditAdapter extends BaseListAdapter<String> {

    public AnswerEditAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, String item) {
        TextView tv_title = holder.getView(R.id.tv_title);
        AppCompatEditText exam_answer_etContent = holder.getView(R.id.exam_answer_etContent);
    }

}
