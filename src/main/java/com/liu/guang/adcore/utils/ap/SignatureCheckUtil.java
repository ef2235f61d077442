/*
 * Computes a digest of the app's signing certificate and uses it in two ways. checkApkSignature
 * hashes the SHA256 fingerprint string again with Transform.getMD5 and compares the result with
 * the caller's expected value. It returns false on empty input or on any error.
 * checkApkSignatureBlacked runs only when LGSdk reports debug mode: it posts the SHA1 fingerprint,
 * with device and product ids, to a blacklist endpoint and only logs the reply.
 */
package com.liu.guang.adcore.utils.ap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.android.volley.Request;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;
import cn.obsadex.internal.enc.Transform;
import com.liu.guang.standard.CheckMarketStandardUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名校验工具
 */
public final class SignatureCheckUtil {

    /**
     * Algorithm names passed directly to MessageDigest.getInstance.
     */
    public interface EncodedType {
        String MD5 = "MD5";
        String SHA1 = "SHA1";
        String SHA256 = "SHA256";
    }

    private static String getApkSignature(Context context, String encodeType) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = packageInfo.signatures;
        // Only the first signing certificate is read, and the digest covers its full encoded form
        // rather than just the public key.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(input);
        //获取签名
        byte[] publicKey = MessageDigest.getInstance(encodeType).digest(x509Cert.getEncoded());
        return byte2String(publicKey);
    }

    private static String byte2String(byte[] res) {
        StringBuilder hexString = new StringBuilder(res.length * 2);
        for (int i = 0; i < res.length; i++) {
            // toHexString works on the int value, so a negative byte is sign-extended. (byte)0xAB
            // becomes "ffffffab" and is cut to its last two digits, while 0x0A gives "a" and is
            // padded to "0a".
            String byteStr = Integer.toHexString(res[i]);
            int length = byteStr.length();
            if (length == 1) {
                byteStr = "0" + byteStr;
            }
            if (length > 2) {
                byteStr = byteStr.substring(length - 2, length);
            }
            hexString.append(byteStr.toUpperCase());
            // Colons go only between bytes, so {0xAB, 0x0A} gives "AB:0A" with no trailing
            // separator.
            if (i < res.length - 1) {
                hexString.append(':');
            }
        }
        return hexString.toString();
    }

    public static boolean checkApkSignature(Context context,String signature) {
    	CheckMarketStandardUtil.hasUsed(2);
        String signName = signature; // 签名,这里要传入签名
        if (signName == null || signName.length() == 0) {
            LogUtils.logi(null, "请传入的签名");
            return false;
        }
        try {
            String apkSignatureString = getApkSignature(context, EncodedType.SHA256);
            // 对APK签名再做MD5
            String md5Signature = Transform.getMD5(apkSignatureString);
            // TextUtils.equals is an exact, case-sensitive match, so the caller's value must use
            // the same letter case as the Transform.getMD5 output.
            return TextUtils.equals(md5Signature, signName);
        } catch (Exception e) {
            // A missing package, a certificate error or an unknown algorithm all come back as a
            // mismatch instead of propagating.
            return false;
        }
    }

    //黑签名校验
    public static void checkApkSignatureBlacked(Context context) {
        //非debug下不校验
        if (!LGSdk.isDebug()) {
            return;
        }

        // Any error while building or sending the request is swallowed, and the reply is only
        // logged, never returned to the caller.
        try{
            String sign = getApkSignature(context,EncodedType.SHA1);
            JSONObject mParamData = new JSONObject();
            try {
                mParamData.put("deviceId", LGSdk.getDeviceId(LGSdk.getApplication()));
                mParamData.put("prdId", LGSdk.getPrdid());
                mParamData.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Net mode 0 selects the test host; any other mode uses the configured commerce host.
            String Url = NetSeverUtils.getUrl(
                    ModuleProvider.getProvider(IModuleSceneAdProvider.class).getNetMode()==0?"https://commerce-test.example/":BaseConstants.NetImpl.getHostCommerceNew(),
                    "commerce_common_service","/blackSign/checkSign");
            UniversalJsonNetRequest.requestBuilder(context).Url(Url).Json(mParamData).Method(Request.Method.POST)
                    .Success(response -> {
                        // A blackSign value of 1 is logged as blacklisted; a missing field
                        // defaults to -1 and is logged as normal.
                        if (response.optInt("blackSign", -1) == 1) {
                            LogUtils.loge("lgsdk_USER", "黑签名校验成功：签名已被拉黑");
                        } else {
                            LogUtils.logi("lgsdk_USER", "黑签名校验成功：签名状态正常", 2);
                        }
                    }).Fail(error -> LogUtils.logi("lgsdk_USER", "黑签名校验失败")).build().request();
        }catch (Exception e){
        }


    }
}
