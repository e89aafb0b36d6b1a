package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.parameter.ParamHandler

/**
 * A config method: its config code and one handler per parameter (null where none applies).
 */
class MethodParams(private val configCode: String, private val paramHandlers: List<ParamHandler<Any>?>? = null) {

    fun configCode(): String = configCode

    fun paramHandlers(): List<ParamHandler<Any>?>? = paramHandlers
}
