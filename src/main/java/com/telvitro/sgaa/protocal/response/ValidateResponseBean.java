/*
 * Reply type that adds no fields to BaseResponseBean.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

public class ValidateResponseBean extends BaseResponseBean {

}
