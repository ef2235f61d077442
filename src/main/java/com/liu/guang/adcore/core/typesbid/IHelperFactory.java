/*
 * Builds the worker group set for a position and returns the group the caller drives.
 */
package com.liu.guang.adcore.core.typesbid;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.core.LGAdHolder;

public interface IHelperFactory {

    IWorkerGroup buildHelpers(PositionConfigBean positionConfigBean, LGAdHolder adHolder , String mainSessionId);
}
