/*
 * Global debounce shared by all callers: canClick passes a tap only 300 ms or more after the last
 * passed tap.
 */
package com.common.appframework.tools;

public class ClickFliter {

    public static final int MIN_CLICK_DELAY_TIME = 300;

    /**
     * violencecClick[0]记录上一次的点击时间
     * violencecClick[1]记录新的一次的点击时间
     */
    private static long[] violencecClick = new long[2];


    /**
     * 防连续点击
     */
    public static boolean canClick(){
        violencecClick[1] = System.currentTimeMillis();
        //点击间隔小于300毫秒 FALSE
        if(Math.abs(violencecClick[1]-violencecClick[0])>=MIN_CLICK_DELAY_TIME){
            // E.g. passed at 1000, 1200 is refused, 1300 passes; refused taps don't move the
            // reference.
            violencecClick[0] = violencecClick[1];
            return true;
        }
        return false;
    }
}
