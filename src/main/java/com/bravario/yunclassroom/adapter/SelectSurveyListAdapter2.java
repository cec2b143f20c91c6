/*
 * Binds a single-choice survey list in which selectedPosition, not each bean's own flag, decides
 * which row's checkbox ends up checked. Row taps and checkbox taps are both forwarded to
 * OnItemClickListener2, along with the tapped view, the checkbox and the layout position. The
 * adapter never changes the selection on a tap; it changes only through selectPosition, which
 * stores the index and redraws every row, or through setSelectedPosition, which only stores it.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.GetSurveyPageListInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectSurveyListAdapter2 extends BaseQuickAdapter<GetSurveyPageListInfo.DataBean.ListBean, BaseViewHolder> {

    private Context context;

    List<GetSurveyPageListInfo.DataBean.ListBean> dataList        = new ArrayList<>();
    private OnItemClickListener2           itemClickListener = null;
    /**
     * -1 means no row is selected. The value is a layout index, so it does not follow its item
     * when rows are inserted or removed.
     */
    private                                int                             selectedPosition  = -1;

    public SelectSurveyListAdapter2(List data) {
        super(R.layout.item_select_survey, data);
    }

    protected void bindItem(final BaseViewHolder holder, final GetSurveyPageListInfo.DataBean.ListBean bean) {
        holder.setText(R.id.tv_Name, bean.getName())
                .setText(R.id.tv_questioncount, "共有" + bean.getQuestioncount() + "题");
        final AppCompatCheckBox cbSelect = (AppCompatCheckBox) holder.getView(R.id.cbx_class);
        if (bean.isChecked()) {
            cbSelect.setChecked(true);
        } else {
            cbSelect.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, cbSelect, holder.getLayoutPosition());
                }
            }
        });
        // A checkbox tap toggles the box itself before this runs, so the box shows that toggle
        // until the next bind resets it from selectedPosition.
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, cbSelect, holder.getLayoutPosition());
                }
            }
        });
        // The final checked state comes from selectedPosition alone, so the bean flag applied just
        // above has no lasting effect on the view.
        if (selectedPosition == holder.getLayoutPosition()) {
            cbSelect.setChecked(true);
        } else {
            cbSelect.setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSurveyPageListInfo.DataBean.ListBean item) {
        bindItem(helper, (GetSurveyPageListInfo.DataBean.ListBean) item);
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the index without redrawing; selectPosition also triggers a full refresh.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener2 {
        public void onItemClick(View view, AppCompatCheckBox appCompatCheckBox, int position);
    }
}
