// Stand-in for ByteDance's attribution SDK BDConvert (com.bytedance.ads.convert; not served here, not rebuilt).
package com.bytedance.ads.convert.depend;

public interface CustomOaidCallback {
    String get();
}
