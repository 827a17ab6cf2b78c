/*
 * Process-wide entry point for every backend call. Each call wraps one BaseRequest subclass in an
 * HttpJsonRequest and adds it to a single shared Volley queue. Listener-style methods send right
 * away, with the request holding the callback. Observable-style methods return the request's
 * getObservable, which sends nothing until subscribed and narrows the emitted bean with cast. The
 * queue exists only after getInstance first runs.
 */
package com.telvitro.sgaa.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.common.appframework.tools.Check;
import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.net.business.ArticleListRequest;
import com.telvitro.sgaa.net.business.AvatarRequest;
import com.telvitro.sgaa.net.business.CancelCollectionArticleRequest;
import com.telvitro.sgaa.net.business.ChangePasswordRequest;
import com.telvitro.sgaa.net.business.CollectionArticleRequest;
import com.telvitro.sgaa.net.business.CollectionListRequest;
import com.telvitro.sgaa.net.business.FindPasswordCodeRequest;
import com.telvitro.sgaa.net.business.FindPasswordRequest;
import com.telvitro.sgaa.net.business.GetServerRequest;
import com.telvitro.sgaa.net.business.GetUserInfoRequest;
import com.telvitro.sgaa.net.business.IMTokenRequest;
import com.telvitro.sgaa.net.business.IndexRequest;
import com.telvitro.sgaa.net.business.LoginRequest;
import com.telvitro.sgaa.net.business.ModifyUserRequest;
import com.telvitro.sgaa.net.business.RegisterRequest;
import com.telvitro.sgaa.net.business.RegisterTwoRequest;
import com.telvitro.sgaa.net.business.SSPRequest;
import com.telvitro.sgaa.net.business.UpdateRequest;
import com.telvitro.sgaa.net.business.ValiDateRequest;
import com.telvitro.sgaa.net.http.HttpJsonRequest;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;
import com.telvitro.sgaa.protocal.request.ChangePasswordRequestBean;
import com.telvitro.sgaa.protocal.request.FindPassWordRequestBean;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.protocal.response.AvatarResponseBean;
import com.telvitro.sgaa.protocal.response.ChatInfoResponseBean;
import com.telvitro.sgaa.protocal.response.CollectionArticleResponseBean;
import com.telvitro.sgaa.protocal.response.FindPasswordResponseBean;
import com.telvitro.sgaa.protocal.response.GetServerResponse;
import com.telvitro.sgaa.protocal.response.IMTokenResponseBean;
import com.telvitro.sgaa.protocal.response.IndexResponseBean;
import com.telvitro.sgaa.protocal.response.ModifyUserInfoResponseBean;
import com.telvitro.sgaa.protocal.response.UpdateResponseBean;

import rx.Observable;

