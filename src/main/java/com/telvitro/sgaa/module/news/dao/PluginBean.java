/*
 * ORMLite table row for a plugin, holding the id, icon URL, title and use flag copied from a
 * BasePluginBean.
 */
package com.telvitro.sgaa.module.news.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.module.news.bean.BasePluginBean;

/**
 * 模版插件
 */

@DatabaseTable(tableName = "PluginBean")
public class PluginBean {
    @DatabaseField(columnName = "pluginId")
    public long pluginId;

    @DatabaseField(columnName = "iconUrl")
    public String iconUrl;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "isUse")
    public boolean isUse;

    /**
     * 根据插件抽象类将数据生成插件数据库对象
     */
    public PluginBean make(BasePluginBean bean) {
        // Builds a fresh object instead of filling this one; pluginName and pluginDes are not
        // copied because the table has no columns for them.
        PluginBean pluginBean = new PluginBean();
        pluginBean.pluginId = bean.pluginId;
        pluginBean.iconUrl = bean.iconUrl;
        pluginBean.title = bean.title;
        pluginBean.isUse = bean.isUse;
        return pluginBean;
    }
}
