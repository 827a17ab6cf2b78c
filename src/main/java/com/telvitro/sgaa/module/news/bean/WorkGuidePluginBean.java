/*
 * Plugin kind 作业指导 whose onClick does nothing; the constructor just passes its arguments up.
 */
package com.telvitro.sgaa.module.news.bean;

/**
 * 作业指导
 */
public class WorkGuidePluginBean extends BasePluginBean {

    public WorkGuidePluginBean(String iconUrl, String title, boolean isUse) {
        super(iconUrl, title, isUse);
    }

    @Override
    public void onClick() {

    }
}
