/*
 * Maps one pushed item to a row of the PushDataBean table through ORMLite, with one public field
 * per column; the push data access code matches rows by catalog_id and keeps that catalog's badge
 * number in countValue.
 */
package com.telvitro.sgaa.push.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 描述: 推送的实体类
 */
@DatabaseTable(tableName = "PushDataBean")
public class PushDataBean implements Serializable {
    /**
     * Primary key assigned by the database on insert; a bean that has not been saved keeps the
     * Java default of 0 here.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = "catalog_id")
    public String catalog_id;

    @DatabaseField(columnName = "catalog_name")
    public String catalog_name;
    @DatabaseField(columnName = "pushId")
    public String pushId;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "url")
    public String url;
    /**
     * Badge count for the catalog: a new catalog starts at 1, and later pushes either raise it by
     * one or set it to a given value.
     */
    @DatabaseField(columnName = "countValue")
    public int countValue;
    @DatabaseField(columnName = "intro")
    public String intro;
    @DatabaseField(columnName = "phone")
    public String phone;
    @DatabaseField(columnName = "type")
    public String type;
    @Override
    public String toString() {
        return "PushDataBean{" +
                "id=" + id +
                ", catalog_id='" + catalog_id + '\'' +
                ", catalog_name='" + catalog_name + '\'' +
                ", pushId='" + pushId + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", countValue=" + countValue +
                ", intro='" + intro + '\'' +
                ", phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
