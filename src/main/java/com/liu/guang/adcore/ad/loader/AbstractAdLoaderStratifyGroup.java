/*
 * Runs one tier of ad loading for a target ad holder. It keeps the tier's AdLoader nodes in a
 * doubly linked list made of firstAdLoader, lastAdLoader and each loader's pre/next links, and it
 * can point to a following tier of the same class through nextAdLoaderStratifyGroup. Subclasses
 * supply load, loadNext, show, isReady and the result handlers. Loader results come in through
 * parentOnAdLoaded and parentOnAdFailed, which move to the UI thread and let only the first result
 * per loader through. List changes are written to stackErrorTrackBuilder, which is sent as a
 * common error when a loop in the list is found. After loading, the winner can be swapped for a
 * shared-pool or bottom-pool ad, and bid eCPMs can be turned into auto-strategy configs for this
 * tier and the tiers after it.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.adcore.core.managers.BidRecordManager;
import com.liu.guang.adcore.core.typesbid.IWorkerGroup;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * AdLoader分层组
 */
public abstract class AbstractAdLoaderStratifyGroup {

  /**
   * Set in the constructor to the holder's log tag plus "_GROUP". AD_STRATIFY_TAG is not assigned
   * in this class but is joined into many log lines.
   */
  public String AD_LOG_TAG;
  protected ParameterAdLoaderStratifyGroup.CommonParams groupCommonParam;
  public String AD_STRATIFY_TAG;
  /**
   * Bound to the main looper, so anything posted to it runs on the UI thread. destroy removes all
   * of its pending callbacks and messages.
   */
  protected final Handler mainHandler;
  /**
   * 分层优先级
   */
  protected final int priorityS;
  /**
   * Owning holder. Cache reads and writes, unit-bean updates and the session counters are all
   * delegated to it, so the constructor needs it to be non-null.
   */
  protected final LGAdHolder targetWorker;
  protected final String adProductId;
  protected final LGAdHolderParams params;
  protected final Context context;
  /**
   * Read once from the holder. checkFromShareAdPool uses it to put a beaten real-time loader back
   * into the cache.
   */
  protected final String cacheKey;
  private final int adPositionType;
  protected boolean isMultiChannelMode; //是否多bidType聚合
  protected final String adPositionID;
  /**
   * Set by destroy. It is not read in this class.
   */
  protected boolean isDestroy;
  protected boolean isWriteLog;
  protected long bestWaiting; // 汇总下所有bid请求的最优竞价时间
  /**
   * 是否加载成功
   */
  protected boolean loadSucceed;
  /**
   * Cleared by destroy, after which onAdShowFailed drops every error.
   */
  protected IAdListener2 listener;
  // sessionId 由上层传入
  protected String sessionId;
  // 在这个层级触发砸量填充的次数
  protected int configWtfFillCount;
  // 是否已砸量填充
  protected boolean hasWaterfallTimeoutFill;
  /**
   * Starts false and is not changed in this class. It is only exposed through its getter.
   */
  protected boolean isFillFailAndGetFromCachePool;
  /**
   * Head of the loader list; null means the tier holds no loaders. Every traversal in this class
   * starts here and follows getNextLoader.
   */
  protected AdLoader firstAdLoader;
  /**
   * Tail of the list. addAdLoader links the new node after it, so it has to point to the real last
   * node whenever the head is non-null.
   */
  protected AdLoader lastAdLoader;
  /**
   * Created empty by the constructor and not filled in this class.
   */
  protected List<AdLoader> timeoutList;
  /**
   * When this is true, parentOnAdLoaded also reports the late load to BidRecordManager.
   * preHasLoadNoSucceed checks each loader's own isTimeOut instead of this flag.
   */
  protected boolean isTimeOut = false;
  // 所有bid广告是否放入缓存池
  protected boolean isAllBidAdPutCacheEnable;
  /**
   * 记录当前分层组的AdLoader操作，栈追踪专用
   */
  protected StringBuffer stackErrorTrackBuilder;
  /**
   * 是否走自动配置瀑布流策略
   */
  protected boolean isUseAutoWaterfall;
  /**
   * Passed to AutoStrategyMatcher and into error results when generateEcpmLevel builds configs.
   * The type on the next line goes with it.
   */
  protected final String autoStrategyId;
  protected final int autoStratetyType;
  /**
   * 是否是自动配置bid分层组
   */
  protected boolean isBidStrategy;
  /**
   * 自动瀑布流下，带上所有广告源唯一标识的自动配置结果
   */
  protected Map<String, AutoStrategyMatcher.BidConfigResult> autoConfigResultMap;
  /**
   * The highest-eCPM loader that other tiers have reported through onReceivedOtherAdLoad.
   */
  protected AdLoader helperAdFill;

  /**
   * Copies the build parameters. The target worker must be non-null, because the cache key and the
   * log tag are read from it right away. The all-bid cache switch is read once from the config
   * center and is not refreshed later.
   */
  public AbstractAdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
    this.adPositionID = parameterAdLoaderStratifyGroup.getAdPositionID();
    this.context = parameterAdLoaderStratifyGroup.getContext();
    this.adPositionType = parameterAdLoaderStratifyGroup.getAdPositionType();
    this.targetWorker = parameterAdLoaderStratifyGroup.getTargetWorker();
    this.cacheKey = targetWorker.getCacheKey();
    this.priorityS = parameterAdLoaderStratifyGroup.getPriorityS();
    this.listener = parameterAdLoaderStratifyGroup.getListener();
    this.params = parameterAdLoaderStratifyGroup.getAdWorkerParams();
    this.adProductId = parameterAdLoaderStratifyGroup.getAdProductID();
    configWtfFillCount = parameterAdLoaderStratifyGroup.getConfigFillCount();
    isFillFailAndGetFromCachePool = false;
    sessionId = parameterAdLoaderStratifyGroup.getSessionId();
    AD_LOG_TAG = targetWorker.getAdWorkerLog() + "_GROUP";
    this.groupCommonParam = parameterAdLoaderStratifyGroup.getCommonParams();
    timeoutList = new ArrayList<>();
    isAllBidAdPutCacheEnable = AdConfigCenter.getInstance().isAllBidAdPutCache();
    stackErrorTrackBuilder = new StringBuffer();
    isUseAutoWaterfall = parameterAdLoaderStratifyGroup.isAutoStrategy();
    isBidStrategy = parameterAdLoaderStratifyGroup.isBidStrategy();
    // 自动策略ID、类型
    autoStrategyId = parameterAdLoaderStratifyGroup.getAutoStrategyId();
    autoStratetyType = parameterAdLoaderStratifyGroup.getAutoStrategyType();
    isMultiChannelMode = false;
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public long getBestWaiting() {
    return bestWaiting;
  }

