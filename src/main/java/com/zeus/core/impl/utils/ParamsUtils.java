/*
 * Loads the app's bundled settings from a properties asset on first use and serves every later
 * lookup from that cached copy, with values trimmed and missing keys read as empty.
 */
package com.zeus.core.impl.utils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings shipped with the app in assets/zeus_config.properties.
 */
public class ParamsUtils {

    private static final String TAG = ParamsUtils.class.getName();
    private static final String CONFIG_FILE = "zeus_config.properties";

    private static Properties sParams;

    private static synchronized Properties getParams() {
        if (sParams == null) {
            // Assigned before loading, so a failed read leaves an empty or partly filled set that
            // is kept and never retried.
            sParams = new Properties();
            // Uses a UTF-8 reader rather than the ISO-8859-1 default of the stream overload; an
            // error while opening the asset is caught below as well.
            try (Reader reader = new InputStreamReader(ZeusSDK.getInstance().getContext().getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
                sParams.load(reader);
            } catch (Exception e) {
                LogUtils.e(TAG, "[read " + CONFIG_FILE + " failed] ", e);
            }
        }
        return sParams;
    }

    /**
     * The value of a setting, or "" when it is not set.
     */
    public static String getString(String key) {
        return getParams().getProperty(key, "").trim();
    }

    public static boolean getBoolean(String key) {
        // Only "true" in any letter case gives true, so a missing key gives false.
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Every setting, as the extras handed to a plugin's init.
     */
    public static Map<String, String> getAll() {
        Map<String, String> params = new HashMap<>();
        for (String key : getParams().stringPropertyNames()) {
            params.put(key, getString(key));
        }
        return params;
    }
}
