/*
 * Shows type entries as swipeable rows, each with a delete action and a check box, and keeps at
 * most one item checked. mCheckedPosition remembers the checked row. Checking another row clears
 * the old item's flag and rebinds it through setData before marking the new one. TypeCheckListener
 * hears each newly checked position, including on binding an item that already carries the flag.
 * TypeDeleteListener hears the layout position of a row whose delete action is tapped.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;

import java.util.List;

public class TypeSelectAdapter extends BaseQuickAdapter<SelectTypeListResponse.DataBean, BaseViewHolder> {

    private TypeDeleteListener mDeleteListener;
    private TypeCheckListener mCheckListener;
    /**
     * -1 means no row is checked yet.
     */
    private int mCheckedPosition=-1;

    public TypeSelectAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectTypeListResponse.DataBean item) {
        fillItem(holder, (SelectTypeListResponse.DataBean) item);
    }

    protected void fillItem(final BaseViewHolder holder, SelectTypeListResponse.DataBean item) {
        SelectTypeListResponse.DataBean data= item;
        holder.setText(R.id.tv_type_name,data.getName());
        final EasySwipeMenuLayout swipeMenu= holder.getView(R.id.es_menu_layout);
        holder.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(mDeleteListener!=null){
                   // Reports the position at click time and leaves removing the item to the
                   // listener. The swipe menu is then closed.
                   mDeleteListener.onItemDeleted(holder.getLayoutPosition());
               }
               swipeMenu.resetStatus();
            }
        });

        final CheckBox checkBox=holder.getView(R.id.checkbox_type_select);
        // Cleared first, so that setting the bound state below does not fire the previous bind's
        // listener.
        checkBox.setOnCheckedChangeListener(null);

        if(data.ischecked()){
            // An item that is already checked records its position and notifies the check listener
            // on every bind.
            mCheckedPosition=holder.getLayoutPosition();
            checkBox.setChecked(true);
            mCheckListener.onItemChecked(mCheckedPosition);
        }else {
            checkBox.setChecked(false);
        }

        holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row content only ever checks the box. That change then runs the
                // listener set below.
                checkBox.setChecked(true);
            }
        });
        holder.setOnCheckedChangeListener(R.id.checkbox_type_select, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked is handled, and only when a check listener is set.
                // Example: row 2 is checked and row 5 is tapped; item 2 is cleared and rebound,
                // item 5 gets the flag, the listener receives 5, and mCheckedPosition becomes 5.
                if(isChecked){
                    if(mCheckListener!=null){
                        int newPosition=holder.getLayoutPosition();
                        // If a different row was checked, its item is cleared and rebound through
                        // setData. This item is then marked checked.
                        if(mCheckedPosition!=newPosition&&mCheckedPosition!=-1){
                            SelectTypeListResponse.DataBean bean= (SelectTypeListResponse.DataBean) getItem(mCheckedPosition);
                            bean.setIschecked(false);
                            setData(mCheckedPosition,bean);
                        }
                        data.setIschecked(true);
                        mCheckListener.onItemChecked(holder.getLayoutPosition());

                        mCheckedPosition=newPosition;
                    }
                }

            }
        });

    }

    public void setDeleteListener(TypeDeleteListener listener){
        this.mDeleteListener=listener;
    }

    public interface TypeDeleteListener{
        void onItemDeleted(int position);
    }

    public void setCheckListener(TypeCheckListener listener){
        this.mCheckListener=listener;
    }

    public interface TypeCheckListener{
        void onItemChecked(int position);
    }

}
