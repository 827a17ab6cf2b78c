package com.telvitro.sgaa.protocal.base;

/**
 * 类描述：所有请求和响应数据结构的基类
 */
public class BaseBean {
}
