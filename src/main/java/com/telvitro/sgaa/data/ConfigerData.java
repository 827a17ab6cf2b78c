/*
 * User type codes as strings: service staff, member and tourist.
 */
package com.telvitro.sgaa.data;

public class ConfigerData {
    public static final String USER_TYPE_SERVER = "1";   //服务人员
    public static final String USER_TYPE_VIP = "0";      //会员
    public static final String USER_TYPE_TOURIST = "2"; //游客
}
