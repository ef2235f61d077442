/*
 * Holds ad-upload interception rules in three lists and answers whether an ad event should be
 * blocked. Per-source rules are InterceptConfig objects keyed by sourceId, each holding ad
 * position types. The constructor and the add and set paths merge types into the config already
 * stored for the same sourceId, so these paths keep one config per sourceId. Separate string lists
 * block single ad ids and session ids. shouldIntercept checks source rules first, then ad ids,
 * then session ids, and returns true on the first match.
 */
package com.tech.cache.interceptors;

import android.text.TextUtils;

import com.chad.library.t.TTType;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用来存储拦截配置
 */
public class InterceptStatisticsConfigHelper {
  private static final String TAG = "_STAT_UPLOAD";
  /**
   * Per-source rules; lookups take the first entry whose sourceId matches, and the merge logic
   * keeps one entry per sourceId.
   */
  private List<InterceptConfig> interceptConfigs = new ArrayList<>();
  /**
   * Session ids to block; duplicates are allowed here, so each add needs its own remove.
   */
  private List<String> interceptSessionIdList = new ArrayList<>();
  /**
   * Ad ids to block, kept free of duplicates by addInterceptAdId.
   */
  private List<String> interceptAdIdList = new ArrayList<>();

  public InterceptStatisticsConfigHelper() {
  }

