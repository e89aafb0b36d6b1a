package com.heytap.nearx.cloudconfig.handler

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.QueryParams

/**
 * Answers a query from the entities the controller holds for one config code.
 */
class RequestDispatcher private constructor(private val ctrl: CloudConfigCtrl, private val configCode: String) {

    /** Keeps the entities whose fields equal every entry of the query map, shaped by the converter. */
    fun <R> dispatch(queryParams: QueryParams, converter: ResultConverter): R {
        val query = queryParams.queryMap()
        val matched = ctrl.entities(configCode).filter { entity ->
            query.all { (key, value) -> fieldValue(entity, key)?.toString() == value }
        }
        return converter.convertList(queryParams, matched)
    }

    private fun fieldValue(entity: Any, name: String): Any? {
        var clazz: Class<*>? = entity.javaClass
        while (clazz != null) {
            val field = clazz.declaredFields.firstOrNull { it.name == name }
            if (field != null) {
                field.isAccessible = true
                return field.get(entity)
            }
            clazz = clazz.superclass
        }
        return null
    }

    companion object {
        /** nested is not needed here: the converter reads the shape from the query's types. */
        @Suppress("UNUSED_PARAMETER")
        fun getDispatcher(ctrl: CloudConfigCtrl, configCode: String, nested: Boolean): RequestDispatcher =
                RequestDispatcher(ctrl, configCode)
    }
}
