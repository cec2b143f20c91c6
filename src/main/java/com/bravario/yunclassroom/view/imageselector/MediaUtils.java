/*
 * Static helpers for the status bar, external storage state, timestamped file names and duration
 * text. setStatusBarColor makes the status bar translucent on API 19 and up, then pads a
 * LinearLayout by the status bar height so its background colour shows behind the bar. The value
 * from getStatusBarHeight is used there as a resource id.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 描述：多媒体帮助类
 */
public class MediaUtils {

	/**
	 * 通过反射获取状态栏高度的资源id
	 */
	public static int getStatusBarHeight() {

		int height = 0;
		try {
			// Reads the static int field status_bar_height of the internal dimen class by
			// reflection; any failure is printed and 0 is returned.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int status_bar_height = Integer.parseInt(clazz.getField(
					"status_bar_height").get(object).toString()
			);
			height = status_bar_height;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * 4.4手机沉浸式状态实现
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setStatusBarColor(Activity activity, @IdRes int layoutId, @ColorInt int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The view with this id must be a LinearLayout, or the cast fails.
			LinearLayout linearLayout = (LinearLayout) activity.findViewById(layoutId);
			linearLayout.setBackgroundColor(color);
			// 获取到状态栏的高度
			int resId = getStatusBarHeight();
			// If reflection gave 0, the public "android" dimen of the same name is looked up
			// instead.
			if (resId == 0) {
				resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			}
			// A resolved id of 0 means no padding is added.
			int statusHeight = resId != 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
			// 状态栏高度
			linearLayout.setPadding(0, statusHeight, 0, 0);
		}
	}

	/**
	 * 判断sdcard是否已挂载
	 */
	public static boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 创建文件名称
	 */
	public static String createFileName() {
		// Fourteen digits from year to second, plus ".jpg"; two calls within the same second give
		// the same name.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return format.format(new Date()) + ".jpg";
	}

	/**
	 * 将视频时长转换为字符串，如：03:25
	 */
	public static String formatDuration(long time) {
		// Example: 205000 ms gives 205 s, which is 3 min 25 s and is written "03:25". 3725000 ms
		// has an hour part and is written "1:02:05"; hours are not wrapped.
		long seconds = time / 1000;
		long second = seconds % 60;
		long minute = (seconds / 60) % 60;
		long hour = seconds / 3600;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.setLength(0);
		Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
		if (hour > 0) {
			return formatter.format("%d:%02d:%02d", hour, minute, second).toString();
		}
		return formatter.format("%02d:%02d", minute, second).toString();
	}
}
