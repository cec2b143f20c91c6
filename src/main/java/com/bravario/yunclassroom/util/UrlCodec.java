/*
 * URL-encodes and decodes strings as UTF-8, turning null into an empty string and falling back
 * instead of throwing on codec errors.
 */
package com.bravario.yunclassroom.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 编码解码工具
 */
public class UrlCodec {
    private static final String CHARSET = "UTF-8";

    /**
     * 编码URL串
     *
     * @param content 输入内容
     * @return URL编码并转换成String类型的内容
     */
    public static String encodeUrl(String content) {
        if (content == null) {
            return "";
        }
        try {
            // For example, "a b&c" becomes "a+b%26c"; on an encoding failure, "" is returned.
            return URLEncoder.encode(content, CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解码URL串
     *
     * @return URL解码后的内容，失败返回原串
     */
    public static String decodeUrl(String content) {
        if (content == null) {
            return "";
        }
        try {
            return URLDecoder.decode(content, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return content;
        } catch (IllegalArgumentException e) {
            return content;
        }
    }


}
