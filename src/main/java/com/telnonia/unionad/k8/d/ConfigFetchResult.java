package com.telnonia.unionad.k8.d;

import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * SlotConfigFetcher 的拉取结果：成功带配置，失败带错误码与说明。
 */
public abstract class ConfigFetchResult {

    private ConfigFetchResult() {
    }

    public static final class Success extends ConfigFetchResult {
        private final SlotConfigBean config;

        public Success(SlotConfigBean config) {
            this.config = config;
        }

        public SlotConfigBean getConfig() {
            return config;
        }
    }

    public static final class Failure extends ConfigFetchResult {
        private final int code;
        private final String message;

        public Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
