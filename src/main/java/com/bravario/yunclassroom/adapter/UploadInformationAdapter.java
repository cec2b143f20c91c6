/*
 * Lists chosen resource files, showing a thumbnail loaded from the file path, the resource name
 * and its exp value behind a text label. The delete and edit icons on each row report the row's
 * adapter position to the matching listener, which makes the actual change.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.model.FileInfoEntry;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class UploadInformationAdapter extends BaseQuickAdapter<FileInfoEntry, BaseViewHolder>{

    public UploadDeleteListener deleteListener;
    public UploadEditListener editListener;
    public UploadInformationAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileInfoEntry item) {
        fillItem(holder, (FileInfoEntry) item);
    }

    protected void fillItem(final BaseViewHolder holder, FileInfoEntry item) {
        FileInfoEntry entry=item;
        final ImageView ivPicture=holder.getView(R.id.iv_picture);
        ImageLoader.getInstance().displayImage(mContext,entry.getPath(),ivPicture);
        final TextView tvResourceName=holder.getView(R.id.tv_resource_name);
        tvResourceName.setText(entry.getResourceName());
        final TextView tvExp=holder.getView(R.id.tv_resource_exp);
        // The label and the value are joined as text, so exp 20 shows the label, a space, then 20.
        String exp="经验值 "+entry.getExp();
        tvExp.setText(exp);
        ImageView ivDelete=holder.getView(R.id.iv_resource_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteListener!=null){
                    // getAdapterPosition is read at click time, so it follows inserts and removals
                    // made since the bind. It can be RecyclerView.NO_POSITION (-1) while an update
                    // is pending.
                    deleteListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
        ImageView ivEdit=holder.getView(R.id.iv_resource_edit);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editListener !=null){
                    // Follows the same position rule as the delete icon.
                    editListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setEditListener(UploadEditListener listener){
       this.editListener=listener;
    }

    public void setDeleteListener(UploadDeleteListener listener){
        this.deleteListener=listener;
    }

    public interface  UploadDeleteListener{
        void onItemClicked(int position);
    }

    public interface UploadEditListener{
        void onItemClicked(int position);
    }


}
