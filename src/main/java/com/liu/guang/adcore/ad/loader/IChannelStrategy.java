/*
 * Contract for a channel's loading strategy. It receives the available DataItem list, loads or
 * preloads ads, gets each loader's result before and after, compares loader priority, and frees
 * its ads on destroy.
 */
package com.liu.guang.adcore.ad.loader;

import java.util.List;

interface IChannelStrategy {

  void loadByStrategy();

  void preLoad();

  void postAdResult(AdLoader adLoader, boolean succeed);

  void preAdResult(AdLoader adLoader, boolean succeed);

  void onAllAdLoadFail();

  void setAvailableAdLoadList(List<DataItem> adLoaderArray);

  String getAdLoaderState(AdLoader adLoader);

  boolean isPriorityHigher(AdLoader adLoader, AdLoader other);

  boolean checkHasPreSuccess(AdLoader adLoader);

  /**
   * 各个渠道策略销毁逻辑，销毁本渠道内所有广告的所有资源
   */
  void destroy();

  boolean hasPreSuccessBefore();

  void setLogTags(String autoTag, String stratifyTag, String displayType);

  void setPreTag(String preTag);

  void fillMoreAd(AdLoader currentShowAdLoader, int displayType);
}
