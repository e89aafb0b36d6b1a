/*
 * Maps an ad error code to text: -1 and 10001 have fixed messages, others echo the number, e.g. 5
 * gives "ad error code:5".
 */
package com.ixtavio.mobad.ad;

/**
 * 广告错误码说明
 */
public class AdErrorCode {

    public static String getMessage(int code) {
        switch (code) {
            case -1:
                return "unknown error";
            case 10001:
                return "ad data is null";
            default:
                return "ad error code:" + code;
        }
    }
}
