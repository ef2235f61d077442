/*
 * Looks up custom ad adapters registered in the SDK parameters held by LGSdk. hasCustomAdSource
 * returns the first adapter whose source name equals the argument. It returns null for an empty
 * name, missing parameters or no match. getCustomSources returns a new list that is empty when
 * nothing is registered, so callers can change it freely.
 */
package com.liu.guang.adcore.customad;

import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;

import java.util.ArrayList;
import java.util.List;

public class CustomSourceManager {
    public static ICustomAdapter hasCustomAdSource(String adSourceName) {
        if (TextUtils.isEmpty(adSourceName)) return null;
        if (LGSdk.getParams() == null
                || LGSdk.getParams().getCustomAdapters() == null) {
            return null;
        }
        for (ICustomAdapter customAdapter : LGSdk.getParams().getCustomAdapters()) {
            if (adSourceName.equals(customAdapter.getAdSourceName())) {
                return customAdapter;
            }
        }
        return null;
    }

    public static List<ICustomAdapter> getCustomSources() {
        List<ICustomAdapter> adapters = new ArrayList<>();
        if (LGSdk.getParams() != null && LGSdk.getParams().getCustomAdapters() != null) {
            adapters.addAll(LGSdk.getParams().getCustomAdapters());
        }
        return adapters;
    }
}
