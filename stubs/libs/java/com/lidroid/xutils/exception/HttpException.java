// Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which is not served here.
package com.lidroid.xutils.exception;

/**
 * Why a request of {@link com.lidroid.xutils.HttpUtils} failed.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
