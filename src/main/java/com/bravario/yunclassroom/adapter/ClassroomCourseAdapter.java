/*
 * Shows the user's classroom courses as RecyclerView rows with the course name, class name, cover
 * image and a checkbox. One row at most is checked, and selectedPosition holds it, starting at -1
 * for none. Clicks on the row or its checkbox only forward the bound position to
 * OnClassroomClickListener. The selection changes only through setSelectedPosition or
 * selectPosition, and selectPosition also rebinds every row.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassroomCourseAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference from setItems rather than a copy.
     */
    List<MyCourseDetailResponse.DataBean.ListBean> items = new ArrayList<>();
    private Context context;
    private OnClassroomClickListener listener;
    private int selectedPosition;

    public ClassroomCourseAdapter(Context context) {
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * Passing null clears the list already held, which is the caller's earlier list if one was
     * set, instead of swapping in a new one.
     */
    public void setItems(List<MyCourseDetailResponse.DataBean.ListBean> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ClassroomHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ClassroomHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_yunclass2, parent, false);
        return new ClassroomHolder(view);
    }

    /**
     * Both click handlers use the final position captured here, so they report the index the row
     * had when it was last bound.
     */
    public void bindHolder(ClassroomHolder holder, final int position) {
        if (items.get(position).isChecked()) {
            holder.checkBox.setChecked(true);
        }
        holder.nameView.setText(items.get(position).getCoursename());
        holder.classNameView.setText(items.get(position).getSchoolclassname());
        // A non-blank cover name is appended to a fixed upload path and loaded with
        // default_classroom_course as the fallback. A blank name shows that default directly, so a
        // recycled row never keeps another course's cover.
        if (!StringUtils.isBlank(items.get(position).getCover())) {
            String coverUrl = "http://app.campus.example/UploadFiles/CloudClassroom/cover/b0/" + items.get(position).getCover();
            ImageLoader.getInstance().load(context, coverUrl, holder.coverView, R.mipmap.default_classroom_course);
        } else {
            holder.coverView.setImageResource(R.mipmap.default_classroom_course);
        }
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
        // Runs after the isChecked test and sets the checkbox either way, so the visible state
        // always follows selectedPosition.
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

    public interface OnClassroomClickListener {

        public void onItemClick(View view, int position);
    }

    public void setListener(OnClassroomClickListener listener) {
        this.listener = listener;
    }

    public class ClassroomHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView nameView;
        TextView classNameView;
        ImageView coverView;

        public ClassroomHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbx_class);
            nameView = (TextView) itemView.findViewById(R.id.index_item_course_name);
            classNameView = (TextView) itemView.findViewById(R.id.index_item_class_name);
            coverView = (ImageView) itemView.findViewById(R.id.index_item_class_image);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the new selection and rebinds all rows. Example: moving from row 1 to row 4 rebinds
     * row 1 unchecked and row 4 checked; setSelectedPosition alone leaves the screen unchanged.
     */
    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }
}
