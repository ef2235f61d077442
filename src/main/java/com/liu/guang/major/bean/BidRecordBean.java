/*
 * Mutable record with nine public fields: five String identifiers, an int position type, a double
 * ecpm, a boolean shown flag and a long request time. The no-argument constructor leaves every
 * field at its Java default (null, 0, 0.0, false or 0L).
 */
package com.liu.guang.major.bean;

public class BidRecordBean {

    public String sessionId;
    public String sourceSessionId;
    public String adPosId;
    public String adPositionId;
    public int adPosType;
    public double ecpm;
    public String sourceType;

    public boolean isShowed;
    public long requestTime;

    public BidRecordBean() {

    }

    /**
     * Copies each argument into the field of the same name, in declaration order, so callers must
     * pass the two position ids and the two session ids in exactly this order.
     */
    public BidRecordBean(String sessionId, String sourceSessionId,
                         String adPosId, String adPositionId, int adPosType,
                         double ecpm, String sourceType, boolean isShowed, long requestTime) {
        this.sessionId = sessionId;
        this.sourceSessionId = sourceSessionId;
        this.adPosId = adPosId;
        this.adPositionId = adPositionId;
        this.adPosType = adPosType;
        this.ecpm = ecpm;
        this.sourceType = sourceType;
        this.isShowed = isShowed;
        this.requestTime = requestTime;
    }
}
