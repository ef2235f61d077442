package com.telnonia.unionad.k8.i;

/**
 * 加载时竞价胜出方的 ecpm 信息（ecpm 单位：分）
 */
public class EcpmData {

    public String mAdNetWorkName;
    public String mAdNetworkSlotId;
    public double mEcpm;

    @Override
    public String toString() {
        return "EcpmData{mAdNetWorkName='" + mAdNetWorkName + "', mAdNetworkSlotId='" + mAdNetworkSlotId
                + "', mEcpm=" + mEcpm + "}";
    }
}
