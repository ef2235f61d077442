/*
 * Adds two authentication fields to an outgoing JSON header object: an access key passed through
 * TransformA, and an HMAC-SHA1 signature over the object's prdId, deviceId and timestamp, keyed
 * with a secret from the IModuleSceneAdProvider module. The transformed key is cached in a static
 * field once computed. The signature is recomputed on every call because it covers the per-request
 * timestamp. If either value cannot be produced, the object is left unchanged.
 */
package com.liu.guang.base.net;

import android.text.TextUtils;

import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import cn.obsadex.internal.enc.TransformA;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口校验相关的类
 */
public class SecureVerifier {

    private static final String KEY_AK = "accessKey";
    private static final String KEY_SK = "akSign";
    /**
     * Cached transformed access key shared by all callers; volatile so a value set inside the lock
     * is seen by threads that read it outside the lock in getAesAk.
     */
    private static volatile String aesAk;
    private static final String ENCODING = "UTF-8";
    private static final String MAC_NAME = "HmacSHA1";

    /**
     * Mutates pJSONObject in place, so the caller must pass the header object after prdId,
     * deviceId or signatureD, and timestamp are already set.
     */
    public static void SecureVerifyAdHead(JSONObject pJSONObject) {

        String aesAk = getAesAk();
        String akSign = getEncryptData(pJSONObject);

        // Both puts are skipped when the provider has no key or secret, or when signing threw, so
        // the header goes out unsigned rather than with a key and no signature.
        if (TextUtils.isEmpty(aesAk) || TextUtils.isEmpty(akSign)) {
            return;
        }

        try {
            pJSONObject.put(KEY_AK, aesAk);
            pJSONObject.put(KEY_SK, akSign);
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    private static String getAesAk() {
        // Null means not yet computed, an empty key from the provider, or a failed transform; in
        // each case the work is retried on the next call.
        if (aesAk == null) {

            synchronized (SecureVerifier.class) {

                String ak = getAk();

                try {
                    aesAk = TextUtils.isEmpty(ak) ? null : TransformA.encrypt(ak);
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }
        return aesAk;
    }

    /**
     * Returns null when the secret is empty or the HMAC step throws, which makes
     * SecureVerifyAdHead skip signing.
     */
    private static String getEncryptData(JSONObject pJSONObject) {

        String sk = getSk();

        if (TextUtils.isEmpty(sk)) {
            return null;
        }

        String data = getSignData(pJSONObject);
        try {
            return HmacSHA1Encrypt(sk, data);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    private static String getAk() {
        return ModuleProvider.getProvider(IModuleSceneAdProvider.class).getAk();
    }

    /**
     * Builds "prdId=<p>&deviceId=<d>&timestamp=<t>". For example, prdId "100", deviceId "abc" and
     * timestamp 123 give "prdId=100&deviceId=abc&timestamp=123". A missing prdId becomes empty
     * text and a missing timestamp becomes 0.
     */
    private static String getSignData(JSONObject pJSONObject) {

        //deviceId做了h5签名，获取签名前的值做签名
        String deviceId = pJSONObject.optString("deviceId");
        // If decrypting signatureD throws, the still-transformed signatureD text is signed
        // instead.
        if (TextUtils.isEmpty(deviceId) && pJSONObject.has("signatureD")) {
            deviceId = pJSONObject.optString("signatureD");
            try {
                deviceId = TransformA.decrypt(deviceId);
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }

        StringBuilder signDataBuilder = new StringBuilder();

        signDataBuilder.append("prdId=");
        signDataBuilder.append(pJSONObject.optString("prdId"));
        signDataBuilder.append("&");

        signDataBuilder.append("deviceId=");
        signDataBuilder.append(deviceId);
        signDataBuilder.append("&");

        signDataBuilder.append("timestamp=");
        signDataBuilder.append(pJSONObject.optLong("timestamp"));

        return signDataBuilder.toString();
    }

    private static String getSk() {
        return ModuleProvider.getProvider(IModuleSceneAdProvider.class).getSk();
    }

    /**
     * The secret's UTF-8 bytes are the HMAC key, and the result is uppercase hex: 40 characters
     * for SHA-1's 20-byte output.
     */
    private static String HmacSHA1Encrypt(String encryptKey, String encryptText) throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        //生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        //用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);
        //完成 Mac 操作
        byte[] textEncrypted = mac.doFinal(text);
        StringBuilder sbl = new StringBuilder();

        for (byte textEncryptedItem : textEncrypted) {
            //每个字节追加两位十六进制
            sbl.append(Integer.toHexString((textEncryptedItem & 0xFF) | 0x100).substring(1, 3));
        }
        return sbl.toString().toUpperCase();
    }

}
