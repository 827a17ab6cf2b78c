/*
 * Common data for the plugin kinds, each of which supplies its own onClick.
 */
package com.telvitro.sgaa.module.news.bean;

/**
 * 插件抽象类
 */
public abstract class BasePluginBean {
    /**
     * 插件id
     */
    public long pluginId;
    /**
     * 插件图片地址
     */
    public String iconUrl;
    /**
     * 插件标题
     */
    public String title;
    /**
     * 插件名
     */
    public String pluginName;
    /**
     * 插件描述
     */
    public String pluginDes;
    /**
     * 标识插件是否被使用
     */
    public boolean isUse;

    public BasePluginBean(String iconUrl, String title, boolean isUse) {
        // Only these three are set here; pluginId, pluginName and pluginDes keep 0 or null until
        // assigned directly.
        this.iconUrl = iconUrl;
        this.title = title;
        this.isUse = isUse;
    }

    /**
     * 扩展点击事件
     */
    public abstract void onClick();
}
