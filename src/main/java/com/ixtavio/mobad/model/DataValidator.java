package com.ixtavio.mobad.model;

import android.text.TextUtils;

import com.ixtavio.mobad.core.AdData;
import com.ixtavio.mobad.core.AdResponse;
import com.ixtavio.mobad.core.MultiAdData;
import com.ixtavio.mobad.core.MultiAdResponse;

/**
 * 广告返回结果校验: a response is valid when it reports success (code 0) with at least one ad,
 * data when it carries ad content.
 */
public class DataValidator {

    public static boolean isValid(AdResponse response) {
        return response != null && response.getCode() == 0 && response.getAdCount() > 0;
    }

    public static boolean isValid(AdData data) {
        return data != null && !TextUtils.isEmpty(data.getContent());
    }

    public static boolean isValid(MultiAdResponse response) {
        return response != null && response.getCode() == 0 && response.getAdCount() > 0;
    }

    public static boolean isValid(MultiAdData data) {
        if (data == null || data.getList() == null) {
            return false;
        }
        for (AdData item : data.getList()) {
            if (isValid(item)) {
                return true;
            }
        }
        return false;
    }
}
