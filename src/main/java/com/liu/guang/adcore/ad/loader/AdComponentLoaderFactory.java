/*
 * Builds loaders and ad sources by reflection from the classes that SourceManager has registered
 * for a source type. createLoader looks up the source's type, makes a new generator instance on
 * every call and hands the full argument set to it. It returns null and logs a warning when the
 * type is not registered or the generator cannot be created. tryCreateAdSource follows the same
 * lookup and creates one AdSource from the registered class.
 */
package com.liu.guang.adcore.ad.loader;

import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.base.common.ad.AdSourceInfo;
import com.liu.guang.base.utils.log.LogUtils;

public class AdComponentLoaderFactory {
    static AdLoader createLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, LGAdHolderParams adHolderParams, String log){
        String substring = "lgsdk_AD_LOAD_" + log + "_DEBUGGING";
        //处理空指针
        String adSourceType = "";
        // A null source does not throw here; the lookup simply runs with no type taken from it.
        if (source != null) {
            adSourceType = source.getSourceType();
        }
        AdSourceInfo adSourceInfo = SourceManager.getRegisteredSourceInfo(adSourceType);
        IAdComponentLoaderGenerator componentLoaderGenerator = null;
        if (adSourceInfo != null) {
            // A new generator is made on each call, so generators keep no state between loaders.
            componentLoaderGenerator = newGenerateInterface(adSourceInfo.adLoaderGeneratorClass);
        }
        if (componentLoaderGenerator != null) {
            return componentLoaderGenerator.createLoader(context, source, positionConfigItem, adListener, adHolderParams, log);
        } else {
            //未注册对应的广告源
            LogUtils.logw(substring, "未找到广告源：" + adSourceType + "，请检查是否正确接入");
            return null;
        }
    }

    private static IAdComponentLoaderGenerator newGenerateInterface(Class<?> clazz) {
        try {
            // Any exception returns null, such as a class without an accessible no-argument
            // constructor, a class that is not a generator, or a null class. The caller then logs
            // the source as not registered.
            return (IAdComponentLoaderGenerator) clazz.newInstance();
        } catch (Exception exception) {
            return null;
        }
    }

    //根据广告源类型创建AdSource
    public static AdSource tryCreateAdSource(String sourceType) {
        final AdSourceInfo adSourceInfo = SourceManager.getRegisteredSourceInfo(sourceType);
        if (adSourceInfo != null) {
            return newAdSource(adSourceInfo.adSourceClass);
        }
        return null;
    }

    private static AdSource newAdSource(Class<?> clazz) {
        AdSource adSource = null;
        try {
            // A null registered class gives null without throwing.
            if (clazz != null) {
                adSource = (AdSource) clazz.newInstance();
            }
        } catch (Exception exception) {
            //创建失败时返回null
        }
        // Only a successful build is logged; failures return null silently.
        if (adSource != null) {
            LogUtils.logi("lgsdk_AD_SOURCE", "构建 AdSource[" + adSource.getSourceType() + "] 成功 : " + adSource);
        }
        return adSource;
    }
}
