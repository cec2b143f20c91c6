/*
 * Serializable value object for one video or image: full and thumbnail paths, title, duration, uri
 * and a mutable selected flag. The string getters return "" in place of null, so callers such as
 * MediaAdapter need no null checks.
 */
package com.bravario.yunclassroom.view.imageselector;

import java.io.Serializable;

/**
 * 描述：视频或图片
 */
public class MediaItem implements Serializable {
	private String path; // 大图地址
	private String thumbPath; // 小图地址

	private String title; // 标题
	/**
	 * MediaUtils.formatDuration treats this value as milliseconds.
	 */
	private long duration; // 时长

	private String uri;

	/**
	 * Flipped by MediaAdapter's checkbox handling; it is the only selection state the adapter
	 * keeps per item.
	 */
	private boolean selected; // 是否选中

	public MediaItem() {
	}

	public MediaItem(String path, String thumbPath, String title, long duration, String uri) {
		this.path = path;
		this.thumbPath = thumbPath;
		this.title = title;
		this.duration = duration;
		this.uri = uri;
	}

	public String getPath() {
		return path == null ? "" : path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbPath() {
		return thumbPath == null ? "" : thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getUri() {
		return uri == null ? "" : uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
