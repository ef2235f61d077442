/*
 * Decides which classes the searcher may enter and tests each entered class for ad material. A
 * class is explored only if its canonical name starts with a CSJ_PKG prefix and contains none of
 * the SKIP_LIST words. Inside it, each declared no-argument method whose return type is exactly
 * JSONObject is invoked on the object, and the first result holding a MATCH_FEATURES key is
 * returned.
 */
package com.liu.guang.adcore.core.reflect;

import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class CSJFeatureMatcher implements IFeatureMatcher<JSONObject> {

    /**
     * A result matches if any one of these keys has a non-null value; opt returns null for a
     * missing key.
     */
    private static final String[] MATCH_FEATURES = {"s_sig_ts", "ad_rec_stamp"};
    private static final Class<?> MATCH_CLASS = JSONObject.class;

    private static final String[] CSJ_PKG = {"com.bytedance", "com.byted", "com.bykv"};
    private static final String[] SKIP_LIST = {"Application", "ClassLoader", "Plugin"};


    @Override
    public boolean isSkipClass(Class<?> clazz) {
        return !isCSJClass(clazz);
    }

    @Override
    public JSONObject isMatchFeature(Object base, Class<?> clazz) throws Exception {
        // Only methods declared on this exact class are seen here; inherited ones are reached when
        // the searcher hops to the superclass.
        Method[] methods = clazz.getDeclaredMethods();
        JSONObject target = matchMethods(methods, base);

        if (target != null) {
            log("类：" + clazz.getCanonicalName() + " 找到匹配的方法");
            return target;
        }

        return null;
    }

    private JSONObject matchMethods(Method[] methods, Object base) throws Exception {
        JSONObject target = null;
        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                Class<?> retClass = method.getReturnType();
                if (retClass.equals(MATCH_CLASS)) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types == null || types.length == 0) {
                        method.setAccessible(true);
                        log("方法：" + method.getName());
                        // This runs the method's own code on base, and any exception it throws
                        // propagates through the searcher, which then abandons the whole walk and
                        // returns null.
                        target = (JSONObject) method.invoke(base);
                        if (isContainerFeatures(target)) {
                            return target;
                        }
                    }
                }
            }

        }
        return null;
    }

    private boolean isContainerFeatures(JSONObject target) {
        boolean containerFeature = false;
        if (target != null) {

            for (String feature : MATCH_FEATURES) {
                containerFeature |= target.opt(feature) != null;
                if (containerFeature)
                    return containerFeature;

            }

        }

        return containerFeature;
    }


    private boolean isCSJClass(Class<?> clazz) {
        String clsName = clazz.getCanonicalName();
        // Classes with no canonical name, such as anonymous or local classes, are never entered.
        if (TextUtils.isEmpty(clsName))
            return false;

        //skip classes like xxxApplication or xxxxClassLoader
        for (String skip : SKIP_LIST) {
            if (clsName.contains(skip))
                return false;
        }

        for (String pkg : CSJ_PKG) {
            if (clsName.startsWith(pkg)) {
                return true;
            }
        }

        return false;
    }

    private void log(String log) {
        AdMaterialReflector.log(log);
    }
}
