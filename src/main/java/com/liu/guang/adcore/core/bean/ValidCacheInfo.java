/*
 * Immutable value pairing an ad position type with its eCPM and its remaining validity time, all
 * fixed in the constructor and read through Lombok getters.
 */
package com.liu.guang.adcore.core.bean;

import lombok.Getter;

@Getter
public class ValidCacheInfo {
    private final int adPositionType;
    private final double ecpm;

    private final long validTimeLeft;

    public ValidCacheInfo(int adPositionType, double ecpm, long validTimeLeft) {
        this.adPositionType = adPositionType;
        this.ecpm = ecpm;
        this.validTimeLeft = validTimeLeft;
    }
}
