/*
 * Reads feature switches from the current room's properties. optBoolean yields false for a missing
 * key, so an absent property turns the feature off.
 */
package com.zalnotra.room;

import com.velmeren.room.TKRoomManager;

/**
 * 房间的功能开关，来自所进教室的房间属性
 */
public class RoomControler {

    /**
     * 是否关联后台课件（公共课件）
     */
    public static boolean isRelatedBackgrounCourseware() {
        return TKRoomManager.getInstance().getRoomProperties().optBoolean("relatedcourseware");
    }

    /**
     * 是否显示个人资源
     */
    public static boolean isShowPersonalResources() {
        return TKRoomManager.getInstance().getRoomProperties().optBoolean("personalresources");
    }
}