  public int getAdPositionType() {
    return adPositionType;
  }

  public void setBestWaiting(long bestWaiting) {
    this.bestWaiting = bestWaiting;
  }

  public String getAdPositionID() {
    return adPositionID;
  }

  public LGAdHolder getTargetWorker() {
    return targetWorker;
  }

  /**
   * 是否多bidType聚合
   */
  public boolean isMultiChannelMode() {
    return isMultiChannelMode;
  }

  /**
   * 获取成功的广告解析器AdLoader
   *
   * @return 加载成功的广告解析器AdLoader
   */
  public AdLoader getSucceedLoader() {
    // Passes hasShow as true. isSuccessLoader passes false for a check only, and what the flag
    // does is up to the subclass.
    return getSucceedLoader(true);
  }

  public boolean isSuccessLoader(AdLoader loader) {
    AdLoader succeedLoader = getSucceedLoader(false);
    // Compares by identity, so a different loader with the same content gives false, and a null
    // loader also gives false.
    return succeedLoader != null && succeedLoader == loader;
  }

  /**
   * 获取加载成功的广告解析器AdLoader
   *
   * @param hasShow 展示标记，由子类处理
   * @return 加载成功的广告解析器AdLoader，无则返回null
   */
  public abstract AdLoader getSucceedLoader(boolean hasShow);

  // 对应广告展示接口
  public abstract void show(final Activity activity, int priority);

  public abstract boolean isReady();

  public abstract void load();

  protected IWorkerGroup getWorkerGroup() {
    // Returns null when there is no holder or the holder has no group, so callers check before
    // using it.
    return getTargetWorker() != null ? getTargetWorker().getWorkerGroup() : null;
  }

  protected void parentOnAdLoaded(AdLoader adLoader) {
    // The hasCallBackADLoadORADFailed check and the write to it both happen on the UI thread. Load
    // and fail callbacks that arrive from other threads are therefore handled in order, and
    // whichever comes first is the only one processed.
    ThreadUtils.runInUIThread(() -> {
      if (adLoader.hasCallBackADLoadORADFailed) {
        // 只要有adLoad 或者onAdFailed回调就不会再回调
        return;
      }
      // Marked before the subclass handles it, so allAdLoaderParentHasProcess counts this loader
      // as done even if onAdLoaded starts the next loads.
      adLoader.markParentHasProcess();
      adLoader.hasCallBackADLoadORADFailed = true;
      // The subclass reacts first, and then the worker group is told about the load.
      onAdLoaded(adLoader);
      if (getWorkerGroup() != null) {
        getWorkerGroup().onAdLoad(adLoader);
      }
      // 超时分层拿到广告，打点
      if (isTimeOut) {
        // Records the late fill with the loader's session, source session, position and true eCPM,
        // stamped with the current time.
        BidRecordManager.getInstance().notifyLoaded(false, adLoader.getStatisticsAdBean().getSessionId(),
            adLoader.getSourceSessionId(), adLoader.getStatisticsAdBean().getAdPosId(),
            adLoader.getPositionId(), adLoader.getPositionType(), adLoader.getStatisticsAdBean().getTrueEcpm(),
            adLoader.getStatisticsAdBean().getSourceId(), false, System.currentTimeMillis());
      }
    }, false);
  }

  protected abstract void onAdLoaded(AdLoader adLoader);

  /**
   * 用于分层组之间传递ecpm
   */
  public void onReceivedOtherAdLoad(AdLoader adLoader) {
    // A null loader is ignored.
    if (adLoader != null) {
      double ecpm = adLoader.getEcpm();
      if (helperAdFill == null) {
        helperAdFill = adLoader;
      } else {
        // Uses strict less-than, so a later loader with the same eCPM does not replace the kept
        // one. For example, a kept 5.0 stays when another 5.0 arrives, but 6.0 replaces it.
        if (helperAdFill.getEcpm() < ecpm) {
          helperAdFill = adLoader;
        }
      }
      // Only the tier with priority 1 logs the running highest fill.
      if (priorityS == 1) {
        LogUtils.logd("lgsdk_AD_LOAD_MessageCenter",
            "广告位[" + getAdPositionID() + "],当前收到的最高填充Ecpm:" + helperAdFill.getEcpm());
      }
    }
  }

  protected void parentOnAdFailed(AdLoader adLoader) {
    ThreadUtils.runInUIThread(() -> {
      // Uses the same guard as parentOnAdLoaded, so a loader that already reported a load can
      // never also report a failure, and the reverse holds too.
      if (adLoader.hasCallBackADLoadORADFailed) {
        // 只要有adLoad 或者onAdFailed回调就不会再回调
        return;
      }
      adLoader.markParentHasProcess();
      adLoader.hasCallBackADLoadORADFailed = true;
      onAdFailed(adLoader);
    }, false);
  }

  protected abstract void onAdFailed(AdLoader adLoader);

