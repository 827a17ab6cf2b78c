/*
 * Request for a chat user's info by an id that is set once in the constructor.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class GetChatUserInfoRequest extends BaseRequestBean {
    public GetChatUserInfoRequest(String id) {
        this.id = id;
    }

    public String id;
}
