package com.heytap.nearx.cloudconfig

/**
 * Names of the system properties that hold the user's and the track region.
 */
object RegionProperties {

    fun userRegionKey(): String = "persist.sys.oppo.region"

    fun trackRegionKey(): String = "ro.oppo.pipeline.region"
}
