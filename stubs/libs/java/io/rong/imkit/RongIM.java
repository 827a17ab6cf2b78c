// Stand-in for RongCloud IMKit's RongIM (io.rong.imkit), an IM service that is not served here.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The IM entry point, without an IM server: a connection is accepted for any well-formed token
 * ({@code <userId>:<anything>}), no message is ever received or sent, listeners and providers are kept so that
 * a caller can reach them, and a private chat is opened as the conversation VIEW intent.
 */
public class RongIM {
    private static volatile RongIM sInstance;

    private static RongIMClient.OnReceivePushMessageListener sOnReceivePushMessageListener;
    private static UserInfoProvider sUserInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;

    private volatile String mCurrentUserId;
    private OnReceiveUnreadCountChangedListener mOnReceiveUnreadCountChangedListener;
    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> mExtendProviders =
            new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);

    private RongIM() {
    }

    /**
     * Makes {@link #getInstance()} non-null. Each call starts over with a fresh, disconnected instance; the
     * static listeners and provider stay.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RongContext.init(app);
        sInstance = new RongIM();
    }

    /**
     * @return the instance, or null before {@link #init(Context)}
     */
    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Connects as the user named by the token, the part before ':'; call it after {@link #init(Context)}. The
     * callback runs later on the main thread: onSuccess(userId) for a non-empty token, onTokenIncorrect() for an
     * empty one or one without a user id.
     */
    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = sInstance;
        Handler main = new Handler(Looper.getMainLooper());
        int colon = token == null ? -1 : token.indexOf(':');
        final String userId = colon >= 0 ? token.substring(0, colon) : token;
        if (TextUtils.isEmpty(userId)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    im.mCurrentUserId = userId;
                    callback.onSuccess(userId);
                }
            });
        }
        return RongIMClient.getInstance();
    }

    /**
     * @return the connected user's id, or null when not connected
     */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /**
     * Forgets the connection.
     */
    public void logout() {
        mCurrentUserId = null;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        sOnReceivePushMessageListener = listener;
    }

    /**
     * @param isCacheUserInfo whether the SDK may cache what the provider returns; this stand-in caches only what
     *                        {@link #refreshUserInfoCache(UserInfo)} hands it
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return sUserInfoProvider;
    }

    /**
     * Keeps the user's name and portrait for the conversations, replacing what was kept for that user id.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * @return what {@link #refreshUserInfoCache(UserInfo)} last kept for the user, or null
     */
    public UserInfo getCachedUserInfo(String userId) {
        return mUserInfoCache.get(userId);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    /**
     * Keeps the listener, replacing an earlier one. No message ever arrives here, so the conversation types it
     * is limited to make no difference.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... conversationTypes) {
        mOnReceiveUnreadCountChangedListener = listener;
    }

    public OnReceiveUnreadCountChangedListener getOnReceiveUnreadCountChangedListener() {
        return mOnReceiveUnreadCountChangedListener;
    }

    /**
     * Sets the "+" panel entries of conversations of the given type.
     */
    public void resetInputExtensionProvider(Conversation.ConversationType conversationType,
                                            InputProvider.ExtendProvider[] providers) {
        mExtendProviders.put(conversationType, providers);
    }

    /**
     * Opens the private conversation with {@code targetUserId}: starts ACTION_VIEW on
     * {@code rong://<package>/conversation/private?targetId=<id>&title=<title>}.
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        if (TextUtils.isEmpty(targetUserId)) {
            throw new IllegalArgumentException("targetUserId is empty");
        }
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Supplies the name and portrait of a user shown in a conversation.
     */
    public interface UserInfoProvider {
        /**
         * @return the user's info, or null if it is not known yet
         */
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    /**
     * Taps in a conversation; returning true means the app handled the tap.
     */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
