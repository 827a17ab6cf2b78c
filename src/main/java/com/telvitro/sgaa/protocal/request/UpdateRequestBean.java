/*
 * Request type that adds no fields to BaseRequestBean.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class UpdateRequestBean extends BaseRequestBean {

}
