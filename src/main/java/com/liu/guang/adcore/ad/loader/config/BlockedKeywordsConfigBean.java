/*
 * Describes keyword blocking for ad materials: an on/off switch, a scope mode taken from the MODE_
 * constants, and the blocked words.
 */
package com.liu.guang.adcore.ad.loader.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BlockedKeywordsConfigBean {

    public static final int MODE_MATERIALS_ALL = 0;
    public static final int MODE_MATERIALS_WITH_PACKAGE_NAME = 1;
    public static final int MODE_MATERIALS_WITHOUT_PACKAGE_NAME = 2;
    /**
     * Unlike the other fields, this one has no JSONField annotation. It is read and written
     * through isEnable and setEnable.
     */
    private boolean blockedKeywordsEnable;

    public void setEnable(boolean b) {
        this.blockedKeywordsEnable = b;
    }

    public boolean isEnable() {
        return blockedKeywordsEnable;
    }

    // 过滤素材关键字范围（用于屏蔽只在特定关键词库中屏蔽还是全局都生效）
    @JSONField(name = "materialBlockedScope")
    public int materialBlockedScope;
    // 屏蔽关键字
    @JSONField(name = "blockedWordList")
    public List<String> blockedKeywordsList;
}
