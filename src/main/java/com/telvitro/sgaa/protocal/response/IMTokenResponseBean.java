/*
 * Reply carrying a single token string.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

public class IMTokenResponseBean extends BaseResponseBean {

    /**
     * token
     */
    public String token;

}
