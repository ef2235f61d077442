/*
 * Implements ISdkConfigProvider with minimal behaviour: getCity reads the current city from the
 * user provider found in the ModuleProvider registry, while the config request and the ad click
 * and show counts return fixed results without doing any work.
 */
package com.liu.guang.major.provider;

import android.app.Application;
import android.content.Context;

import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.services.ISdkConfigProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;

public class SdkConfigProvider extends BaseModuleProvider implements ISdkConfigProvider {

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public void requestConfigIfNone(Context ctx, ICommonRequestListener<Boolean> listener) {
        // No request is made; a non-null listener is told of failure at once, and a null listener
        // means the call does nothing.
        if(listener != null)
            listener.onFail("方法实现已删除");
    }

    @Override
    public String getCity() {
        IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
        // Needs IUserProvider registered and initialised; a null UserInfo gives null rather than a
        // city.
        UserInfo userInfo = userProvider.getUserInfo();
        return userInfo != null ? userInfo.getCurrentCity() : null;
    }

    @Override
    public int getAdClickTimes(Context ctx) {
        return -1;
    }

    @Override
    public int getAdShowTimes(Context ctx) {
        return -1;
    }

}
