package com.bravario.yunclassroom.constant;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values: the session's auth parts, the server addresses, the storage paths, the
 * namespace of the XMPP property extension, the MIME table and the emoji table.
 */
public class AppConstants {

    /** Raw token from the login reply. */
    public static String token = "";
    /** Value of the server's "client" cookie. */
    public static String client = "";
    /** Start of the Authorization value; the server's own value is not in the code. */
    public static String authPrefix = "";
    /** The Authorization header value: authPrefix + client + "&" + token. */
    public static String authorization = "";
    /** Signed-in user's id. */
    public static int userId;

    /** Base of the relative /api/ paths (the absolute ones name the same host). */
    public static final String BASE_URL = "http://classroom.example/";
    /** Local folders DownService saves cached resources in (videos under /video, pictures under /picture). */
    public static final String videoBaseUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunclass";
    public static final String pictureBaseUrl = videoBaseUrl + "/picture";
    /** Latest APK address, set from the version check. */
    public static String appDownloadUrl;

    /** Namespace of the "property" extension carried by group-chat messages. */
    public static final String NAMESPACE = "urn:yunclassroom:property";
    /** The same namespace under the names the question screens use. */
    public static final String PROPERTY_NAMESPACE = NAMESPACE;
    public static final String MESSAGE_NAMESPACE = NAMESPACE;

    /** The app's folder on external storage. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunclass";
    public static final String DOWNLOAD_DIR = ROOT_PATH + "/download";
    public static final String CACHE_DIR = ROOT_PATH + "/thumb";
    /** The signed-in user's folder under ROOT_PATH, set after login. */
    public static String userDir;

    /** File extension (lower case, with the dot) to MIME type. */
    public static final String[][] MIME_TYPES = {
            {".3gp", "video/3gpp"}, {".amr", "audio/amr"}, {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"}, {".bmp", "image/bmp"}, {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"}, {".htm", "text/html"}, {".html", "text/html"}, {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"}, {".m4a", "audio/mp4"}, {".mov", "video/quicktime"}, {".mp3", "audio/mpeg"},
            {".mp4", "video/mp4"}, {".ogg", "audio/ogg"}, {".pdf", "application/pdf"}, {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"}, {".txt", "text/plain"}, {".wav", "audio/x-wav"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".zip", "application/zip"}, {"", "*/*"}
    };

    /** Emoji drawables by face index ("/eN" and "N.gif" both name index N). */
    public static final List<Integer> EMOJI_RESOURCES = new ArrayList<>();

    static {
        // One page of placeholder faces.
        java.util.Collections.addAll(EMOJI_RESOURCES,
                com.bravario.yunclassroom.R.drawable.views_face_0, com.bravario.yunclassroom.R.drawable.views_face_1,
                com.bravario.yunclassroom.R.drawable.views_face_2, com.bravario.yunclassroom.R.drawable.views_face_3,
                com.bravario.yunclassroom.R.drawable.views_face_4, com.bravario.yunclassroom.R.drawable.views_face_5,
                com.bravario.yunclassroom.R.drawable.views_face_6, com.bravario.yunclassroom.R.drawable.views_face_7,
                com.bravario.yunclassroom.R.drawable.views_face_8, com.bravario.yunclassroom.R.drawable.views_face_9,
                com.bravario.yunclassroom.R.drawable.views_face_10, com.bravario.yunclassroom.R.drawable.views_face_11,
                com.bravario.yunclassroom.R.drawable.views_face_12, com.bravario.yunclassroom.R.drawable.views_face_13,
                com.bravario.yunclassroom.R.drawable.views_face_14, com.bravario.yunclassroom.R.drawable.views_face_15,
                com.bravario.yunclassroom.R.drawable.views_face_16, com.bravario.yunclassroom.R.drawable.views_face_17,
                com.bravario.yunclassroom.R.drawable.views_face_18, com.bravario.yunclassroom.R.drawable.views_face_19,
                com.bravario.yunclassroom.R.drawable.views_face_20);
    }
}
