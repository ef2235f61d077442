/*
 * Runs a depth-first reflective search for a JSONObject below a root object and caches, per root
 * class, the path that last succeeded. isMatch first replays the cached path for the root's class.
 * If there is none or it yields nothing, the entry is dropped and a full walk over declared fields
 * and superclasses runs, recording one PathRecord per step and caching the list on success.
 * Pruning and the final test are left to the matcher.
 */
package com.liu.guang.adcore.core.reflect;

import com.liu.guang.adcore.core.LGSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class LoopJSONSearcher implements ISearcher<JSONObject> {
    private final int maxLoopDepth;
    /**
     * Keyed by the root object's runtime class; an entry is added after a successful walk and
     * removed whenever a replay returns null or throws.
     */
    private final Map<Class<?>, List<PathRecord>> pathMap;
    public static final int FROM_START = 0;
    public static final int FROM_PARENT = 1;
    public static final int FROM_FIELD = 2;

    public LoopJSONSearcher(int maxLoopDepth) {
        this.maxLoopDepth = maxLoopDepth;
        pathMap = new HashMap<>();
    }

    @Override
    public JSONObject isMatch(Object rootObject, IFeatureMatcher<JSONObject> matcher) {
        JSONObject target = trySearchFromPathRecord(rootObject, matcher);
        if (target == null) {
            target = trySearchLoop(rootObject, matcher);
        }
        return target;
    }

    private JSONObject trySearchFromPathRecord(Object base, IFeatureMatcher<JSONObject> matcher) {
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

        // Reached when no path was cached, when replay found no match, or when replay threw, for
        // example because a field named in the path is gone or a value along it is null. The next
        // step is then a full walk.
        pathMap.remove(cls);
        log("类：" + base.getClass().getCanonicalName() + " 匹配的路径异常，重新走模糊匹配");
        return null;
    }

    /**
     * On replay, a FROM_PARENT record moves the class view to the superclass but keeps the same
     * object, and a FROM_FIELD record reads that field through the current class view and switches
     * to the value's runtime class. For example, records START, PARENT, FIELD "x" read field x
     * declared on the root's superclass, then test x's value.
     */
    private JSONObject matchFromPathRecord(Object base, IFeatureMatcher<JSONObject> matcher, List<PathRecord> list) throws Exception {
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
            //实际执行字段的类型
            clazz = target.getClass();
        }

        if (target != null) {
            JSONObject jObj = matcher.isMatchFeature(target, clazz);
            if (jObj != null) {
                log("类：" + clazz.getCanonicalName() + " 找到匹配的目标");
                return jObj;
            }
        }

        return null;
    }

    private JSONObject trySearchLoop(Object rootObject, IFeatureMatcher<JSONObject> mathcer) {
        ArrayList<PathRecord> list = new ArrayList<>();
        JSONObject target = null;
        try {
            Class<?> clazz = rootObject.getClass();
            target = loopSearch(rootObject, clazz, "", FROM_START, 1, mathcer, list);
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

    private JSONObject loopSearch(Object obj, Class<?> clazz, String fieldName, int from, int deep, IFeatureMatcher<JSONObject> matcher, List<PathRecord> path) throws Exception {
        // deep starts at 1 and each superclass hop also uses a level, so MAX_CSJ_LOOP_LEVEL of 8
        // allows frames only at depths 1 to 7.
        if (deep >= maxLoopDepth) {
            log("遍历达到最大深度：" + deep);
            return null;
        }

        if (matcher.isSkipClass(clazz)) {
            log("非核心逻辑类，跳过：" + clazz.getCanonicalName());
            return null;
        }

        log("深度：" + deep + "遍历类：" + clazz.getCanonicalName());
        PathRecord record = new PathRecord(clazz.getCanonicalName(), fieldName, from);
        // Each frame appends its record before searching and removes it if neither its fields nor
        // its superclass chain succeed, so on success path holds exactly the chain from the root
        // to the match.
        path.add(record);

        //匹配成功，退出循环。
        JSONObject matchObj = matcher.isMatchFeature(obj, clazz);
        if (matchObj != null) {
            log("类：" + clazz.getCanonicalName() + " 找到匹配的目标");
            return matchObj;
        }

        JSONObject target = null;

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

                // Skips a field whose value has the same runtime class as the current view, which
                // cuts direct self-references; longer cycles are bounded only by the depth limit.
                if (cls == clazz) {
                    //注意：跳过当前字段类型与当前遍历的类型相同的字段
                    continue;
                }

                target = loopSearch(fieldObj, cls, field.getName(), FROM_FIELD, nextDeep, matcher, path);
                if (target != null)
                    return target;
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
        // The superclass is searched with the same object and fieldName, so its private declared
        // fields are covered too.
        target = loopSearch(obj, superCls, fieldName, FROM_PARENT, nextDeep, matcher, path);
        if (target == null) {
            path.remove(path.size() - 1);
        }
        return target;
    }

    private void log(String log) {
        AdMaterialReflector.log(log);
    }
}
