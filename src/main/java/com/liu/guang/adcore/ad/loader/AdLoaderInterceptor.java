/*
 * Declares a check that decides, from one position config item, whether to intercept.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.PositionConfigBean;

interface AdLoaderInterceptor {

    boolean shouldIntercept(PositionConfigBean.PositionConfigItem adSetting);
}
