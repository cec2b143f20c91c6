/*
 * Binds experience-record entries as rows holding the content text and a time, which
 * TimeUtils.formatDate builds from the entry's raw time value.
 */
package com.bravario.yunclassroom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.GetExpListInfo;
import com.bravario.yunclassroom.util.TimeUtils;

public class DetailsRecordListAdapter extends BaseQuickAdapter<GetExpListInfo.DataBean.ListBean, BaseViewHolder> {

    public DetailsRecordListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetExpListInfo.DataBean.ListBean info) {
        helper.setText(R.id.tv_Name, info.getContent());
        helper.setText(R.id.tv_time, TimeUtils.formatDate(info.getTime()));
    }
}
