/*
 * Plugin kind 生活魔盒 whose onClick does nothing; the constructor just passes its arguments up.
 */
package com.telvitro.sgaa.module.news.bean;

/**
 * 生活魔盒
 */
public class LifeBoxPluginBean extends BasePluginBean {

    public LifeBoxPluginBean(String iconUrl, String title, boolean isUse) {
        super(iconUrl, title, isUse);
    }

    @Override
    public void onClick() {
    }

}
