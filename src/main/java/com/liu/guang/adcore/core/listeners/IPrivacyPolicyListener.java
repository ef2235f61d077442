/*
 * Listener called through revoked() when the privacy policy state changes.
 */
package com.liu.guang.adcore.core.listeners;

public interface IPrivacyPolicyListener {

    /**
     * 隐私政策变化
     */
    void revoked();
}
