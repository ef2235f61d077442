// Stand-in for ByteDance's attribution SDK BDConvert (com.bytedance.ads.convert; not served here, not rebuilt).
// It sends no events: init takes the config and does nothing more.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public final class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
    }
}
