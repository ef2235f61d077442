/*
 * Plain holder for six device identifier strings; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.liu.guang.adcore.core;

import lombok.Data;

@Data
public class MdidInfo {
    private String udid;
    private String oaid;
    private String vaid;
    private String aaid;
    private String deviceid;
    private String cdid;
}
