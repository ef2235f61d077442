package com.tech.cache.interceptors;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a sourceId with its ad position types. It is valid only with a non-blank sourceId and at
 * least one type.
 */
public class InterceptConfig {
  private String sourceId;
  private List<Integer> adPosTypes = new ArrayList<>();

  public InterceptConfig(String sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * 添加广告位类型，避免重复
   * 
   * @param adPosType 广告位类型
   * @return 当前对象，支持链式调用
   */
  public InterceptConfig addAdPosType(int adPosType) {
    if (!adPosTypes.contains(adPosType)) {
      adPosTypes.add(adPosType);
    }
    return this;
  }

  /**
   * 移除广告位类型
   * 
   * @param adPosType 广告位类型
   * @return 当前对象，支持链式调用
   */
  public InterceptConfig removeAdPosType(int adPosType) {
    // Boxing selects List.remove(Object). Passing the raw int would remove by index instead.
    adPosTypes.remove(Integer.valueOf(adPosType));
    return this;
  }

  /**
   * 检查是否包含指定的广告位类型
   * 
   * @param adPosType 广告位类型
   * @return 是否包含
   */
  public boolean containsAdPosType(int adPosType) {
    return adPosTypes.contains(adPosType);
  }

  /**
   * 清空所有广告位类型
   * 
   * @return 当前对象，支持链式调用
   */
  public InterceptConfig clearAdPosTypes() {
    adPosTypes.clear();
    return this;
  }

  /**
   * 获取广告位类型数量
   * 
   * @return 广告位类型数量
   */
  public int getAdPosTypeCount() {
    return adPosTypes.size();
  }

  /**
   * 验证配置是否有效
   * 
   * @return 是否有效
   */
  public boolean isValid() {
    return sourceId != null && !sourceId.trim().isEmpty() && !adPosTypes.isEmpty();
  }

  /**
   * 获取来源ID
   * 
   * @return 来源ID
   */
  public String getSourceId() {
    return sourceId;
  }

  /**
   * 设置来源ID
   * 
   * @param sourceId 来源ID
   */
  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * 获取广告位类型列表
   * 
   * @return 广告位类型列表
   */
  public List<Integer> getAdPosTypes() {
    // Returns the live list, so edits made through it change this config.
    return adPosTypes;
  }

  /**
   * 设置广告位类型列表
   * 
   * @param adPosTypes 广告位类型列表
   */
  public void setAdPosTypes(List<Integer> adPosTypes) {
    // The list is stored as given. The no-duplicate rule of addAdPosType is not applied to it.
    this.adPosTypes = adPosTypes;
  }
}