  /**
   * 构造函数，使用多个 InterceptConfig 对象初始化，相同 sourceId的合并处理
   *
   * @param configs 拦截配置对象数组
   */
  public InterceptStatisticsConfigHelper(InterceptConfig... configs) {
    if (configs != null) {
      // The list is replaced before the loop, so findConfigBySourceId sees only configs from this
      // array, and a sourceId repeated later in the array merges into the earlier one.
      this.interceptConfigs = new ArrayList<>();
      for (InterceptConfig config : configs) {
        // Null configs and configs failing isValid (null or blank sourceId, or no types) are
        // skipped without a log.
        if (config != null && config.isValid()) {
          // 检查是否已存在相同 sourceId 的配置
          InterceptConfig existingConfig = findConfigBySourceId(config.getSourceId());
          if (existingConfig != null) {
            // 合并广告位类型
            for (Integer adPosType : config.getAdPosTypes()) {
              // The merge changes the stored config object, which is the caller's own instance, so
              // the caller sees the new types; addAdPosType drops duplicates, e.g. [1,2] merged
              // with [2,3] gives [1,2,3].
              existingConfig.addAdPosType(adPosType);
            }
            LogUtils.d(TAG, "拦截配置已存在sourceId: " + config.getSourceId() + "，已合并广告位类型，当前配置: " + existingConfig.getAdPosTypes());
          } else {
            this.interceptConfigs.add(config);
            LogUtils.d(TAG, "新增拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
          }
        }
      }
    }
  }

  /**
   * 添加拦截配置，检查 sourceId 是否已存在，避免重复添加，相同 sourceId的合并处理
   *
   * @param config 拦截配置对象
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper addInterceptConfig(InterceptConfig config) {
    if (config != null && config.isValid()) {
      // 检查是否已存在相同 sourceId 的配置
      InterceptConfig existingConfig = findConfigBySourceId(config.getSourceId());
      if (existingConfig != null) {
        // 合并广告位类型
        for (Integer adPosType : config.getAdPosTypes()) {
          existingConfig.addAdPosType(adPosType);
        }
        LogUtils.d(TAG, "拦截配置已存在sourceId: " + config.getSourceId() + "，已合并广告位类型，当前配置: " + existingConfig.getAdPosTypes());
        return this;
      } else {
        this.interceptConfigs.add(config);
        LogUtils.d(TAG, "新增拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
      }
    }
    return this;
  }

  /**
   * 添加拦截配置，替换相同 sourceId的拦截配置
   *
   * @param config 拦截配置对象
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper replaceInterceptConfig(InterceptConfig config) {
    if (config != null && config.isValid()) {
      // 先移除相同 sourceId 的配置
      removeInterceptConfig(config.getSourceId());
      this.interceptConfigs.add(config);
      LogUtils.d(TAG, "替换拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
    }
    return this;
  }

  /**
   * 添加拦截配置列表，相同 sourceId的合并处理
   *
   * @param configs 拦截配置列表
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper addInterceptConfigs(List<InterceptConfig> configs) {
    if (configs != null) {
      for (InterceptConfig config : configs) {
        // Each element goes through the single-config add, so nulls, invalid entries and repeated
        // sourceIds are handled the same way.
        addInterceptConfig(config);
      }
    }
    return this;
  }

  /**
   * 设置拦截配置列表（替换现有配置），相同 sourceId的合并处理
   *
   * @param configs 拦截配置对象数组
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper setInterceptConfigs(InterceptConfig... configs) {
    // A null array leaves the current configs unchanged; an empty array clears them. Blocked ad
    // ids and session ids are not touched.
    if (configs != null) {
      this.interceptConfigs = new ArrayList<>();
      for (InterceptConfig config : configs) {
        if (config != null && config.isValid()) {
          // 检查是否已存在相同 sourceId 的配置
          InterceptConfig existingConfig = findConfigBySourceId(config.getSourceId());
          if (existingConfig != null) {
            // 合并广告位类型
            for (Integer adPosType : config.getAdPosTypes()) {
              existingConfig.addAdPosType(adPosType);
            }
            LogUtils.d(TAG, "拦截配置已存在sourceId: " + config.getSourceId() + "，已合并广告位类型，当前配置: " + existingConfig.getAdPosTypes());
          } else {
            this.interceptConfigs.add(config);
            LogUtils.d(TAG, "新增拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
          }
        }
      }
    }
    return this;
  }

  /**
   * 获取拦截配置列表
   *
   * @return 拦截配置列表
   */
  public List<InterceptConfig> getInterceptConfigs() {
    // Returns a shallow copy: adding or removing entries in it does not change this helper, but
    // the InterceptConfig objects are shared, so edits to them do.
    return new ArrayList<>(interceptConfigs);
  }

  /**
   * 检查指定 sourceId 和 adPosType、广告id 或 sessionId 是否应该拦截
   *
   * @param sourceId  来源ID
   * @param adPosType 广告位类型
   * @param adId      广告ID
   * @param sessionId 会话ID
   * @return 是否应该拦截
   */
  public boolean shouldIntercept(String sourceId, int adPosType, String adId, String sessionId) {
    LogUtils.d(TAG, "InterceptStatisticsConfigHelper shouldIntercept, sourceId: " + sourceId + ", adPosType: " + adPosType + ", adId: " + adId + ", sessionId: " + sessionId);
    //判断sourceId是否拦截
    if (!TextUtils.isEmpty(sourceId)) {
      // A source rule matches only when both sourceId and adPosType match; e.g. with config
      // a:[1,2], (a,2) returns true while (a,3) falls through to the id checks.
      for (InterceptConfig config : interceptConfigs) {
        LogUtils.d(TAG, "拦截配置匹配, config.sourceId: " + config.getSourceId() + ", config.adpostype: " + config.getAdPosTypes());
        if (sourceId.equals(config.getSourceId())) {
          if (config.containsAdPosType(adPosType)) {
            return true;
          }
        }
      }
    }
    //判断广告id是否拦截
    if (!TextUtils.isEmpty(adId)) {
      // An ad id match blocks the event whatever its source and position type.
      for (String item : interceptAdIdList) {
        LogUtils.d(TAG, "拦截配置匹配, adId: " + adId + ", item: " + item);
        if (adId.equals(item)) {
          return true;
        }
      }
    }
    //判断sessionId是否拦截
    if (!TextUtils.isEmpty(sessionId)) {
      for (String item : interceptSessionIdList) {
        LogUtils.d(TAG, "拦截配置匹配, sessionId: " + sessionId + ", item: " + item);
        if (sessionId.equals(item)) {
          return true;
        }
      }
    }
    // Reached when no check matches, including when all three keys are null or empty.
    return false;
  }

  /**
   * 通过 sourceId 和 adPostype 直接添加拦截配置
   *
   * @param sourceId     来源ID
   * @param adPosTypes   广告位类型列表，-1 表示拦截所有已知类型
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper addInterceptConfig(String sourceId, int... adPosTypes) {
    // Needs a non-empty sourceId and at least one type, otherwise nothing changes; this path
    // writes no log.
    if (!TextUtils.isEmpty(sourceId) && adPosTypes != null && adPosTypes.length > 0) {
      InterceptConfig existingConfig = findConfigBySourceId(sourceId);
      if (existingConfig != null) {
        // 合并广告位类型
        if (containsAll(adPosTypes)) {
          // If any value is -1, the entries of TTType.ALL_EXCEPT_ALL are added instead and the
          // other values of the call are not added on their own; e.g. (3, -1) adds only that
          // constant's types.
          for (int type : TTType.ALL_EXCEPT_ALL) {
            existingConfig.addAdPosType(type);
          }
        } else {
          for (int adPosType : adPosTypes) {
            existingConfig.addAdPosType(adPosType);
          }
        }
      } else {
        InterceptConfig newConfig = new InterceptConfig(sourceId);
        if (containsAll(adPosTypes)) {
          for (int type : TTType.ALL_EXCEPT_ALL) {
            newConfig.addAdPosType(type);
          }
        } else {
          for (int adPosType : adPosTypes) {
            newConfig.addAdPosType(adPosType);
          }
        }
        interceptConfigs.add(newConfig);
      }
    }
    return this;
  }

  /**
   * 移除拦截配置
   *
   * @param sourceId 来源ID
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper removeInterceptConfig(String sourceId) {
    LogUtils.d(TAG, "移除拦截配置, sourceId: " + sourceId);
    // The iterator lets matches be removed during the walk without a
    // ConcurrentModificationException, and every config with this sourceId is removed; sourceId
    // must be non-null because equals is called on it.
    Iterator<InterceptConfig> iterator = interceptConfigs.iterator();
    while (iterator.hasNext()) {
      InterceptConfig config = iterator.next();
      if (sourceId.equals(config.getSourceId())) {
        iterator.remove();
      }
    }
    return this;
  }

  /**
   * 移除拦截配置
   *
   * @param sourceId  来源ID
   * @param adPosType 广告位类型
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper removeInterceptConfig(String sourceId, int adPosType) {
    InterceptConfig config = findConfigBySourceId(sourceId);
    if (config != null) {
      config.removeAdPosType(adPosType);
      // A config left with no types fails isValid and matches nothing, so it is dropped; only the
      // first config with this sourceId is touched.
      if (config.getAdPosTypeCount() == 0) {
        // 如果没有广告位类型了，移除整个配置
        LogUtils.d(TAG, "移除拦截配置, sourceId: " + sourceId + ", adPosType: " + adPosType);
        interceptConfigs.remove(config);
      }
    }
    return this;
  }

  /**
   * 清空所有拦截配置
   *
   * @return 当前对象，支持链式调用
   */
  public InterceptStatisticsConfigHelper clearInterceptConfig() {
    LogUtils.d(TAG, "清空所有拦截配置");
    // Only source rules are cleared; blocked ad ids and session ids remain.
    interceptConfigs.clear();
    return this;
  }

  /**
   * 根据 sourceId 查找拦截配置
   *
   * @param sourceId 来源ID
   * @return 找到的拦截配置，未找到返回 null
   */
  private InterceptConfig findConfigBySourceId(String sourceId) {
    // Linear scan returning the first match; a null sourceId throws because equals is called on
    // it.
    for (InterceptConfig config : interceptConfigs) {
      if (sourceId.equals(config.getSourceId())) {
        return config;
      }
    }
    return null;
  }

  /**
   * 获取指定 sourceId 的拦截配置
   *
   * @param sourceId 来源ID
   * @return 拦截配置对象，未找到返回 null
   */
  public InterceptConfig getInterceptConfig(String sourceId) {
    // Returns the stored object itself, so changes to its types take effect in shouldIntercept.
    return findConfigBySourceId(sourceId);
  }

  /**
   * 检查是否存在拦截配置
   *
   * @return 是否存在拦截配置
   */
  public boolean hasInterceptConfig() {
    return !interceptConfigs.isEmpty();
  }

  /**
   * 获取拦截配置数量
   *
   * @return 拦截配置数量
   */
  public int getInterceptConfigCount() {
    return interceptConfigs.size();
  }

  /**
   * 创建拦截配置的工厂方法
   *
   * @param sourceId     来源ID
   * @param adPosTypes   广告位类型
   * @return 拦截配置对象
   */
  public static InterceptConfig createInterceptConfig(String sourceId, int... adPosTypes) {
    InterceptConfig config = new InterceptConfig(sourceId);
    // With a null array the config has no types and fails isValid, so the constructor,
    // addInterceptConfig and replaceInterceptConfig would ignore it.
    if (adPosTypes != null) {
      if (containsAll(adPosTypes)) {
        for (int type : TTType.ALL_EXCEPT_ALL) {
          config.addAdPosType(type);
        }
      } else {
        for (int adPosType : adPosTypes) {
          config.addAdPosType(adPosType);
        }
      }
    }
    return config;
  }

  /**
   * 检查是否包含 -1（所有类型）
   *
   * @param adPosTypes 广告位类型列表
   * @return 是否包含 -1
   */
  private static boolean containsAll(int... adPosTypes) {
    if (adPosTypes == null)
      return false;
    for (int type : adPosTypes) {
      if (type == -1) {
        return true;
      }
    }
    return false;
  }

  public void removeInterceptSessionId(String sessionId) {
    if (TextUtils.isEmpty(sessionId))
      return;
    LogUtils.d(null, "removeInterceptSessionId: " + sessionId);
    // List.remove drops only the first equal entry, so an id added twice stays blocked after one
    // removal.
    interceptSessionIdList.remove(sessionId);
  }

  public void addInterceptSessionId(String sessionId) {
    if (TextUtils.isEmpty(sessionId))
      return;
    LogUtils.d(null, "addInterceptSessionId: " + sessionId);
    // No duplicate check, so each call appends another entry.
    interceptSessionIdList.add(sessionId);
  }

  public void removeInterceptAdId(String adId) {
    if (TextUtils.isEmpty(adId))
      return;
    LogUtils.d(null, "removeInterceptAdId: " + adId);
    interceptAdIdList.remove(adId);
  }

  public void addInterceptAdId(String adId) {
    if (TextUtils.isEmpty(adId))
      return;
    // Duplicates are rejected so that a single removeInterceptAdId unblocks the id.
    if (interceptAdIdList.contains(adId)) {
      LogUtils.d(TAG, "拦截配置已存在adId: " + adId);
      return;
    }
    interceptAdIdList.add(adId);
    LogUtils.d(TAG, "新增拦截配置，adId: " + adId);
  }
}
