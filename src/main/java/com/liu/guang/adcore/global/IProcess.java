/*
 * Names of app processes, kept in nested Names; only the downloader process is listed.
 */
package com.liu.guang.adcore.global;

public interface IProcess {
    interface Names {
        /**
         * 下载
         */
        String DOWNLOAD = "filedownloader";
    }
}
