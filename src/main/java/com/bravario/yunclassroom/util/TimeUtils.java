package com.bravario.yunclassroom.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the app sends and shows them: epoch milliseconds as text for XMPP "sendtime", and
 * the server's dates ("yyyy-MM-dd HH:mm:ss", also with a 'T') for display.
 */
public class TimeUtils {

    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static long lastClickTime;

    /** Now, as epoch milliseconds in text. */
    public static String getCurrentTime() {
        return Long.toString(System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String formatTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** A chat message's time: "HH:mm" today, "MM-dd HH:mm" earlier this year, else with the year. */
    public static String formatChatTime(long millis) {
        String day = format(millis, "yyyy-MM-dd");
        if (day.equals(getCurrentDate())) {
            return format(millis, "HH:mm");
        }
        return day.substring(0, 4).equals(getCurrentDate().substring(0, 4))
                ? format(millis, "MM-dd HH:mm") : format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Epoch milliseconds in text (the app's own clock; the default titles put the date before it)
     * as "HH:mm"; a server date as "yyyy-MM-dd HH:mm"; other text as it is.
     */
    public static String formatTime(String time) {
        long millis = parseTime(time);
        return millis < 0 ? time : time.matches("\\d{9,}") ? format(millis, "HH:mm") : formatTime(millis);
    }

    /** Epoch milliseconds as the server's date text "yyyy-MM-dd HH:mm:ss". */
    public static String toTimestamp(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(String time) {
        long millis = parseTime(time);
        return millis < 0 ? time : format(millis, "yyyy-MM-dd");
    }

    /** A date as shown ("yyyy-MM-dd") back in the server's form; other text as it is. */
    public static String parseDate(String date) {
        long millis = parseTime(date);
        return millis < 0 ? date : format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** Epoch milliseconds of epoch-millisecond text or a server date; -1 when neither. */
    public static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        if (time.matches("\\d{9,}")) {
            return Long.parseLong(time);
        }
        for (String pattern : SERVER_FORMATS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return -1;
    }

    /** A length of time in milliseconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** True for a click within 1 s of the last one counted. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Today as "yyyy-MM-dd". */
    public static String getDateText() {
        return getCurrentDate();
    }

    /** Today's Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday). */
    public static int getDayOfWeek() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
    }

    /** A Calendar.DAY_OF_WEEK as 星期日 .. 星期六. */
    public static String getWeekText(int dayOfWeek) {
        return "星期" + "日一二三四五六".charAt((dayOfWeek + 6) % 7);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
