package com.liu.guang.base.services.function.common;

import com.android.volley.VolleyError;
import com.liu.guang.base.net.LGServerError;

/**
 * A failed call as the host sees it: a code and a message.
 */
public class CommonResp {

    private final int code;
    private final String message;

    public CommonResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A server envelope error keeps its code and msg; any other error is -1 with its message.
     */
    public static CommonResp dealByVolleyError(VolleyError error) {
        if (error instanceof LGServerError) {
            return new CommonResp(((LGServerError) error).getErrorCode(), error.getMessage());
        }
        return new CommonResp(-1, error != null ? error.getMessage() : null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
