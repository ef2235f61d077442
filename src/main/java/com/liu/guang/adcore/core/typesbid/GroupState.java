/*
 * Snapshot of a worker group's load outcome: the state code is fixed at construction, while the
 * success loader and fail message are set afterwards.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.loader.AdLoader;

public class GroupState {

    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    /**
     * DESTROY is negative, apart from the non-negative load states.
     */
    public static final int DESTROY = -1;
    private final int state;
    private AdLoader successAdLoader;
    private String failMsg;

    public GroupState(int state) {
        this.state = state;
    }

    public void setSuccessAdLoader(AdLoader successAdLoader) {
        this.successAdLoader = successAdLoader;
    }

    public boolean hasResult() {
        // Both LOADING and DESTROY give false, so a destroyed group never counts as finished.
        return state == SUCCESS || state == FAIL;
    }

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public AdLoader getSuccessAdLoader() {
        return successAdLoader;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
