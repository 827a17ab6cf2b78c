package com.telvitro.sgaa.event;

/**
 * 退出当前账号后发出的事件,MainActivity 收到后重新打开主界面。
 */
public class EventExit {
}
