/*
 * Plugin kind 帮帮推荐; its onClick does nothing and its constructor only forwards.
 */
package com.telvitro.sgaa.module.news.bean;

/**
 * 帮帮推荐
 */
public class BTPluginBean extends BasePluginBean {

    public BTPluginBean(String iconUrl, String title, boolean isUse) {
        super(iconUrl, title, isUse);
    }

    @Override
    public void onClick() {}

}
