/*
 * Builds request signatures and wraps AES and RSA helpers with keys held as string constants.
 * Signing takes prdId, deviceId and timestamp from a JSON header, decrypting signatureD through
 * TransformA when deviceId is empty, joins them with a fixed key into a query-style string,
 * URL-decodes it and returns its lowercase MD5 hex. The regular and open signatures differ only in
 * that key. Each AES wrapper pair uses its own key and IV with AESUtils, and TransformA reaches
 * the first pair.
 */
package cn.obsadex.internal.enc;

import android.text.TextUtils;
import android.util.Log;

import cn.obsadex.internal.utils.AESUtils;
import cn.obsadex.internal.utils.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import org.json.JSONObject;

public class Transform {
    private static final String TAG = "Transform";

    /**
     * Any exception, including a failed signatureD decrypt, yields an empty string; a missing
     * timestamp becomes 0 through optLong.
     */
    public static String generateSign(JSONObject header){
        try {
            String deviceId = header.optString("deviceId");
            // signatureD is used only when deviceId is missing or empty; with neither, the sign
            // covers an empty deviceId.
            if (TextUtils.isEmpty(deviceId) && header.has("signatureD")) {
                String signatureD = header.optString("signatureD");
                deviceId = TransformA.decrypt(signatureD);
            }
            String sign = Transform.doSign(header.optString("prdId"),
                    deviceId,
                    header.optLong("timestamp"));
            return sign;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Same flow as generateSign but hashed by doOpenSign, so the two results differ for the same
     * header.
     */
    public static String generateOpenSign(JSONObject header){
        try {
            String deviceId = header.optString("deviceId");
            if (TextUtils.isEmpty(deviceId) && header.has("signatureD")) {
                String signatureD = header.optString("signatureD");
                deviceId = TransformA.decrypt(signatureD);
            }
            String sign = Transform.doOpenSign(header.optString("prdId"),
                    deviceId,
                    header.optLong("timestamp"));
            return sign;
        }catch (Exception e){
            return "";
        }
    }



    /**
     * Returns the MD5 of the UTF-8 bytes as 32 hex characters; on a digest or encoding error it
     * logs and returns an empty string.
     */
    public static String getMD5(String src) {

        byte[] sourceBytes = null;
        try {
            sourceBytes = src.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] resultBytes = messageDigest.digest(sourceBytes);
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : resultBytes) {
                // Masking maps a signed byte to 0..255, e.g. -1 becomes 255 and prints ff; values
                // below 16 get a leading 0, so 10 prints 0a, keeping two digits per byte.
                int temp = b & 255;
                if (temp < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(temp));
            }
            return stringBuilder.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            Log.d(TAG, "train_service: 获取MD5异常");
        }
        return "";
    }

    /**
     * Encrypts with the second key pair.
     */
    public static String encryptAesWeb(String result) {
        result = aEn2(result);
        return result;
    }

    public static String encryptAesBody(String src) {
        src = aEn3(src);
        return src;
    }

    /**
     * Empty or null input is returned as it is instead of going to AESUtils.
     */
    public static String decryptAesBody(String result) {

        if (TextUtils.isEmpty(result)) {
            return result;
        } else {
            result = aDe3(result);
            return result;
        }
    }

    /**
     * The whole body goes to RSAUtils.encryptByPublic with the embedded key, so the result is its
     * encrypted form rather than a separate hash.
     */
    public static String signRequestBody(String requestBodyStr) {
        String publicKey = "MIIBIjANBgkqhkiG9w0WKECPBTABBC7LIWQGKaRIYFPRnr8RXXdq2LFMaYO2gyIN9LoRgZrFiBUKHDBQLlQ1O/G2dn8o0NEfGwgpK8PAdbXacTasFNewdPqrAR+Xdd2Aq+NH67H6G0kQ5BHD5OfzkO4d+UTJ+qTs1f3ItYbe4vRKU81zQ32wBDuzAKpsEb62j+QzxmBDTNhafTzUOElNXjBLIgg/tKnQ9kvOCJj87j3gtpxf5h1UVvkY1QDgGI2RHplOKe0DSZAQnjbKOqLdrrg8oSYejhqLT5PqlPn4FC3KoJ0hDUZhd3t5Shp4VSLHZmdaGPlaPIrNpEFMzW+q2RlGSvMUJjDIC+TAvHco5Gb3Cs06ryluG9mN2CmagyaOaUCCGSJB";
        return RSAUtils.encryptByPublic(requestBodyStr, publicKey);
    }


