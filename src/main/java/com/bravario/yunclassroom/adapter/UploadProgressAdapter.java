/*
 * Shows files being uploaded with a thumbnail, a name, an exp value, a size and a circular
 * progress view. updateItem replaces one item through setData, so only that row is rebound with
 * the new progress.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.model.UploadResourceInfo;
import com.bravario.yunclassroom.view.imageloader.CircleProgressView;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class UploadProgressAdapter extends BaseQuickAdapter<UploadResourceInfo, BaseViewHolder>{
    public UploadProgressAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    public UploadProgressAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
    }

    public void updateItem(int position, UploadResourceInfo info) {
        // setData replaces the item at position and notifies just that row.
        setData(position, info);
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadResourceInfo item) {
        fillItem(holder, (UploadResourceInfo) item);
    }

    protected void fillItem(BaseViewHolder holder, UploadResourceInfo item) {
        UploadResourceInfo entry=item;
        CircleProgressView circleProgressView=holder.getView(R.id.upload_progress);
        ImageView ivUploadPicture=holder.getView(R.id.iv_upload_picture);
        ImageLoader.getInstance().displayImage(mContext,entry.getThumb(),ivUploadPicture);
        holder.setText(R.id.tv_upload_name,entry.getFileName());
        holder.setText(R.id.tv_upload_exp,"经验值: "+entry.getExp());
        holder.setText(R.id.tv_upload_size,entry.getFileSize());
        // 101 and 102 are not drawn as progress: they switch the view to flag 1 or flag 2. Any
        // other number, such as 40, is passed to setProgress.
        if(entry.getProgress()==101){
            circleProgressView.setFlag(1);
        }else if(entry.getProgress()==102){
            circleProgressView.setFlag(2);
        }else {
            circleProgressView.setProgress(entry.getProgress());
        }
    }
}
