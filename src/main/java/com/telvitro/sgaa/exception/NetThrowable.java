/*
 * Checked exception that carries only a message; serialVersionUID pins its serialized form.
 */
package com.telvitro.sgaa.exception;

/**
 * 网络请求失败,message 是给用户看的提示(如 "网络异常")。
 */
public class NetThrowable extends Exception {

    private static final long serialVersionUID = 1L;

    public NetThrowable(String msg) {
        super(msg);
    }
}
