/*
 * Holds the app id, app name and debug flag for the ad SDK config; instances are built only
 * through Builder and never change afterwards.
 */
package com.telnonia.unionad.k8.b;

/**
 * 不可变的初始化参数对象，用于构建 TTAdConfig。
 */
public class InitParams {

    private final String appId;
    private final String appName;
    private final boolean debug;

    private InitParams(String appId, String appName, boolean debug) {
        this.appId = appId;
        this.appName = appName;
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        /**
         * Unset fields default to empty strings and debug off; setters store whatever they
         * receive, null included.
         */
        private String appId = "";
        private String appName = "";
        private boolean debug = false;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call creates a new instance from the current values, so one builder can produce
         * several configs.
         */
        public InitParams build() {
            return new InitParams(appId, appName, debug);
        }
    }
}
