/*
 * Encrypts and decrypts strings with Transform's first AES key pair, mapping null or empty input
 * to an empty string; generateSign uses decrypt for signatureD.
 */
package cn.obsadex.internal.enc;

import android.text.TextUtils;

public class TransformA {

    public static String encrypt(String content) throws Exception
    {
        if(TextUtils.isEmpty(content)){
            return "";
        }
        return Transform.aEn1(content);

    }

    public static String decrypt(String data) throws Exception
    {
        if(TextUtils.isEmpty(data)){
            return "";
        }
        return Transform.aDe1(data);
    }

}
