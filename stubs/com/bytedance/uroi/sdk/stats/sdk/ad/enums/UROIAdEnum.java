// Stand-in for ByteDance's UROI statistics SDK enum (com.bytedance.uroi; not served here).
package com.bytedance.uroi.sdk.stats.sdk.ad.enums;

public final class UROIAdEnum {

    private UROIAdEnum() {
    }

    public enum ADN {
        bytedance_pangle, gdt, baidu, other
    }
}
