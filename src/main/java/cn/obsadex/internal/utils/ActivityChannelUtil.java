/*
 * Holds channel and user-state values in static fields. Each setter also writes its value to
 * KeyValueUtils, and each getter falls back to that storage to restore it. The review flag and the
 * winning idea live only in memory, and the privacy agreement is read and written straight through
 * storage with no field.
 */
package cn.obsadex.internal.utils;

import android.text.TextUtils;

public class ActivityChannelUtil {

    private static String KEY_NET_ACTIVITY_CHANNEL = "_KEY_NET_AC_CH";
    private static String KEY_IS_NATURE_USER = "_KEY_IS_NA_U";
    private static String KEY_OF_PRIVACY_AGREE = "_KEY_OF_PRI_A";

    private static String sActivityChannel ;
    private static boolean sNatureUser ;
    private static Boolean sIsReview ;
    private static String winningIdea;
    private static boolean isFirstTryFromCache = true;


    /**
     * Storage is read at most once per process. If the stored value is also empty, later calls
     * return that empty value without reading again, until setActivityChannel supplies a non-empty
     * one.
     */
    public static String getActivityChannel() {
        if(!TextUtils.isEmpty(sActivityChannel)){
            return sActivityChannel;
        }
        if(isFirstTryFromCache){
            sActivityChannel = KeyValueUtils.getString(KEY_NET_ACTIVITY_CHANNEL, "");
            isFirstTryFromCache =false;
        }

        return sActivityChannel;
    }

    public static void setActivityChannel(String activityChannel) {
        ActivityChannelUtil.sActivityChannel = activityChannel;
        KeyValueUtils.setString(KEY_NET_ACTIVITY_CHANNEL, activityChannel);
    }

    /**
     * Only a false field triggers a storage read. A stored true is loaded once and then served
     * from memory, while false reads storage again on each call.
     */
    public static boolean isNatureUser() {
        if(!sNatureUser){
            sNatureUser = KeyValueUtils.getBoolean(KEY_IS_NATURE_USER,false);
        }
        return sNatureUser;
    }

    public static void setNatureUser(boolean natureUser) {
        ActivityChannelUtil.sNatureUser = natureUser;
        KeyValueUtils.setBoolean(KEY_IS_NATURE_USER, natureUser);
    }

    /**
     * Returns true until setIsReview has been called in this process, because the value is kept
     * only in memory.
     */
    public static boolean isReview(){
        if(sIsReview==null){
            return true;
        }
        return sIsReview;
    }

    public static void setIsReview(boolean sIsReview){
        ActivityChannelUtil.sIsReview = sIsReview;
    }


    public static void setIsPrivacyAgree(boolean isAgree){
        KeyValueUtils.setBoolean(KEY_OF_PRIVACY_AGREE,isAgree);
    }

    public static boolean isPrivacyAgree(){
        return KeyValueUtils.getBoolean(KEY_OF_PRIVACY_AGREE,false);
    }

    public static String getWinningIdea() {
        return winningIdea;
    }

    public static void setWinningIdea(String winningIdea) {
        ActivityChannelUtil.winningIdea = winningIdea;
    }
}
