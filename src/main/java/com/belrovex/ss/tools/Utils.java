/*
 * Holds the Application passed to init for static helpers; getApp returns null until init has run.
 */
package com.belrovex.ss.tools;

import android.app.Application;

public class Utils {

    private static Application sApp;

    public static void init(final Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp != null) return sApp;
        return null;
    }

    public interface Consumer<T> {
        void accept(T t);
    }
}
