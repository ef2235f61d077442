/*
 * Decides per distribution channel, read from LGSdk.getCurChannel, which device data may be
 * collected. The top-level checks compare the channel with ids from LGSdkParams or with fixed
 * codes. BeforeDialog combines these into forbid rules for the UA, package info, SIM and OAID,
 * which callers query before collecting that data.
 */
package com.liu.guang.privacyAgreement;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.LGSdkParams;

/**
 * @description 权限各渠道管理类
 */
public class PrivacyUtils {

  public static boolean isXiaomiChannel() {
    if (LGSdk.getCurChannel().equals(LGSdk.getParams().getXiaomiChannel())) {
      return true;
    }
    return false;
  }

  public static boolean isYingyongbaoChannel() {
    if (LGSdk.getCurChannel().equals(LGSdk.getParams().getYingyongbaoChannel())) {
      return true;
    }
    return false;
  }

  public static boolean isHuaweiChannel() {
    if (LGSdk.getCurChannel().equals("64")) {
      return true;
    }
    return false;
  }

  /**
   * 检查是否是应用商店
   */
  public static boolean isAppMarketChannel() {
    // Channels that are not decimal integers leave channelCode at 0, which matches no range, so
    // they count as non-market: "abc" gives false, "70" gives true, "101" gives false, "104" gives
    // true.
    String channel = LGSdk.getCurChannel();
    int channelCode = 0;
    try {
      channelCode = Integer.parseInt(channel);
    } catch (Exception e) {

    }
    if (channelCode >= 61 && channelCode <= 72) {
      return true;
    }
    if (channelCode >= 97 && channelCode <= 100) {
      return true;
    }
    return (channelCode == 45 || channelCode == 95 || channelCode == 104);
  }

  /**
   * Each method returns true when the matching data must not be read for the current channel.
   */
  public static class BeforeDialog {
    /**
     * 禁止获取UA 设备
     */
    public static boolean isForbiddenUA() {
      String channel = LGSdk.getCurChannel();
      // Equality on the channel string, so "063" does not match "63".
      return channel.equals(LGSdk.getParams().getXiaomiChannel())
          || channel.equals("63")
          || channel.equals("17");
    }

    /**
     * 禁止获取单一应用信息
     */
    public static boolean isForbiddenGetPackageInfo() {
      String channel = LGSdk.getCurChannel();
      LGSdkParams params = LGSdk.getParams();
      return channel.equals(params.getYingyongbaoChannel()) || channel.equals(params.getXiaomiChannel());
    }

    /**
     * 禁止获取sim卡
     */
    public static boolean isForbiddenGetSim() {
      String channel = LGSdk.getCurChannel();
      int channelCode = 0;
      try {
        channelCode = Integer.parseInt(channel);
      } catch (Exception e) {

      }
      // The first check wins: the channel matched by isXiaomiChannel is always forbidden;
      // otherwise every channel outside isAppMarketChannel is, so "10" gives true and "65" gives
      // false.
      if (PrivacyUtils.isXiaomiChannel()) {
        return true;
      }
      return !PrivacyUtils.isAppMarketChannel();
    }

    /**
     * 禁止获取OAID
     */
    public static boolean isForbiddenGetOaid() {
      // Returns true for every channel, so OAID is forbidden regardless of channel.
      return true;
    }
  }
}
