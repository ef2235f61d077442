/*
 * Holds three strings that fastjson fills from, or writes to, the JSON keys content, category_in
 * and category_out.
 */
package com.liu.guang.major.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PrivacyConfigBean {

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "category_in")
    public String categoryIn;

    @JSONField(name = "category_out")
    public String categoryOut;
}
