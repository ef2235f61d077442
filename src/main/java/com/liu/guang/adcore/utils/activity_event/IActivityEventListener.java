/*
 * A callback with one close notification, stored and handed on by ActivityEventHandler.
 */
package com.liu.guang.adcore.utils.activity_event;

public interface IActivityEventListener {

    void onClose();
    
}
