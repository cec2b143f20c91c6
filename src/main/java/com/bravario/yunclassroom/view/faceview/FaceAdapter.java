/*
 * Grid adapter for one page of emoji, where each cell shows an image from the shared emoji
 * resource list. Page numbers start at 1 and each page covers 21 consecutive entries, so the page
 * given to the constructor fixes which slice is shown. getView reuses cells through a holder
 * stored as the cell view's tag.
 */
package com.bravario.yunclassroom.view.faceview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.constant.AppConstants;

/**
 * 类名称：FaceAdapter
 */
public class FaceAdapter extends BaseAdapter {

    private Context context;
    int page;
    /**
     * Last global emoji index computed; getView overwrites it on every call.
     */
    int index;

    public FaceAdapter(Context context, int page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public int getCount() {
        // A fixed 21 cells per page. EMOJI_RESOURCES must hold at least page × 21 entries.
        return 21;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder faceViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.global_face_item, parent, false);
            faceViewHolder = new FaceViewHolder();
            faceViewHolder.image = (ImageView) convertView.findViewById(R.id.facelistitem_imgFace);
            convertView.setTag(faceViewHolder);
        } else {
            faceViewHolder = (FaceViewHolder) convertView.getTag();
        }

        // 每页21个表情，按页码计算全局表情下标
        index = (page - 1) * 21 + position;
        faceViewHolder.image.setImageResource(AppConstants.EMOJI_RESOURCES.get(index));
        // The image's tag carries the global emoji index, while the cell view's tag carries the
        // holder.
        faceViewHolder.image.setTag(index);
        return convertView;
    }
    class FaceViewHolder {
        public ImageView image;
    }

}
