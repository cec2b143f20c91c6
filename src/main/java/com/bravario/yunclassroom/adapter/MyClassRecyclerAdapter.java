/*
 * Lists the user's classes, each with a check box, a name and a student count, for
 * multi-selection. Checked state lives both in the bound items and in the static
 * SelectMyClassActivity.currentContent. Its clazzes list is written by index, so it must line up
 * with classes. Tapping a row toggles its box, records the new state, then reaches onClick, which
 * forwards the row position stored in the view tag to MyClassItemClickListener. Tapping the
 * student count opens ClassMemberListActivity for that class.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.SelectMyClassListInfo;
import com.bravario.yunclassroom.ui.mycouldclass.ClassMemberListActivity;
import com.bravario.yunclassroom.ui.mycouldclass.SelectMyClassActivity;

import java.util.ArrayList;
import java.util.List;

public class MyClassRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Starts empty, so getItemCount is 0 before setClasses is called.
     */
    List<SelectMyClassListInfo.ContentBean.ClazzesBean> classes = new ArrayList<>();
    private Context context;
    private MyClassItemClickListener clickListener = null;

    public MyClassRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setClasses(List<SelectMyClassListInfo.ContentBean.ClazzesBean> newClasses) {

        // A non-null list replaces the reference and is shared with the caller. Null clears the
        // current list in place.
        if (newClasses != null) {
            classes = newClasses;
        } else {
            classes.clear();
        }
        notifyDataSetChanged();

    }

    public MyClassViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_myclass, parent, false);
        // bindItemHolder replaces this listener on every bind, so it is in place only until the
        // first bind.
        view.setOnClickListener(this);
        MyClassViewHolder viewHolder = new MyClassViewHolder(view);

        return viewHolder;
    }

    public void bindItemHolder(final MyClassViewHolder holder, final int position) {
        Log.e("cbxClass++", classes.get(position).isChecked() + "");
        // The previous bind's listener would write this state into the old position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box is seeded from the item's own isChecked, not from currentContent.
        holder.checkBox.setChecked(classes.get(position).isChecked());

        holder.classNameView.setText(classes.get(position).getClazzname());
        holder.studentCountView.setText(classes.get(position).getStudentcount() + "人");
        // onClick reads this tag back as the row position.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked here also fires the listener set below, which writes the same state
                // into currentContent.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

                // Written again directly, so currentContent holds the new state before the click
                // is forwarded.
                SelectMyClassActivity.currentContent.getClazzes().get(position).setChecked(holder.checkBox.isChecked());
                MyClassRecyclerAdapter.this.onClick(v);

            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps currentContent in step when the box itself is tapped rather than the row.
                SelectMyClassActivity.currentContent.getClazzes().get(position).setChecked(isChecked);
            }
        });
        holder.studentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member screen receives the class id as a string under CID and the class name
                // under CLASSNAME.
                String cId = String.valueOf(classes.get(position).getId());
                Intent intent = new Intent(context, ClassMemberListActivity.class);
                intent.putExtra("CID", cId);
                intent.putExtra("CLASSNAME", classes.get(position).getClazzname());
                Log.e("tvStudentcount+++", holder.checkBox.isChecked() + "+++" + SelectMyClassActivity.currentContent.getClazzes().get(position).isChecked());
                context.startActivity(intent);
            }
        });
    }
    public void setClickListener(MyClassItemClickListener listener) {
        this.clickListener = listener;
    }
    @Override
    public int getItemCount() {
        return classes.size();
    }

    public class MyClassViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView classNameView;
        TextView studentCountView;

        public MyClassViewHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbx_class);
            classNameView = (TextView) itemView.findViewById(R.id.classgroup_item_tvRemarkName);
            studentCountView = (TextView) itemView.findViewById(R.id.tv_Studentcount);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {

            // Requires the Integer tag that bindItemHolder sets on each row view.
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((MyClassViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface MyClassItemClickListener {
        void onItemClick(View view, int position);
    }
}
