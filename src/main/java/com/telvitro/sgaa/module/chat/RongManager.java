/*
 * Process-wide singleton that connects the Rong IM SDK with the logged-in user's token and tracks
 * whether that connection succeeded in a static flag. initRongIm reads the token stored in the
 * user's account info and falls back to a server request when it is empty; a token from the server
 * is both used to connect and written back to the account. A successful connect sets the flag,
 * installs the SDK listeners and user-info provider, and posts FLAG_INIT_SUCC on EventBus for
 * screens waiting to build the chat list. An incorrect-token callback fetches a fresh token and
 * reconnects, and exitIM logs out and clears the flag so the next initRongIm connects again.
 */
package com.telvitro.sgaa.module.chat;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.common.appframework.ACache;
import com.common.appframework.log.DLog;
import com.google.common.base.Optional;
import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.response.ChatInfoResponseBean;
import com.telvitro.sgaa.protocal.response.IMTokenResponseBean;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongManager {
    /**
     * Posted as a plain String event; receivers compare it with equals, so only the text matters.
     */
    public static final String FLAG_INIT_SUCC = "SUCCESS" ;
    private static RongManager mInstence=null;
    /**
     * Static, so every caller sees the same state; it is set true only in the connect success
     * callback and false only in exitIM.
     */
    private static boolean  isInitSucc = false;
    private static String TAG = RongManager.class.getSimpleName();
    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public  static synchronized RongManager getInstence(){
        if(null == mInstence){
            mInstence = new RongManager();
        }
        return mInstence;
    }

    private RongManager(){

    }

    public void initRongIm(){
        // Once connected this does nothing, so calling it from every onStart does not reconnect.
        if (!isInitSucc){
            getIMToken();
            // Resets the chat tab badge to zero before any unread count arrives.
            updateChatRedot(0);
        }
    }

    /**
     * 设置监听回调
     * @param im
     */
    private void setIMLisetener(RongIM im){
        if (im!=null) {

            DLog.d(TAG, "setIMLisetener im = " + im);
            // These run on each successful connect, so a reconnect replaces them with new
            // instances, including a provider whose memory cache starts empty.
            RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());
            RongIM.setUserInfoProvider(new MyUserInfoProvider(),true);
            RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener());
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                    Conversation.ConversationType.PRIVATE);
            // The same two extensions, image picker and camera, are installed for each of the four
            // conversation types below.
            InputProvider.ExtendProvider[] provider = {
                    new ImageInputProvider(RongContext.getInstance()),//图片
                    new CameraInputProvider(RongContext.getInstance()),//相机
            };
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE,provider);
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PUBLIC_SERVICE,provider);
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.APP_PUBLIC_SERVICE,provider);
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP,provider);

        }
    }

    private void connectIM(final String token){
        DLog.d(TAG,"connectIm token = "+token);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                DLog.d(TAG,"connect im success ,but the token is timeout,  ");
                //token 过期
                getIMTokenFromServer();
            }

            @Override
            public void onSuccess(String userId) {
                isInitSucc = true;
                DLog.d(TAG,"connect success  userId : "+userId);
                setIMLisetener(RongIM.getInstance());
                // Received by ChatFragment.onEvent, which then builds the conversation list.
                EventBus.getDefault().post(new String(FLAG_INIT_SUCC));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Other failures only log; isInitSucc stays false, so the next initRongIm tries
                // again from the start.
                DLog.d(TAG,"connect im is failed   errorCode = "+errorCode);
            }
        });
    }

    public void getIMToken(){
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        DLog.d(TAG, " get token ,optional = " + optional.toString());
        // With no logged-in user nothing happens and the flag stays false.
        if (optional.isPresent()){
            String imToken=optional.get().IMToken;
            DLog.d(TAG,"IMToken = "+imToken);
            if (TextUtils.isEmpty(imToken)){
                //没有token
                getIMTokenFromServer();
                return ;
            }else{
                connectIM(imToken);
            }
        }
    }
    /**
     * 获取IMToken信息，用于id 链接 融云服务器
     */
    public void getIMTokenFromServer(){
        DLog.d(TAG,"get token from server ");
        NetManager.getInstance().postIMTokenRequest(new NetManager.Listener<IMTokenResponseBean>() {
            @Override
            public void onSuccess(IMTokenResponseBean rsp) {
                connectIM(rsp.token);
                DLog.d(TAG,"IMToken = "+rsp.token);
                // Saving the token into the account lets later getIMToken calls connect directly
                // without this request.
                Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
                if (optional.isPresent()){
                    UserInfo userInfo = optional.get();
                    userInfo.IMToken = rsp.token;
                    AccountManager.getInstance().updateUserInfo(userInfo);
                }
            }

            @Override
            public void onError(String msg, String retCode) {
                // No retry happens here; the next initRongIm starts the whole sequence over.
                DLog.d(TAG, msg + "code=" + retCode);

            }
        });
    }

    public boolean isIsInitSucc() {
        return isInitSucc;
    }

    /**
     * 退出IM
     */
    public void exitIM(){
        //退出IM
        RongIM.getInstance().logout();
        // Clearing the flag lets initRongIm connect again, for example after the next login.
        isInitSucc = false;
    }
    /////////////////////////////////////////从服务器获取用户信息/////////////////////////////////////////

    /**
     * 用户信息提供者
     */
    public class MyUserInfoProvider implements RongIM.UserInfoProvider {
        /**
         * First tier of the lookup, keyed by Rong user id and checked before the ACache disk cache
         * and the network.
         */
        private Map<String,io.rong.imlib.model.UserInfo> cacheMap = new HashMap<>();
        @Override
        public io.rong.imlib.model.UserInfo getUserInfo(final String userId) {
            io.rong.imlib.model.UserInfo myimUserInfo = null;
            //从内存获取user
            io.rong.imlib.model.UserInfo cacheMemoey = cacheMap.get(userId);
            if (cacheMemoey != null){
                DLog.d(TAG,"cacheMemory."+ cacheMemoey.getPortraitUri() );

                return  cacheMemoey;
            }else{
                //从缓存中获取。
                Object  cacheUserInfo =  ACache.get(MainApplication.getApplication()).getAsObject(userId);
                // The instanceof check also rejects entries stored as other types under the same
                // key.
                if (cacheUserInfo!=null && cacheUserInfo instanceof ChatInfoResponseBean){
                    ChatInfoResponseBean cacheUserInfos = (ChatInfoResponseBean) cacheUserInfo;
                    myimUserInfo = new io.rong.imlib.model.UserInfo(userId, cacheUserInfos.user.nickname, Uri.parse(cacheUserInfos.user.image));
                    Log.d(TAG, "locationMemory" + myimUserInfo.getPortraitUri());
                    // Promoted to memory so the next lookup for this user skips the disk.
                    cacheMap.put(userId, myimUserInfo);
                    return myimUserInfo;
                }else{
                    //从网络获取，
                    NetManager.getInstance().postGetUserInfo(new NetManager.Listener<ChatInfoResponseBean>() {

                        @Override
                        public void onSuccess(ChatInfoResponseBean rsp) {
                            if (rsp!=null && rsp.user!=null){
                                //从网络获取成功
                                io.rong.imlib.model.UserInfo imUserInfo = new io.rong.imlib.model.UserInfo(userId,rsp.user.nickname,
                                        Uri.parse(rsp.user.image));
                                DLog.d(TAG,
                                        "Rong userinfoprovider get userInfo,userId = " + imUserInfo.getUserId()
                                                + " userName = " + imUserInfo.getName() + " userPhoto =" + imUserInfo
                                                .getPortraitUri());
                                try {
                                    //保存网络请求数据到缓存和内存
                                    ACache.get(MainApplication.getApplication()).put(userId, rsp);
                                    cacheMap.put(userId, imUserInfo);
                                    // The provider returned null for this user, so the SDK is handed the result.
                                    RongIM.getInstance().refreshUserInfoCache(imUserInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(String msg, String retCode) {

                        }
                    },userId);
                }

            }

            // Reached only on the network path; the SDK gets null now and receives the data later
            // through refreshUserInfoCache.
            return null;
        }
    }


    /**
     * Only logs the target and sender ids of each message; returning false keeps the SDK's default
     * handling.
     */
    public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left 剩余未拉取消息数目。
         * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
         */
        @Override
        public boolean onReceived(Message message, int left) {
            DLog.d(TAG,"message = "+message.getContent().toString()+"left = "+left);
            String targetId = message.getTargetId();
            String senderUserId = message.getSenderUserId();
            DLog.d(TAG,"userId =  targetId ="+targetId +"  senderUserId+"+senderUserId);
            return false;
        }
    }

    /**
     * 融云监听
     */
    private class MyReceivePushMessageListener implements RongIMClient.OnReceivePushMessageListener{

        @Override
        public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
            // Only text pushes are inspected, and only to log the sender id; returning false
            // leaves notification display to the SDK.
            if (pushNotificationMessage.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) pushNotificationMessage.getContent();
                if (textMessage.getUserInfo() != null) {
                    DLog.d(TAG,textMessage.getUserInfo().getUserId());
                }
            }
            return false;
        }
    }

    /**
     * 未读消息的监听
     */
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

        @Override
        public void onMessageIncreased(int count) {
            DLog.d(TAG,"count : "+count);
            // The count the SDK reports is written to the badge unchanged.
            updateChatRedot(count);
        }
    }

	
	    /**
     * 刷新聊天红点
     * @param redotNum
     */
    public void updateChatRedot(int redotNum) {
        // The badge record is keyed by the catalog id chat_tab, and the EventRedot post tells bus
        // subscribers that badge data changed.
        PushDataBean redotBean = new PushDataBean();
        redotBean.catalog_id = "chat_tab";
        redotBean.countValue = redotNum;
        PushDao.getInstance().updateRedot(redotBean, redotNum);
        EventBus.getDefault().post(new EventRedot());
    }

}
