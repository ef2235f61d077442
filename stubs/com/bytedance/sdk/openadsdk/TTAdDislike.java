// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk; not served here, not rebuilt).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
