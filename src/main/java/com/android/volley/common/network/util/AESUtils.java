package com.android.volley.common.network.util;

import cn.obsadex.internal.enc.TransformA;

import java.net.URLEncoder;

/**
 * Encrypts ids for URL query parameters: the AES of the request header's signatureD (TransformA),
 * URL-encoded.
 */
public class AESUtils {

    private static final AESUtils INSTANCE = new AESUtils();

    public static AESUtils getInstance() {
        return INSTANCE;
    }

    public String encrypt(String content, String charset) throws Exception {
        return URLEncoder.encode(TransformA.encrypt(content), charset);
    }
}
