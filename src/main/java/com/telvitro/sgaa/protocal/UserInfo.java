/*
 * Holds one user's profile as public string fields filled directly by JSON parsing, with getters
 * for the name, region and avatar. It is Serializable with a fixed id. Java serialization then
 * tolerates added or removed fields, and on reading older data new fields are left null.
 */
package com.telvitro.sgaa.protocal;

import java.io.Serializable;

/**
 * 用户信息。既是 Gson 解析的协议对象,也以序列化形式存进账户表,
 * 所以 serialVersionUID 固定,以免重新编译后读不出已保存的账户。
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id(也是融云的用户id)
     */
    public String id;

    /**
     * 手机号
     */
    public String phoneNumber;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 省
     */
    public String province;

    /**
     * 市
     */
    public String city;

    /**
     * 区
     */
    public String area;

    /**
     * 街道
     */
    public String street;

    /**
     * 头像地址(绝对地址)
     */
    public String avatar;

    /**
     * 用户类型:"1" 从业人员, "0" 会员, "2" 游客
     */
    public String userType;

    /**
     * 融云 token
     */
    public String IMToken;

    /**
     * Public no-argument constructor lets reflection-based parsers create an empty instance before
     * filling its fields.
     */
    public UserInfo() {
    }

    public String getNickName() {
        return nickName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAvatar() {
        return avatar;
    }
}
