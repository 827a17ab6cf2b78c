/*
 * IM conversation click listener that consumes only taps on image messages. Returning true from
 * onMessageClick marks the tap as handled and opens ViewBigImageActivity with the image URI as a
 * string under the "data" extra. Every other path returns false, including non-image messages and
 * images that have neither a remote nor a local URI.
 */
package com.telvitro.sgaa.module.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

/**
 * 会话界面的点击处理：点图片消息打开 ViewBigImageActivity 看大图，其他事件交给 IM 默认处理（返回 false）。
 */
public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // A null context or message, or any non-image content, returns false so the SDK handles
        // the tap.
        if (context == null || message == null || !(message.getContent() instanceof ImageMessage)) {
            return false;
        }
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        // 优先用网络地址，没有时用本地图片
        Uri uri = imageMessage.getRemoteUri() != null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
        if (uri == null) {
            return false;
        }
        Intent intent = new Intent(context, ViewBigImageActivity.class);
        // The URI is passed as a string, so remote addresses and local file URIs travel the same
        // way.
        intent.putExtra("data", uri.toString());
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
