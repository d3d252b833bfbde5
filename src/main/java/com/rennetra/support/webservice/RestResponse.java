package com.rennetra.support.webservice;

/**
 * Used to respond to status code
 * Rest返回的结构
 */
public class RestResponse<T> {
    /**
     * Rest标志
     */
    public int statusCode;

    public String statusMessage;

    /**
     * Payload of type T, carried beside the status fields.
     */
    public T result;

    public String nextPageToken;
}
