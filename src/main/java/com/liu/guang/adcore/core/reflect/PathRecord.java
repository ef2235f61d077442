/*
 * One search step; replay reads only from and fieldName, while fieldClass, a canonical class name,
 * appears only in toString, which leaves out from.
 */
package com.liu.guang.adcore.core.reflect;

public class PathRecord {
    public int from;
    /**
     * 私有属性名称
     */
    public String fieldName;

    public String fieldClass;

    public PathRecord(String fieldClass, String fieldName, int from) {
        this.from = from;
        this.fieldName = fieldName;
        this.fieldClass = fieldClass;
    }

    @Override
    public String toString() {
        return "PathRecord{" +
                "fieldName='" + fieldName + '\'' +
                ", fieldClass='" + fieldClass + '\'' +
                '}';
    }
}
