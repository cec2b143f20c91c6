package com.bravario.yunclassroom.api;

/**
 * The failure a ResponseObserver hands to onFailure; the cause is the original error
 * (HttpException for an HTTP error status, IOException when the server cannot be reached).
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
