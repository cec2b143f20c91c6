/*
 * Shows surveys as RecyclerView rows with a name, a question count and a checkbox, and tracks one
 * selected row in selectedPosition, which starts at -1 for none. Only the row itself has a click
 * handler. It hands the listener both the row's checkbox and the bound position. The selection
 * changes only through setSelectedPosition or selectPosition, and selectPosition rebinds every
 * row.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.GetSurveyPageListInfo;

import java.util.ArrayList;
import java.util.List;

public class SurveyListAdapter2 extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference from setItems; no copy is made.
     */
    List<GetSurveyPageListInfo.DataBean.ListBean> items = new ArrayList<>();
    private Context context;
    private OnSurveyClickListener listener;
    private int selectedPosition;

    public SurveyListAdapter2(Context context) {
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * A null argument clears the list already held, possibly the caller's own from an earlier
     * call, instead of replacing it.
     */
    public void setItems(List<GetSurveyPageListInfo.DataBean.ListBean> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SurveyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SurveyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_survey, parent, false);
        return new SurveyHolder(view);
    }

    public void bindHolder(final SurveyHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        // The count label wraps getQuestioncount in fixed Chinese text saying there are N
        // questions in total.
        holder.countView.setText("共有"+items.get(position).getQuestioncount()+"题");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Passes the checkbox along with the position, so the listener can read or
                    // change it directly.
                    listener.onItemClick(v, holder.checkBox, position);
                }
            }
        });
        // The checkbox state comes only from selectedPosition, so a recycled row always reflects
        // the current selection.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnSurveyClickListener {

        public void onItemClick(View view, AppCompatCheckBox checkBox, int position);
    }

    public void setListener(OnSurveyClickListener listener) {
        this.listener = listener;
    }

    public class SurveyHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView nameView;
        TextView countView;

        public SurveyHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbx_class);
            nameView = (TextView) itemView.findViewById(R.id.tv_Name);
            countView = (TextView) itemView.findViewById(R.id.tv_questioncount);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Example: with row 2 selected, selectPosition(0) stores 0 and refreshes all rows, so row 2
     * unchecks and row 0 checks.
     */
    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }
}
