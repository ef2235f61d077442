package com.liu.guang.adcore.ad.dynamic_ad_id;

import cn.obsadex.internal.enc.Transform;

/**
 * 服务器下发的广告源配置（appSourceConfig）同接口数据一样经过加密，这里解密为广告源ID配置的 json 数组
 */
public class DynamicAdIdDecoder {

    public static String decode(String code) {
        return Transform.decryptAesBody(code);
    }
}
