/*
 * Tags ad loaders whose source type is "CSJ" with a shared pair of values: the position id of the
 * first such loader seen by fillSerialMask, and a random id drawn once per instance.
 * fillCSJFlagInBiddingLoader applies the same pair along a group's loader chain.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.base.utils.SceneUtil;

/**
 * 只关注穿山甲adloader, 为其填充追踪序列号信息
 */
class CSJSerialFlagCorrector {
    private String firstCSJPositionId = null;
    private int csjSeqRequestId;

    public CSJSerialFlagCorrector(String group) {
        csjSeqRequestId = SceneUtil.newRandomIdInt();
    }

    protected void fillSerialMask(final AdLoader loader) {
        if (null != loader && loader.getSource() != null
                && "CSJ".equals(loader.getSource().getSourceType())) {
            if (firstCSJPositionId == null) {
                firstCSJPositionId = loader.getPositionId(); //first CSJ loader
            }
            loader.targetCSJPrimeId = firstCSJPositionId;
            loader.randomCsjSeqId = csjSeqRequestId;
        }
    }

    /**
     * Walks the chain from firstAdLoader through getNextLoader; the prime id is still null if no
     * CSJ loader has passed through fillSerialMask.
     */
    protected void fillCSJFlagInBiddingLoader(final AbstractAdLoaderStratifyGroup group,
                                              final String groupName) {
        AdLoader loader = group != null ? group.firstAdLoader : null;
        while (loader != null) {
            String sourceName = loader.getSource() == null ? null : loader.getSource().getSourceType();
            if ("CSJ".equals(sourceName)) {
                loader.targetCSJPrimeId = firstCSJPositionId;
                loader.randomCsjSeqId = csjSeqRequestId;
            }
            loader = loader.getNextLoader();
        }
    }
}
