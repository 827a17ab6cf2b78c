/*
 * Request subclasses inherit a Header created together with each object. getHeader returns that
 * same instance, so setting its fields changes what is sent.
 */
package com.telvitro.sgaa.protocal.base;

import com.telvitro.sgaa.protocal.Header;

/**
 * 所有请求体的基类,携带请求头 header(永不为 null,由 BaseRequest.makeHeader 填写)。
 */
public class BaseRequestBean extends BaseBean {

    public Header header = new Header();

    public BaseRequestBean() {
    }

    public Header getHeader() {
        return header;
    }
}
