/*
 * Callback that starts a delayed upload timer, given one of four request kinds.
 */
package com.tech.cache.store.impl;

interface ITime {
    int INIT = 1;
    int UPLOAD = 2;
    int UPLOAD_NOW = 3;
    int INSERT = 4;

    void startTime(int type);
}
