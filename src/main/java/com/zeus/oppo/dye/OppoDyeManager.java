/*
 * Reports a login or order event to a remote attribution service and stores the returned ad id as
 * the user source. dyeTask schedules dye on the ZeusSDK handler with a growing delay, but only
 * while no user source id is saved, and it retries on failure. dye builds a client object holding
 * the package name and a data object holding ssoid, device ids and an optional order id, encrypted
 * by encryptAes. It signs the sorted fields with getSignData and signRsa, posts the JSON body, and
 * maps the reply onto OnDyeListener. RSAVerify is the matching public-key check.
 */
package com.zeus.oppo.dye;

import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.Base64Utils;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.log.api.LogUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 数据染色
 * </pre>
 */
public class OppoDyeManager {
    private static final String TAG = OppoDyeManager.class.getName();

    private static final String CHARSET = "UTF-8";
    private static final String KEY_ALGORITHM = "RSA";
    private static final String AES = "AES";
    private static final String SIGNATURE_ALGORITHM_SHA = "SHA1WithRSA";

    /**
     * Shared by every dyeTask call in the process and never reset in this class, so it picks the
     * delay in getDelayMillis and also caps retries. The first call makes it 1 (a 30 s wait). Each
     * failure while it is at most 6 calls dyeTask again, so failures at counts 1 to 6 lead to
     * attempts 2 to 7. The seventh attempt waits the default 30 min, and a failure at count 7
     * stops.
     */
    private static int sTaskCount = 0;

