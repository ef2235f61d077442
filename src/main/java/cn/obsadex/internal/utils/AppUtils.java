/*
 * Static helpers around the package manager and intents: querying installed packages, versions,
 * names and icons; starting browsers, app markets, settings screens, installs, the dialer and the
 * camera; and finding the current process name. Most helpers catch exceptions and return false, 0,
 * an empty string or null, so callers test the result instead of catching. Overloads without a
 * Context use Utils.getApp() and this app's own package name. sInstallTime, the only field, caches
 * getUserInstallTime.
 */
package cn.obsadex.internal.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.belrovex.ss.tools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * Sets View's static DEBUG_CORNERS_COLOR to transparent through reflection; any failure, such
     * as the field not existing on this platform version, is swallowed.
     */
    public static void hideDebugLayout() {
        try {
            Field mh = View.class.getDeclaredField("DEBUG_CORNERS_COLOR");
            mh.setAccessible(true);
            mh.set(null, Color.TRANSPARENT);
        }catch (Throwable e){

        }
    }



    /**
     * True when some installed activity handles VIEW for this fixed URI scheme; resolveActivity
     * returns null when nothing does.
     */
    public static boolean isInstallAlipay(final Context context){
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        return it.resolveActivity(context.getPackageManager()) !=null;
    }
    /**
     * Cached first-install time; 0 means not read yet, so a failed lookup is tried again on the
     * next call.
     */
    private static long sInstallTime;

    public static boolean isAppInstall(String pkgname) {
        return isAppInstall(Utils.getApp(), pkgname);
    }


    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; that is caught and
     * mapped to false, as are a null context or name.
     */
    public static boolean isAppInstall(Context context, String pkgname) {
        if (context == null || pkgname == null)
            return false;

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgname, 0);
        } catch (Exception e) {
            info = null;
        }
        return info != null;
    }

    /**
     * NEW_TASK is set so that a non-activity context can start the intent. Any exception from
     * startActivity, such as no handler for the URI, is logged and yields false.
     */
    public static boolean gotoBrowser(Context context, String url) {
        if (url == null)
            return false;


        Uri uri = Uri.parse(url);
        if (uri == null)
            return false;

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getAppVersionCode() {
        return getAppVersionCode(Utils.getApp(), Utils.getApp().getPackageName());
    }

    /**
     * Returns 0 when the package is unknown or the lookup fails.
     */
    public static int getAppVersionCode(Context context, String pkgname) {

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgname, 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }


    }

    public static String getAppVersionName() {
        return getAppVersionName(Utils.getApp(), Utils.getApp().getPackageName());
    }

    /**
     * Returns an empty string on failure; versionName itself can be null for a package that
     * declares none.
     */
    public static String getAppVersionName(Context context, String pkgname) {

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgname, 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * 安全启动
     *
     * @param context 安全启动
     * @param intent
     * @return 是否启动
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // Catches any exception, including ActivityNotFoundException when nothing handles the
        // intent, and reports it as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    //获取当前进程的名称
    public static String getCurProcessName(Context context) {
        //1)通过Application的API获取当前进程名
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the platform reports the name directly; an empty result falls through to
            // the slower lookups.
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }
        try {
            //2)通过读取/proc/<pid>/cmdline获取当前进程名
            try (BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")))) {
                // trim strips leading and trailing characters up to space, which include the NUL
                // padding after the name. An empty file makes readLine return null, and the
                // resulting exception is caught like a read failure.
                String processName = reader.readLine().trim();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //3)通过ActivityManager获取当前进程名
        int pid = android.os.Process.myPid();
        // Scans the running processes for this pid. A null list goes to the ActivityThread
        // reflection, while a list without this pid gives null.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();

        if (pids == null) {
            //4)通过反射ActivityThread获取当前进程名
            return getCurrentProcessNameByActivityThread();
        }

        for (ActivityManager.RunningAppProcessInfo process : pids)
            if (process.pid == pid)
                return process.processName;

        return null;
    }


    /**
     * 获取当前进程的名称
     *
     * @return 进程名称
     */
    public static String getCurrentProcessNameByActivityThread() {
        // Calls the hidden static currentProcessName through reflection, loading the class with
        // initialize set to false. Any error, or a result that is not a String, gives null.
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);

            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable ignored) {
        }
        return processName;
    }

    /**
     * Returns the external storage root path only when the state equals mounted, ignoring case;
     * otherwise returns null.
     */
    public static String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    /**
     * Tries a market details intent first, which any installed store app may handle. If none
     * resolves, it opens the web details page in a browser, and if that also has no handler, it
     * does nothing and reports nothing.
     */
    public static void gotoGooglePlay(Context context, String pkgname) {
        Uri uri = Uri.parse("market://details?id=" + pkgname); //跳转到应用市场，非Google Play市场一般情况也实现了这个接口
        //创建跳转到应用市场的Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) { //可以接收这种跳转
            startActivitySafely(context, intent);
        } else {
            //没有应用市场，通过浏览器调整到Google Play
            String url = "https://play.google.com/store/apps/details?id=" + pkgname;
            Uri uri2 = Uri.parse(url);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent2.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent2);
            }
        }
    }

    /**
     * Same two-step fallback as gotoGooglePlay, applied to this app's own package.
     */
    public static void gotoMarketRate(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName()); //跳转到应用市场，非Google Play市场一般情况也实现了这个接口
        //创建跳转到应用市场的Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) { //可以接收这种跳转
            startActivitySafely(context, intent);
        } else {
            //没有应用市场，通过浏览器调整到Google Play
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            Uri uri2 = Uri.parse(url);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent2.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent2);
            }
        }
    }

    /**
     * Any exception while getting or starting the launch intent is caught and reported as false.
     */
    public static boolean launchApp(Context context, String pkgname) {
        try {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pkgname));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An explicit intent for the component resolves only if that activity exists in an installed
     * package; an empty or null result, or any exception, gives false.
     */
    public static boolean isActivity(Context context, ComponentName c) {
        if (context == null || c == null) {
            return false;
        }
        boolean flag = false;
        try {
            PackageManager pkgMgt = context.getPackageManager();
            Intent it = new Intent();
            it.setComponent(c);
            List<ResolveInfo> list = pkgMgt.queryIntentActivities(it, 0);
            flag = list != null && !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static Drawable getAppIcon() {
        return getAppIcon(Utils.getApp(), Utils.getApp().getPackageName());
    }

    /**
     * Returns null for a null context or package, for an unknown package, or when loading the icon
     * runs out of memory. OutOfMemoryError needs its own catch because it is not an Exception.
     */
    public static Drawable getAppIcon(Context context, String pkgname) {
        if (context == null)
            return null;

        if (pkgname == null)
            return null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgname, 0);
            return info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }


    /**
     * 获取指定组件ComponentName的图标
     * @param context
     * @param c 组件名
     * @return
     */
    public static Drawable getComponentIcon(Context context, ComponentName c) {
        // getActivityIcon throws NameNotFoundException for a missing component, which maps to
        // null, as a memory error does.
        if (context == null || c == null) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            return pm.getActivityIcon(c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static int getAppIconRes() {
        return getAppIconRes(Utils.getApp(), Utils.getApp().getPackageName());
    }

    /**
     * Returns the icon resource id from the manifest, or 0 when none is set or the lookup fails; 0
     * is not a valid resource id, so callers can test for it.
     */
    public static int getAppIconRes(Context context, String pkgname) {
        if (context == null)
            return 0;

        if (pkgname == null)
            return 0;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgname, 0);
            return info.icon;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } catch (OutOfMemoryError e) {
            return 0;
        }
    }

    public static String getAppName() {
        return getAppName(Utils.getApp(), Utils.getApp().getPackageName());
    }

    /**
     * Looks up the label for a package; any failure, including a null context or an unknown
     * package, gives an empty string.
     */
    public static String getAppName(Context context, String pkgname) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgname, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * @param context 安全获取AppName
     */
    public static String getAppNameSafe(Context context) {
        // Tries the package-label lookup first and falls back to the context's own ApplicationInfo
        // label when that is empty. Each step swallows its errors, so the worst result is an empty
        // string.
        String name = "";
        try {
            name = AppUtils.getAppName(context, context.getPackageName());
        } catch (Exception e) {
        }
        try {
            if (TextUtils.isEmpty(name)) {
                name = context.getApplicationInfo().loadLabel(context.getPackageManager())
                        .toString();
            }
        } catch (Exception ex) {
        }
        return name;
    }


    /**
     * Unlike launchApp, this returns null for null arguments or for a package without a launcher
     * entry, instead of starting anything.
     */
    public static Intent getIntentForPkgname(String pkgname, Context context) {
        if (pkgname == null || context == null) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(
                pkgname);
    }

    /**
     * Opens the system screen where the user grants usage-access permission; no result is reported
     * back.
     */
    public static void gotoUsageSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);

    }


    /**
     * Caches this app's first-install timestamp in milliseconds since the epoch. A failed lookup
     * leaves 0, so the next call queries again.
     */
    public static long getUserInstallTime(Context context) {
        if (sInstallTime != 0) {
            return sInstallTime;
        }
        PackageManager pm = context.getPackageManager();
        try {
            sInstallTime = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sInstallTime;
    }

    /**
     * Null arguments give an empty string, and so does a null label.
     */
    public static String getAppName(Context context, ApplicationInfo info) {
        if (context == null || info == null)
            return "";

        CharSequence title = info.loadLabel(context.getPackageManager());
        return title == null ? "" : title.toString();

    }

    /**
     * @param context
     * @param info
     * @return appIcon , return null if context or info is null
     */
    public static Drawable getAppIcon(Context context, ApplicationInfo info) {
        if (context == null || info == null)
            return null;

        return info.loadIcon(context.getPackageManager());

    }


    /**
     * 获取全部第三方应用程序包名
     * @param context
     * @return
     */
    public static List<String> getAllInstallPackage(Context context) {
        // Keeps packages whose FLAG_SYSTEM bit is clear; updated system apps keep that bit and are
        // left out. Returns null only for a null context.
        if (context == null)
            return null;

        List<PackageInfo> pgList = context.getPackageManager().getInstalledPackages(0);
        List<String> allPkg = new ArrayList<String>();
        for (PackageInfo pkgInfo : pgList) {
            //只需要第三方程序
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                allPkg.add(pkgInfo.packageName);
            }
        }
        return allPkg;
    }

    /**
     * Data and type are set only when a context is given and the file exists as a regular file.
     * From target SDK 24 a FileProvider content URI is used, with an authority of the package name
     * followed by the fixed provider suffix, because file URIs passed to other apps are refused
     * there. READ_URI_PERMISSION lets the installer read that URI.
     */
    public static Intent createInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.setFlags(flag);
        if (context != null && file.exists() && file.isFile()) {
            Uri uri;
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai.targetSdkVersion >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sceneadsdk.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * Starts from the application context, which the NEW_TASK flag in the created intent allows;
     * returns false if the start throws.
     */
    public static boolean gotoInstall(Context context, File file) {
        Intent intent = AppUtils.createInstallIntent(context, file);
        return AppUtils.startActivitySafely(context.getApplicationContext(), intent);
    }


    /**
     * ACTION_DIAL opens the dialer with no number and needs no call permission; unlike most
     * helpers here, a failure to start reaches the caller.
     */
    public static void gotoPhoneCall(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 需要动态权限的进行校验
     */
    public static void gotoCamera(Context context) {
        // With the permission granted, this opens the camera. Otherwise it requests the permission
        // with code 1001, which only an Activity context can do, so other contexts get no effect.
        // The answer arrives in that activity's onRequestPermissionsResult, and the camera is not
        // opened afterwards by this method.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 1001);
            }
        }

    }


    /**
     * Launch the application's details settings.
     */
    public static void launchAppDetailsSettings() {
        launchAppDetailsSettings(Utils.getApp().getPackageName());
    }

    /**
     * Launch the application's details settings.
     *
     * @param pkgName The name of the package.
     */
    public static void launchAppDetailsSettings(final String pkgName) {
        // Uses the new-task form of the settings intent because it starts from the application
        // context. It does nothing for an empty name or when nothing handles the intent.
        if (TextUtils.isEmpty(pkgName)) return;
        Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(pkgName, true);
        if (IntentUtils.isIntentAvailable(intent)) {
            Utils.getApp().startActivity(intent);
        }
    }


    /**
     * Launch the application's details settings.
     *
     * @param activity    The activity.
     * @param requestCode The requestCode.
     */
    public static void launchAppDetailsSettings(final Activity activity, final int requestCode) {
        launchAppDetailsSettings(activity, requestCode, Utils.getApp().getPackageName());
    }

    /**
     * Launch the application's details settings.
     *
     * @param activity    The activity.
     * @param requestCode The requestCode.
     * @param pkgName     The name of the package.
     */
    public static void launchAppDetailsSettings(final Activity activity,
                                                final int requestCode,
                                                final String pkgName) {
        // Starts for result without the new-task form, so the result comes back to the activity
        // under requestCode. A null activity or an empty name does nothing.
        if (activity == null || TextUtils.isEmpty(pkgName)) return;
        Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(pkgName, false);
        if (IntentUtils.isIntentAvailable(intent)) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
