/*
 * Performs RSA encryption with a Base64 public key and decryption with a Base64 private key, using
 * PKCS#1 v1.5 padding in ECB mode. Encryption splits the input bytes into chunks that each fit one
 * RSA block, encrypts each chunk and concatenates the ciphertexts as lowercase hex. Decryption
 * hex-decodes the input, splits it into modulus-sized blocks and joins the plaintexts. splitBytes
 * and the hex helpers serve both directions, and the key parsers turn Base64 text into X.509 or
 * PKCS#8 key specs.
 */
package cn.obsadex.internal.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {
    private static String DEFAULT_ENCODING = "UTF-8";
    private static String ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥加密
     */
    public static String encryptByPublic(String data, String publicKey) {
        try {
            RSAPublicKey rsaPublicKey = getRSAPublidKeyBybase64(publicKey);
            Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            // PKCS#1 v1.5 padding takes 11 bytes per block, so a 1024-bit key accepts at most 128
            // - 11 = 117 plaintext bytes per chunk, and each chunk encrypts to 128 bytes, or 256
            // hex characters.
            int blockSize = rsaPublicKey.getModulus().bitLength() / 8 - 11;
            // getBytes() without a charset uses the platform default, matching the new String(...)
            // in decryptByPrivate; empty data gives zero chunks and an empty result.
            byte[][] byteArray = splitBytes(data.getBytes(), blockSize);
            StringBuffer resultStr = new StringBuffer();
            for (byte[] arrayBytes : byteArray) {
                resultStr.append(bytesToHexString(cipher.doFinal(arrayBytes)));
            }
            return resultStr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any caught exception yields an empty string; exceptions not listed here propagate to the
        // caller.
        return "";
    }

    /**
     * 私钥解密
     */
    public static String decryptByPrivate(String data, String privateKey) {
        RSAPrivateKey priKey = null;
        try {
            priKey = getRSAPrivateKeyBybase64(privateKey);
            Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
            cipher.init(Cipher.DECRYPT_MODE, priKey);
            // Each ciphertext block is exactly the modulus length, so output from encryptByPublic
            // splits back into the blocks it was built from.
            int blockSize = priKey.getModulus().bitLength() / 8;
            byte[] temp = hexStringToBytes(data);
            byte[][] arrays = splitBytes(temp, blockSize);
            ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
            for (byte[] byteArray : arrays) {
                resultBytes.write(cipher.doFinal(byteArray));
            }
            return new String(resultBytes.toByteArray());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将字节数组分割为指定块大小的二维数组
     */
    public static byte[][] splitBytes(byte[] bytesArray, int blockLength) {
        int group;
        // Example: 250 bytes with blockLength 117 give leavedSize 16 and group 3, that is chunks
        // of 117, 117 and 16 bytes. An empty array gives no chunks, and blockLength 0 throws
        // ArithmeticException here.
        int leavedSize = bytesArray.length % blockLength;
        if (leavedSize > 0) {
            group = bytesArray.length / blockLength + 1;
        } else {
            group = bytesArray.length / blockLength;
        }
        byte[][] arr = new byte[group][];
        byte[] subArray;
        for (int i = 0; i < group; i++) {
            // Only the last chunk can be short, and only when the length is not a multiple of
            // blockLength.
            if (i == group - 1 && leavedSize != 0) {
                subArray = new byte[leavedSize];
                System.arraycopy(bytesArray, i * blockLength, subArray, 0, leavedSize);
            } else {
                subArray = new byte[blockLength];
                System.arraycopy(bytesArray, i * blockLength, subArray, 0, blockLength);
            }
            arr[i] = subArray;
        }
        return arr;
    }

    /**
     * 字节转十六进制
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一个字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 maps -1 to 255, which prints as ff.
            if (digital < 0) {
                digital += 256;
            }
            // Pads small values so every byte takes exactly two characters, e.g. 10 becomes 0a;
            // without this, hexStringToBytes would misalign its pairs.
            if (digital < 16) {
                md5str.append(0);
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * 十六进制转byte数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Only complete pairs are decoded, so an odd-length string drops its last character;
        // upper-casing lets lowercase input match the table in toByte.
        int len = hexString.length() / 2;
        hexString = hexString.toUpperCase();
        byte[] result = new byte[len];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The high nibble shifted left four bits is ORed with the low nibble: '0' and 'A' give
            // 0x0A.
            result[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // A character outside 0-9 and A-F gives indexOf -1, which casts to byte -1, and its set
        // bits then spoil the combined byte.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    /**
     * 保存生成的key到文件
     */
    private boolean saveBase64KeyToFile(File pathName, String keyStr) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pathName);
            fos.write(keyStr.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    //根据字符串生成公钥
    public static RSAPublicKey getRSAPublidKeyBybase64(String key) throws IOException {
        RSAPublicKey publicKey = null;
        // The decoded bytes must be a DER X.509 SubjectPublicKeyInfo; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // An invalid key spec is swallowed and null is returned instead of an exception.
            publicKey = (RSAPublicKey) keyFactory.generatePublic(bobPubKeySpec);
        } catch (InvalidKeySpecException e) {
        }
        return publicKey;
    }

    //根据字符串生成私钥
    public static RSAPrivateKey getRSAPrivateKeyBybase64(String key) throws IOException {
        RSAPrivateKey privateKey = null;
        // Expects the Base64 of a DER PKCS#8 private key; as with the public key, an invalid spec
        // yields null.
        PKCS8EncodedKeySpec PKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            privateKey = (RSAPrivateKey) keyFactory.generatePrivate(PKCS8EncodedKeySpec);
        } catch (InvalidKeySpecException e) {
        }
        return privateKey;
    }
}
