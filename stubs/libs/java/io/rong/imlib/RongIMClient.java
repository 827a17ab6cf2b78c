// Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib), an IM service that is not served here.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

/**
 * The IM client: the callback and listener types of the connection. The connection itself is made through
 * {@code io.rong.imkit.RongIM.connect}, which returns this client.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Why a connection failed.
     */
    public enum ErrorCode {
        /** connect was called before RongIM.init. */
        NOT_INITIALIZED
    }

    /**
     * Result of a connect, called on the main thread.
     */
    public abstract static class ConnectCallback {

        /** The token is empty or names no user; the app should get a new one. */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages are still to be delivered
         * @return true if the app handled the message (sound, notification) itself
         */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        /**
         * @return true if the app handled the push itself
         */
        boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage);
    }
}
