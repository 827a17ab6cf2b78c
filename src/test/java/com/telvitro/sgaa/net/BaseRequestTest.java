package com.telvitro.sgaa.net;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import com.sun.net.httpserver.HttpServer;
import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.exception.NetThrowable;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import rx.Observable;

public class BaseRequestTest extends AppTestCase {

    /** What a request's listener was told: "ok" or the error message, and the error code. */
    private static String[] post(boolean login) {
        String[] got = {null, null};
        NetManager.Listener<Object> listener = new NetManager.Listener<Object>() {
            @Override
            public void onSuccess(Object response) {
                got[0] = "ok";
            }

            @Override
            public void onError(String msg, String code) {
                got[0] = msg;
                got[1] = code;
            }
        };
        if (login) {
            NetManager.getInstance().postLoginRequest(listener, DEMO_PHONE, "badpass");
        } else {
            NetManager.getInstance().postVerifyCodeRequest(listener, "13800000000");
        }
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
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void aRetCodeOtherThanSuccessGoesToTheErrorPathWithTheServersMessage() {
        assertArrayEquals(new String[]{"用户名或密码错误", "100006"}, post(true));
        assertArrayEquals(new String[]{"该手机号已注册", "100005"}, post(false));
        Throwable e = observe(NetManager.getInstance().postCollectionArticle("1"));
        assertEquals("请先登录", e.getMessage());
    }

    @Test
    public void aMalformedReplyGivesTheParseErrorThatSuitsTheBuild() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            byte[] body = "{\"retCode\":\"100000\",\"retMsg\":".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        String url = System.getProperty("sgaa.url");
        System.setProperty("sgaa.url", "http://127.0.0.1:" + bad.getAddress().getPort() + "/");
        try {
            setDebuggable(true);
            assertEquals("JSON解析错误", post(true)[0]);
            setDebuggable(false);
            assertEquals("数据出错了,请重试", post(true)[0]);
            assertEquals("JSON解析错误...", observe(NetManager.getInstance().postVersionCheck()).getMessage());
        } finally {
            System.setProperty("sgaa.url", url);
            bad.stop(0);
        }
    }

    @Test
    public void anUnreachableServerGoesToTheErrorPath() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String url = System.getProperty("sgaa.url");
        System.setProperty("sgaa.url", "http://127.0.0.1:" + port + "/anan/interface/");
        try {
            String[] got = post(true);
            assertEquals("无网络链接", got[0]);
            assertTrue(got[1], got[1].startsWith("com.android.volley.NoConnectionError"));
            setDebuggable(false);
            Throwable e = observe(NetManager.getInstance().postVersionCheck());
            assertTrue(e instanceof NetThrowable);
            assertEquals("网络异常", e.getMessage());
        } finally {
            System.setProperty("sgaa.url", url);
        }
    }
}
