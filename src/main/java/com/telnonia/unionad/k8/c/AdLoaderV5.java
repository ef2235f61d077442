/*
 * Loads and shows a mediated CSJ full-screen video ad, and reports each stage to a TTInterface and
 * to StatisticsHelp. load() builds an AdSlot with orientation 1 and an unmuted mediation slot,
 * creates new listeners and requests the ad. onFullScreenVideoAdLoad stores the ad, sets the
 * bidding price and real source from the best eCPM, then notifies the caller. show() needs a
 * stored ad whose mediation manager reports ready, and retries on the UI thread while it is not.
 * The show callbacks replace the price with the displayed eCPM and record impression, click and
 * close statistics.
 */
package com.telnonia.unionad.k8.c;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.chad.library.t.AdInfo;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.i.EcpmData;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ThreadUtils;

/**
 * @des 广告加载器
 */
public class AdLoaderV5 extends BaseAdLoader {

  /**
   * Set by both the load callback and the cache callback, and cleared in onDestroy; show() treats
   * null as not loaded.
   */
  private TTFullScreenVideoAd fullScreenVideoAd;

  private TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener;
  private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener;
  /**
   * adNativeLoader and adSlot are replaced on each load(), and adSlot is cleared in onDestroy.
   */
  private TTAdNative adNativeLoader;
  private AdSlot adSlot;

  public AdLoaderV5(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface ttInterface) {
    super(context, parms, positionConfigBean, ttInterface);
  }

  /**
   * 开始加载广告
   */
  @Override
  public void load() {
    super.load();
    LogUtils.d("TTSdk_Log", "开始加载 adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
    adSlot = getAdSlot().setOrientation(1).setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build()).build();
    adNativeLoader = TTAdSdk.getAdManager().createAdNative(getContext());
    initListeners();
    adNativeLoader.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
  }

