/*
 * Lifecycle contract for every module service: receive the application in init, then expose it as
 * Context and as Application.
 */
package com.liu.guang.base.services.base;

import android.app.Application;
import android.content.Context;

public interface IModuleProvider {
    /**
     * 初始化服务
     *
     * @param application applicaiton
     */
    void init(Application application);

    // 获取上下文
    Context getApplicationContext();

    Application getApplication();
}
