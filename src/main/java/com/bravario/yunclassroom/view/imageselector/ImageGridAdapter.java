/*
 * Shows a grid of images with an optional camera tile at position 0 that shifts every picture one
 * place: position p maps to images[p-1] when the camera is shown and to images[p] when it is not.
 * Two view types keep the camera text view and the picture cells apart when views are recycled.
 * The chosen pictures sit in a separate list that is checked through ImageItem.equals, which
 * compares paths ignoring case. setSelectedPaths and toggleSelect change that list and refresh the
 * grid. Only the mark in a picture's corner reports taps, through OnImageClickListener, and the
 * adapter changes the choice only when one of those two methods is called.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid: an optional camera tile first, then square pictures; in multi select each
 * picture has a mark that is blue with a tick when chosen and grey when not.
 */
public class ImageGridAdapter extends BaseAdapter {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private final Context context;
    /**
     * Held by reference; getCount reads its size on each call, so changes to the list show after
     * notifyDataSetChanged.
     */
    private final List<ImageItem> images;
    private final ImageSelectorConfig config;
    /**
     * Items chosen in multi select; it starts empty.
     */
    private final List<ImageItem> selected = new ArrayList<ImageItem>();
    private boolean showCamera;
    private boolean multiSelect;
    /**
     * 0 means no size was set, and cells then fall back to MATCH_PARENT width and 200px height.
     */
    private int itemSize;
    private OnImageClickListener onImageClickListener;

    public ImageGridAdapter(Context context, List<ImageItem> images, ImageSelectorConfig config) {
        this.context = context;
        this.images = images;
        this.config = config;
    }

    public void setShowCamera(boolean showCamera) {
        // Refreshes only on a change, since the flag shifts every position by one.
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** Marks the pictures whose paths are given as chosen. */
    public void setSelectedPaths(ArrayList<String> paths) {
        // Rebuilt from scratch; a path with no matching image is skipped, and a path given twice
        // adds its image twice.
        selected.clear();
        for (String path : paths) {
            for (ImageItem image : images) {
                // Exact, case-sensitive match here, while the contains and remove calls elsewhere
                // go through equals and ignore case.
                if (image.path.equals(path)) {
                    selected.add(image);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setItemSize(int size) {
        if (itemSize != size) {
            itemSize = size;
            notifyDataSetChanged();
        }
    }

    public void toggleSelect(ImageItem item) {
        // remove returns false when the item is absent, so one call either drops it or adds it; it
        // drops only one copy if there are duplicates.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyDataSetChanged();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Camera tile and picture cell, matching TYPE_CAMERA and TYPE_IMAGE.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while the camera is shown, is the camera type.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        if (showCamera) {
            // Returns null for the camera tile, so a caller handling a position must check it.
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The width is itemSize when set; otherwise the cell fills its column.
        int size = itemSize > 0 ? itemSize : AbsListView.LayoutParams.MATCH_PARENT;
        if (getItemViewType(position) == TYPE_CAMERA) {
            TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            camera.setText("拍照");
            camera.setGravity(Gravity.CENTER);
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.parseColor("#546E7A"));
            // Height is itemSize when set, otherwise a fixed 200px.
            camera.setLayoutParams(new AbsListView.LayoutParams(size, itemSize > 0 ? itemSize : 200));
            return camera;
        }
        FrameLayout cell;
        ImageView imageView;
        TextView mark;
        // A reused cell is one built below, with the image view at child 0 and the mark at child
        // 1; the view types keep camera TextViews out of this branch.
        if (convertView instanceof FrameLayout) {
            cell = (FrameLayout) convertView;
            imageView = (ImageView) cell.getChildAt(0);
            mark = (TextView) cell.getChildAt(1);
        } else {
            cell = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#CFD8DC"));
            cell.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mark = new TextView(context);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            int markSize = (int) (24 * context.getResources().getDisplayMetrics().density);
            cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
        }
        // Layout params are set on every bind because itemSize can change between binds.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, itemSize > 0 ? itemSize : 200));
        final ImageItem item = getItem(position);
        // With no loader set, no image is requested for the cell.
        if (config.getLoader() != null) {
            config.getLoader().displayImage(context, item.path, imageView);
        }
        // contains uses ImageItem.equals, so "/a/B.jpg" and "/a/b.jpg" count as the same picture.
        boolean chosen = selected.contains(item);
        // In single select the mark is hidden, so it cannot be tapped to report the item.
        mark.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        mark.setText(chosen ? "✓" : "");
        mark.setBackgroundColor(chosen ? Color.parseColor("#1E88E5") : Color.parseColor("#9E9E9E"));
        // A new listener on each bind, because a reused cell shows a different item each time;
        // item is final so the listener can capture it.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(item);
                }
            }
        });
        return cell;
    }

    public interface OnImageClickListener {
        void onImageClick(ImageItem item);
    }
}
