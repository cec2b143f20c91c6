/*
 * Shows MOOC courses as RecyclerView rows with a course name and a checkbox, and tracks a single
 * selection in selectedPosition, which starts at -1 for none. Row and checkbox clicks only pass
 * the bound position to OnCourseClickListener. The selection changes only through
 * setSelectedPosition or through selectPosition, which also refreshes every row.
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
import com.bravario.yunclassroom.entity.SelectMyMoocListInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMoocAdapter extends RecyclerView.Adapter {

    /**
     * Refers to the list passed to setItems itself; no copy is made.
     */
    List<SelectMyMoocListInfo.DataBean.CoursesBean> items = new ArrayList<>();
    private Context context;
    private OnCourseClickListener listener;
    private int selectedPosition;

    public MyMoocAdapter(Context context) {
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * On null, the list currently held is emptied in place rather than replaced. That list is the
     * caller's own if one was passed before.
     */
    public void setItems(List<SelectMyMoocListInfo.DataBean.CoursesBean> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CourseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CourseHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_mymooc, parent, false);
        return new CourseHolder(view);
    }

    /**
     * position is final and captured by both handlers, so a click reports the index from this
     * bind.
     */
    public void bindHolder(CourseHolder holder, final int position) {
        if (items.get(position).isChecked()) {
            holder.checkBox.setChecked(true);
        }
        holder.nameView.setText(items.get(position).getCourseName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, position);
                }
            }
        });
        // Because this runs after the isChecked test and sets both states, selectedPosition alone
        // decides the checkbox on screen.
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

    public interface OnCourseClickListener {

        public void onItemClick(View view, int position);
    }

    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    public class CourseHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView nameView;

        public CourseHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbx_class);
            nameView = (TextView) itemView.findViewById(R.id.tv_Name);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Example: selecting row 3 while row 0 is selected stores 3 and rebinds all rows, so row 0
     * clears and row 3 checks. setSelectedPosition by itself updates nothing visible.
     */
    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }
}
