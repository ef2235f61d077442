/*
 * Contract for a component that initializes itself from the Application object.
 */
package com.liu.guang.adcore.component;

import android.app.Application;

public interface IPartIniter {
    void init(Application application);
}
