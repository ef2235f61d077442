package com.liu.guang.adcore.ad.statistics;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * 错误采集数据只输出该错误类自己声明的字段（按 JSONField 的名字）
 */
class CollectErrorPropertyPreFilter implements PropertyPreFilter {
    private final Class<?> clazz;
    private final Set<String> names = new HashSet<>();

    CollectErrorPropertyPreFilter(Class<?> clazz) {
        this.clazz = clazz;
        for (Field field : clazz.getDeclaredFields()) {
            JSONField jsonField = field.getAnnotation(JSONField.class);
            names.add(jsonField != null && !jsonField.name().isEmpty() ? jsonField.name() : field.getName());
        }
    }

    @Override
    public boolean apply(JSONSerializer serializer, Object object, String name) {
        if (object == null || object.getClass() != clazz) {
            return true;
        }
        return names.contains(name);
    }
}
