/*
 * Kick-out reason codes, the values that arrive as the reason argument of onKickOut.
 */
package com.zalnotra.room;

public class RoomVariable {
    /** 被老师踢出教室 */
    public static final int Kickout_ChairmanKickout = 0;
    /** 同一账号在别处登录，或被服务器踢出 */
    public static final int Kickout_Repeat = 1;
    /** 下课 */
    public static final int Kickout_ClassFinsh = 2;
    /** 课程取消 */
    public static final int Kickout_ClassCancel = 3;
}
