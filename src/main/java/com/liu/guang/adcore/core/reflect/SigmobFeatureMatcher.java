/*
 * Looks for an instance of a model class that is loaded by name when this class is initialised.
 * Classes under the SIGMOB_PKG prefix are searched field by field for a non-null value whose
 * declared type is exactly that class. Collection classes from any package are also entered, and
 * for them only the first element is tested, by its exact runtime class. Any non-null candidate
 * counts as a match.
 */
package com.liu.guang.adcore.core.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;

public class SigmobFeatureMatcher implements IFeatureMatcher<Object> {

    private static final String[] MATCH_FEATURES = {"sdk_proto_type", "adCachedTime"};
    /**
     * Stays null if the class cannot be loaded; then no field type or element class equals it, and
     * every search returns null.
     */
    private static Class<?> MATCH_CLASS;

    private static final String[] SIGMOB_PKG = {"com.sigmob"};
    private static final String[] SKIP_LIST = {"Application", "ClassLoader", "Plugin", "Enum"};

    static {

        try {
            MATCH_CLASS = Class.forName("com.sigmob.sdk.base.models.BaseAdUnit");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AdMaterialReflector.log(e.getMessage());
        }
    }

    @Override
    public Object isMatchFeature(Object base, Class<?> clazz) throws Exception {
        Object target = null;
        //集合只检查第一个元素
        if (isValidCollections(clazz)) {
            Collection<?> collection = (Collection<?>) base;
            if (base != null) {
                Iterator<?> iterator = collection.iterator();
                if (iterator.hasNext()) {
                    Object item = iterator.next();
                    log("集合变量：" + (item != null ? item.getClass().getCanonicalName() : "null"));
                    // An element that is a subclass of MATCH_CLASS is rejected by the getClass
                    // comparison.
                    target = matchField(item);
                    if (target != null) {
                        log("类：" + clazz.getCanonicalName() + " 找到匹配的变量：");
                        return target;
                    }
                }
            }
        } else {
            Field[] fields = clazz.getDeclaredFields();
            target = matchField(fields, base);

            if (target != null) {
                log("类：" + clazz.getCanonicalName() + " 找到匹配的变量：");
                return target;
            }
        }

        return null;
    }

    private Object matchField(Field[] fields, Object base) throws Exception {
        Object target = null;
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                Class<?> cls = field.getType();
                if (cls == MATCH_CLASS) {
                    field.setAccessible(true);
                    log("变量：" + field.getName());
                    target = field.get(base);

                    if (isContainerFeatures(target)) {
                        return target;
                    }
                }
            }

        }
        return null;
    }

    private Object matchField(Object target) throws Exception {
        if (target != null && target.getClass() == MATCH_CLASS && isContainerFeatures(target)) {
            return target;
        }

        return null;
    }

    @Override
    public boolean isSkipClass(Class<?> clazz) {
        String clsName = clazz.getCanonicalName();
        // A class with no canonical name is always pruned.
        if (TextUtils.isEmpty(clsName))
            return true;

        //skip classes like xxxApplication or xxxxClassLoader
        for (String skip : SKIP_LIST) {
            if (clsName.contains(skip))
                return true;
        }

        for (String pkg : SIGMOB_PKG) {
            if (clsName.startsWith(pkg)) {
                return false;
            }
        }

        //非sigmob类，若为集合，视为需要扫描类。
        return !isValidCollections(clazz);
    }

    private boolean isValidCollections(Class<?> cls) {
        if (!Collection.class.isAssignableFrom(cls)) {
            return false;
        }

        return true;
    }

    private void log(String log) {
        AdMaterialReflector.log(log);
    }

    private boolean isContainerFeatures(Object target) {
        return target != null;
    }
}
