/*
 * Shared constants for the floating window: a permission request code, the small/big window type
 * values that MyWindowManager switches on, a tap debounce interval, and preference keys;
 * implementing classes use them unqualified.
 */
package com.evvolor.xuanfu;

public interface Constants {

    // 权限申请自定义码
    int OVERLAY_PERMISSION_REQ_CODE = 11;

    // 小窗
    int SMALL_WINDOW_TYPE = 0;
    // 大窗
    int BIG_WINDOW_TYPE = 1;

    /**
     * 连续点击的最大允许间隔（单位：毫秒）
     */
    long CHANGE_DELAY = 300;

    /**
     * 流量计算的时间间隔
     */
    double TIME_SPAN = 2000;

    String SP_X = "SP_X";
    String SP_Y = "SP_Y";

    String SP_STATUSBAR_HEIGHT = "SP_STATUSBAR_HEIGHT";
    String SP_BG = "SP_BG";
    String SP_BOOT = "SP_BOOT";
    String SP_LOC = "SP_LOC";
}
