/*
 * RecyclerView adapter for a video/media list whose adapter position 0 is a record cell and whose
 * other positions show items shifted by one (position p is items[p-1]). Only one item can be
 * checked at a time: selectedPosition remembers the last toggled adapter position, and a "check"
 * payload rebinds only the checkbox. Camera and selection events go to listeners that the caller
 * sets.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.MediaPlayer.ResourceJzvdVideoPlayer;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 描述：视频或图片适配器
 */
public class MediaAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * Null until setItems; getItemCount then reports 0, so not even the record cell is shown.
	 */
	private List<MediaItem> items;

	/**
	 * An adapter position, not a list index, so it maps to items[selectedPosition - 1]; -1 means
	 * nothing has been toggled yet.
	 */
	private int selectedPosition = -1;
	private int layoutId;

	public MediaAdapter(Context context, @LayoutRes int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, layoutId, null);
		return new MediaViewHolder(view);
	}

	public void bindItem(final MediaViewHolder holder, final int position) {
		// The record cell hides the thumbnail, bottom bar and checkbox, and reports taps to
		// cameraListener.
		if (position == 0) {
			holder.thumbView.setVisibility(View.INVISIBLE);
			holder.bottomLayout.setVisibility(View.INVISIBLE);
			holder.recordView.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (cameraListener != null) {
						cameraListener.onCameraClick();
					}
				}
			});
		} else {
			// Position 0 is the record cell, so list indices lag adapter positions by one.
			final MediaItem item = items.get(position - 1);

			holder.durationView.setText(MediaUtils.formatDuration(item.getDuration()));
			ImageLoader.getInstance().displayImage(context, item.getThumbPath(), holder.thumbView);
			holder.thumbView.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.recordView.setVisibility(View.INVISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(item.isSelected());
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String path = item.getPath();
					File tempFile =new File(path);
					long tempLength=tempFile.length();
					// The limit is 200 * 1048576 = 209,715,200 bytes; a larger file is unchecked
					// and its checkbox refreshed with a payload instead of being selected.
					if (tempLength>200*1048576) {
						Toast.makeText(context,"文件大于200M请在电脑端上传",Toast.LENGTH_SHORT).show();
						items.get(position - 1).setSelected(false);
						notifyItemChanged(position, "check");
						return;
					}

					// Single choice: the previously checked item at another position is cleared
					// and its checkbox redrawn.
					if (selectedPosition != -1 && selectedPosition != position) {
						items.get(selectedPosition - 1).setSelected(false);
						notifyItemChanged(selectedPosition, "check");
					}

					// selectedPosition is updated even when this tap unchecks the item.
					item.setSelected(!item.isSelected());
					selectedPosition = position;

					// The listener receives the item when it ends up checked, and null when it was
					// unchecked.
					MediaItem selectedItem = null;
					if (item.isSelected()) {
						selectedItem = item;
					}
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(selectedItem);
					}
				}
			});

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap anywhere else on the cell plays the item full screen.
					ResourceJzvdVideoPlayer.startFullscreen(context, ResourceJzvdVideoPlayer.class, item.getPath(), item.getTitle());
				}
			});
		}
	}

	public void bindItemPayload(final MediaViewHolder holder, final int position, List<Object> payloads) {
		// With no payload the cell is fully bound; any payload, such as "check", only syncs the
		// checkbox with the item's selected flag.
		if (payloads.isEmpty()) {
			bindItem(holder, position);
		} else {
			MediaItem item = items.get(position - 1);
			holder.checkBox.setChecked(item.isSelected());
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((MediaViewHolder) holder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		bindItemPayload((MediaViewHolder) holder, position, payloads);
	}

	@Override
	public int getItemCount() {
		// One more than the list size, for the record cell at position 0.
		return items != null ? items.size() + 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMediaViewHolder(parent, viewType);
	}

	public void setItems(List<MediaItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public class MediaViewHolder extends RecyclerView.ViewHolder {

		public ImageView thumbView;
		public TextView durationView;
		public CheckBox checkBox;
		public TextView recordView;
		public RelativeLayout bottomLayout;

		public MediaViewHolder(View itemView) {
			super(itemView);
			thumbView = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
			durationView = (TextView) itemView.findViewById(R.id.tv_player_time);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb_select_video);
			recordView = (TextView) itemView.findViewById(R.id.tv_record);
			bottomLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bottom);
		}
	}

	// 相机点击监听器
	public OnCameraClickListener cameraListener;
	// 条目选中监听
	public OnItemSelectedListener onItemSelectedListener;

	public interface OnCameraClickListener {
		void onCameraClick();
	}

	public interface OnItemSelectedListener {
		void onItemSelected(MediaItem item);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setOnCameraClickListener(OnCameraClickListener listener) {
		this.cameraListener = listener;
	}
}
