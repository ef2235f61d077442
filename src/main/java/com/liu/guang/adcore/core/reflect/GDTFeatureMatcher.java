/*
 * Follows the same contract as the CSJ matcher but inspects fields. Each declared field whose
 * declared type is exactly JSONObject is read from the object, and the first value with a
 * sdk_proto_type or adCachedTime entry is returned. Classes are entered only under the GDT_PKG
 * prefixes, and names containing a SKIP_LIST word, which here also includes Enum, are pruned.
 */
package com.liu.guang.adcore.core.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class GDTFeatureMatcher implements IFeatureMatcher<JSONObject> {

    private static final String[] MATCH_FEATURES = {"sdk_proto_type", "adCachedTime"};
    private static final Class<?> MATCH_CLASS = JSONObject.class;

    private static final String[] GDT_PKG = {"com.qq.e.ads", "com.qq.e.comm.plugin"};
    private static final String[] SKIP_LIST = {"Application", "ClassLoader", "Plugin", "Enum"};


    @Override
    public JSONObject isMatchFeature(Object base, Class<?> clazz) throws Exception {
        Field[] fields = clazz.getDeclaredFields();
        JSONObject target = matchField(fields, base);

        if (target != null) {
            log("类：" + clazz.getCanonicalName() + " 找到匹配的变量：");
            return target;
        }

        return null;
    }

    private JSONObject matchField(Field[] fields, Object base) throws Exception {
        JSONObject target = null;
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                Class<?> cls = field.getType();
                // The identity comparison means a field declared as Object or as a JSONObject
                // subclass is not examined, even if it holds a JSONObject.
                if (cls == MATCH_CLASS) {
                    field.setAccessible(true);
                    log("变量：" + field.getName());
                    target = (JSONObject) field.get(base);

                    if (isContainerFeatures(target)) {
                        return target;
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

    @Override
    public boolean isSkipClass(Class<?> clazz) {
        String clsName = clazz.getCanonicalName();
        // A null or empty canonical name gives true, the skip answer, which is the reverse sense
        // of the CSJ helper.
        if (TextUtils.isEmpty(clsName))
            return true;

        //skip classes like xxxApplication or xxxxClassLoader
        for (String skip : SKIP_LIST) {
            // contains is case-sensitive, so the lowercase plugin segment of the second GDT_PKG
            // prefix does not trigger the Plugin entry; only names containing a capitalised Plugin
            // are skipped.
            if (clsName.contains(skip))
                return true;
        }

        for (String pkg : GDT_PKG) {
            if (clsName.startsWith(pkg)) {
                return false;
            }
        }
        return true;
    }

    private void log(String log) {
        AdMaterialReflector.log(log);
    }
}
