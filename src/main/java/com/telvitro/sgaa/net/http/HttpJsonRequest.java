/*
 * Volley request that sends a BaseRequest's string form as a UTF-8 JSON body and returns the reply
 * as a raw String. The convenience constructors build the URL from NetConfig's base plus the
 * request's suffix, then chain into the five-argument constructor, which sets the retry policy and
 * stores the body source and success listener. When the request runs, getBody reads the stored
 * BaseRequest, parseNetworkResponse turns the reply bytes into a string, and deliverResponse hands
 * that string to the listener. The single-argument constructor sends both success and failure back
 * into the BaseRequest itself.
 */
package com.telvitro.sgaa.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetConfig;

import java.io.UnsupportedEncodingException;

/**
 * 类描述：发送json数据的请求
 */
public class HttpJsonRequest extends Request<String> {

    public final static String TAG = HttpJsonRequest.class.getSimpleName();

    private Response.Listener<String> mListener;

    /**
     * Source of the body: when set, getBody sends its getStringRequest() text; when null, Volley's
     * default body is used.
     */
    private BaseRequest mRequest;

    // 标准的Json对象
    private static final String PROTOCOL_CONTENT_TYPE = String
            .format("application/json; charset=%s", "utf-8");

    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Sets only method, URL and error listener, so the body source and success listener stay null
     * and Volley's default retry policy applies.
     */
    public HttpJsonRequest(int method, String url,
                           Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public HttpJsonRequest(final BaseRequest request,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The URL is the configured base plus the request's own suffix, so request must not be
        // null here.
        this(Request.Method.POST, NetConfig.getUrl() + request.getRequestSuffix(), errorListener, request, listener);
    }

    public HttpJsonRequest(int method, String mUrl,
                           Response.ErrorListener errorListener, final BaseRequest request,
                           Response.Listener<String> listener) {
        this(method, mUrl, errorListener);

        // Replaces the base constructor's default policy with timeout, retry count and backoff
        // multiplier from NetConfig.
        setRetryPolicy(new DefaultRetryPolicy(NetConfig.DEFAULT_TIMEOUT_MS, NetConfig.DEFAULT_MAX_RETRIES, NetConfig.DEFAULT_BACKOFF_MULT));
        mRequest = request;
        mListener = listener;
    }

    /**
     * 以POST方式发送请求，结果和错误都回调给request
     *
     * @param request
     */
    public HttpJsonRequest(final BaseRequest request) {
        // A NoConnectionError is reported with the no-network message and any other VolleyError
        // with the generic prefix; in both cases the error's text is the second argument.
        this(Request.Method.POST, NetConfig.getUrl() + request.getRequestSuffix(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (request != null) {
                    if (volleyError instanceof NoConnectionError) {
                        request.onResponseError("无网络链接", volleyError.toString());
                    } else {
                        request.onResponseError(" 异常 :  ", volleyError.toString());
                    }

                }
            }
        }, request, new Response.Listener<String>() {
            @Override
            public void onResponse(String rsp) {
                // Passes the raw reply string to the BaseRequest without parsing it.
                request.onResponse(rsp);
            }
        });
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * 从请求中获取实体内容
     */
    @Override
    public byte[] getBody() throws AuthFailureError {

        byte[] b = null;
        try {
            if (mRequest == null) {
                b = super.getBody();
            } else {
                // getBody is called when Volley sends the request, so the text is read then, not
                // when the request is built.
                b = mRequest.getStringRequest().getBytes(PROTOCOL_CHARSET);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return b;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        // Decodes with the platform default charset; the parsed cache headers let Volley cache the
        // reply.
        String data = new String(networkResponse.data);
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    protected void deliverResponse(String rsp) {
        // The listener is only set by the BaseRequest constructors; the three-argument one leaves
        // it null, and then the reply is dropped.
        if (mListener != null) {
            mListener.onResponse(rsp);
        }
    }
}
