/*
 * Performs the same cached depth-first reflective search as the JSON variant but returns any
 * Object, which lets a matcher hand back a model object or a collection element. The first call
 * for a root class walks declared fields and superclasses and caches the PathRecord list. Later
 * calls replay that list and, when replay fails, discard the entry and fall back to a fresh walk.
 */
package com.liu.guang.adcore.core.reflect;

import com.liu.guang.adcore.core.LGSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoopObjectSearcher implements ISearcher<Object> {

    public static final int FROM_START = 0;
    public static final int FROM_PARENT = 1;
    public static final int FROM_FIELD = 2;
    private final int maxLoopDepth;
    /**
     * One list per root runtime class; an entry exists only after a walk has succeeded for that
     * class.
     */
    private final Map<Class<?>, List<PathRecord>> pathMap;

    public LoopObjectSearcher(int maxLoopDepth) {
        this.maxLoopDepth = maxLoopDepth;
        pathMap = new HashMap<>();
    }

    @Override
    public Object isMatch(Object rootObject, IFeatureMatcher<Object> matcher) {
        Object target = trySearchFromPathRecord(rootObject, matcher);
        if (target == null) {
            target = trySearchLoop(rootObject, matcher);
        }
        return target;
    }

    private Object trySearchFromPathRecord(Object base, IFeatureMatcher<Object> matcher) {
        Class<?> cls = base.getClass();
        List<PathRecord> list = pathMap.get(cls);
        if (list != null) {
            log("类：" + base.getClass().getCanonicalName() + " 找到匹配的反射路径");
            try {
                return matchFromPathRecord(base, matcher, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also runs after a replay that threw, such as one hitting a missing field or a null value
        // on the path, so the caller then does a full walk.
        pathMap.remove(cls);
        log("类：" + base.getClass().getCanonicalName() + " 匹配的路径异常，重新走模糊匹配");
        return null;
    }

    /**
     * FROM_START is passed over, FROM_PARENT only narrows the class view, and FROM_FIELD reads the
     * named field. For example, for records START, FIELD "a", FIELD "b", the object's a is read,
     * then b is looked up on a's runtime class and read, and the matcher tests b's value against
     * b's class.
     */
    private Object matchFromPathRecord(Object base, IFeatureMatcher<Object> matcher, List<PathRecord> list) throws Exception {
        Class<?> clazz = base.getClass();
        Object target = base;
        for (PathRecord record : list) {
            if (record.from == FROM_START) {
                continue;
            } else if (record.from == FROM_PARENT) {
                if (clazz != null) {
                    clazz = clazz.getSuperclass();
                }
                continue;
            }

            if (target == null) {
                break;
            }

            Field field = clazz.getDeclaredField(record.fieldName);
            field.setAccessible(true);
            target = field.get(target);
            clazz = target.getClass();
        }

        if (target != null) {
            Object jObj = matcher.isMatchFeature(target, clazz);
            if (jObj != null) {
                log("类：" + clazz.getCanonicalName() + " 找到匹配的目标");
                return jObj;
            }
        }

        return null;
    }

    private Object trySearchLoop(Object rootObject, IFeatureMatcher<Object> matcher) {
        ArrayList<PathRecord> list = new ArrayList<>();
        Object target = null;
        try {
            Class<?> clazz = rootObject.getClass();
            target = loopSearch(rootObject, clazz, "", FROM_START, 1, matcher, list);
            if (target != null) {
                pathMap.put(clazz, list);
                printPath(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    private void printPath(List<PathRecord> list) {
        if (!LGSdk.isDebug()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (PathRecord record : list) {
            builder.append(record);
            builder.append("\r\n");
        }
        log("path : " + builder.toString());
    }

    private Object loopSearch(Object obj, Class<?> clazz, String fieldName, int from, int deep, IFeatureMatcher<Object> matcher, List<PathRecord> path) throws Exception {
        // With MAX_SIGMOB_LOOP_LEVEL of 5 and deep starting at 1, at most four levels are visited,
        // and each superclass hop counts as a level.
        if (deep >= maxLoopDepth) {
            log("遍历达到最大深度：" + deep);
            return null;
        }

        // getSuperclass returns null past Object, so a null class ends that branch before the
        // matcher sees it.
        if (clazz == null)
            return null;

        if (matcher.isSkipClass(clazz)) {
            log("非核心逻辑类，跳过：" + clazz.getCanonicalName() + ",fieldName : " + fieldName);
            return null;
        }

        log("深度：" + deep + "遍历类：" + clazz.getCanonicalName());
        PathRecord record = new PathRecord(clazz.getCanonicalName(), fieldName, from);
        path.add(record);

        //匹配成功，退出循环。
        Object matchObj = matcher.isMatchFeature(obj, clazz);
        if (matchObj != null) {
            log("类：" + clazz.getCanonicalName() + " 找到匹配的目标");
            return matchObj;
        }

        Object target = null;

        int nextDeep = deep + 1;
        //小于最大深度，继续递归
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                field.setAccessible(true);
                Object fieldObj = field.get(obj);
                if (fieldObj == null)
                    continue;

                Class<?> cls = fieldObj.getClass();

                // Same-class values are skipped so the current object shape is not re-entered;
                // other cycles stop at the depth limit.
                if (cls == clazz) {
                    //注意：跳过当前字段类型与当前遍历的类型相同的字段
                    continue;
                }

                target = loopSearch(fieldObj, cls, field.getName(), FROM_FIELD, nextDeep, matcher, path);
                if (target != null) {
                    return target;
                }
            }
        }

        /**
         * 查询父类的私有变量
         */
        Class<?> superCls = clazz.getSuperclass();

        if (superCls == clazz) {
            path.remove(path.size() - 1);
            return null;
        }

        log("查找遍历父类 ： " + superCls);
        target = loopSearch(obj, superCls, fieldName, FROM_PARENT, nextDeep, matcher, path);
        // Removing this frame's record on failure keeps path equal to the successful chain when a
        // later sibling field matches.
        if (target == null) {
            path.remove(path.size() - 1);
        }
        return target;
    }

    private void log(String log) {
        AdMaterialReflector.log(log);
    }
}
