/*
 * Queues APK downloads through the system DownloadManager and reacts to two broadcasts:
 * download-complete, which hands a finished file to AppUtils.gotoInstall, and package-added, which
 * launches a newly installed package if it was marked for launch. startDowaload moves to a new
 * thread, enqueues the request, and records the id in mEnqueuedIds. When a package name is given,
 * it also records the id-to-package mapping, the pending list and, optionally, the launch list.
 * Both receivers drop finished entries and call checkRecycle. Once all three pending collections
 * are empty, checkRecycle unregisters both receivers, clears state and drops the singleton, so the
 * next getInstance builds a fresh instance with new registrations.
 */
package com.liu.guang.adcore.utils.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.liu.guang.adcore.core.LGSdk;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: QuanDownloadManager
 * <p>
 *      1.下载多个链接
 *      2.支持下载完成后自动打开
 */
public class QuanDownloadManager {

    /**
     * Package names to launch once the system reports them installed; filled only when needLaunch
     * is true and drained by the package-added receiver.
     */
    private List<String> mLaunchPkgList;
    /**
     * Package names whose downloads have not reached a final state; enqueuing the same name twice
     * stores it twice, and each remove drops one copy.
     */
    private List<String> mDownloadList;

    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Download id to package name; ids enqueued without a package name have no entry, so a lookup
     * for them yields null.
     */
    private ConcurrentHashMap<Long,String> mDonwloadPkgMap;
    /**
     * Ids enqueued by this instance; the complete receiver ignores any id not in this set and
     * leaves an id here while its download is still pending, running or paused.
     */
    private Set<Long> mEnqueuedIds;


    private BroadcastReceiver mBroadCastReceiver;
    private BroadcastReceiver mDownloadBroadcastReceiver;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static QuanDownloadManager sIns;

    private QuanDownloadManager(Context context) {
        // Keeps the application context so the singleton and its registered receivers don't hold
        // an Activity.
        this.mContext = context.getApplicationContext();
        mDownloadList= Collections.synchronizedList(new ArrayList<>());
        mLaunchPkgList =Collections.synchronizedList(new ArrayList<>());
        mDonwloadPkgMap = new ConcurrentHashMap<>();
        // Concurrent set because the worker thread in startDowaloadOnThread adds ids while the
        // receivers remove them.
        mEnqueuedIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        initBrocastReceiver();
    }

    /**
     * The context argument is used only when the instance is first created; later calls return the
     * existing one and ignore it.
     */
    public static QuanDownloadManager getInstance(Context context) {
        if (sIns == null) {
            synchronized (QuanDownloadManager.class) {
                if (sIns == null) {
                    sIns = new QuanDownloadManager(context);
                }
            }
        }
        return sIns;
    }

