// Stand-in for Tencent GDT's attribution SDK (com.qq.gdt.action.GDTAction; not served here, not
// rebuilt). It reports nothing, and knows no click or channel id, so both read as null.
package com.qq.gdt.action;

import android.content.Context;

public final class GDTAction {

    private GDTAction() {
    }

    public static void setAnidEnable(boolean enable) {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
    }

    public static void start() {
    }

    public static void setUserUniqueId(String userUniqueId) {
    }

    public static String getClickID(Context context) {
        return null;
    }

    public static String getChannelID(Context context) {
        return null;
    }

    public static void logAction(String actionType) {
    }
}
