/*
 * Static, process-wide holder for the current room id and a boolean flag, both unset until their
 * setters run.
 */
package com.zenlemex.chatapp.room;

public class RoomState {

    //当前的 room id
    private static String rid;

    private static Boolean flag;

    public static String getRid() {
        return rid;
    }

    /**
     * flag is a nullable Boolean. Both null and unset read as false, and only setFlag makes this
     * return true.
     */
    public static boolean isFlag() {
        return flag != null && flag;
    }

    public static void clearRid() {
        rid = null;
    }

    public static void clearFlag() {
        flag = null;
    }

    public static void setRid(String value) {
        rid = value;
    }

    public static void setFlag() {
        flag = true;
    }
}