    private void initBrocastReceiver() {

        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Package-added fires for any install on the device; only names in mLaunchPkgList
                // are launched, and removing the name afterwards gives one launch per entry.
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if(mLaunchPkgList.contains(packageName)){
                        AppUtils.launchApp(context,packageName);
                        mLaunchPkgList.remove(packageName);
                        checkRecycle();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The overload with a receiver-export flag is used only when both the device API level and
        // the host app's target are 33 or higher; otherwise the two-argument overload is used.
        if (Build.VERSION.SDK_INT >= 33) {
            if(LGSdk.getApplication().getApplicationInfo().targetSdkVersion>=33){
                mContext.registerReceiver(mBroadCastReceiver,filter,Context.RECEIVER_EXPORTED);
            }else{
                mContext.registerReceiver(mBroadCastReceiver,filter);
            }
        } else {
            mContext.registerReceiver(mBroadCastReceiver,filter);
        }


        mDownloadBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // Defaults to -1 when the extra is missing.
                    long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (!mEnqueuedIds.contains(downId)) {
                        return;
                    }
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downId);
                    String downloadPath = null;
                    boolean inProgress = false;
                    Cursor cursor = null;
                    try {
                        cursor = mDownloadManager.query(query);
                        // An empty cursor leaves downloadPath null and inProgress false, so the id
                        // is treated as finished without an install.
                        if (cursor.moveToFirst()) {
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // Successful gives a file path, failed gives no path, and any other
                            // status sets inProgress so the id stays tracked for a later
                            // broadcast.
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (uriString != null) {
                                    Uri uri = Uri.parse(uriString);
                                    downloadPath = uri.getPath();
                                }
                            } else if (status != DownloadManager.STATUS_FAILED) {
                                inProgress = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (inProgress) {
                        return;
                    }
                    // A final state was reached, so the id is no longer tracked.
                    mEnqueuedIds.remove(downId);
                    if(downloadPath!=null){
                        File downloadFile = new File(downloadPath);
                        AppUtils.gotoInstall(mContext, downloadFile);
                    }

                    // pkg is null for downloads enqueued without a package name; removing null
                    // from the list then matches nothing.
                    String pkg = mDonwloadPkgMap.get(downId);
                    mDownloadList.remove(pkg);
                    checkRecycle();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            if(LGSdk.getApplication().getApplicationInfo().targetSdkVersion>=33){
                mContext.registerReceiver(mDownloadBroadcastReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),Context.RECEIVER_EXPORTED);
            }else{
                mContext.registerReceiver(mDownloadBroadcastReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } else {
            mContext.registerReceiver(mDownloadBroadcastReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

    }

    /**
     * Each call starts its own thread, so several downloads can be enqueued concurrently.
     */
    public void startDowaload(final String appName, final String targetUrl,final String packageName,final boolean needLaunch) {

        //在子线程请求downmanager
        new Thread(new Runnable() {
            @Override
            public void run() {
                startDowaloadOnThread(appName,targetUrl,packageName,needLaunch);
            }
        }).start();

    }

    private void startDowaloadOnThread(final String appName, String targetUrl,String packageName, boolean needLaunch) {
        // Looked up lazily; the complete receiver only queries it for ids in mEnqueuedIds, which
        // are added after this assignment.
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        try {
            Uri resource = Uri.parse(targetUrl);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // Example: appName "Game" becomes "Game.apk", "Game.apk" is kept as is, and null
            // becomes the current millisecond time plus ".apk".
            String fileName = (appName == null ? String.valueOf(System.currentTimeMillis()) : appName);
            if (!fileName.endsWith(".apk")) {
                fileName = fileName + ".apk";
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
            request.setDescription((appName == null ? "" : appName) + "新版本下载");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 设置MIME类型为APK文件
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);

            // The id is recorded right after enqueue so a completion broadcast for it passes the
            // mEnqueuedIds check.
            long down_id = mDownloadManager.enqueue(request);
            mEnqueuedIds.add(down_id);

            // With a null or empty package name, the download is tracked only by id: it is
            // installed on success but never auto-launched.
            if(!TextUtils.isEmpty(packageName)){
                mDonwloadPkgMap.put(down_id,packageName);
                mDownloadList.add(packageName);
                if(needLaunch){
                    mLaunchPkgList.add(packageName);
                }
            }
        } catch (Exception e) {
            // This runs on a worker thread, so the error toast is posted to the main looper; a
            // null appName shows as "null".
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(mContext, appName + "下载出错", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * All three must be empty; an entry left in mLaunchPkgList keeps the receivers registered
     * until that package is installed.
     */
    private void checkRecycle(){
        if(mDownloadList.isEmpty()&&mLaunchPkgList.isEmpty()&&mEnqueuedIds.isEmpty()){
            recycle();
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, so this must run once per
     * instance; clearing sIns keeps destroy from reaching the same instance again.
     */
    private void recycle() {
        mContext.unregisterReceiver(mBroadCastReceiver);
        mContext.unregisterReceiver(mDownloadBroadcastReceiver);

        mDownloadList.clear();
        mLaunchPkgList.clear();
        mDonwloadPkgMap.clear();
        mEnqueuedIds.clear();

        // The next getInstance creates a new instance and registers new receivers.
        sIns = null;
    }

    public static void destroy(){
        if(sIns!=null){
            sIns.recycle();
        }
    }

}
