/*
 * Source-retained IntDef restricting Sdk.init's argument to these host-set constants; lint
 * enforces it, any int still compiles, and the annotation is gone at runtime.
 */
package com.liu.guang.base.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        HostType.HOST_DEFAULT,
        HostType.HOST_HEZEXING,
        HostType.HOST_MAIRUI,
        HostType.HOST_SHIQIU,
        HostType.HOST_SHUHONG
})
@Retention(RetentionPolicy.SOURCE)
public @interface HostType {
    int HOST_DEFAULT = 0;
    int HOST_HEZEXING = 1;
    int HOST_MAIRUI = 2;
    int HOST_SHIQIU = 3;
    int HOST_SHUHONG = 0;
}
