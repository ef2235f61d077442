/*
 * Show and hide contract for a loading dialog, implemented by BaseActivity.
 */
package com.liu.guang.base;

public interface IDialogLoading {

    void showDialog();

    void hideDialog();
}
