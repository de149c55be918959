/*
 * Starts a room join through the TKRoomManager SDK and relays its observer callbacks to one
 * registered JoinmeetingCallBack and one MeetingNotify. regiestInterface must be called before the
 * SDK reports anything, because every callback uses those fields without a null check. A
 * successful join reaches both interfaces, a join error reaches only the callback, and kick-out
 * and class events reach only the notifier.
 */
package com.zalnotra.room;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入教室，并把房间 SDK 的结果和事件交给注册的回调
 */
public class RoomClient implements TKRoomManagerObserver {

    private volatile static RoomClient mInstance = null;

    private JoinmeetingCallBack callBack;
    private MeetingNotify notify;

    public static RoomClient getInstance() {
        if (mInstance == null) {
            synchronized (RoomClient.class) {
                if (mInstance == null) {
                    mInstance = new RoomClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces both listeners; the singleton keeps only the latest pair.
     */
    public void regiestInterface(JoinmeetingCallBack callBack, MeetingNotify notify) {
        this.callBack = callBack;
        this.notify = notify;
    }

    /**
     * @param params 页面给出的进房参数：host、port、serial、nickname、password、userrole
     */
    public void joinRoom(JSONObject params) throws JSONException {
        // Only serial and password go in the extra map; host, port, nickname and role are separate
        // arguments.
        Map<String, Object> map = new HashMap<>();
        map.put("serial", params.getString("serial"));
        // optString gives "" when the password is missing, whereas a missing serial throws.
        map.put("password", params.optString("password"));
        // Registered before joining, so the SDK's join answer can reach this observer.
        TKRoomManager.getInstance().registerRoomObserver(this);
        // userrole falls back to 2 when the page leaves it out.
        TKRoomManager.getInstance().joinRoom(params.getString("host"), params.getInt("port"),
                params.getString("nickname"), params.optInt("userrole", 2), map);
    }

    @Override
    public void onRoomJoined() {
        // Success is signalled as code 0 before the join-complete notice.
        callBack.callBack(0);
        notify.joinRoomComplete();
    }

    @Override
    public void onError(int errorCode) {
        callBack.callBack(errorCode);
    }

    @Override
    public void onKickedout(int reason, String kickerPeerId) {
        // The kicker's peer id is passed on as the message argument.
        notify.onKickOut(reason, kickerPeerId);
    }

    @Override
    public void onClassBegin() {
        notify.onClassBegin();
    }

    @Override
    public void onClassDismiss() {
        notify.onClassDismiss();
    }
}