public class NetManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetManager instance = null;
    /**
     * Static but set only by the private constructor, so the static methods need getInstance to
     * have run first.
     */
    private static RequestQueue mQueue = null;

    private NetManager() {
        mQueue = Volley.newRequestQueue(MainApplication.getApplication());
    }

    /**
     * Lazy singleton: the unlocked check avoids synchronizing once the instance exists, and the
     * locked re-check stops two threads from each building a queue.
     */
    public static NetManager getInstance() {
        if (Check.isNull(instance)) {
            synchronized (NetManager.class) {
                if (Check.isNull(instance)) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static overload with explicit Volley callbacks, used by BaseRequest.getObservable to hand
     * the raw reply string to its subscriber.
     */
    public static void sendRequest(BaseRequest request, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Request<String> volleyRequest = new HttpJsonRequest(request, listener, errorListener);
        sendVolleyRequest(volleyRequest);
    }

    /**
     * Passes no callbacks to HttpJsonRequest, so delivery relies on the listener the BaseRequest
     * was built with.
     */
    public void sendRequest(BaseRequest request) {
        Request<String> volleyRequest = new HttpJsonRequest(request);
        sendVolleyRequest(volleyRequest);
    }

    /**
     * Every send adds to the one shared queue and calls start on it.
     */
    private static void sendVolleyRequest(Request volleyRequest) {
        mQueue.add(volleyRequest);
        mQueue.start();
    }

    public void postLoginRequest(Listener listener, String userName, String pwd) {

        BaseRequest request = new LoginRequest(listener, userName, pwd);
        sendRequest(request);
    }

    public void postVerifyCodeRequest(Listener listener, String phoneNumber) {

        BaseRequest request = new ValiDateRequest(listener, phoneNumber);
        sendRequest(request);
    }

    public void postFindPasswordCodeRequest(Listener listener, String phoneNumber) {

        BaseRequest request = new FindPasswordCodeRequest(listener, phoneNumber);
        sendRequest(request);
    }

    /**
     * Three-string form: builds a RegisterRequest from verification code, password and phone
     * number.
     */
    public void postRegisterRequest(Listener listener, String verifyCode, String pwd, String phoneNumber) {

        BaseRequest request = new RegisterRequest(listener, verifyCode, pwd, phoneNumber);
        sendRequest(request);
    }

    /**
     * Four-string overload with address fields builds a RegisterTwoRequest instead. Argument count
     * alone picks the overload, so the order of arguments must match.
     */
    public void postRegisterRequest(Listener listener, String province, String city, String area, String street) {

        BaseRequest request = new RegisterTwoRequest(listener, province, city, area, street);
        sendRequest(request);
    }

    /**
     * cast emits an error instead of an item if the parsed bean is not an IndexResponseBean, so
     * the request's getResponseClass must match.
     */
    public Observable<IndexResponseBean> postIndexRequest() {

        BaseRequest request = new IndexRequest();
        return request.getObservable().cast(IndexResponseBean.class);
    }

    /**
     * The page number and size are passed through unchanged; any paging rules belong to
     * ArticleListRequest and the server.
     */
    public void postArticlListRequest(NetManager.Listener<ArticleListResponseBean> listener, String id, int pageNumber, int pageSize) {

        BaseRequest request = new ArticleListRequest(listener, id, pageNumber, pageSize);
        sendRequest(request);
    }

    public void postIMTokenRequest(Listener<IMTokenResponseBean> listener) {

        BaseRequest request = new IMTokenRequest(listener);
        sendRequest(request);
    }

    public void postGetChatServer(Listener<GetServerResponse> listener) {

        BaseRequest request = new GetServerRequest(listener);
        sendRequest(request);
    }

    public void postFindPasswordRequest(Listener<FindPasswordResponseBean> listener, FindPassWordRequestBean bean) {

        BaseRequest request = new FindPasswordRequest(listener, bean);
        sendRequest(request);
    }

    /**
     * Built without a listener, so the result is delivered only to subscribers of the returned
     * Observable.
     */
    public Observable<CollectionArticleResponseBean> postCollectionArticle(String articleId) {

        BaseRequest request = new CollectionArticleRequest(articleId);
        return request.getObservable().cast(CollectionArticleResponseBean.class);
    }

    /**
     * Takes a raw Listener, so the bean's type is not checked at compile time.
     */
    public void postCollectionList(Listener listener, int pageNumber, int pageSize) {

        BaseRequest request = new CollectionListRequest(listener, pageNumber, pageSize);
        sendRequest(request);
    }

    public Observable<CollectionArticleResponseBean> postCancelCollectionArticle(String articleId) {

        BaseRequest request = new CancelCollectionArticleRequest(articleId);
        return request.getObservable().cast(CollectionArticleResponseBean.class);
    }

    public void postAvatarRequest(Listener<AvatarResponseBean> listener, String image) {

        BaseRequest request = new AvatarRequest(listener, image);
        sendRequest(request);
    }

    public void postPictrue(Listener<AvatarResponseBean> listener, String image, String discrible) {

        BaseRequest request = new SSPRequest(listener, image, discrible);
        sendRequest(request);
    }

    public void postModifyUserInfo(Listener<ModifyUserInfoResponseBean> listener, UserInfo userInfo) {

        BaseRequest request = new ModifyUserRequest(listener, userInfo);
        sendRequest(request);
    }

    public void postGetUserInfo(Listener<ChatInfoResponseBean> listener, String userId) {

        BaseRequest request = new GetUserInfoRequest(listener, userId);
        sendRequest(request);
    }

    /**
     * Listener form of the version check. The no-argument overload below sends the same
     * UpdateRequest lazily as an Observable.
     */
    public void postVersionCheck(Listener<UpdateResponseBean> listener) {
        BaseRequest request = new UpdateRequest(listener);
        sendRequest(request);
    }

    public Observable<UpdateResponseBean> postVersionCheck() {
        BaseRequest request = new UpdateRequest();
        return request.getObservable().cast(UpdateResponseBean.class);
    }

    public void postChangePassword(Listener<BaseResponseBean> listener, ChangePasswordRequestBean requestBean) {
        BaseRequest request = new ChangePasswordRequest(listener, requestBean);
        sendRequest(request);
    }

    /**
     * Callback contract shared with BaseRequest. errorCode is the server retCode for rejected
     * replies and an empty string when parsing fails.
     */
    public interface Listener<T> {
        void onSuccess(T response);

        void onError(String errorMsg, String errorCode);
    }
}
