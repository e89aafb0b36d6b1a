package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.common.Logger

/**
 * Holds what the handlers and adapters read: the region, the context, the logger, and the config
 * entities per config code (filled in by the cloud server in the full library, given here when built).
 */
class CloudConfigCtrl(private val context: Context,
                      private val regionCode: String = "",
                      private val logger: Logger? = null,
                      private val entities: Map<String, List<Any>> = emptyMap()) {

    fun regionCode(): String = regionCode

    fun context(): Context = context

    fun logger(): Logger? = logger

    fun entities(configCode: String): List<Any> = entities[configCode] ?: emptyList()
}
