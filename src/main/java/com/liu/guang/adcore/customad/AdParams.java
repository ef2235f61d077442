/*
 * Plain Lombok data holder with generated accessors, equals, hashCode and toString, carrying
 * per-load settings handed to a custom adapter's ad.
 */
package com.liu.guang.adcore.customad;

import android.view.ViewGroup;

import com.liu.guang.adcore.core.IAdListener2;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode()
@ToString()
public class AdParams {
    private String positionId;
    private String adId;
    private IAdListener2 adListener;
    private ViewGroup adContainer;
    private boolean isBidding;
    private String sourceSessionId;
    private double wtfEcpm;
}
