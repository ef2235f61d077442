package com.liu.guang.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * VolleyError that carries the server envelope's numeric code and message; LGJsonObjectRequest
 * fills it in when the code differs from the expected one.
 */
public class LGServerError extends VolleyError {

    private int mStatus;
    private int mErrorCode;
    private String mMessage;

    public LGServerError() {
    }

    public LGServerError(NetworkResponse response) {
        super(response);
    }

    public LGServerError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public LGServerError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public LGServerError(Throwable cause) {
        super(cause);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Returns only the field set through setMessage, so a message given to a string constructor is
     * not returned here, and the result is null until setMessage is called.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
