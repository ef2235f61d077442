package com.chad.library.b;

import cn.obsadex.internal.utils.AppUtils;

import com.belrovex.ss.tools.Utils;
import com.chad.library.a.k.BlackPkgBean;
import com.chad.library.a.k.JsonBeanUtils;

/**
 * 风险包名检测：缓存的黑名单（AttributionCacheUtils 的 pkgNames）中是否有已安装的应用
 */
public class PackageUtil {

    private static final PackageUtil INSTANCE = new PackageUtil();

    private PackageUtil() {
    }

    public static PackageUtil getInstance() {
        return INSTANCE;
    }

    public boolean isAppInstall() {
        BlackPkgBean blackPkgBean = JsonBeanUtils.getBlackPkgBean(AttributionCacheUtils.getPkgStr());
        if (blackPkgBean == null || blackPkgBean.pkgNames == null) {
            return false;
        }
        for (String pkgName : blackPkgBean.pkgNames) {
            if (AppUtils.isAppInstall(Utils.getApp(), pkgName)) {
                return true;
            }
        }
        return false;
    }
}
