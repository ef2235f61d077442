package com.liu.guang.base.utils;

public class ProtobufUtils {

    /**
     * Protobuf setters reject null strings.
     */
    public static String toNonNullString(String value) {
        return value == null ? "" : value;
    }
}
