/*
 * Declares resume, pause and back-press hooks, the last returning a boolean.
 */
package com.liu.guang.adcore.web;

public interface IWebContainerLift {
    public void onResume();

    public void onPause();
    boolean onBackPress();
}
