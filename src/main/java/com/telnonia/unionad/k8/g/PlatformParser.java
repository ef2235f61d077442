/*
 * Maps lowercase ad network keys to display labels.
 */
package com.telnonia.unionad.k8.g;

import java.util.Objects;

public class PlatformParser {
    /**
     * Matching is case-sensitive, and null or any unlisted key returns null.
     */
    public static String parseType(String type) {
        if (Objects.equals(type, "gdt")) {
            return "GDT";
        } else if (Objects.equals(type, "pangle")) {
            return "CSJ";
        } else if (Objects.equals(type, "baidu")) {
            return "baidu";
        } else if (Objects.equals(type, "sigmob")) {
            return "Sigmob";
        } else if (Objects.equals(type, "ks")) {
            return "KuaiShou";
        }
        return null;
    }

}
