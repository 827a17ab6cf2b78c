/*
 * Handles the push SDK's broadcasts and acts on two of them. A custom message carries JSON, which
 * is parsed into a PushDataBean and passed to PushDao's updateRedot. The same bean is then posted
 * on the EventBus as an EventRedot and, if the app's process is not in the foreground, shown as a
 * status-bar notification that opens an article page or a generic web page. A tap on a
 * notification shown by the SDK opens MainActivity. Other broadcasts are only logged by the line
 * that logs every action.
 */
package com.telvitro.sgaa.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.common.appframework.log.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.XSLArticleWebActivity;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;

import de.greenrobot.event.EventBus;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {

    private static String TAG = JPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        DLog.d(TAG, "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册ID广播不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DLog.d(TAG, "on Jpush Message ：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // A null payload skips all processing for this message.
            String pushJson = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            if (pushJson != null) {
                Gson gson = new Gson();
                // Malformed JSON is ignored before the database or event bus is touched.
                PushDataBean dataBean;
                try {
                    dataBean = gson.fromJson(pushJson, PushDataBean.class);
                } catch (JsonParseException e) {
                    DLog.d(TAG, "push message ignored: " + e.getMessage());
                    return;
                }
                DLog.d(TAG, dataBean.toString());

                //更新数据库
                PushDao.getInstance().updateRedot(dataBean);

                // In-process subscribers get the same bean that was just handed to PushDao.
                EventBus.getDefault().post(new EventRedot(dataBean));

                // The notification is added only when shouldShowNotify reports that the app is in
                // the background.
                if(shouldShowNotify(context)){
                    AddNotification(context, dataBean);
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DLog.d(TAG, "收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start one.
            Intent i = new Intent(context, MainActivity.class);
            DLog.d(TAG, "用户点击打开了通知");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * 在状态栏显示通知
     *
     * @param context
     * @param bean
     */
    public void AddNotification(Context context, PushDataBean bean) {
        DLog.d(TAG, "AddNotification()  PushDataBean = " + bean);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.ic_icon;
        n.tickerText = bean.title;
        n.when = System.currentTimeMillis();
        // 震动（需要 android.permission.VIBRATE 权限）
        n.defaults |= Notification.DEFAULT_VIBRATE;
        // 声音，使用系统默认铃音
        n.defaults |= Notification.DEFAULT_SOUND;
        // 在通知栏上点击此通知后自动清除此通知
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent it = new Intent();
        // 类型为3时打开文章页，否则打开通用网页
        if ("3".equals(bean.type)) {
            it.setClass(context, XSLArticleWebActivity.class);
        } else {
            it.setClass(context, CustomWebActivity.class);
            // Only the generic web page gets the PHONE extra.
            it.putExtra("PHONE", bean.phone);
        }
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("URL", bean.url);
        it.putExtra("title", bean.title);
        it.putExtra("introduce", bean.intro);
        it.putExtra("icon", "");
        it.putExtra("catalogId", bean.catalog_id);
        it.putExtra("icon", (1));
        it.putExtra("is_from_receiver", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, and notify id 0 reuses one notification slot. After pushes A and then B, only B
        // is shown, and tapping it opens B's URL.
        PendingIntent pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        // 参数为通知栏的标题、内容和点击后的跳转
        n.setLatestEventInfo(context, bean.title, bean.intro, pi);
        nm.notify(0, n);
    }

    /**
     * 判断是否需要显示通知：当前程序不在前台时才显示
     *
     * @return 是否需要显示通知
     */
    private boolean shouldShowNotify(Context context){
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // The app's own process decides: anything less than foreground importance is background.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Looks for the process named after the package; the first match decides.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Any importance other than IMPORTANCE_FOREGROUND, such as visible or
                    // background, returns true.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, or no process of the app's name, counts as foreground, so no notification is shown.
        return false;
    }
}
