/*
 * A factory picks an adapter from a method's return type, annotations and controller; adapt then
 * maps each call's name, MethodParams and arguments to the result, and may throw IOException.
 */
package com.heytap.nearx.cloudconfig.adapter

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.MethodParams
import java.io.IOException
import java.lang.reflect.Type

/**
 * Turns a config method call into the method's return value.
 */
interface CallAdapter<T, R> {

    @Throws(IOException::class)
    fun adapt(name: String?, methodParams: MethodParams, args: Array<Any?>): R

    interface CallAdapterFactory {

        fun create(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): CallAdapter<*, *>
    }
}
