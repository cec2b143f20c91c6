/*
 * Shows a list of type entries, each with a name and a check box, for a single choice. The
 * selection lives in selectedPosition (-1 for none) rather than in the items: bindItemHolder
 * checks only the row whose position equals it. Clicks on a row or on its box are forwarded to
 * ClassifyItemClickListener with the bound position. Calling selectPosition stores a new position
 * and redraws all rows.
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
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassifyRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    List<SelectTypeListResponse.DataBean> items = new ArrayList<>();
    private ClassifyItemClickListener itemClickListener;
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int selectedPosition;

    public ClassifyRecyclerAdapter(Context context) {
        this.context = context;
        this.selectedPosition = -1;
    }

    /**
     * A non-null list replaces the reference and is shared with the caller. Null empties the
     * current list in place instead.
     */
    public void setItems(List<SelectTypeListResponse.DataBean> newItems) {

        if (newItems != null) {
            items = newItems;
        } else {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public ClassifyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_classify, parent, false);
        ClassifyViewHolder holder = new ClassifyViewHolder(view);

        return holder;
    }

    public void bindItemHolder(final ClassifyViewHolder holder, final int position) {

        if (items.get(position).ischecked()) {
            holder.checkBox.setChecked(true);
        }
        holder.nameView.setText(items.get(position).getName());
        // Both listeners capture the position given at bind time. After notifyDataSetChanged each
        // visible row is rebound, which refreshes that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        // The explicit else also clears a box left checked on a recycled view. For example, with
        // selectedPosition 3 only row 3 ends up checked.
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

    public void setItemClickListener(ClassifyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ClassifyViewHolder.
        bindItemHolder((ClassifyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView nameView;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbx_class);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface ClassifyItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setSelectedPosition(int position) {
        // Does not redraw. selectPosition sets the position and also refreshes the rows.
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }


}
