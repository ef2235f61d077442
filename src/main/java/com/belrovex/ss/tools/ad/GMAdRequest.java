/*
 * Immutable holder for one ad product id string; both getters return that same id, and toString
 * puts it in front of Object's default text.
 */
package com.belrovex.ss.tools.ad;

public class GMAdRequest {

    private final String adProductId;


    public GMAdRequest(String adProductidInt) {
        adProductId = adProductidInt;
    }

    public String getAdProductId() {
        return adProductId;
    }

    public String getSceneAdIdInt() {
        return adProductId;
    }

    @Override
    public String toString() {
        final String superString = super.toString();
        return "adProductId：" + adProductId + ", " + superString;
    }
}
