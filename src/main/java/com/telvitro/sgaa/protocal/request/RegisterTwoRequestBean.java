/*
 * Adds the four address parts (province, city, area and street) to the inherited header for the
 * second registration step. The setters store the values exactly as given.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

/**
 * 注册第二步:地址(省、市、区为名称,不是id)
 */
public class RegisterTwoRequestBean extends BaseRequestBean {

    public String province;

    public String city;

    public String area;

    public String street;

    public RegisterTwoRequestBean() {
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