  /**
   * 展示广告
   */
  @Override
  public void show() {
    statisticsAdBean.beforeShowTime = SystemClock.uptimeMillis();
    if (fullScreenVideoAd == null) {
      showFailStat("-500-请先加载广告或等待广告加载完毕后再调用show方法");
      Log.i("TTSdk_Log", "请先加载广告或等待广告加载完毕后再调用show方法");
      ttInterface.onShowFailed();
      return;
    }
    // While the manager is not ready, show() re-posts itself 500 ms later. With
    // currentRetryShowTimes at 0, the calls at counts 0, 1 and 2 retry, and the call at count 3
    // reports failure, about 1.5 s after the first call.
    if(fullScreenVideoAd.getMediationManager().isReady()){
      fullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
      // The cast requires the loader's context to be an Activity.
      fullScreenVideoAd.showFullScreenVideoAd((Activity) getContext());
    }else{
      if(currentRetryShowTimes < 3){
        LogUtils.d("TTSdk_Log", " 视频素材未准备好，延时 500ms 再重试 ");
        currentRetryShowTimes++;
        // A retry still pending after onDestroy finds the ad null and fails through the first
        // branch.
        ThreadUtils.runInUiThreadDelay(this::show, 500);
      }else{
        Log.i("TTSdk_Log", "video is not ready");
        ttInterface.onShowFailed();
        showFailStat("-500-请先加载广告或等待广告加载完毕后再调用show方法");
      }
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtils.d("TTSdk_Log", "onDestroy adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
    if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
      fullScreenVideoAd.getMediationManager().destroy();
    }
    fullScreenVideoAd = null;
    adSlot = null;
  }

  //region -------------------------------内部实现------------------------------------------
  private void initListeners() {
    //广告加载监听
    fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {

      @Override
      public void onError(int errCode, String errMsg) {
        LogUtils.d("TTSdk_Log", "onError adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId + " errCode: " + errCode + ", errMsg: " + errMsg);
        ttInterface.onLoadFailed("加载失败 errCode: " + errCode + ", errMsg: " + errMsg);
        // The statistic text joins the code and message with a hyphen; for example, code 5 with
        // message x gives 5-x.
        loadFailStat(errCode + "-" + errMsg);
      }


      // This callback and onFullScreenVideoAdLoad both store the ad, so whichever runs last sets
      // the field.
      @Override
      public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        //广告资源缓存完成
        fullScreenVideoAd = ad;
      }

      @Override
      public void onFullScreenVideoCached() {

      }

      @Override
      public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        //广告加载成功
        LogUtils.d("TTSdk_Log", "onFullScreenVideoAdLoad adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
        fullScreenVideoAd = ad;
        EcpmData ecpmBean = null;
        // A null ad is reported as a load failure, and the method returns before onLoaded and the
        // success statistic.
        if(fullScreenVideoAd == null){
          ttInterface.onLoadFailed("广告成功返回但为空");
          loadFailStat("广告成功返回但为空");
          return;
        }else{
          if (fullScreenVideoAd.getMediationManager() != null) {
            MediationAdEcpmInfo bestEcpm = fullScreenVideoAd.getMediationManager().getBestEcpm();
            if (bestEcpm != null) {
              String ecpm = bestEcpm.getEcpm();
              if (!TextUtils.isEmpty(ecpm)) {
                ecpmBean = new EcpmData();
                ecpmBean.mAdNetWorkName = bestEcpm.getSdkName();
                ecpmBean.mAdNetworkSlotId = bestEcpm.getSlotId();
                ecpmBean.mEcpm = toEcpmFen(ecpm);
                LogUtils.d("TTSdk_Log", "CsjMediationLoader9 ecpmBean " + ecpmBean);
              } else {
                LogUtils.d("TTSdk_Log", "CsjMediationLoader9 bestEcpm is null ecpm, skip ecpmBean build");
              }
            }
            // The price and real source are set before onLoaded, so the caller can read them when
            // notified. With no usable eCPM, the price is toEcpmYuan(0).
            double mEcpm = ecpmBean != null ? ecpmBean.mEcpm : 0.d;
            if (isBiddingMode()) {
              setCurADSourceEcpmPrice(toEcpmYuan(mEcpm));
            }
            if (ecpmBean != null && !TextUtils.isEmpty(ecpmBean.mAdNetWorkName)) {
              initRealSourceType(ecpmBean.mAdNetWorkName, ecpmBean.mAdNetworkSlotId);
            }
          }
        }

        ttInterface.onLoaded();
        // 记录请求结束时间
        statisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
        StatisticsHelp.adSourceRequestStatistic(statisticsAdBean, 200, "");
      }
    };
    //广告展示监听
    fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

      @Override
      public void onAdShow() {
        LogUtils.d("TTSdk_Log", "onAdShow adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);

        if(fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null){
          handleEcpm(fullScreenVideoAd.getMediationManager());
        }
        AdInfo evt = null;
        MediationAdEcpmInfo ecpmInfo = null;
        if(fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null){
          ecpmInfo = fullScreenVideoAd.getMediationManager().getShowEcpm();
        }
        if (ecpmInfo != null) {
          String ecpm = ecpmInfo.getEcpm();
          LogUtils.d("AD_LOG_TAG", "CsjMediationLoader9 showEcpm : " + ecpm);
          if (!TextUtils.isEmpty(ecpm)) {
            double mEcpm = toEcpmYuan(ecpm);
            // In bidding mode the displayed eCPM replaces the price set at load time. The
            // statistic eCPM is set to -1 when no eCPM string is available.
            if (isBiddingMode()) {
              setCurADSourceEcpmPrice(mEcpm);
            }
            initRealSourceType(ecpmInfo.getSdkName(), ecpmInfo.getSlotId());
            setShowedRequestId(ecpmInfo);
            evt = new AdInfo(toEcpmFen(ecpm), ecpmInfo.getSlotId(), ecpmInfo.getSdkName());
          } else {
            LogUtils.d("AD_LOG_TAG", "CsjMediationLoader9 showEcpm is null, skip ecpm related logic");
            initRealSourceType(ecpmInfo.getSdkName(), ecpmInfo.getSlotId());
            setShowedRequestId(ecpmInfo);
            statisticsAdBean.setAdEcpm(-1);
          }
        } else {
          statisticsAdBean.setAdEcpm(-1);
        }
        // Here the caller and onLoadShowed run before startShowTime is stamped, the reverse of the
        // splash loader's order.
        ttInterface.onShowed(evt);
        onLoadShowed();
        statisticsAdBean.startShowTime = SystemClock.uptimeMillis();
        StatisticsHelp.adImpressionStatistic(statisticsAdBean, 200, "");
      }

      @Override
      public void onAdVideoBarClick() {
        //广告的下载bar点击回调
        LogUtils.d("TTSdk_Log", "onAdClick adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
        // onClicked is sent on every bar click, while the click statistic is sent only while
        // isSameClick is false.
        ttInterface.onClicked();
        if (!statisticsAdBean.isSameClick) {
          StatisticsHelp.adClickStatistic(statisticsAdBean);
          statisticsAdBean.isSameClick = true;
        }
      }

      @Override
      public void onAdClose() {
        //广告关闭
        LogUtils.d("TTSdk_Log", "onAdClose adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
        // Every close notifies the caller and records the close statistic; no close type is
        // checked here.
        ttInterface.onClosed();
        StatisticsHelp.adCloseStatistic(statisticsAdBean);
      }

      @Override
      public void onVideoComplete() {
        LogUtils.d("TTSdk_Log", "onVideoComplete adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
        Log.e("TTSdk_Log", "onVideoComplete");
      }


      @Override
      public void onSkippedVideo() {
        LogUtils.d("TTSdk_Log", "onSkippedVideo adPosId=" + ttParams.getAdPosId() + "  gmID=" + gromorePosId);
      }
    };
  }
  //endregion

}