  /**
   * 设置子分层组，允许多层级分层组
   *
   * @param nextLoaderGroup 必须与当前分层组同一类型
   */
  public void setNextLoaderGroup(AbstractAdLoaderStratifyGroup nextLoaderGroup) {
    // Compares the exact runtime classes, so even a subclass of this tier's class is rejected. A
    // null argument fails here at getClass.
    if (nextLoaderGroup.getClass() != this.getClass()) {
      throw new IllegalArgumentException("传入的nextLoaderGroup必须跟当前类同一类型");
    }
    // destroy goes down this link, so every later tier is destroyed along with this one.
    this.nextAdLoaderStratifyGroup = nextLoaderGroup;
  }

  public AbstractAdLoaderStratifyGroup getNextAdLoaderStratifyGroup() {
    return this.nextAdLoaderStratifyGroup;
  }

  protected AbstractAdLoaderStratifyGroup nextAdLoaderStratifyGroup;

  /**
   * 加载下一个分层组
   */
  protected abstract void loadNext();

  public void autoPutCache(String mCacheKey, AdLoader adLoader) {
    targetWorker.autoPutCache(mCacheKey, adLoader);
  }

  /**
   * The one-argument overload below passes showForCacheQuoteUnit as false.
   */
  protected AdLoader autoGetCache(boolean needMarkShow, boolean showForCacheQuoteUnit) {
    return targetWorker.autoGetCache(needMarkShow, showForCacheQuoteUnit);
  }

  protected AdLoader autoGetCache(boolean needMarkShow) {
    return autoGetCache(needMarkShow, false);
  }

  public void addAdLoader(AdLoader adLoader) {
    // The trace entry "-> addAdLoader([positionId, weight]); " is written before linking, so it
    // shows up even if linking throws.
    stackErrorTrackBuilder.append("-> addAdLoader([")
        .append(adLoader.getPositionId())
        .append(", ")
        .append(adLoader.getWeightL())
        .append("]); ");
    // On an empty list the node becomes the head. Otherwise it is linked both ways after the
    // current tail. Membership is not checked, so the node must not already be in a list.
    if (firstAdLoader == null) {
      firstAdLoader = adLoader;
    } else {
      lastAdLoader.setNextLoader(adLoader);
      adLoader.setPreLoader(lastAdLoader);
    }
    lastAdLoader = adLoader;
    adLoader.setParentAdLoaderStratifyGroup(this);
    // The index is computed after linking, so it is the node's position counted from the head. For
    // example, the third loader added gets 2.
    adLoader.setCurrentIndex(getAdLoaderIndex(adLoader));
  }

  /**
   * 从链表中删除adloader
   *
   * @param adLoader 需要删除的adloader，如果里面已经被删掉或者没加入链表直接返回
   * @param recycle  是否需要Recycle
   */
  public void deleteAdLoader(AdLoader adLoader, boolean recycle) {
    // The trace entry is written before removing, including for a node this tier does not own.
    stackErrorTrackBuilder.append("-> deleteAdLoader([")
        .append(adLoader.getPositionId())
        .append(", ")
        .append(adLoader.getWeightL())
        .append("]); ");
    deleteAdLoaderSafe(adLoader, recycle);
  }

  protected boolean hasUploadUnit() {
    // The check is per session, using this tier's sessionId.
    return getTargetWorker() != null && getTargetWorker().hasUploadUnit(sessionId);
  }

  /**
   * Only the owning tier unlinks a node. If the node is not the head, it is searched for from the
   * head, and the search ends on the node itself or on null. If it is not found, no links change,
   * but recycle still disconnects it.
   */
  private void deleteAdLoaderSafe(AdLoader adLoader, boolean recycle) {
    if (adLoader != null) {
      AbstractAdLoaderStratifyGroup parentAdLoaderStratifyGroup = adLoader.getParentAdLoaderStratifyGroup();
      if (parentAdLoaderStratifyGroup == this) {
        AdLoader tempAdLoader = firstAdLoader;
        // 找下是否还在链表中
        if (adLoader != firstAdLoader) {
          while (tempAdLoader != null && tempAdLoader != adLoader) {
            tempAdLoader = tempAdLoader.getNextLoader();
          }
          // 没有找到，给null重置
          if (tempAdLoader == firstAdLoader) {
            tempAdLoader = null;
          }
        }
        // 找到adloader了
        if (tempAdLoader != null) {
          // 如果目标adLoader是链表头
          if (tempAdLoader == firstAdLoader) {
            // 删链表头，需要把链表头重新定位
            firstAdLoader = firstAdLoader.getNextLoader();
          }
          else if (tempAdLoader == lastAdLoader) {
            // 删链表尾，需要把链表尾巴重新定位
            lastAdLoader = tempAdLoader.getPreLoader();
            // Tail removal: the tail moves back one node and the predecessor's forward link is
            // cleared.
            if (adLoader.getPreLoader() != null) {
              adLoader.getPreLoader().setNextLoader(null);
            }
          } else {
            // 删链表中间的
            if (tempAdLoader.getPreLoader() != null) {
              // Middle removal: the predecessor and successor are joined around the node.
              tempAdLoader.getPreLoader().setNextLoader(tempAdLoader.getNextLoader());
            }
            if (tempAdLoader.getNextLoader() != null) {
              tempAdLoader.getNextLoader().setPreLoader(tempAdLoader.getPreLoader());
            }
          }
          // The removed node's own links are cleared, so a later insertFirstAdLoader or
          // addAdLoader starts from a detached node.
          tempAdLoader.setPreLoader(null);
          tempAdLoader.setNextLoader(null);
        }
        // Runs whenever this tier owns the node, whether or not it was still in the list.
        if (recycle) {
          adLoader.disconnect();
        }
      }
      // 不属于当前Group的广告，交给所属的Group删除
      else if (parentAdLoaderStratifyGroup != null) {
        // A node owned by another tier is handed to that tier, which does its own search and
        // recycle.
        parentAdLoaderStratifyGroup.deleteAdLoaderSafe(adLoader, recycle);
      }
      // parentAdLoaderStratifyGroup == null
      // 只有走addAdLoader后才会赋值parentAdLoaderStratifyGroup
      else if (adLoader.getPreLoader() != null || adLoader.getNextLoader() != null) {
        // A node with links but no owner is only written to the trace. Nothing is unlinked or
        // recycled.
        stackErrorTrackBuilder.append("==============！！deleteAdLoader【异常】：");
        stackErrorTrackBuilder.append("parentAdLoaderStratifyGroup == null =================");
      }
    }
  }

