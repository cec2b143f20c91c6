/*
 * Formats millisecond timestamps as date strings, and formats a file's last-modified time as
 * yyyy-MM-dd. The grid's scroll date label uses it.
 */
package com.bravario.yunclassroom.view.imageselector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：时间转换
 */
public class TimeUtils {

	private static final String TAG = TimeUtils.class.getSimpleName();
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 时间戳转换成日期格式字符串
	 * 
	 * @param timeStamp
	 *            精确到毫秒的时间戳
	 * @param format
	 *            即将转换成什么格式的日期
	 * @return String 日期
	 */
	public static String format2(long timeStamp, String format) {
		SimpleDateFormat formatDate = new SimpleDateFormat(format,
				Locale.CHINA);
		// timeStamp is in milliseconds since the epoch.
		return formatDate.format(new Date(timeStamp));
	}

	/**
	 * 日期格式：yyyy-MM-dd
	 */
	public static String formatDate(long timestamp) {
		return format2(timestamp, DATE_PATTERN);
	}

	/**
	 * 文件时间格式化显示
	 */
	public static String formatFileDate(String path) {
		File file = new File(path);
		if (file.exists()) {
			// lastModified is in milliseconds, as formatDate expects.
			return formatDate(file.lastModified());
		}
		// A path with no existing file gets this fixed text instead of a date.
		return "1970-01-01";
	}
}
