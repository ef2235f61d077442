package com.android.volley.common.network.request;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加密请求数据，结果为 Base64
 */
public class CommonEncryptRequest {

    public static String encryptDataBase64Result(JSONObject data, String key, String iv) throws Exception {
        return encrypt(data.toString(), StandardCharsets.UTF_8.name(), key, iv);
    }

    /**
     * The key must be at least 24 bytes and the iv 8 bytes; other lengths throw.
     */
    public static String encrypt(String data, String charset, String key, String iv) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(new DESedeKeySpec(key.getBytes(charset))),
                new IvParameterSpec(iv.getBytes(charset)));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(charset)), Base64.NO_WRAP);
    }
}
