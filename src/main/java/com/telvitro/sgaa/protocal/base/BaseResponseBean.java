/*
 * Holds the status code and message that every response subclass inherits, as public fields with
 * read-only getters. The fixed serialVersionUID keeps stored objects readable after compatible
 * changes.
 */
package com.telvitro.sgaa.protocal.base;

import java.io.Serializable;

/**
 * 所有响应的基类。retCode 为 "100000" 表示成功,retMsg 是服务器给出的提示文字。
 * 可序列化,这样缓存到磁盘或数据库的子类也带着 retCode/retMsg。
 */
public class BaseResponseBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String retCode;

    public String retMsg;

    public BaseResponseBean() {
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
