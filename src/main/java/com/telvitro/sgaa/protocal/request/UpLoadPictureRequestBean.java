/*
 * Request carrying an image string together with a text description.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class UpLoadPictureRequestBean extends BaseRequestBean {
    public String image;

    //描述
    public String description;

}
