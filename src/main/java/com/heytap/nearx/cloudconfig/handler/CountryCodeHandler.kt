/*
 * Fills a country code into the outgoing query for a method parameter annotated with CountryCode.
 * The argument is used when it is non-empty. Otherwise the handler falls back to the controller's
 * region code. If that is also empty, resolveRegionCode probes several system properties and then
 * the configuration locale, and takes the first non-empty value. The factory builds one handler
 * per annotated parameter, and each handler computes its fallback at most once.
 */
package com.heytap.nearx.cloudconfig.handler

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.RegionProperties
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.anotation.ParamHandlerFactory
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.device.property.SystemPropertyReader
import com.heytap.nearx.cloudconfig.parameter.ParamHandler
import com.heytap.nearx.cloudconfig.util.TypeUtils
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * fieldName comes from the CountryCode annotation and is the key under which the code is written
 * into the query map.
 */
class CountryCodeHandler<T>(private val cloudConfigCtrl: CloudConfigCtrl, private val method: Method, private val paramIndex: Int, private val fieldName: String) : ParamHandler<T>() {

    /**
     * Evaluated on the first apply that gets a null or empty argument, then cached for this
     * handler, so later changes to the controller's region code are not picked up. An empty result
     * from resolveRegionCode is cached as well.
     */
    private val fallbackRegionCode = lazy {
        cloudConfigCtrl.regionCode().takeIf {
            it.isNotEmpty()
        }
                ?: resolveRegionCode(cloudConfigCtrl.context(), cloudConfigCtrl.logger())
    }

    override fun apply(params: QueryParams, arg: T?) {
        // The value is uppercased in every case: arg "us" gives "US"; a null arg with an empty
        // controller region code gives the resolved code, so "in" becomes "IN".
        var countryCode = when {
            arg != null && arg.toString().isNotEmpty() -> arg.toString()
            else -> fallbackRegionCode.value
        }.uppercase()
        // The check runs after uppercasing, so "oc" and "OC" are both replaced by "CN".
        if ("OC" == countryCode) {
            countryCode = "CN"
        }
        // The same code goes into the query map under fieldName and into the params as
        // countryCode; it can be empty when every source came up empty.
        params.queryMap() += fieldName to countryCode
        params.putParam("countryCode", countryCode)
        // areaHost is set from the query's config code, not from the country code.
        params.putParam("areaHost", params.configCode())
    }

    companion object {
        private const val TAG = "DynamicAreaHost"
        val factory: ParamHandlerFactory = object : ParamHandlerFactory {
            // Type variables and wildcards are rejected first; any annotation other than
            // CountryCode is then rejected with a parameter error.
            override fun <T> create(cloudConfigCtrl: CloudConfigCtrl, method: Method, paramIndex: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation): ParamHandler<T> {
                if (TypeUtils.hasUnresolvableType(type)) {
                    throw TypeUtils.parameterError(method, paramIndex, "Parameter type must not include a type variable or wildcard: %s", type)
                }
                return if (annotation is CountryCode) {
                    CountryCodeHandler(cloudConfigCtrl, method, paramIndex, annotation.fieldName)
                } else {
                    throw TypeUtils.parameterError(method, paramIndex, "Parameter <areaHost> must not be null or empty", type)
                }
            }

            override fun supports(annotation: Annotation): Boolean {
                return annotation is CountryCode
            }
        }

        /**
         * Sources are tried in a fixed order: five system properties, then the locale. Each read
         * sits in its own try, so a failing read is logged and the next source is still tried.
         */
        fun resolveRegionCode(context: Context, logger: Logger?): String {
            try {
                //used for getOplusCountryCode from UserRegion
                val country = SystemPropertyReader.get("persist.sys.oplus.region", "")
                if (country.isNotEmpty()) {
                    logger?.i(TAG, "==== getOplusCountryCode【$country】 from UserRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e(TAG, e.message ?: "getUserRegionError", e)
            }

            try {
                //used for getCountryCode from UserRegion
                val country = SystemPropertyReader.get(RegionProperties.userRegionKey(), "")
                if (country.isNotEmpty()) {
                    logger?.i(TAG, "==== getCountryCode【$country】 from UserRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e(TAG, e.message ?: "getUserRegionError", e)
            }

            try {
                //used for getOplusCountryCode from TrackRegion
                val country = SystemPropertyReader.get("ro.oplus.pipeline.region", "")
                if (country.isNotEmpty()) {
                    logger?.i(TAG, "==== getPICountryCode【$country】 from TrackRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e(TAG, e.message ?: "getTrackRegionError", e)
            }

            try {
                //used for getCountryCode from TrackRegion
                val country = SystemPropertyReader.get(RegionProperties.trackRegionKey(), "")
                if (country.isNotEmpty()) {
                    logger?.i(TAG, "==== getCountryCode【$country】 from TrackRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e(TAG, e.message ?: "getTrackRegionError", e)
            }

            try {
                //used for getCountryCode from the vendor region mark
                val country = SystemPropertyReader.get("ro.vendor.oplus.regionmark", "")
                if (country.isNotEmpty()) {
                    logger?.i(TAG, "==== getCountryCode【$country】 from TrackRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e(TAG, e.message ?: "getTrackRegionError", e)
            }


            try {
                //used for getCountryCode from setting
                val resources = context.resources
                // The country of the current resources configuration locale is the last resort
                // before giving up.
                val locale = resources.configuration.locale
                val country = locale.country
                if (country.isNotEmpty()) {
                    logger?.i(TAG, "==== getCountryCode【$country】 from SettingRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e(TAG, e.message ?: "getSettingRegionError", e)
            }

            // Reached only when every source was empty or threw.
            return ""

        }
    }
}