    /**
     * Builds e.g. prdId=p1&deviceId=d1&timestamp=1000&key= followed by the fixed key for prdId p1,
     * deviceId d1 and timestamp 1000, then decodes and hashes it; null parts become empty.
     */
    public static String doSign(String prdId, String deviceId, long timestamp) {
        try {
            String sourceInfo =
                    "prdId=" + (prdId == null ? "" : prdId) +
                    "&deviceId=" + (deviceId == null ? "" : deviceId) +
                    "&timestamp=" + timestamp +
                    "&key=" + "PLACEHOLDER_KEY1";
            // Decoding turns + into a space and %xx sequences into characters before hashing; a
            // malformed % sequence throws and the method returns an empty string.
            sourceInfo = URLDecoder.decode(sourceInfo, StandardCharsets.UTF_8.name());
            String sign = md5LowerCase(sourceInfo);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same hex encoding as getMD5, but exceptions propagate to the caller's catch.
     */
    private static String md5LowerCase(String content) throws Exception {
        String src = content;
        byte[] sourceBytes = null;
        sourceBytes = src.getBytes(StandardCharsets.UTF_8);
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] resultBytes = messageDigest.digest(sourceBytes);
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : resultBytes) {
            int temp = b & 255;
            if (temp < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(temp));
        }
        String result = stringBuilder.toString();
        result = result.toLowerCase();
        return result;
    }

    /**
     * Identical to doSign except for the key appended before hashing.
     */
    public static String doOpenSign(String prdId, String deviceId, long timestamp) {
        try {
            String sourceInfo =
                    "prdId=" + (prdId == null ? "" : prdId) +
                            "&deviceId=" + (deviceId == null ? "" : deviceId) +
                            "&timestamp=" + timestamp +
                            "&key=" + "PLACEHOLDER_KEY2";
            sourceInfo = URLDecoder.decode(sourceInfo, StandardCharsets.UTF_8.name());
            String sign = md5LowerCase(sourceInfo);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * First key pair, whose key and IV are the same string; TransformA uses this pair.
     */
    public static String aEn1(String content) {
        String result = AESUtils.aesEncrypt1(
                "PLACEHOLDER_KEY1",
                "PLACEHOLDER_KEY1",
                content);
        return result;
    }

    public static String aDe1(String content) {
        String result = AESUtils.aesDecrypt1(
                "PLACEHOLDER_KEY1",
                "PLACEHOLDER_KEY1",
                content);
        return result;
    }


    /**
     * Second key pair, used by encryptAesWeb.
     */
    public static String aEn2(String sSrc) {
        String sKey = "PLACEHOLDER_KEY3";
        String ivParameter = "PLACEHOLDER_KEY4";
        return AESUtils.aesEncrypt1(sKey, ivParameter, sSrc);
    }

    public static String aDe2(String sSrc) {
        String sKey = "PLACEHOLDER_KEY3";
        String ivParameter = "PLACEHOLDER_KEY4";
        String result = AESUtils.aesDecrypt1(sKey, ivParameter, sSrc);
        return result;
    }

    /**
     * Third key pair, with key and IV equal, behind encryptAesBody and decryptAesBody.
     */
    public static String aEn3(String sSrc) {
        String key = "PLACEHOLDER_KEY5";
        String iVp = "PLACEHOLDER_KEY5";
        return AESUtils.aesEncrypt1(key, iVp, sSrc);
    }

    public static String aDe3(String sSrc) {
        String key = "PLACEHOLDER_KEY5";
        String iVp = "PLACEHOLDER_KEY5";
        String result = AESUtils.aesDecrypt1(key, iVp, sSrc);
        return result;
    }

    /**
     * Hands the embedded key string to RSAUtils.decryptByPrivate to recover the body.
     */
    public static String decryptByPublic(String body) {
        String privateKey = "MIIBIjANBgkqhkiG9w0WKECPBTABBC7LIWQGKaRIYFPRnr8RXXdq2LFMaYO2gyIN9LoRgZrFiBUKHDBQLlQ1O/G2dn8o0NEfGwgpK8PAdbXacTasFNewdPqrAR+Xdd2Aq+NH67H6G0kQ5BHD5OfzkO4d+UTJ+qTs1f3ItYbe4vRKU81zQ32wBDuzAKpsEb62j+QzxmBDTNhafTzUOElNXjBLIgg/tKnQ9kvOCJj87j3gtpxf5h1UVvkY1QDgGI2RHplOKe0DSZAQnjbKOqLdrrg8oSYejhqLT5PqlPn4FC3KoJ0hDUZhd3t5Shp4VSLHZmdaGPlaPIrNpEFMzW+q2RlGSvMUJjDIC+TAvHco5Gb3Cs06ryluG9mN2CmagyaOaUCCGSJB";
        return RSAUtils.decryptByPrivate(body, privateKey);
    }
}