    public static void dyeTask(final DyeType dyeType,
                               final String ssoid, final String orderId,
                               final String appSecret, final String privateKey) {
        // Raised before scheduling, so getDelayMillis below already sees this attempt's number.
        sTaskCount ++;
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 尚未获取到用户来源时才染色
                if(TextUtils.isEmpty(ZeusSDK.getInstance().getUserSourceId())) {
                    dye(dyeType, ssoid, orderId, appSecret, privateKey, new OnDyeListener() {
                        @Override
                        public void onDyeSuccess(String adId) {
                            // Saving the ad id also stops any later scheduled attempt through the
                            // check above.
                            ZeusSDK.getInstance().saveUserSourceId(adId);
                        }

                        @Override
                        public void onDyeFailed(int dyeCode, String dyeMsg) {
                            // 最多6次
                            if(sTaskCount <= 6) {
                                dyeTask(dyeType, ssoid, orderId, appSecret, privateKey);
                            }
                        }
                    });
                }
            }
        }, getDelayMillis());
    }

    private static long getDelayMillis() {
        // Count 1 waits 30 000 ms and count 2 waits 60 000 ms, then counts 3 to 6 wait 3, 5, 10
        // and 15 minutes; 0 or anything above 6 waits 30 minutes.
        switch (sTaskCount) {
            case 1:
                return 30 * 1000;
            case 2:
                return 60 * 1000;
            case 3:
                return 3 * 60 * 1000;
            case 4:
                return 5 * 60 * 1000;
            case 5:
                return 10 * 60 * 1000;
            case 6:
                return 15 * 60 * 1000;
            default:
                return 30 * 60 * 1000;
        }
    }

    /**
     * 数据染色
     *
     * @param dyeType    染色类型
     * @param ssoid      用户ssoid
     * @param orderId    订单号
     * @param appSecret  应用密钥
     * @param privateKey 私钥
     * @param listener   染色回调
     */
    public static void dye(final DyeType dyeType, final String ssoid, final String orderId, final String appSecret, final String privateKey,
                           final OnDyeListener listener) {

        // All work, including the key checks, runs in a posted task, so dye never calls the
        // listener before it returns.
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {

                // A missing type or either empty key fails with code -1 before anything is built.
                if (dyeType == null ||
                        TextUtils.isEmpty(appSecret) ||
                        TextUtils.isEmpty(privateKey)) {
                    if (listener != null) {
                        listener.onDyeFailed(-1, "秘钥参数错误");
                    }
                    return;
                }

                // One timestamp is used both in the signed string and in the body, so the two
                // agree.
                long t = DateUtils.getCurrentTimeMillis();

                JSONObject client = new JSONObject();
                try {
                    client.put("pkg", ZeusSDK.getInstance().getContext().getPackageName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG, "[client] " + client.toString());

                String dataParam = null;
                try {

                    JSONObject dataObj = new JSONObject();
                    // Missing ids are sent as empty strings, so the data object always carries the
                    // ssoid, imei and oaid keys.
                    if (!TextUtils.isEmpty(ssoid)) {
                        dataObj.put("ssoid", ssoid);
                    } else {
                        dataObj.put("ssoid", "");
                    }

                    String imei = ZeusSDK.getInstance().getIID();
                    if (!TextUtils.isEmpty(imei)) {
                        dataObj.put("imei", imei);
                    } else {
                        dataObj.put("imei", "");
                    }

                    String oaid = ZeusSDK.getInstance().getOID();
                    if (!TextUtils.isEmpty(oaid)) {
                        dataObj.put("oaid", oaid);
                    } else {
                        dataObj.put("oaid", "");
                    }

                    // orderId is added only for ORDER and only when non-empty; a LOGIN request
                    // never carries it.
                    if (dyeType == DyeType.ORDER) {
                        if (!TextUtils.isEmpty(orderId)) {
                            dataObj.put("orderId", orderId);
                        }
                    }
                    LogUtils.d(TAG, "[data] " + dataObj.toString());

                    // The first 16 characters of the secret form the AES key, which is 128 bits
                    // when they are single-byte in UTF-8. A shorter secret throws here, which
                    // leaves dataParam null, and the check below then reports -1.
                    String aesKey = appSecret.substring(0, 16);
                    LogUtils.d(TAG, "[aesKey] ******");

                    dataParam = encryptAes(dataObj.toString(), aesKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG, "[data] " + dataParam);

                // client.toString() is at least "{}" once built, so in practice this fails on a
                // null or empty encrypted data string.
                if (TextUtils.isEmpty(client.toString()) ||
                        TextUtils.isEmpty(dataParam)) {
                    if (listener != null) {
                        listener.onDyeFailed(-1, "请求参数错误");
                    }
                    return;
                }

                // Values are signed as strings, while the body below stores t as a number and
                // client as a nested object.
                Map<String, String> signParam = new HashMap<>();
                signParam.put("t", String.valueOf(t));
                signParam.put("client", client.toString());
                signParam.put("data", dataParam);

                // Gives a string such as "client={...}&data=<base64>&t=<millis>&", with keys in
                // sorted order.
                String signData = getSignData(signParam);
                LogUtils.d(TAG, "[sign data] " + signData);

                String sign = signRsa(signData, privateKey);
                LogUtils.d(TAG, "[sign] " + sign);

                // signRsa returns null on any key or signature error, and that ends the attempt
                // here with -1.
                if (TextUtils.isEmpty(sign)) {
                    if (listener != null) {
                        listener.onDyeFailed(-1, "sign签名失败");
                    }
                    return;
                }

                JSONObject bodyParam = new JSONObject();
                try {
                    bodyParam.put("t", t);
                    bodyParam.put("client", client);
                    bodyParam.put("data", dataParam);
                    bodyParam.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String body = bodyParam.toString();
                LogUtils.d(TAG, "[body] " + body);
                if (TextUtils.isEmpty(body)) {
                    if (listener != null) {
                        listener.onDyeFailed(-1, "body参数错误");
                    }
                    return;
                }

                String url;
                // ORDER events go to the order endpoint and every other type goes to the login
                // endpoint.
                if (dyeType == DyeType.ORDER) {
                    url = "https://iopen.game.oppomobile.com/sdkopen/v2/attribution/orderInfo";
                } else {
                    url = "https://iopen.game.oppomobile.com/sdkopen/v2/attribution/loginInfo";
                }
                LogUtils.d(TAG, "[url] " + url);

                Map<String, String> headParams = new HashMap<>();
                headParams.put("Content-Type", "application/json");

                RequestProxy.sendPostRequest(url, body, headParams, new RequestCallback() {

                    @Override
                    public void onSuccess(String resp) {
                        LogUtils.d(TAG, "[请求染色接口成功] " + resp);

                        StringBuilder errorMsg = new StringBuilder("[请求染色接口成功] ");
                        try {
                            JSONObject respObj = new JSONObject(resp);
                            int code = respObj.getInt("code");
                            // Only this code can lead to success; every other code reports -3.
                            if (code == 20000) {

                                // A missing or non-object data field throws JSONException and is
                                // reported by the catch below with -3.
                                JSONObject dataObj = respObj.getJSONObject("data");
                                if (dataObj != null) {
                                    String channel = dataObj.getString("channel");
                                    String adId = dataObj.getString("adId");

                                    // Success needs channel "3" and a non-empty adId; any other
                                    // channel or an empty id is a -4 failure that carries the raw
                                    // reply.
                                    if ("3".equals(channel) && !TextUtils.isEmpty(adId)) {
                                        if (listener != null) {
                                            listener.onDyeSuccess(adId);
                                            return;
                                        }
                                    } else {
                                        errorMsg.append("联运来源用户: ");
                                        errorMsg.append(resp);

                                        if (listener != null) {
                                            listener.onDyeFailed(-4, errorMsg.toString());
                                            return;
                                        }
                                    }
                                } else {
                                    errorMsg.append("解析data字段失败: ");
                                    errorMsg.append(resp);

                                    if (listener != null) {
                                        listener.onDyeFailed(-4, errorMsg.toString());
                                        return;
                                    }
                                }

                            } else if (code == 60001) {
                                errorMsg.append("访问成功，查询不到数据: ");
                                errorMsg.append(resp);

                                if (listener != null) {
                                    listener.onDyeFailed(-3, errorMsg.toString());
                                    return;
                                }
                            } else if (code == 40000) {
                                errorMsg.append("暂不提供服务: ");
                                errorMsg.append(resp);

                                if (listener != null) {
                                    listener.onDyeFailed(-3, errorMsg.toString());
                                    return;
                                }
                            } else if (code == 40001) {
                                errorMsg.append("请求参数不正确: ");
                                errorMsg.append(resp);

                                if (listener != null) {
                                    listener.onDyeFailed(-3, errorMsg.toString());
                                    return;
                                }
                            } else if (code == 40002) {
                                errorMsg.append("解密失败（请检查appsecret和加密方式是否使用正确）: ");
                                errorMsg.append(resp);

                                if (listener != null) {
                                    listener.onDyeFailed(-3, errorMsg.toString());
                                    return;
                                }
                            } else if (code == 40003) {
                                errorMsg.append("验签失败（请检查开发者私钥和加密方式是否使用正确）: ");
                                errorMsg.append(resp);

                                if (listener != null) {
                                    listener.onDyeFailed(-3, errorMsg.toString());
                                    return;
                                }
                            } else {
                                // Any code not matched above, including unknown ones, ends up
                                // here.
                                errorMsg.append("服务器内部错误: ");
                                errorMsg.append(resp);

                                if (listener != null) {
                                    listener.onDyeFailed(-3, errorMsg.toString());
                                    return;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            errorMsg.append("解析响应参数失败: ");
                            errorMsg.append(resp);

                            if (listener != null) {
                                listener.onDyeFailed(-3, errorMsg.toString());
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Request-level failures use -2, apart from the -1 setup errors and the -3
                        // or -4 results that come from the service's replies.
                        String errorMsg = "[请求染色接口失败] code=" + code + ", msg=" + msg;
                        LogUtils.e(TAG, errorMsg);
                        if (listener != null) {
                            listener.onDyeFailed(-2, errorMsg);
                            return;
                        }
                    }
                });
            }
        });
    }

    private static String encryptAes(String data, String appkey) {
        try {
            // NoPadding needs input that is a whole number of blocks, so the plaintext is
            // zero-filled below instead.
            String transform = "AES/CBC/NOPadding";
            Cipher cipher = Cipher.getInstance(transform);
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes(CHARSET);
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                // Rounds up to the next block. With a 16-byte block, 20 bytes become 20 + (16 - 4)
                // = 32, and the last 12 bytes are zeros from the new array.
                plaintextLength = plaintextLength + (blockSize-plaintextLength % blockSize);
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            SecretKeySpec keyspec = new SecretKeySpec(appkey.getBytes(CHARSET), AES);
            IvParameterSpec ivspec = new IvParameterSpec(appkey.getBytes(CHARSET));

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(plaintext);
            // Any failure, such as a key of the wrong byte length, returns null, which dye reports
            // as a request parameter error.
            return Base64Utils.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The order comes from sorting a copy of the keys, so the map passed in need not be sorted.
     */
    private static String getSignData(Map<String, String> sortedParams) {
        StringBuilder content = new StringBuilder();
        List<String> keys = new ArrayList<>(sortedParams.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = sortedParams.get(key);
            // Null or empty values are left out of the signed string entirely, and every kept pair
            // ends with '&', including the last one.
            if (!TextUtils.isEmpty(value)) {
                content.append(key);
                content.append("=");
                content.append(value);
                content.append("&");
            }
        }
        return content.toString();
    }

    /**
     * 签名
     */
    private static String signRsa(String content, String privateKey) {
        try {
            // Expects the private key as Base64 of a PKCS#8 DER encoding, and decodes and parses
            // it on every call.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64Utils.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateK = keyFactory.generatePrivate(keySpec);
            // A SHA-1 digest signed with RSA PKCS#1 v1.5 padding, the same scheme RSAVerify
            // checks.
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM_SHA);
            signature.initSign(privateK);
            signature.update(content.getBytes(CHARSET));
            byte[] signed = signature.sign();
            return Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 验签
     */
    public static boolean RSAVerify(String srcData, String sign, String publicKey) {
        try {
            // Same steps as signRsa but with an X.509 SubjectPublicKeyInfo public key; any decode,
            // parse or verify error returns false instead of throwing.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
                    Base64Utils.decode(publicKey));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey publicK = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM_SHA);
            signature.initVerify(publicK);
            signature.update(srcData.getBytes(CHARSET));
            return signature.verify(Base64Utils.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callback for dye. onDyeSuccess gets the returned ad id. onDyeFailed gets -1 for local setup
     * errors and -2 for request failures. It gets -3 for error codes from the service or an
     * unreadable reply, and -4 for a success code without a usable channel "3" ad id.
     */
    public interface OnDyeListener {

        /**
         * 染色成功
         */
        void onDyeSuccess(String adId);

        /**
         * 染色失败
         */
        void onDyeFailed(int dyeCode, String dyeMsg);
    }
}
