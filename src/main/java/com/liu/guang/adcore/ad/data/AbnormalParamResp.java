/*
 * Carries a response made of a list of AbnormalParam entries, each bundling a platform string, ad
 * ids, ad position types, an ecpm value and an includeBid flag; both classes only store and return
 * what their setters are given.
 */
package com.liu.guang.adcore.ad.data;

import java.util.List;

public class AbnormalParamResp {
    /**
     * Null until setRiskPlatforms is called; the setter keeps the caller's list reference, so
     * later changes to that list show through the getter.
     */
    private List<AbnormalParam> riskPlatforms;

    public List<AbnormalParam> getRiskPlatforms() {
        return riskPlatforms;
    }

    public void setRiskPlatforms(List<AbnormalParam> riskPlatforms) {
        this.riskPlatforms = riskPlatforms;
    }

    /**
     * The primitive fields default to 0.0 and false when their setters are never called, while the
     * lists and platform stay null.
     */
    public static class AbnormalParam {
        private List<String> adIds;
        private List<Integer> adPosTypes;
        private double ecpm;
        private boolean includeBid;
        private String platform;

        public List<String> getAdIds() {
            return adIds;
        }

        public void setAdIds(List<String> adIds) {
            this.adIds = adIds;
        }

        public List<Integer> getAdPosTypes() {
            return adPosTypes;
        }

        public void setAdPosTypes(List<Integer> adPosTypes) {
            this.adPosTypes = adPosTypes;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public boolean isIncludeBid() {
            return includeBid;
        }

        public void setIncludeBid(boolean includeBid) {
            this.includeBid = includeBid;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
