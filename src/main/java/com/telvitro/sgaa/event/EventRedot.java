/*
 * Event object whose data field holds the push that caused the change; the no-argument constructor
 * leaves it null, and toString prints it.
 */
package com.telvitro.sgaa.event;

import com.telvitro.sgaa.push.bean.PushDataBean;

/**
 * 红点数据有变化,收到后重新从 PushDao 读取。data 是引起变化的推送,可能为 null。
 */
public class EventRedot {

    public PushDataBean data;

    public EventRedot() {
    }

    public EventRedot(PushDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EventRedot{data=" + data + "}";
    }
}
