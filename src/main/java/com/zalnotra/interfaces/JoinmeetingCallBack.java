/*
 * Receives RoomClient's join outcome: 0 after a join, otherwise the room SDK's error code.
 */
package com.zalnotra.interfaces;

/**
 * 进入教室的结果，0 为成功，其余为错误码
 */
public interface JoinmeetingCallBack {
    void callBack(int errorCode);
}