  /**
   * 比较两个Adloader：两个都为null返回0，只有一个非null时非null的那个大，
   * 两个都非null时依次比较ecpm、priorityS、weightL，大的返回1，否则返回-1
   *
   * @param adLoader1
   * @param adLoader2
   * @return 比较结果
   */
  protected int compareWithPriority(AdLoader adLoader1, AdLoader adLoader2) {
    // Full ties return -1 rather than 0, so the first argument wins only when it is strictly
    // greater. For example, eCPM 10 against 10 with priority 1 against 0 gives 1, and if priority
    // and weight are also equal it gives -1 in both directions.
    if (adLoader1 != null && adLoader2 != null) {
      if (adLoader1.getEcpm() == adLoader2.getEcpm()) {
        if (adLoader1.getPriorityS() == adLoader2.getPriorityS()) {
          return (adLoader1.getWeightL() > adLoader2.getWeightL()) ? 1 : -1;
        } else {
          return (adLoader1.getPriorityS() > adLoader2.getPriorityS()) ? 1 : -1;
        }
      } else {

        return (adLoader1.getEcpm() > adLoader2.getEcpm()) ? 1 : -1;
      }
    } else if (adLoader1 != null && adLoader2 == null) {
      return 1;
    } else if (adLoader1 == null && adLoader2 != null) {
      return -1;
    } else {
      return 0;
    }
  }

  protected AdLoader getHigherEcpmAdInCachePool(final AdLoader adLoader, boolean isRealTimeAd) {
    return ExpoolManager.getHigherEcpmAdInCachePool(this.adPositionID, this.targetWorker, adLoader, isRealTimeAd);
  }

  public void deleteAdLoader(AdLoader adLoader) {
    // This overload always recycles.
    deleteAdLoader(adLoader, true);
  }

  public void clearAdLoader(boolean recycle) {
    // An empty list returns at once. Only the head is passed to destroy, and only the head
    // reference is cleared.
    if (firstAdLoader == null) {
      return;
    }
    if (recycle) {
      firstAdLoader.destroy();
    }
    firstAdLoader = null;
  }

  public int getAdLoadersSize() {
    AdLoader tempAdLoader = firstAdLoader;
    int result = 0;
    // Counts by walking the next links, so the cost grows with the list length.
    while (tempAdLoader != null) {
      tempAdLoader = tempAdLoader.getNextLoader();
      result++;
    }
    return result;
  }

  public boolean adLoadersIsEmpty() {
    return firstAdLoader == null;
  }

  /**
   * 查询某个adloader的index
   *
   * @param adLoader 目标adloader
   * @return adloader的index
   * -1代表链表为空
   */
  protected int getAdLoaderIndex(AdLoader adLoader) {
    AdLoader tempAdLoader = firstAdLoader;
    // 链表为空
    if (tempAdLoader == null) {
      // A list of A and B gives 0 for A and 1 for B. A loader that is not in the list walks to the
      // end and gets the list size, 2 here, not -1.
      return -1;
    }
    int result = 0;
    while (tempAdLoader != null && tempAdLoader != adLoader) {
      tempAdLoader = tempAdLoader.getNextLoader();
      result++;
    }
    return result;
  }

  /**
   * 把目标AdLoader插入到链表头
   *
   * @param adLoader 需要插入的目标AdLoader
   */
  public void insertFirstAdLoader(AdLoader adLoader) {
    stackErrorTrackBuilder.append("-> insertFirstAdLoader([")
        .append(adLoader.getPositionId())
        .append(", ")
        .append(adLoader.getWeightL())
        .append("]); ");
    // Returns early without setting loadSucceed when the node is already the head.
    if (adLoader == firstAdLoader) {
      return;
    }
    stackErrorTrackBuilder.append("call deleteAdLoader in insertFirstAdLoader(); ");
    // Unlinks the node without recycling it, from whichever tier owns it, so it can be moved from
    // another tier.
    deleteAdLoader(adLoader, false);
    if (firstAdLoader != null) {
      firstAdLoader.setPreLoader(adLoader);
      adLoader.setNextLoader(firstAdLoader);
      // If the old head had no successor, it becomes the tail now that it sits second. Otherwise
      // the tail is unchanged.
      if (firstAdLoader.getNextLoader() == null) {
        lastAdLoader = firstAdLoader;
      }
    } else {
      // On an empty list the node becomes both head and tail.
      adLoader.setPreLoader(null);
      adLoader.setNextLoader(null);
      lastAdLoader = adLoader;
    }
    firstAdLoader = adLoader;
    // Putting a node at the head counts as this tier having succeeded.
    loadSucceed = true;
    adLoader.setParentAdLoaderStratifyGroup(this);
    adLoader.setCurrentIndex(getAdLoaderIndex(adLoader));
  }

  /**
   * Makes the given node the only one reachable from head and tail, without unlinking or recycling
   * the nodes that were there. A node with no owner goes through deleteAdLoader, but with a null
   * owner that only traces and never disconnects, and it then becomes owned by this tier. A node
   * already owned by another tier keeps that owner.
   */
  public void insertFirstAdLoaderForCache(AdLoader adLoader) {
    stackErrorTrackBuilder.append("-> insertFirstAdLoaderForCache; ");
    firstAdLoader = adLoader;
    lastAdLoader = adLoader;
    if (adLoader.getParentAdLoaderStratifyGroup() == null) {
      stackErrorTrackBuilder.append("call deleteAdLoader in insertFirstAdLoaderForCache(); ");
      deleteAdLoader(adLoader);
      firstAdLoader = adLoader;
      lastAdLoader = adLoader;
      adLoader.setParentAdLoaderStratifyGroup(this);
    }
  }

