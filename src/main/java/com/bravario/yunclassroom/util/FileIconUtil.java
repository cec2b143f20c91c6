/*
 * Maps a resource's file extension to the large icon shown for it, trying fixed document, archive
 * and app types by exact match and audio, video and picture types by their ending, with a generic
 * icon for everything else.
 */
package com.bravario.yunclassroom.util;

import com.bravario.yunclassroom.R;

/**
 * The icon of a resource by its file extension.
 */
public class FileIconUtil {

    /**
     * The argument must not be null, and the exact tests are case-sensitive, so ".doc" gets the
     * Word icon but ".DOC" falls through to the generic one.
     */
    public static int getFileIcon(String fileIvTyp) {
        if (fileIvTyp.equals(".doc") || fileIvTyp.equals(".docx")) {
            return R.mipmap.resource_word_big;
        } else if (fileIvTyp.equals(".pdf")) {
            return R.mipmap.resource_pdf_big;
        } else if (fileIvTyp.equals(".ppt") || fileIvTyp.equals(".pptx")) {
            return R.mipmap.resource_ppt_big;
        } else if (fileIvTyp.equals(".txt")) {
            return R.mipmap.resource_txt_big;
        } else if (fileIvTyp.equals(".xls") || fileIvTyp.equals(".xlsx")) {
            return R.mipmap.resource_excel_big;
        } else if (fileIvTyp.matches(".*(.mp3|.aac|.wav|.ogg|.wma|.amr)$")) {
            return R.mipmap.audio_icon;
        } else if (fileIvTyp.equals(".exe")) {
            return R.mipmap.resource_exe_big;
        } else if (fileIvTyp.equals(".apk")) {
            return R.mipmap.resource_apk_big;
        } else if (fileIvTyp.equals(".dmg")) {
            return R.mipmap.resource_dmg_big;
        } else if (fileIvTyp.equals(".rar") || fileIvTyp.equals(".zip")) {
            return R.mipmap.resource_zip_big;
        } else if (fileIvTyp.equals(".psd")) {
            return R.mipmap.resource_ps_big;
        } else if (fileIvTyp.equals(".ai")) {
            return R.mipmap.resource_ai_big;
        } else if (fileIvTyp.equals(".swf")) {
            return R.mipmap.resource_flash_big;
        } else if (fileIvTyp.equals("url")) {
            return R.mipmap.resource_link_big;
        } else if (fileIvTyp.matches(".*(.mp4|.3gp|.avi|.flv|.mov|wmv|mpg|mkv|vob)$")) {
            return R.mipmap.resource_video_big;
        } else if (fileIvTyp.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
            return R.mipmap.resource_picture_big;
        } else {
            return R.mipmap.resource_other_big;
        }
    }
}
