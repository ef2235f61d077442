/*
 * Keeps a per-process record of ad material requests, keyed by session id, in both a
 * ConcurrentHashMap and a Room database. The single instance opens the database on first use, and
 * loadFromDatabase then fills the map with the rows stamped with today's day of year. Each
 * addRecord overload writes the map at once and the database on a background thread, so hasRecord
 * answers from memory only. clearOldData drops the map entries and database rows whose stored day
 * differs from today.
 */
package com.liu.guang.adcore.ad.material.repo;

import android.content.Context;

import androidx.room.Room;

import com.liu.guang.adcore.ad.material.repo.db.MaterialInfo;
import com.liu.guang.adcore.ad.material.repo.db.MaterialInfoDao;
import com.liu.guang.adcore.ad.material.repo.db.MaterialInfoDatabase;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.TimeCompat;
import cn.obsadex.internal.utils.AppUtils;
import com.chad.library.b.CommonCachedExecutors;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaterialInfoRepo {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MaterialInfoRepo sInstance;
    /**
     * 内存缓存 key-唯一id(sessionId = placementId + "-" + requestId)
     */
    private final Map<String, MaterialInfo> MATERIAL_RECORD_MAP = new ConcurrentHashMap<>();
    private final MaterialInfoDatabase mDatabase;

    public static MaterialInfoRepo getInstance() {
        if (sInstance == null) {
            synchronized (MaterialInfoRepo.class) {
                if (sInstance == null) {
                    sInstance = new MaterialInfoRepo();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every database call in this class goes through here to the singleton's database.
     */
    @Deprecated
    public static MaterialInfoDao getDao() {
        return getInstanceDatabase().materialInfoDao();
    }

    private static MaterialInfoDatabase getInstanceDatabase() {
        return MaterialInfoRepo.getInstance().mDatabase;
    }

    /**
     * The file name carries the process name, so each process of the app opens its own database;
     * e.g. process a.b:c gives db_material_a_b-c.db. When the process name can't be read, the
     * package name is used instead.
     */
    private MaterialInfoRepo() {
        Context context = ModuleProvider.getProvider(IModuleSceneAdProvider.class).getApplicationContext();
        String processName = AppUtils.getCurProcessName(context);
        if (processName == null) {
            processName = context.getPackageName();
        }
        mDatabase = Room.databaseBuilder(context,
                        MaterialInfoDatabase.class, "db_material_" + processName.replaceAll("\\.", "_").replaceAll(":", "-") + ".db")
                .build();
    }

    /**
     * 根据dayInYear读取当天存储的数据到内存
     */
    public void loadFromDatabase() {
        // Uses the default-zone Calendar just as MaterialInfo does when it stamps insertDayInYear,
        // so the day matches the rows written today.
        Calendar cal = Calendar.getInstance();
        long currentTime = TimeCompat.currentTimeMillis();
        cal.setTimeInMillis(currentTime);
        int dayInYear = cal.get(Calendar.DAY_OF_YEAR);
        List<MaterialInfo> materialInfos = MaterialInfoRepo.getInstance().queryDayAll(dayInYear);
        // Null means the query threw and the map stays as it was; loaded rows overwrite map
        // entries that have the same session id.
        if (materialInfos != null) {
            for (MaterialInfo materialInfo : materialInfos) {
                MATERIAL_RECORD_MAP.put(materialInfo.getUniqueId(), materialInfo);
            }
        }
    }

    /**
     * 查询当天所有
     *
     * @param dayInYear 当天索引
     */
    public List<MaterialInfo> queryDayAll(int dayInYear) {
        // Any exception, such as Room refusing database access on the main thread, is printed and
        // becomes null.
        try {
            return getDao().queryTodayAll(dayInYear);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the day stamp with the given dayInYear, while insertTime stays at the current time.
     */
    public void addRecord(String sourceId, String placementId, String requestId, int dayInYear) {
        MaterialInfo materialInfo = MaterialInfo.createInstance(sourceId, requestId, placementId);
        materialInfo.insertDayInYear = dayInYear;
        // The map is written before the background insert, so hasRecord sees the record at once,
        // even if the insert later fails.
        MATERIAL_RECORD_MAP.put(materialInfo.getUniqueId(), materialInfo);
        CommonCachedExecutors.runInThread(() -> insertRecordInDB(materialInfo));
    }

    public void addRecord(String sourceId, String placementId, String requestId, long insertTime) {
        MaterialInfo materialInfo = MaterialInfo.createInstance(sourceId, requestId, placementId, insertTime);
        MATERIAL_RECORD_MAP.put(materialInfo.getUniqueId(), materialInfo);
        CommonCachedExecutors.runInThread(() -> insertRecordInDB(materialInfo));
    }

    /**
     * Builds the same key as MaterialInfo.getSessionId, e.g. placement p1 and request r9 give
     * p1-r9; only memory is checked, not the database.
     */
    public boolean hasRecord(String placementId, String requestId) {
        String sessionId = MaterialInfo.getSessionId(requestId, placementId);
        return MATERIAL_RECORD_MAP.containsKey(sessionId);
    }

    public void addRecord(String sourceId, String placementId, String requestId) {
        MaterialInfo materialInfo = MaterialInfo.createInstance(sourceId, requestId, placementId);
        MATERIAL_RECORD_MAP.put(materialInfo.getUniqueId(), materialInfo);
        CommonCachedExecutors.runInThread(() -> insertRecordInDB(materialInfo));
    }

    /**
     * Failures are printed and the map entry is kept.
     */
    private void insertRecordInDB(MaterialInfo materialInfo) {
        try {
            getDao().insert(materialInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清理当天以前的数据
     *
     * @return 影响的条数
     */
    public int clearOldData() {
        Calendar cal = Calendar.getInstance();
        long currentTime = TimeCompat.currentTimeMillis();
        cal.setTimeInMillis(currentTime);
        int dayInYear = cal.get(Calendar.DAY_OF_YEAR);

        // 清理内存缓存
        Iterator<Map.Entry<String, MaterialInfo>> iterator = MATERIAL_RECORD_MAP.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MaterialInfo> next = iterator.next();
            // Keeps only today's entries; removing through the iterator is allowed on a
            // ConcurrentHashMap.
            if (next.getValue().insertDayInYear != dayInYear) {
                iterator.remove();
            }
        }


        // 清理数据库
        try {
            // Returns the deleted row count, or 0 if the delete throws, by which point the map has
            // already been pruned.
            return getDao().deleteOldData(dayInYear);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