  /**
   * lastLoader 之前的所有的加载器状态都是已经加载完成 并且 加载失败
   *
   * @param nowAdLoader 当前触发点采用的广告解析器 AdLoader
   * @return true 之前加载失败 false 之前加载成功
   */
  protected boolean preHasLoadNoSucceed(AdLoader nowAdLoader) {
    // Walks from the head toward nowAdLoader. It returns false as soon as an earlier loader has no
    // result yet or succeeded without timing out, so a timed-out success counts as a failure. The
    // walk stops at the end of the list or at the first node heavier than nowAdLoader. For
    // example, with A (weight 1) and B (weight 3) and a node of weight 2 that is not in the list,
    // only A is checked. The list must be non-empty when nowAdLoader is non-null.
    AdLoader tempAdLoader = firstAdLoader;
    boolean result = true;
    while (tempAdLoader != nowAdLoader) {
      if (!tempAdLoader.mHasLoadResult) {
        result = false;
        break;
      }
      if (tempAdLoader.loadSucceed && !tempAdLoader.isTimeOut) {
        result = false;
        break;
      }
      tempAdLoader = tempAdLoader.getNextLoader();
      // 不相等而且走到链表尾了 说明当前这个adloader不在链表里面，并且这条链表已经结束
      if (tempAdLoader == null) {
        break;
      }
      // 如果后面的权重比当前还大也说明当前这个adloader不在链表里
      if (tempAdLoader.getWeightL() > nowAdLoader.getWeightL()) {
        break;
      }
    }
    return result;
  }

  public boolean allAdLoaderLoadError() {
    // True for an empty list. Unlike preHasLoadNoSucceed, a loader that succeeded after timing out
    // counts as a success here.
    AdLoader tempAdLoader = firstAdLoader;
    boolean result = true;
    while (tempAdLoader != null) {
      if (!tempAdLoader.mHasLoadResult) {
        result = false;
        break;
      }
      if (tempAdLoader.loadSucceed) {
        result = false;
        break;
      }
      tempAdLoader = tempAdLoader.getNextLoader();
    }
    return result;
  }

  /**
   * 判断是否当前分层组所有的ad都有处理
   *
   * @return 是否都已处理
   */
  public boolean allAdLoaderParentHasProcess() {
    // Returns false at the first unprocessed node. Seen nodes are kept in a set, so the walk
    // finishes even if the list loops. A revisit is treated as a loop: the path is traced, the
    // revisited node's predecessor is cut off, the trace is reported with code 1, and the walk
    // stops with result still true.
    AdLoader tempAdLoader = firstAdLoader;
    boolean result = true;
    Set<AdLoader> adLoaderSet = new HashSet<>();
    while (tempAdLoader != null) {
      if (!isAdLoaderParentHasProcess(tempAdLoader)) {
        result = false;
        break;
      }
      if (adLoaderSet.contains(tempAdLoader)) {
        // 链表出现闭环，断开闭环并上报
        stackErrorTrackBuilder.append("==============！！allAdLoaderParentHasProcess【异常】：链表出现闭环，关键节点： ");
        printLinkList(firstAdLoader, tempAdLoader);
        stackErrorTrackBuilder.append(" =================");
        AdLoader pre = tempAdLoader.getPreLoader();
        if (pre != null) {
          pre.setNextLoader(null);
        }
        StatisticsHelp.onCommonError(1, stackErrorTrackBuilder.toString());
        tempAdLoader = null;
      } else {
        adLoaderSet.add(tempAdLoader);
        tempAdLoader = tempAdLoader.getNextLoader();
      }
    }
    return result;
  }

  protected boolean isAdLoaderParentHasProcess(AdLoader tempAdLoader) {
    // A hook that subclasses can override to change what counts as processed.
    return tempAdLoader.isParentHasProcess();
  }

  public AdLoader getCurrentLoadingHighestAdLoader() {
    // Returns the first node in list order that has no result yet. It returns null when the list
    // is empty or every loader has a result.
    AdLoader result = null;
    AdLoader tempAdLoader = firstAdLoader;
    while (tempAdLoader != null) {
      if (!tempAdLoader.mHasLoadResult) {
        result = tempAdLoader;
        break;
      }
      tempAdLoader = tempAdLoader.getNextLoader();
    }
    return result;
  }

  /**
   * 把链表从首节点到指定节点的代码位依次记录到栈追踪中
   *
   * @param currentGroupFirstAdloader 起始节点
   * @param lastAdLoader              结束节点
   */
  protected void printLinkList(AdLoader currentGroupFirstAdloader, AdLoader lastAdLoader) {
    // Appends each position id followed by "->", stopping after the end node. For example, A→B→C
    // with end B writes "A->B->". If the end node is never met, it runs to the end of the list.
    AdLoader tempAdLoader = currentGroupFirstAdloader;
    while (tempAdLoader != null) {
      stackErrorTrackBuilder.append(tempAdLoader.getPositionId());
      stackErrorTrackBuilder.append("->");
      if (tempAdLoader == lastAdLoader) {
        tempAdLoader = null;
      } else {
        tempAdLoader = tempAdLoader.getNextLoader();
      }
    }
  }

  protected void addAdLoadedSuccessCount(AdLoader mAdLoader) {
    // The loader argument is not used. The count is kept per session on the holder.
    getTargetWorker().addAdLoadedSuccessCount(sessionId);
  }

  protected AdLoader getCache(String mCacheKey, int producePriorityS) {
    // 从缓存中获取广告
    return targetWorker.getCache(mCacheKey, sessionId, producePriorityS);
  }

  protected void onAdShowFailed(ErrorInfo errorInfo) {
    // With no listener, for example after destroy, the error is dropped.
    if (listener == null) {
      return;
    }
    listener.onAdShowFailed(errorInfo);
  }

