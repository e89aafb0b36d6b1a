package com.heytap.nearx.cloudconfig.parameter

import com.heytap.nearx.cloudconfig.bean.QueryParams

/**
 * Puts one method argument into the query params.
 */
abstract class ParamHandler<T> {

    abstract fun apply(params: QueryParams, arg: T?)
}
