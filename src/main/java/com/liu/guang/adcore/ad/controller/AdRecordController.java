package com.liu.guang.adcore.ad.controller;

import androidx.room.Room;

import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.framework.statistics.cache.repository.ClickRecordEntity;
import com.liu.guang.framework.statistics.cache.repository.IClickRecordDao;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 广告点击记录：点击时记下广告的 deeplink、标题与点击时间，只保留最近的记录
 */
public class AdRecordController {
    private static final String TAG = "lgsdk_AD_RECORD";
    private static final String DB_NAME = "lg_ad_record";
    /**
     * 记录保留的天数与条数
     */
    private static final long EXPIRE_DAYS = 7;
    private static final int MAX_COUNT = 200;

    private static volatile AdRecordDatabase sDatabase;

    private static IClickRecordDao dao() {
        if (sDatabase == null) {
            synchronized (AdRecordController.class) {
                if (sDatabase == null) {
                    sDatabase = Room.databaseBuilder(LGSdk.getApplication(), AdRecordDatabase.class, DB_NAME).build();
                }
            }
        }
        return sDatabase.clickRecordDao();
    }

    /**
     * 清理过期的记录
     */
    public static void init() {
        ThreadUtils.runInGlobalWorkThread(() -> {
            try {
                long expireTime = TimeCompat.currentTimeMillis() - TimeUnit.DAYS.toMillis(EXPIRE_DAYS);
                int count = dao().deleteExpired(expireTime);
                LogUtils.logd(TAG, "清理过期点击记录：" + count);
            } catch (Exception e) {
                LogUtils.logw(TAG, "清理点击记录异常：" + e.getMessage());
            }
        });
    }

    public static ClickRecordEntity covertToRecord(AdInfo adInfo) {
        return new ClickRecordEntity(adInfo.getDeepLink(), adInfo.getClickTimestamp(), adInfo.getAdTitle());
    }

    /**
     * 异步新增一条点击记录，超出条数时删除最早的记录
     */
    public static void addClickRecordAsync(ClickRecordEntity record) {
        ThreadUtils.runInGlobalWorkThread(() -> {
            try {
                IClickRecordDao dao = dao();
                dao.insert(record);
                int overCount = dao.getCount() - MAX_COUNT;
                if (overCount > 0) {
                    List<Integer> ids = dao.getFirstNIds(overCount);
                    dao.deleteByIds(ids);
                }
            } catch (Exception e) {
                LogUtils.logw(TAG, "保存点击记录异常：" + e.getMessage());
            }
        });
    }
}
