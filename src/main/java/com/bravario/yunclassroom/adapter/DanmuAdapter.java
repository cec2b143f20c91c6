/*
 * Builds the row views for danmu items on top of ViewRecycler, with a single view type. Each row
 * shows an avatar, a name and a distance formatted in metres or kilometres. An inflated view is
 * reused through a ViewHolder kept in its tag. getViewTypeCount returns the measured row height,
 * not a count.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.DanmuEntity;
import com.bravario.yunclassroom.view.CircleImageView;
import com.bravario.yunclassroom.view.danmu.ViewRecycler;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

/**
 * Danmu 弹幕适配器
 */
public class DanmuAdapter extends ViewRecycler<DanmuEntity> {
    private Context context;

    public DanmuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int[] getViewTypes() {
        // One type, 0, for every item.
        return new int[]{0};
    }

    /**
     * 测量弹幕item的高度
     *
     * @return item的高度
     */
    @Override
    public int getViewTypeCount() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_danmu, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the height the layout wants
        // with no limit. The layout is inflated afresh on each call.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    @Override
    public View getView(DanmuEntity DanmuEntity, View view) {
        DanmuAdapter.ViewHolder viewHolder = null;

        // A new view stores its ViewHolder in its tag. A passed-in view must have come from this
        // method, so that getTag() holds a ViewHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_danmu, null);
            viewHolder = new DanmuAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DanmuAdapter.ViewHolder) view.getTag();
        }

        // The avatar address is a fixed base path with the entity's head value appended.
        ImageLoader.getInstance().displayImage(context, "http://www.images.example/uploadImage/head/x0/" + DanmuEntity.head, viewHolder.headView);
        viewHolder.nameView.setText(DanmuEntity.name);

        double distance = DanmuEntity.getDistance();
        // A distance of exactly 0 shows "-" and clears unitView, including any unit left on a
        // reused view.
        if (distance == 0) {
            viewHolder.distanceView.setText("-");
            viewHolder.unitView.setText("");
        } else if (distance > 1000) {
            String meter = String.format("%.1f", distance / 1000);
            viewHolder.distanceView.setText(meter);
            viewHolder.unitView.setText("km");
        } else {
            // Up to and including 1000 the double prints as is, with unit m. For example, 350
            // shows "350.0" and 1000 shows "1000.0".
            viewHolder.distanceView.setText(distance + "");
            viewHolder.unitView.setText("m");
        }

        return view;
    }


    class ViewHolder {
        public CircleImageView headView;
        public TextView nameView;
        public TextView distanceView;
        public TextView unitView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
            headView = (CircleImageView) view.findViewById(R.id.head);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);
            unitView = (TextView) view.findViewById(R.id.tv_unit);
        }
    }
}
