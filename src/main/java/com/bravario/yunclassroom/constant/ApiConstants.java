/*
 * Collects shared constants for the data interfaces: a default response code, HTTP status codes, a
 * custom error code, base URLs, the cover image directory, path segments and request header names.
 * Some values are built by concatenating others, so changing a protocol or host string also
 * changes every URL derived from it.
 */
package com.bravario.yunclassroom.constant;

/**
 * 数据接口相关常量类
 *
 */
public interface ApiConstants {

    //region Response code
    int RESPONSE_CODE_DEFAULT = 0;
    //endregion

    //region HTTP status code
    int HTTP_CONTINUE = 100;
    int HTTP_SWITCHING_PROTOCOLS = 101;
    int HTTP_SWITCHING_PROTOCOLS_ALT = 101;

    int HTTP_OK = 200;
    int HTTP_CREATED = 201;
    int HTTP_ACCEPTED = 202;
    int HTTP_NO_CONTENT = 204;

    int HTTP_MULTIPLE_CHOICES = 300;
    int HTTP_MOVED_PERMANENTLY = 301;
    int HTTP_FOUND = 302;
    int HTTP_SEE_OTHER = 303;
    int HTTP_NOT_MODIFIED = 304;
    int HTTP_USE_PROXY = 305;
    int HTTP_TEMPORARY_REDIRECT = 307;
    int HTTP_PERMANENT_REDIRECT = 308;

    int HTTP_BAD_REQUEST = 400;
    int HTTP_UNAUTHORIZED = 401;
    int HTTP_FORBIDDEN = 403;
    int HTTP_NOT_FOUND = 404;
    int HTTP_METHOD_NOT_ALLOWED = 405;
    int HTTP_UNPROCESSABLE_ENTITY = 422;

    int HTTP_INTERNAL_SERVER_ERROR = 500;
    int HTTP_SERVICE_UNAVAILABLE = 503;
    int HTTP_GATEWAY_TIMEOUT = 504;
    //endregion

    int APP_CUSTOM_ERROR_CODE = 1045;

    //region values
    String EMPTY_STRING = "";
    //endregion

    //region protocols
    String PROTOCOL_HTTP = "http://";
    //endregion

    //region HOST
    String HOST_KETANG = "lessons.example";
    //endregion

    //region Base URL
    String BASE_URL_KETANG = PROTOCOL_HTTP + HOST_KETANG;
    /**
     * Written as a full literal with no trailing slash; COVER_IMAGE_BASE_URL appends a path that
     * starts and ends with a slash, so a file name can follow directly.
     */
    String BASE_URL_APP = "http://portal.example";
    //endregion

    String COVER_IMAGE_BASE_URL = BASE_URL_APP + "/UploadFiles/CloudClassroom/cover/";

    // region PATH_SEGMENT
    String PATH_SEGMENT_A = "a0/";
    /**
     * Each segment ends with a slash, so segments can be joined directly before a file name.
     */
    String PATH_SEGMENT_B = "b0/";
    String PATH_SEGMENT_C = "c0/";
    // endregion

    //region header
    String AUTH_HEADER = "Authorization";
    String ACCEPT_HEADER = "Accept";
    String CONTENT_TYPE_JSON = "application/json";
    //endregion
}
