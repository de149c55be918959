/*
 * Stand-in for the room SDK's user (see TKRoomManager).
 */
package com.velmeren.room;

public class RoomUser {

    private final String peerId;
    private final String nickName;
    private final int role;

    public RoomUser(String peerId, String nickName, int role) {
        this.peerId = peerId;
        this.nickName = nickName;
        this.role = role;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }
}
