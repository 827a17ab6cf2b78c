/*
 * Plugin kind 警长秘籍 whose onClick does nothing; the constructor just passes its arguments up.
 */
package com.telvitro.sgaa.module.news.bean;

/**
 * 警长秘籍
 */
public class PoliceBookPluginBean extends BasePluginBean {

    public PoliceBookPluginBean(String iconUrl, String title, boolean isUse) {
        super(iconUrl, title, isUse);
    }

    @Override
    public void onClick() {

    }
}
