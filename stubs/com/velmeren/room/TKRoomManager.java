/*
 * Stand-in for the maker's room SDK, which can't be had here. The client side records what the
 * program asks of it (the room joined, the user joining, the observer); the classroom server
 * behind it can't be had either, so its part is played by whoever calls the server* methods
 * (a test, the example): a user joins, the join's answer, a kick-out, class begin and dismiss,
 * and the room's properties.
 */
package com.velmeren.room;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TKRoomManager {

    private static final TKRoomManager mInstance = new TKRoomManager();

    private TKRoomManagerObserver observer;
    private String host;
    private int port;
    private RoomUser mySelf;
    private final Map<String, RoomUser> users = new HashMap<>();
    private JSONObject roomProperties = new JSONObject();

    public static TKRoomManager getInstance() {
        return mInstance;
    }

    public void registerRoomObserver(TKRoomManagerObserver observer) {
        this.observer = observer;
    }

    /**
     * Asks the room server at host:port to let this user in; the server's answer reaches the
     * observer later. params holds what the room needs besides the user (serial, password).
     */
    public synchronized int joinRoom(String host, int port, String nickName, int role, Map<String, Object> params) {
        this.host = host;
        this.port = port;
        mySelf = new RoomUser(UUID.randomUUID().toString(), nickName, role);
        users.clear();
        users.put(mySelf.getPeerId(), mySelf);
        return 0;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public RoomUser getMySelf() {
        return mySelf;
    }

    public synchronized RoomUser getUser(String peerId) {
        return users.get(peerId);
    }

    public synchronized JSONObject getRoomProperties() {
        return roomProperties;
    }

    // ---- the classroom server's side, played by a test or the example ----

    public synchronized void serverSetRoomProperties(JSONObject properties) {
        roomProperties = properties;
    }

    public synchronized void serverUserJoined(String peerId, String nickName, int role) {
        users.put(peerId, new RoomUser(peerId, nickName, role));
    }

    /**
     * The server's answer to the join: 0 lets the user in, anything else is an error code.
     */
    public void serverAnswerJoin(int code) {
        if (code == 0) {
            observer.onRoomJoined();
        } else {
            observer.onError(code);
        }
    }

    public void serverKickOut(int reason, String kickerPeerId) {
        observer.onKickedout(reason, kickerPeerId);
    }

    public void serverClassBegin() {
        observer.onClassBegin();
    }

    public void serverClassDismiss() {
        observer.onClassDismiss();
    }
}
