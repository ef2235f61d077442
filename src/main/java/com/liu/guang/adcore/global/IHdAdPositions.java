package com.liu.guang.adcore.global;

/**
 * HD广告的广告位标记的
 */
public interface IHdAdPositions {
    // 主站WebView的特有的actionbar
    String COMMON_WEBVIEW_ACTIONBAR = "1";

    // 新闻详情浮窗，广告位
    String NEWS_DETAIL_FLOAT = "2";
}
