/*
 * Turns a call on a config interface method into a dispatched query. The factory inspects the
 * method's return type. An Observable<X> becomes a nested adapter whose entity type is X's raw
 * class; any other type is used as its own raw class. adapt builds QueryParams keyed by the given
 * name or the method's config code, and lets each parameter handler write its argument into them.
 * It then hands the params, with itself as the ResultConverter, to the RequestDispatcher for that
 * key. getEntityType unwraps List element types for the dispatch.
 */
package com.heytap.nearx.cloudconfig.handler

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.adapter.CallAdapter
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.TypeUtils
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class ObservableAdapter<T, R> protected constructor(private val cloudConfigCtrl: CloudConfigCtrl, private val returnType: Type,
                                                         private val entityType: Type, private val nested: Boolean) : CallAdapter<T, R>, ResultConverter {

    @Throws(IOException::class)
    override fun adapt(name: String?, methodParams: MethodParams, args: Array<Any?>): R {
        // The third entry is the unwrapped element type, so downstream code gets the declared, raw
        // and element types together.
        val types = listOf(returnType, entityType, getEntityType())
        val queryParams = QueryParams(name
                ?: methodParams.configCode(), list = types)

        val handlers = methodParams.paramHandlers()
        if (handlers != null) {
            // argIndex advances for every parameter, so each handler gets its own parameter's
            // argument; a null handler's argument is skipped.
            var argIndex = 0
            for (handler in handlers) {
                if (handler != null) {
                    handler.apply(queryParams, args[argIndex])
                }
                argIndex++
            }
        }
        queryParams.putParam("config_code", queryParams.configCode())
        // The dispatcher is looked up with the same key used for the query, falling back to the
        // method's config code when name is null.
        return RequestDispatcher.getDispatcher(cloudConfigCtrl, name
                ?: methodParams.configCode(), nested).dispatch(queryParams, this)
    }

    override fun <ResultT, ReturnT> convertList(queryParams: QueryParams, originalList: List<ResultT>?): ReturnT {
        return ResultConverter.Converters.getInstance().convertList(queryParams, originalList)
    }

    open fun getEntityType(): Type {
        // Example: Observable<List<Foo>> with nested true gives b = List<Foo>, then Foo; a plain
        // List<Foo> with nested false gives Foo. A non-parameterized List return type fails the
        // ParameterizedType cast.
        return if (entityType == List::class.java) {
            val b = TypeUtils.getParameterUpperBound(0, returnType as ParameterizedType)
            TypeUtils.getRawType(if (nested) TypeUtils.getParameterUpperBound(0, b as ParameterizedType) else b)
        } else {
            entityType
        }
    }

    companion object {
        val factory: CallAdapter.CallAdapterFactory = object : CallAdapter.CallAdapterFactory {

            override fun create(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): CallAdapter<*, *> {
                val rawType = TypeUtils.getRawType(returnType)
                // A raw Observable with no type argument is rejected, because the entity type must
                // come from its parameter.
                return if (rawType == Observable::class.java) {
                    if (returnType is ParameterizedType) {
                        val response = TypeUtils.getParameterUpperBound(0, returnType)
                        ObservableAdapter<Any, Any>(cloudConfig, returnType, TypeUtils.getRawType(response), true)
                    } else {
                        throw IllegalStateException("Observable return type must be parameterized as Observable<Foo> or Observable<? extends Foo>")
                    }
                } else {
                    ObservableAdapter<Any, Any>(cloudConfig, returnType, rawType, false)
                }
            }
        }
    }

}
