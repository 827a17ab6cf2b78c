// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils), which is not served here.
package com.lidroid.xutils.http;

/**
 * The result of a successful request; for a download, the written file.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