  /**
   * 非主工作类，即为辅加载
   *
   * @return isHelperAdType
   */
  protected boolean isHelperAdType() {
    // False when there is no holder or no worker group. Only a group that is not the main worker
    // counts as a helper.
    return getTargetWorker() != null && getTargetWorker().getWorkerGroup() != null
        && !getTargetWorker().getWorkerGroup().isMainWorker();
  }

  /**
   * 内容加载完成后，检查广告共享池，和当前加载内容比较，给出最优广告内容
   *
   * @param currentLoader 当前广告内容
   * @return 是否使用了缓存池的广告
   */
  protected boolean checkFromShareAdPool(AdLoader currentLoader) {
    // The shared pool is read without marking an ad as shown. An entry put there by this same
    // holder is ignored. A real-time loader is kept unless its eCPM is strictly lower: 8.0 against
    // a pool ad at 10.0 gives the pool ad, while 10.0 against 10.0 keeps the real-time one. The
    // bottom pool is tried only when there is no real-time ad and the shared pool is empty.
    if (targetWorker != null) {
      if (!targetWorker.isNormalMode()) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + " !isNormalMode, 不需要检查共享池比价");
        return false;
      }
      AdLoader currentCacheHolder = null;
      currentCacheHolder =
          AdCachePool.getAdCodeShareCachePool().
              getADCodeSharePoolJustReadNoShow(targetWorker.getAdCodeSharePoolCacheKey(),
                  targetWorker.getPosition(),
                  targetWorker.getVAdPosId(), null, false, isHelperAdType(), false);

