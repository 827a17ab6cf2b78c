package com.telvitro.sgaa.net;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.exception.NetThrowable;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import rx.Observable;

public class BaseRequestTest extends AppTestCase {

    /** What a login request's listener was told: the error message (or "ok") and the error code. */
    private static String[] post() {
        // The array lets the anonymous listener write its result. Slot 0 stays null until a
        // callback runs.
        String[] got = {null, null};
        NetManager.getInstance().postLoginRequest(new NetManager.Listener<Object>() {
            @Override
            public void onSuccess(Object response) {
                got[0] = "ok";
            }

            @Override
            public void onError(String msg, String code) {
                got[0] = msg;
                got[1] = code;
            }
        }, DEMO_PHONE, "badpass");
        waitUntil(() -> got[0] != null);
        return got;
    }

    /** The error an observable request ends with, or null when it succeeds. */
    private static Throwable observe(Observable<?> request) {
        Throwable[] err = {null};
        boolean[] done = {false};
        request.subscribe(r -> done[0] = true, e -> {
            err[0] = e;
            done[0] = true;
        });
        waitUntil(() -> done[0]);
        return err[0];
    }

    private void setDebuggable(boolean debuggable) {
        ApplicationInfo info = app.getApplicationInfo();
        // The parse-error message depends on this flag, which is set and cleared on the app's own
        // ApplicationInfo.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void aRetCodeOtherThanSuccessEndsTheObservableWithTheServersMessage() {
        // Logged out, the server answers with a non-success retCode, and its retMsg becomes the
        // error message.
        assertEquals("请先登录", observe(NetManager.getInstance().postCollectionArticle("1")).getMessage());
    }

    @Test
    public void aMalformedReplyGivesTheParseErrorThatSuitsTheBuild() throws Exception {
        // The reply is cut off mid-object, so parsing fails.
        withReply("{\"retCode\":\"100000\",\"retMsg\":", new CopyOnWriteArrayList<>(), () -> {
            setDebuggable(true);
            // Debuggable builds name the JSON error; release builds show a generic retry message.
            assertEquals("JSON解析错误", post()[0]);
            setDebuggable(false);
            assertEquals("数据出错了,请重试", post()[0]);
            // The observable path ends with "JSON解析错误..." even when the flag is cleared.
            assertEquals("JSON解析错误...", observe(NetManager.getInstance().postVersionCheck()).getMessage());
        });
    }

    @Test
    public void anUnreachableServerGoesToTheErrorPath() {
        withServerAt(deadUrl(), () -> {
            String[] got = post();
            assertEquals("无网络链接", got[0]);
            // The error code carries Volley's error class name.
            assertTrue(got[1], got[1].startsWith("com.android.volley.NoConnectionError"));
            setDebuggable(false);
            // Not debuggable, so the observable ends with a NetThrowable carrying the generic
            // network message.
            Throwable e = observe(NetManager.getInstance().postVersionCheck());
            assertTrue(e instanceof NetThrowable);
            assertEquals("网络异常", e.getMessage());
        });
    }
}
