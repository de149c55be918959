/*
 * Room events. RoomClient calls joinRoomComplete, onKickOut, onClassBegin and onClassDismiss from
 * its SDK callbacks.
 */
package com.zalnotra.interfaces;

/**
 * 教室内的事件通知
 */
public interface MeetingNotify {

    void onEnterRoomFailed(int code, String msg);

    void joinRoomComplete();

    void onLeftRoomComplete();

    void onOpenEyeProtection(boolean open);

    void onKickOut(int reason, String message);

    void onClassBegin();

    void onClassDismiss();

    void onWarning(int warningCode);

    void onCameraDidOpenError();
}
