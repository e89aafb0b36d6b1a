/*
 * Defines how a list of matched entities becomes a config method's return value; Converters is the
 * one shared implementation, reached through getInstance.
 */
package com.heytap.nearx.cloudconfig.handler

import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.TypeUtils

interface ResultConverter {

    fun <ResultT, ReturnT> convertList(queryParams: QueryParams, originalList: List<ResultT>?): ReturnT

    /**
     * Shapes the list by the query's types (return type, entity type): Observable<List<T>>,
     * Observable<T>, List<T> or T; a single entity is the first one, or null.
     */
    class Converters private constructor() : ResultConverter {

        @Suppress("UNCHECKED_CAST")
        override fun <ResultT, ReturnT> convertList(queryParams: QueryParams, originalList: List<ResultT>?): ReturnT {
            // A null list counts as empty, so a single-entity result becomes null.
            val list = originalList ?: emptyList()
            val returnType = queryParams.list.getOrNull(0)
            val entityType = queryParams.list.getOrNull(1)
            // Element 1 of queryParams.list picks the shape: only the List class itself keeps the
            // whole list; anything else, or no element, takes the first entity, e.g. [a, b] gives
            // a.
            val shaped: Any? = if (entityType == List::class.java) list else list.firstOrNull()
            // Only the raw return type is checked, so Observable<List<T>> and Observable<T> both
            // wrap the shaped value in an Observable.
            return if (returnType != null && TypeUtils.getRawType(returnType) == Observable::class.java) {
                Observable(shaped) as ReturnT
            } else {
                shaped as ReturnT
            }
        }

        companion object {
            /**
             * Created with the companion; the private constructor keeps this the only instance.
             */
            private val instance = Converters()

            fun getInstance(): Converters = instance
        }
    }
}