      if (currentCacheHolder != null) {
        if (currentCacheHolder.getTargetWorker() == targetWorker) {
          LogUtils.logi(AD_LOG_TAG,
              AD_STRATIFY_TAG + "共享池里当前广告缓存就是这次请求放进去的");
          return false;
        }
        LogUtils.logi(AD_LOG_TAG,
            AD_STRATIFY_TAG + "加载完毕，检查共享池是否有比当前加载高的广告");
        boolean pickPreLoadAd = false;
        if (currentLoader != null) {
          pickPreLoadAd = currentLoader.getEcpm() < currentCacheHolder.getEcpm();
          if (!pickPreLoadAd) {
            return false;
          }
        }
        // The pool ad's quote count goes up both when it beats a real-time ad and when there was
        // no real-time ad.
        currentCacheHolder.addCacheQuoteCount();
        if (pickPreLoadAd) {
          LogUtils.logi(AD_LOG_TAG,
              AD_STRATIFY_TAG + "共享池广告 ecpm 比实时加载返回最高的广告 高");
          // 放到第一个位置并把被击败的广告放回缓存
          stackErrorTrackBuilder.append("call deleteAdLoader in checkFromShareAdPool(); ");
          // The beaten loader is removed with recycle. It is then put back into the cache under
          // this tier's key, unless it already came from the cache.
          deleteAdLoader(currentLoader);
          if (!currentLoader.isCache()) {
            autoPutCache(cacheKey, currentLoader);
          }
          // 更新广告位状态为缓存
          if (currentLoader.getTargetWorker() != null) {
            currentLoader.getTargetWorker().updateUnitBeanByShareCachePoolAd(currentLoader.getSessionId(),
                currentLoader);
          }
        } else {
          LogUtils.logi(AD_LOG_TAG,
              AD_STRATIFY_TAG + "当前实时加载无广告返回，直接使用共享池广告");
        }
        stackErrorTrackBuilder.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 1; ");
        // After this the list holds only the pool ad, and true tells the caller a cached ad was
        // used.
        insertFirstAdLoaderForCache(currentCacheHolder);
        loadSucceed = true;
        return true;
      } else {
        LogUtils.logi(AD_LOG_TAG,
            AD_STRATIFY_TAG + " 检查共享池无合适的广告缓存");

        // Computed even when a real-time ad exists. In that case it only decides whether the
        // disabled message is logged.
        boolean isBottomCacheEnable = BottomAdPoolLoader.getInstance().isBottomAdPoolEnable(targetWorker.getPosition(),
            AdConfigCache.getAdConfigStatus(targetWorker.getPosition()));
        if (currentLoader == null && isBottomCacheEnable) {
          LogUtils.logi(AD_LOG_TAG,
              AD_STRATIFY_TAG + "当前实时加载无广告返回且共享池为空，开始检查兜底池的广告缓存");
          currentCacheHolder = AdCachePool.getBottomCachePool().
              getADCache(targetWorker.getBottomAdPoolCacheKey());
          if (currentCacheHolder != null) {
            LogUtils.logi(AD_LOG_TAG,
                AD_STRATIFY_TAG + "有可用的兜底池广告：" + currentCacheHolder.getPositionId() + ", ecpm : "
                    + currentCacheHolder.getEcpmByProperty());
            stackErrorTrackBuilder.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 3; ");
            insertFirstAdLoaderForCache(currentCacheHolder);
            loadSucceed = true;
            return true;
          }
        } else if (!isBottomCacheEnable) {
          LogUtils.logd(AD_LOG_TAG, "该广告位[" + targetWorker.getPosition() + "]未开始兜底池，不从兜底池查找可用广告");
        }
      }
    }
    return false;
  }

  public int getPriorityS() {
    return priorityS;
  }

  public boolean isFillFailAndGetFromCachePool() {
    return isFillFailAndGetFromCachePool;
  }

  public boolean isGroupTimeout() {
    return isTimeOut;
  }

  public String getSessionId() {
    return sessionId;
  }

  public boolean isLoadSucceed() {
    return loadSucceed;
  }

  public boolean hasWaterfallTimeoutFill() {
    return hasWaterfallTimeoutFill;
  }

  /**
   * Marks the tier destroyed, drops the listener, destroys the later tiers in the chain and
   * cancels pending handler work. The loader list itself is not cleared.
   */
  public void destroy() {
    isDestroy = true;
    listener = null;
    if (nextAdLoaderStratifyGroup != null) {
      nextAdLoaderStratifyGroup.destroy();
    }

    mainHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Loaders that did not succeed are skipped. The order is the same as compareWithPriority (eCPM,
   * then priorityS, then weight), but a full tie keeps the earlier loader. For example, successes
   * at 5.0 and 7.0 plus a failure at 9.0 give the 7.0 loader. It returns null for null, empty or
   * all-failed input.
   */
  protected AdLoader findHighestEcpmLoader(List<AdLoader> adLoaders) {
    AdLoader adLoader = null;
    if (adLoaders != null && adLoaders.size() != 0) {
      for (AdLoader loader : adLoaders) {
        if (!loader.loadSucceed){
          continue;
        }
        boolean morePriority = adLoader == null || adLoader.getEcpm() < loader.getEcpm()
            || (adLoader.getEcpm() == loader.getEcpm()
            && (adLoader.getPriorityS() < loader.getPriorityS() || (
            (adLoader.getPriorityS() == loader.getPriorityS()) && adLoader.getWeightL() < loader.getWeightL())));
        if (morePriority) {
          adLoader = loader;
        }
      }
    }
    return adLoader;
  }

  protected AdLoader[] getTopTwoEcpmAdInCachePool(AdLoader adLoader, boolean isRealTimeAd) {
    return ExpoolManager.getTopTwoEcpmAdInCachePool(this.adPositionID, this.targetWorker, adLoader, isRealTimeAd, false);
  }

  /**
   * Fires only on the last tier, and only once every loader is marked processed. An empty list
   * counts as all processed.
   */
  protected void checkAndUploadUnitWhenFail() {
    // 最后一层组所有都处理完毕的时候
    if (nextAdLoaderStratifyGroup == null && allAdLoaderParentHasProcess()) {
      LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "最后一层，广告超时失败，补充触发上报Unit");
      uploadAdUnitRequestEvent();
    }
  }

  protected abstract void uploadAdUnitRequestEvent();

  /**
   * The listener always gets code 515, even for a null loader. The impression statistic is
   * recorded only when a loader is given.
   */
  protected void callbackWhenBidEcpmLimit(AdLoader adLoader) {
    ErrorInfo errorInfo = new ErrorInfo();
    errorInfo.setCode(515);
    errorInfo.setMessage("bid竞胜但低于门槛值");
    onAdShowFailed(errorInfo);
    if (adLoader == null) {
      return;
    }
    StatisticsAdBean statisticsAdBean = adLoader.getStatisticsAdBean();
    StatisticsHelp.adImpressionStatistic(statisticsAdBean, targetWorker !=
        null ? targetWorker.getAdPrepareGetStatisticsBean() : null, 515, "bid竞胜但低于门槛值");
  }

  /**
   * Matches a config for each bid source. Negative eCPMs are left out of the max and the average:
   * {a:4, b:6, c:-1} gives max 6 from b and average 5. That average is matched under the extra key
   * "EMPTY", which is written into the caller's map. The source c is matched at 6 with
   * bidMaxSourceId set to b. If no bid is above 0, the max key stays "EMPTY" and both the max and
   * the average stay 0.
   */
  protected void generateEcpmLevel(Map<String, Double> ecpmRecord,
                                   AbstractAdLoaderStratifyGroup emptyLevel) {
    LGAdHolder.AdWorkerHelper adWorkerHelper = new LGAdHolder.AdWorkerHelper(targetWorker);
    Map<String, AutoStrategyMatcher.BidConfigResult> bidConfigResultMap = null;
    AutoStrategyMatcher.BidConfigResult defaultResult = null;
    String ecpmKeyMax = "EMPTY";
    double ecpmMax = 0D;
    double avg = 0D;
    if (ecpmRecord.size() > 0) {
      bidConfigResultMap = new HashMap<>();
      int bidSize = 0;
      double tempCount = 0;
      for (Map.Entry<String, Double> entry : ecpmRecord.entrySet()) {
        double ecpmBid = entry.getValue();
        String bidSourceId = entry.getKey();
        if (ecpmBid < 0) {
          continue;
        }
        bidSize++;
        if (ecpmMax < ecpmBid) {
          ecpmMax = ecpmBid;
          ecpmKeyMax = bidSourceId;
        }
        tempCount += ecpmBid;
      }
      if (tempCount > 0) {
        avg = tempCount / bidSize;
      }
      ecpmRecord.put("EMPTY", avg);

      for (Map.Entry<String, Double> entry : ecpmRecord.entrySet()) {
        String bidSourceId = entry.getKey();
        String bidSourceIdLog = "EMPTY".equals(bidSourceId) ? "avg" : bidSourceId;
        AutoStrategyMatcher.BidConfigResult result = null;
        // Without emptyLevel nothing is matched, and every source maps to null.
        if (emptyLevel != null) {
          boolean useMax = false;
          double ecpmBid = entry.getValue();
          if (ecpmBid < 0) {
            ecpmBid = ecpmMax;
            useMax = true;
          }
          LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始生成自动策略ID[" + autoStrategyId + "],[" + bidSourceIdLog + "]，bidEcpm：" + ecpmBid + " 所属的瀑布流Ecpm分段");
          result = AutoStrategyMatcher.matchBidConfig(autoStratetyType, autoStrategyId, adPositionType, ecpmBid, bidSourceId);
          // The default starts as the first entry's result. It is replaced by the max source's
          // result when that key comes up, and that replacement can be null.
          if (defaultResult == null || bidSourceId.equals(ecpmKeyMax)) {
            defaultResult = result;
          }
          if (result == null) {
            LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "自动策略ID[" + autoStrategyId + "],[" + bidSourceIdLog + "], bidEcpm：" + ecpmBid + " 没有匹配到Ecpm分段");
            // An unmatched eCPM asks the config center to refresh the auto config for emptyLevel's
            // ad position.
            AdConfigCenter.getInstance().tryRefreshAutoConfigByAdId(emptyLevel.getAdPositionID());
          } else {
            result.ecpmMax = ecpmMax;
            result.ecpmAvg = avg;
            result.bidMaxSourceIdBackup = ecpmKeyMax;
            if (useMax) {
              result.bidMaxSourceId = ecpmKeyMax;
            }
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "自动策略ID[" + autoStrategyId + "],[" + bidSourceIdLog + "], bidEcpm：" + ecpmBid + " 匹配到瀑布流区段：" + result.formatToString());
            adWorkerHelper.onBidResult(result);
          }
        }
        bidConfigResultMap.put(bidSourceId, result);
      }
      // 为每个广告源填充自动策略配置
      if (priorityS == 0) {
        AdLoader adLoader = firstAdLoader;
        while (adLoader != null) {
          AutoStrategyMatcher.BidConfigResult adConfig = bidConfigResultMap.get(adLoader.getSource().getSourceType());
          if (adConfig == null) {
            // 当前广告源没有匹配到配置
            // 构造一个错误的，在AdLoader中填充配置
            adConfig = AutoStrategyMatcher.BidConfigResult.newErrorResult(autoStrategyId, ecpmMax, avg, ecpmKeyMax);
          }
          adLoader.appendAutoStrategyStatistics(adConfig, null);
          adLoader = adLoader.getNextLoader();
        }
      }
    }
    // Stays null when the record map was empty.
    autoConfigResultMap = bidConfigResultMap;
    if (defaultResult == null) {
      defaultResult = AutoStrategyMatcher.BidConfigResult.newErrorResult(autoStrategyId, ecpmMax, avg, ecpmKeyMax);
    }
    // 更新UnitBean
    if (getTargetWorker() != null) {
      getTargetWorker().updateUnitBeanByAutoConfig(sessionId, defaultResult);
    }
    // 更新传入分层组和所有子分层组的自动策略
    AbstractAdLoaderStratifyGroup adLoaderStratify = emptyLevel;
    while (adLoaderStratify != null) {
      adLoaderStratify.autoConfigResultMap = bidConfigResultMap;
      adLoaderStratify = adLoaderStratify.nextAdLoaderStratifyGroup;
      if (adLoaderStratify instanceof AbstractAutoWtfStratifyGroup) {
        ((AbstractAutoWtfStratifyGroup) adLoaderStratify).errorAutoConfig = defaultResult;
      }
    }
  }

  /**
   * In debug builds with a debug request id set, that id overwrites the bean's request id before
   * the check. An empty id skips the check and returns false. A repeat sets delete status 8 and
   * marks the show as used, so the ad cannot be shown again.
   */
  protected boolean checkAdShowRepeat(AdLoader adLoader) {
    String materialId = adLoader.mStatisticsAdBean.getPlacementRequestId();
    if (LGSdk.isDebug() && !TextUtils.isEmpty(MaterialRiskController.DEBUG_SHOW_REQUEST_ID)) {
      adLoader.mStatisticsAdBean.setPlacementRequestId(MaterialRiskController.DEBUG_SHOW_REQUEST_ID);
      materialId = MaterialRiskController.DEBUG_SHOW_REQUEST_ID;
    }
    if (!TextUtils.isEmpty(materialId)) {
      LogUtils.logd("lgsdk_WIND_CONTROL", "广告位： " + adLoader.getSceneAdId() + "，代码位：" + adLoader.getPositionId() + " 检查素材重复度");
      if (MaterialRiskController.checkIsMaterialRepeat(adLoader.getPositionId(), materialId)) {
        LogUtils.logw(AD_LOG_TAG, "当前广告位[" + adLoader.getPositionId() + "]，素材id：" + materialId + ", 检测到已重复");
        adLoader.markDeleteStatus(8);
        // 直接设置已经消耗了展示
        adLoader.setHasTransferShow(true);
        return true;
      } else {
        LogUtils.logd("lgsdk_WIND_CONTROL", "素材[" + materialId + "]正常，未重复");
      }
    }
    return false;
  }

  /**
   * Delete status 8 always gives 605. Otherwise, no repeat and no eCPM limit gives -500, and the
   * other cases give 503. When isRepeat is false the message is always the expiry text, even when
   * isEcpmLimit is true: for example, no repeat, an eCPM limit and no status 8 give 503 with the
   * expiry message.
   */
  protected ErrorInfo generateErrorInfo(AdLoader targetAdLoader, boolean isRepeat, boolean isEcpmLimit) {
    String msg = isRepeat
        ? (targetAdLoader.hasDeleteStatus(8) ?
        "请求号重复" :
        "该广告位已经展示过了")
        : "该广告位已经过期了";
    int error = targetAdLoader.hasDeleteStatus(8)
        ? 605 :
        !isRepeat && !isEcpmLimit ? -500 : 503;
    return new ErrorInfo(error, msg);
  }

  /**
   * Makes sure this session's own real-time loader is counted at most once.
   */
  protected void addRealTimeRequestCacheQuoteCount(AdLoader currentLoader) {
    // currentLoader不是null
    // 当前的sessId跟currentLoader的sessId相等
    // 缓存引用次数为0时才加1
    if (currentLoader != null && getSessionId().equals(currentLoader.getSessionId())
        && currentLoader.getCacheQuoteCount() == 0
        && targetWorker != null && targetWorker.isNormalMode()) {
      currentLoader.addCacheQuoteCount();
    }
  }

  /**
   * An empty hook that bidding tiers can override.
   */
  protected void addObserverForBiddingStratifyGroup(Observer observer) {

  }

  /**
   * 查找已有结果的AdLoader的ecpm记录，默认返回null
   *
   * @return 加载成功的广告解析器AdLoader最高ecpm记录
   * 无则返回null
   */
  protected CurrentGroupAdLoaderRecord findHasResultAdLoaderEcpm() {
    // The base tier keeps no eCPM record, so subclasses override this.
    return null;
  }

  public void markLoadSuccess() {
    loadSucceed = true;
  }

}
