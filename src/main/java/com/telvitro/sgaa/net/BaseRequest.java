/*
 * Builds the JSON body for one backend call, fills its common header, and turns the reply into a
 * success or an error. Subclasses supply the body, path suffix and response class. The
 * constructor's varargs are kept until getStringRequest passes them to getRequestBody. Replies
 * pass through onResponse, either to the NetManager.Listener given at construction or, via
 * getObservable, to an RxJava subscriber. The subscriber route sends through NetManager's shared
 * Volley queue.
 */
package com.telvitro.sgaa.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.DebugUtil;
import com.google.gson.JsonSyntaxException;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.exception.NetThrowable;
import com.telvitro.sgaa.protocal.Header;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;
import com.telvitro.sgaa.utils.GlobalConfig;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseRequest {

    public static final String TAG = BaseRequest.class.getSimpleName();
    /**
     * Arguments from the constructor, kept as given, so the request body is built only when
     * getStringRequest runs, not at construction.
     */
    private Object[] mData;
    /**
     * Null when the data-only constructor was used; onResponse(String) then delivers nothing, and
     * results arrive only through a subscriber.
     */
    private NetManager.Listener mListener;

    public BaseRequest(NetManager.Listener listener, Object... data) {
        mListener = listener;
        mData = data;
    }

    /**
     * Used by the Observable-based calls in NetManager, which get their results from getObservable
     * rather than from a listener.
     */
    public BaseRequest(Object... data) {
        mData = data;
    }

    public abstract BaseRequestBean getRequestBody(Object... data);

    public abstract String getRequestSuffix();

    protected abstract boolean isValidate(BaseBean bean);

    /**
     * Must name a BaseResponseBean subclass, because Str2JSONBean only accepts such classes and
     * Gson parses the reply into it.
     */
    protected abstract Class getResponseClass();


    /**
     * Parses into getResponseClass, then routes by retCode. For example, a reply with retCode
     * "100001" and retMsg "x" calls onError("x", "100001"). A JsonSyntaxException yields an empty
     * error code and a message that depends on the debug flag; any other exception yields the
     * generic retry message.
     */
    public void onResponse(String rspJson) {
        DLog.d(TAG, "onResponse " + rspJson);
        try {
            BaseResponseBean baseResponseBean = RequestUtils.Str2JSONBean(rspJson,
                    getResponseClass());
            if (mListener != null) {
                // Calling equals on the literal means a reply with no retCode goes to onError
                // instead of throwing.
                if ("100000".equals(baseResponseBean.getRetCode())) {
                    DLog.d(TAG, "retCode " + baseResponseBean.retCode + "retMsg " + baseResponseBean.retMsg);
                    mListener.onSuccess(baseResponseBean);
                } else {
                    mListener.onError(baseResponseBean.retMsg, baseResponseBean.retCode);
                }
            }
        } catch (JsonSyntaxException e) {
            if (DebugUtil.isDebuggable()) {
                DLog.d(TAG, "onResponse JSON解析错误...");
                mListener.onError("JSON解析错误", "");
            } else {
                mListener.onError("数据出错了,请重试", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError("数据出错了,请重试", "");
            }
        }
    }

    /**
     * A non-null subscriber takes priority over mListener, which is used only when subscriber is
     * null. On success the subscriber gets onNext and then onCompleted, so it sees exactly one
     * item. Every failure reaches it as onError with retMsg, a fixed parse message or the caught
     * exception itself.
     */
    public void onResponse(String rspJson, final Subscriber<? super BaseResponseBean> subscriber) {
        DLog.d(TAG, "onResponse " + rspJson);
        try {
            BaseResponseBean baseResponseBean = RequestUtils.Str2JSONBean(rspJson,
                    getResponseClass());
            if ("100000".equals(baseResponseBean.getRetCode())) {
                DLog.d(TAG, "retCode " + baseResponseBean.retCode + "retMsg " + baseResponseBean.retMsg);
                if (subscriber != null) {
                    subscriber.onNext(baseResponseBean);
                    subscriber.onCompleted();
                } else if (mListener != null) {
                    mListener.onSuccess(baseResponseBean);
                }
            } else {
                if (subscriber != null) {
                    subscriber.onError(new Throwable(baseResponseBean.retMsg));
                } else if (mListener != null) {
                    mListener.onError(baseResponseBean.retMsg, baseResponseBean.retCode);
                }
            }
        } catch (JsonSyntaxException e) {
            if (DebugUtil.isDebuggable()) {
                DLog.d(TAG, "onResponse JSON解析错误...");
                if (subscriber != null) {
                    subscriber.onError(new Throwable("JSON解析错误..."));
                } else if (mListener != null) {
                    mListener.onError("JSON解析错误", "");
                }
            } else {
                // Unlike the listener route, the subscriber gets the same parse message whether or
                // not the build is debuggable.
                if (subscriber != null) {
                    subscriber.onError(new Throwable("JSON解析错误..."));
                } else if (mListener != null) {
                    mListener.onError("数据出错了,请重试", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (subscriber != null) {
                subscriber.onError(e);
            } else if (mListener != null) {
                mListener.onError("数据出错了,请重试", "");
            }
        }
    }

    /**
     * Cold Observable: nothing is sent until subscription, and each subscription sends a new
     * request. Volley transport failures become a NetThrowable that carries a fixed message, or
     * the VolleyError's own message when the build is debuggable and the error is non-null.
     */
    public Observable<BaseResponseBean> getObservable() {
        return Observable.create(new Observable.OnSubscribe<BaseResponseBean>() {
            @Override
            public void call(final Subscriber<? super BaseResponseBean> subscriber) {
                // Sends nothing if the subscriber has already unsubscribed before call runs.
                if (!subscriber.isUnsubscribed()) {
                    Response.Listener<String> listener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String rsp) {
                            DLog.d(TAG, "RxJava request data success");
                            BaseRequest.this.onResponse(rsp, subscriber);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            DLog.d(TAG, "RxJava request data failed");
                            String msg = "网络异常";

                            if (volleyError != null && DebugUtil.isDebuggable()) {
                                msg = volleyError.getMessage();
                            }

                            subscriber.onError(new NetThrowable(msg));
                        }
                    };

                    // Going through getInstance ensures the static queue is created before the
                    // static sendRequest adds to it.
                    NetManager.getInstance().sendRequest(BaseRequest.this, listener, errorListener);
                }
            }
        });
    }

    public void onResponseError(String responseError, String retCode) {
        mListener.onError(responseError, retCode);
        DLog.d(TAG, retCode);
    }

    /**
     * The order matters: the body is built from mData, then the header is filled, then Gson
     * serializes. Header values set after JSON2Str would not appear in the returned string.
     */
    public String getStringRequest() {
        BaseRequestBean requestBean = getRequestBody(mData);
        makeHeader(requestBean);
        String json = RequestUtils.JSON2Str(requestBean);
        DLog.d(TAG, "request : " + json);
        return json;
    }

    public String getBody() {
        return null;
    }

    /**
     * Requires getHeader to return non-null. Token, network type and version are read at call
     * time, so a token stored after login is used by every later request. An empty brand falls
     * back to "android".
     */
    public void makeHeader(BaseRequestBean requestBean) {
        Header header = requestBean.getHeader();
        header.setDeviceInfo(Check.isEmpty(GlobalConfig.brand) ? "android" : GlobalConfig.brand);
        header.setDeviceType("Android");
        header.setNetType(String.valueOf(GlobalConfig.netType));
        header.setToken(AccountManager.getInstance().getToken());
        header.setVersionCode(String.valueOf(GlobalConfig.versionCode));
    }

}
