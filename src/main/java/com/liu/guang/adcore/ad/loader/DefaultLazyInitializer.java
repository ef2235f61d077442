/*
 * Turns a position's ad configuration into the ranked loader list of a waterfall group.
 * preInitData runs on a global worker thread: dealConfig wraps each config item in a DataItem,
 * sort orders the items by descending ecpm, and fillEcpmIndex numbers them so that equal prices
 * share a rank. generateGroupAdLoaders then builds a loader per item through AdLoaderFactory, adds
 * each one to the group and returns those that were built; only the final callback runs on the UI
 * thread. positionConfigBean can be replaced by updateConfig and is read again at each step, and
 * setTAG supplies the log headers used throughout.
 */
package com.liu.guang.adcore.ad.loader;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.base.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DefaultLazyInitializer implements ILazyAdLoaderInitializer {

  /**
   * Passed to every loader through createParams.
   */
  protected boolean isPushCacheMode;
  protected PositionConfigBean positionConfigBean;
  protected AbstractAdLoaderStratifyGroup group;
  protected ParameterAdLoaderStratifyGroup parameter;
  protected String AUTO_TAG;            //日志头部
  protected String AD_STRATIFY_TAG;     //日志头部

  public DefaultLazyInitializer(AbstractAdLoaderStratifyGroup group,
      PositionConfigBean config,
      ParameterAdLoaderStratifyGroup parameter,
      boolean isPushCacheMode
  ) {
    this.isPushCacheMode = isPushCacheMode;
    this.positionConfigBean = config;
    this.group = group;
    this.parameter = parameter;
  }

  @Override
  public void updateConfig(PositionConfigBean positionConfigBean) {
    this.positionConfigBean = positionConfigBean;
  }

  @Override
  public void setTAG(String autoTag, String adStratifyTag) {
    AD_STRATIFY_TAG = adStratifyTag;
    AUTO_TAG = autoTag;
  }

  @Override
  public void preInitData(ICallback<List<DataItem>> callback) {
    // 在工作线程处理配置，结果回调到主线程
    ThreadUtils.runInGlobalWorkThread(() -> {
      LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "开始预处理瀑布流数据");
      List<DataItem> sorted = dealConfig(); // 处理 配置拿一份出来
      sorted = sort(sorted, new SimpleConfigEcpmComparator());    //排序
      sorted = fillEcpmIndex(sorted); // 生成序号
      // 配置倒序完成
      LogUtils.logd(AUTO_TAG,
          AD_STRATIFY_TAG + "预处理瀑布流数据完成，当前可加载列表项：" + sorted.size());
      List<DataItem> resultList = generateGroupAdLoaders(sorted);
      // Loader building, including group.addAdLoader, happens on the worker thread; the list
      // handed back is the unmodifiable one.
      ThreadUtils.runInUIThread(() -> {
        callback.onResult(resultList);
      });
    });
  }

  @Override
  public List<DataItem> dealConfig() {
    List<DataItem> copySortedList = new ArrayList<>();
    ArrayList<PositionConfigBean.PositionConfigItem> configItems = positionConfigBean.getAdConfig();
    // A null or empty ad config yields an empty list, so the later steps run over nothing and the
    // callback receives an empty list.
    if (configItems != null && configItems.size() > 0) {
      for (PositionConfigBean.PositionConfigItem positionConfigItem : configItems) {
        DataItem item = new DataItem();
        item.configItem = positionConfigItem;
        copySortedList.add(item);
      }
    }
    return copySortedList;
  }

  @Override
  public List<DataItem> sort(List<DataItem> sortedList,
      Comparator<DataItem> comparator) { // 排序
    // Sorts in place and returns the same list. Collections.sort is stable, so items with equal
    // ecpm keep their config order.
    Collections.sort(sortedList, comparator);
    return sortedList;
  }

  @Override
  public List<DataItem> fillEcpmIndex(List<DataItem> sortedList) { // 生成序号
    // The first item gets index 1 unless its price is exactly -999.0. For sorted prices 5.0, 3.0,
    // 3.0, 1.0 the indices come out as 1, 2, 2, 3.
    double lastEcpm = -999.0;
    int index = 0;
    for (DataItem dataItem : sortedList) {
      double tempEcpm = dataItem.configItem.getEcpmPrice();
      // ecpm 值变化时序号才递增，相同 ecpm 共用一个序号
      if (lastEcpm != tempEcpm) {
        index++;
      }
      dataItem.ecpmIndex = index;
      lastEcpm = tempEcpm;
      if (LogUtils.isLogEnable()) {
        LogUtils.logd(AUTO_TAG,
            AD_STRATIFY_TAG
                + "代码位[" + dataItem.configItem.getAdId()
                + "]，ecpm[" + tempEcpm
                + "]，生成序号：" + index
        );
      }
    }
    return sortedList;
  }

  @Override
  public List<DataItem> generateGroupAdLoaders(List<DataItem> list) {
    LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "开始构建瀑布流AdLoader");
    List<DataItem> adLoaders = new ArrayList<>();

    //拿到这个position的全局配置信息
    GlobalConfigBean.ConfigsBean globalConfig =
        AdConfigCenter.getInstance().getGlobalConfigByAdType(group.getAdPositionType());
    //调试模式下的广告拦截器
    DebugAdInterceptor debugAdInterceptor = LGSdk.isDebug() ? new DebugAdInterceptor() : null;
    //出现多个穿山甲广告时的序列判断与赋值
    CSJSerialFlagCorrector serialFlagCorrector = new CSJSerialFlagCorrector(
        group.getAdPositionID());

    // One parameter object is built and shared by every loader in this pass.
    AdLoaderFactory.AdLoaderFactoryParam params = createParams();

    boolean hasAnyAdIntercepted = false; // 存在被拦截过的广告
    for (DataItem dataItem : list) {
      //生成AdLoader
      AdLoaderFactory.AdLoaderResult adLoaderResult = generateGroupAdLoaderInner(
          dataItem.configItem,
          globalConfig,
          params,
          debugAdInterceptor);
      // Once any item reports an interception the flag stays true, so at most one toast is shown,
      // after the loop.
      hasAnyAdIntercepted = hasAnyAdIntercepted || adLoaderResult.hasAnyAdIntercepted;
      AdLoader adLoader = adLoaderResult.adLoader;
      // Items whose loader could not be created are dropped from the result and never added to the
      // group. The indices already given to the remaining items stay unchanged, so they can skip
      // numbers.
      if (adLoader == null) {
        continue;
      }
      // Must run before the log loop below, which reads dataItem.adLoader.
      onAdLoaderCreate(dataItem, adLoader);
      adLoaders.add(dataItem);

      //标记穿山甲SDK的序列值
      serialFlagCorrector.fillSerialMask(adLoader);
      //添加到群组中
      group.addAdLoader(adLoader);
    }
    if (hasAnyAdIntercepted) {
      ToastUtils.showSingleToast(LGSdk.getApplication(), "注意！已过滤指定广告源");
    }
    //过滤完后，打印日志看一下编号和对应下标
    if (LogUtils.isLogEnable() && adLoaders.size() > 0) {
      for (DataItem dataItem : adLoaders) {
        LogUtils.logi(AUTO_TAG,
            AD_STRATIFY_TAG
                + "AdLoader "
                + "代码位[" + dataItem.configItem.getAdId()
                + "]，ecpm[" + dataItem.adLoader.getEcpm()
                + "]，序号：" + dataItem.adLoader.ecpmIndex
                + "，构建成功"
        );
      }
    }

    // onInitAdLoadersDone and the caller get a read-only view; adding to it throws
    // UnsupportedOperationException.
    adLoaders = Collections.unmodifiableList(adLoaders);
    onInitAdLoadersDone(adLoaders);
    return adLoaders;
  }

  /**
   * AdLoader创建回调 处理 ecpmIndex 赋值之类
   * @param dataItem 配置
   * @param result 创建结果
   */
  protected void onAdLoaderCreate(DataItem dataItem, AdLoader result) {
    // Copies the rank computed by fillEcpmIndex onto the loader.
    result.ecpmIndex = dataItem.ecpmIndex;
    // 配置项保存 AdLoader 引用，方便后续使用
    dataItem.adLoader = result;
  }

  /**
   * 全部adLoader 创建 完成 的处理
   * @param adLoaders 创建好的adLoaders列表，是一个不可变的集合
   */
  protected void onInitAdLoadersDone(List<DataItem> adLoaders){
    LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "构建瀑布流链路 完成");
  }

  /**
   * 时机 是 根据配置 判断是否需要 创建 AdLoader
   */
  protected AdLoaderFactory.AdLoaderResult generateGroupAdLoaderInner(
      PositionConfigBean.PositionConfigItem positionConfigItem,
      GlobalConfigBean.ConfigsBean globalConfig,
      AdLoaderFactory.AdLoaderFactoryParam adLoaderFactoryParam,
      AdLoaderInterceptor debugAdInterceptor) {

    //生成AdLoader
    AdLoaderFactory.AdLoaderResult result = AdLoaderFactory.generateAdLoader(
        adLoaderFactoryParam,
        positionConfigItem,
        globalConfig,
        debugAdInterceptor);
    // Logs the factory's reason only when no loader was made and a reason was given.
    if (result.adLoader == null && !TextUtils.isEmpty(result.reasonStr)) {
      LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + result.reasonStr);
    }
    return result;
  }

  /**
   * Reads group fields and the current positionConfigBean at call time, so a config set through
   * updateConfig before generateGroupAdLoaders is the one the loaders receive.
   */
  protected AdLoaderFactory.AdLoaderFactoryParam createParams() {
    AdLoaderFactory.AdLoaderFactoryParam adLoaderFactoryParam = new AdLoaderFactory.AdLoaderFactoryParam();
    adLoaderFactoryParam.sessionId = group.sessionId;
    adLoaderFactoryParam.isPushCacheMode = isPushCacheMode;
    adLoaderFactoryParam.context = group.context;
    adLoaderFactoryParam.positionConfigBean = positionConfigBean;
    adLoaderFactoryParam.lgAdHolder = group.targetWorker;
    adLoaderFactoryParam.sceneAdRequest = group.groupCommonParam.getSceneAdRequest();
    adLoaderFactoryParam.timeCost = group.groupCommonParam.getConfigTimeCost();
    return adLoaderFactoryParam;
  }

  protected static final class SimpleConfigEcpmComparator implements Comparator<DataItem> {
    @Override
    public int compare(DataItem dataItem1, DataItem dataItem2) {
      // 按照ecpm 价格降序 进行排序
      double preEcpm = dataItem1.configItem.getEcpmPrice();
      double preEcpm2 = dataItem2.configItem.getEcpmPrice();
      if (dataItem1 == dataItem2) {
        return 0;
      }
      // A higher price sorts first. Otherwise Double.compare with swapped arguments also gives
      // descending order and returns 0 for equal prices.
      if (preEcpm > preEcpm2) { // 倒序
        return -1;
      }
      return Double.compare(preEcpm2, preEcpm);
    }
  }
}
