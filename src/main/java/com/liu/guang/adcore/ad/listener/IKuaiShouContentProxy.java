/*
 * Gives callers access to an androidx Fragment through one getter.
 */
package com.liu.guang.adcore.ad.listener;

import androidx.fragment.app.Fragment;

public interface IKuaiShouContentProxy {

    /**
     * 获取Fragment
     */
    Fragment getFragment();


}
