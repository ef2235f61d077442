/*
 * Callbacks for completion, inner-jump urls, received titles and load progress.
 */
package com.liu.guang.adcore.web;

public interface IWebLoadListener {
    void onComplete();
    void onStartInnerJump(String url);
    void onReceivedTitle(String title);
    void onProgressChanged(int newProgress);
}
