/*
 * Holds a single public, mutable AdInfo field and nothing else.
 */
package com.liu.guang.adcore.core.bean;

import com.liu.guang.adcore.ad.data.AdInfo;

public class AdExtraRewardInfo {
    public AdInfo adInfo;
}
