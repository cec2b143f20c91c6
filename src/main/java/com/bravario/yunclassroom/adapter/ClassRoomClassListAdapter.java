/*
 * Binds each class entry's name into the tv_Name view of the layout chosen by the caller; no
 * listeners are set.
 */
package com.bravario.yunclassroom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.ClassroomClassListInfo;

public class ClassRoomClassListAdapter extends BaseQuickAdapter<ClassroomClassListInfo.DataBean,BaseViewHolder> {
    public ClassRoomClassListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassroomClassListInfo.DataBean item) {
        helper.setText(R.id.tv_Name, item.getName());
    }
}
