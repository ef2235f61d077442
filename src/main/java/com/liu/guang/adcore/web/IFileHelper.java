/*
 * Adds URL, activity-result and teardown hooks to WebChromeClientExt's file-chooser callbacks.
 */
package com.liu.guang.adcore.web;

import android.content.Intent;

public interface IFileHelper extends WebChromeClientExt.OpenFileChooserCallBack {
    void setUrl(String url);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
}
