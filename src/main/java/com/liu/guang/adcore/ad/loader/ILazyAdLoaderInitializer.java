package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.PositionConfigBean;

import java.util.Comparator;
import java.util.List;

/**
 * DefaultLazyInitializer.preInitData calls these in order: dealConfig, sort, fillEcpmIndex, then
 * generateGroupAdLoaders.
 */
interface ILazyAdLoaderInitializer {

  /**
   * 更新position config
   * @param positionConfigBean
   */
  void updateConfig(PositionConfigBean positionConfigBean);

  /**
   * 设置log tag
   */
  void setTAG(String autoTag, String adStratifyTag);

  void preInitData(ICallback<List<DataItem>> lazyAdLoaderCallback);

  List<DataItem> dealConfig();

  List<DataItem> sort(List<DataItem> copySortedList, Comparator<DataItem> comparator);

  /**
   * Expects a list already sorted by price, so equal prices are adjacent.
   */
  List<DataItem> fillEcpmIndex(List<DataItem> sortedConfig);

  /**
   * 根据配置生成 AdLoader
   * @return 生成成功的 AdLoader 对应 的 DataItem 列表
   */
  List<DataItem> generateGroupAdLoaders(List<DataItem> configItems);
}
