/*
 * Empty loader for an ad module that is not available: loading behaves as in EmptyLoader, and a
 * load failure logs an error that names the source type or platform whose module dependency or
 * appId should be checked.
 */
package com.liu.guang.adcore.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Locale;

public class EmptyComponentLoader extends EmptyLoader {

  protected EmptyComponentLoader(Context context, AdSource adSource,
      PositionConfigBean.PositionConfigItem configItem, IAdListener adListener,
      LGAdHolderParams LGAdHolderParams, String adPositionId) {
    super(context, adSource, configItem, adListener, LGAdHolderParams, adPositionId);
  }

  @Override
  public void loadAfterInit() {
    super.loadAfterInit();
    LogUtils.logi("yzh", " EmptyComponentLoader loadAfterInit "+mSourceType);
    String tipMsg = "adSource : " + mSourceType + ", adPlatform : " + mAdPlatform
        + ", EmptyComponentLoader";
  }


  @Override
  protected void onLoadAdFailed(String errMsg) {
    String sourceType = mSourceType;
    // Falls back to the configured platform when the source type is blank or the literal "EMPTY".
    // The incoming errMsg is overwritten by the formatted text.
    if (TextUtils.isEmpty(sourceType) || "EMPTY".equals(sourceType)) {
      sourceType = mAdPlatform;
    }
    errMsg = String.format(Locale.CHINA,
        "%s sceneAdId: %s, positionId: %s, 调用第三方接口失败：请检查是否添加相应广告模块的依赖 : %s, 或检查是否正确配置该模块的appId",
        "EmptyComponentLoader", sceneAdId, positionId,sourceType);
    LogUtils.loge(AD_LOG_TAG, errMsg);
  }
}
