/*
 * Groups the two load result listeners: one for a single ad with its response and data, one for
 * multiple ads; both report failure as code and message.
 */
package com.ixtavio.mobad.model;

import com.ixtavio.mobad.core.AdData;
import com.ixtavio.mobad.core.AdResponse;
import com.ixtavio.mobad.core.MultiAdData;
import com.ixtavio.mobad.core.MultiAdResponse;

/**
 * 广告加载回调
 */
public class AdLoadCallbacks {

    public interface AdListener {
        void onSuccess(AdResponse response, AdData data);

        void onFail(int code, String msg);
    }

    public interface MultiAdListener {
        void onSuccess(MultiAdResponse response, MultiAdData data);

        void onFail(int code, String msg);
    }
}
