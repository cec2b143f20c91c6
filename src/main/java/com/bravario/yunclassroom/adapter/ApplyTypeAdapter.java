/*
 * Shows apply-type entries as RecyclerView rows, each with a name and a checkbox. Only one row can
 * be selected, and selectedPosition holds it, starting at -1 so no row is checked. Row and
 * checkbox clicks only forward the bound position to the OnApplyTypeClickListener; the selection
 * changes only through setSelectedPosition or selectPosition.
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
import com.bravario.yunclassroom.entity.response.GetApplyTypeListResponse;

import java.util.ArrayList;
import java.util.List;

public class ApplyTypeAdapter extends RecyclerView.Adapter {

    /**
     * Keeps the list reference given to setItems, not a copy.
     */
    List<GetApplyTypeListResponse.DataBean> items = new ArrayList<>();
    private Context context;
    private OnApplyTypeClickListener listener;
    private int selectedPosition;

    public ApplyTypeAdapter(Context context) {
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * A null argument empties the list already held instead of replacing it. If an earlier call
     * supplied that list, the caller's own list is the one emptied.
     */
    public void setItems(List<GetApplyTypeListResponse.DataBean> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ApplyTypeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ApplyTypeHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_mymooc, parent, false);
        return new ApplyTypeHolder(view);
    }

    @Override
    public int getItemCount() {
             return items.size();
    }

    /**
     * position is captured as final, so both click handlers report the index the row had at bind
     * time.
     */
    public void bindHolder(ApplyTypeHolder holder, final int position) {
        if (items.get(position).isChecked()) {
            holder.checkBox.setChecked(true);
        }
        holder.nameView.setText(items.get(position).getName());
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
        // This test runs last and sets the checkbox in both branches. So selectedPosition, not the
        // item's isChecked flag, decides what a recycled row shows.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    public interface OnApplyTypeClickListener {

        public void onItemClick(View view, int position);
    }

    public void setListener(OnApplyTypeClickListener listener) {
        this.listener = listener;
    }

    public class ApplyTypeHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView nameView;

        public ApplyTypeHolder(View itemView) {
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
     * Example: with row 0 selected, selectPosition(2) stores 2 and rebinds every row, so row 0
     * shows unchecked and row 2 checked. setSelectedPosition alone changes nothing on screen until
     * the next rebind.
     */
    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }
}
