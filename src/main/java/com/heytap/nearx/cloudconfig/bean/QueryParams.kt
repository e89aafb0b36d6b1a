package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type

/**
 * One query: the config code, the map entities must match, further params, and in list the
 * method's return type, entity type and element type.
 */
class QueryParams(private val configCode: String,
                  private val queryMap: MutableMap<String, String> = LinkedHashMap(),
                  val list: List<Type> = emptyList()) {

    val params: MutableMap<String, String> = LinkedHashMap()

    fun configCode(): String = configCode

    fun queryMap(): MutableMap<String, String> = queryMap

    fun putParam(key: String, value: String) {
        params[key] = value
    }
}
