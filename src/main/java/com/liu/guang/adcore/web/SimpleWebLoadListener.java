/*
 * No-op IWebLoadListener, letting subclasses override only the callbacks they need.
 */
package com.liu.guang.adcore.web;

public class SimpleWebLoadListener implements IWebLoadListener {
    public SimpleWebLoadListener() {
    }

    public void onComplete() {
    }

    public void onStartInnerJump(String url) {
    }

    public void onReceivedTitle(String title) {
    }

    public void onProgressChanged(int newProgress) {

    }
}
