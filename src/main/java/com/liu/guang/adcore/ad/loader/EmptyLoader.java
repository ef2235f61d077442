/*
 * Loader with no ad behind it. Starting a load records a failure and passes control straight to
 * the next loader, showing does nothing, and its source type is reported as ERROR.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.source.EmptyAdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.global.AdSourceType;
import com.liu.guang.base.utils.log.LogUtils;

public class EmptyLoader extends AdLoader {

  protected String mSourceType;
  protected String mAdPlatform;
  protected AdSource mEmptyAdSource;

  protected EmptyLoader(Context context, AdSource adSource,
      PositionConfigBean.PositionConfigItem configItem, IAdListener adListener, LGAdHolderParams LGAdHolderParams,
      String adPositionId) {
    super(context, adSource, configItem, adListener, LGAdHolderParams, adPositionId);
    // A null adSource is tolerated: the source type becomes empty and getSource returns a new
    // EmptyAdSource. configItem must be non-null, because getAdPlatform is called on it.
    mSourceType = adSource != null ? adSource.getSourceType() : "";
    mAdPlatform = configItem.getAdPlatform();
    mEmptyAdSource = adSource == null ? new EmptyAdSource() : adSource;
  }

  @Override
  public void loadAfterInit() {
    String temp = "空广告开始加载 adType: " + adType + " adSource : " + mSourceType + ", adPlatform : " + mAdPlatform
        + ", " + getClass().getSimpleName();
    LogUtils.logi(null, "空广告开始加载 adType: " + adType);
    // The failure stat is recorded before loadNext, so it is logged before the chain moves on.
    loadFailStat(temp);
    loadNext();
  }

  @Override
  protected void doShow(Activity activity) {

  }

  @Override
  public AdSource getSource() {
    return mEmptyAdSource;
  }

  @Override
  protected AdSourceType getAdSourceType() {
    return AdSourceType.ERROR;
  }

}
