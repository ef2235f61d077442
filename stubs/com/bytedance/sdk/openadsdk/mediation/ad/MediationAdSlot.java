// Stand-in for the ByteDance/Pangle ad SDK's mediation part (com.bytedance.sdk.openadsdk.mediation; not served here).
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    private MediationAdSlot() {
    }

    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
