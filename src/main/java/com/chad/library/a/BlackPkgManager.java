/*
 * Answers callers of startCheckPkg with a target package name and remembers that a result exists,
 * so later callers are answered directly. startCheckPkg marks the result ready at once, answers
 * the queued callers with null and caches "{}" through AttributionCacheUtils. Helper methods check
 * name lists from a BlackPkgBean against installed apps. Installed test names are uploaded with
 * mTargetPkg on a worker thread. Installed app-store names are kept in a set that
 * getInstallStorePkg exposes.
 */
package com.chad.library.a;

import android.content.Context;
import android.util.Log;

import cn.obsadex.internal.utils.AppUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.a.k.BlackPkgBean;
import com.chad.library.a.k.JsonBeanUtils;
import com.chad.library.a.n.INetResponse;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.AttributionCacheUtils;
import com.chad.library.b.ThreadUtils;
import com.belrovex.ss.tools.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BlackPkgManager {

    public interface PkgCheckCallback {
        void onResult(String targetPkg);
    }

    private BlackPkgManager() {
        super();
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstHelper {
        private static final BlackPkgManager instance = new BlackPkgManager();
    }

    public static BlackPkgManager getInstance() {
        return InstHelper.instance;
    }


    private final AtomicBoolean hasChecked = new AtomicBoolean(false);
    /**
     * Once true, startCheckPkg answers new callers directly with mTargetPkg instead of queuing
     * them.
     */
    private final AtomicBoolean hasResult = new AtomicBoolean(false);
    /**
     * Copy-on-write lets callback iterate over a snapshot while it removes entries.
     */
    private final List<PkgCheckCallback> callbackList = new CopyOnWriteArrayList<>();
    private String mTargetPkg = null;

    /**
     * getInstallStorePkg returns this same set, so holders see each later clear and refill.
     */
    private final Set<String> mAppStoreTargetPkg = new CopyOnWriteArraySet<>();

    public void startCheckPkg(final Context context, final PkgCheckCallback callback) {
        Log.d("attribution_log", "BP-开始...");
        if (hasResult.get()) {
            Log.d("attribution_log", "BP-回调：" + mTargetPkg + " (已有结果) ");
            callback.onResult(mTargetPkg);
            return;
        }
        // Added before callback(null) so this caller is notified by the same loop that removes it
        // from the list.
        callbackList.add(callback);
        hasResult.set(true);
        callback(null);
        AttributionCacheUtils.setPkgStr("{}");
    }

    public String getInstallPkg() {
        return mTargetPkg;
    }

    public Set<String> getInstallStorePkg() {
        return mAppStoreTargetPkg;
    }

    private void callback(String s) {
        for (PkgCheckCallback callback : callbackList) {
            // remove succeeds for only one thread per entry, so overlapping callback runs never
            // answer the same caller twice.
            if (callbackList.remove(callback)) {
                callback.onResult(s);
            }
        }
        Log.d("attribution_log", "BP-回调：" + s);
    }

    private void callbackWhenCheckFinish(String s, Context context, BlackPkgBean blackPkgBean) {
        // The result is marked ready before notifying, so a caller arriving meanwhile is answered
        // directly rather than queued after the loop.
        hasResult.set(true);
        callback(s);
        checkTestPkg(context, blackPkgBean);
    }

    private void checkTestPkg(Context context, BlackPkgBean blackPkgBean) {
        ThreadUtils.runInGlobalWorkThread(() -> {
            // Checks installed apps one by one, so it runs off the calling thread.
            List<String> pkgList = checkPkgTest(blackPkgBean);
            Log.d("attribution_log", "BP-test结果：" + JSON.toJSONString(pkgList));
            // A null result (no test list) and an empty hit list both skip the upload; the upload
            // response is ignored.
            if (pkgList != null && pkgList.size() > 0) {
                uploadPkg(context, pkgList, new INetResponse() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onErrorResponse(String error) {
                    }
                });
            }
        });
    }

    private void checkPkg(Context context, BlackPkgBean blackPkgBean) {
    }

    /**
     * 检查APP是否安装
     */
    private void checkAppStorePkg(BlackPkgBean blackPkgBean) {
        // Cleared first so that a package removed since the last check drops out. A missing or
        // empty list leaves the set empty.
        mAppStoreTargetPkg.clear();
        if (blackPkgBean.pkgNamesStore != null && blackPkgBean.pkgNamesStore.size() > 0) {
            for (String pkg : blackPkgBean.pkgNamesStore) {
                boolean appInstall = AppUtils.isAppInstall(Utils.getApp(), pkg);
                if (appInstall) {
                    mAppStoreTargetPkg.add(pkg);
                }
            }
        }
        Log.d("attribution_log", "BP-AppStore命中: " + JSON.toJSONString(mAppStoreTargetPkg));

    }

    private void uploadPkg(final Context context, List<String> pkgList, INetResponse iNetResponse) {
        // Reports the hits together with the current mTargetPkg.
        NetModel.uploadPkg(mTargetPkg, pkgList, iNetResponse);
    }

    private BlackPkgBean getPkgBean(String pkgStr) {
        return JsonBeanUtils.getBlackPkgBean(pkgStr);
    }

    private List<String> checkPkgTest(BlackPkgBean blackPkgBean) {
        // Returns null when there is no test list, otherwise the installed subset. For example,
        // names [a, b] with only b installed give [b].
        if (blackPkgBean.pkgNamesTest != null && blackPkgBean.pkgNamesTest.size() > 0) {
            List<String> pkg = new ArrayList<>();
            for (String pkgName : blackPkgBean.pkgNamesTest) {
                boolean appInstall = AppUtils.isAppInstall(Utils.getApp(), pkgName);
                if (appInstall) {
                    pkg.add(pkgName);
                }
            }
            return pkg;
        }
        return null;
    }

}
