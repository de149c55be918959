/*
 * Stand-in for the room SDK's observer interface (see TKRoomManager): what the room server
 * tells the program.
 */
package com.velmeren.room;

public interface TKRoomManagerObserver {

    void onRoomJoined();

    void onError(int errorCode);

    void onKickedout(int reason, String kickerPeerId);

    void onClassBegin();

    void onClassDismiss();
}
