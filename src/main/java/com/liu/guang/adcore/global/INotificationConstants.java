/*
 * Groups notification channel ids; the nested Channel defines one, for app downloads.
 */
package com.liu.guang.adcore.global;

public interface INotificationConstants {

    interface Channel {
        String DOWNLOAD_APP = "download_app";
    }
}
