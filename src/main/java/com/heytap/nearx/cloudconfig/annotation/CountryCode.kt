package com.heytap.nearx.cloudconfig.annotation

/**
 * Marks the parameter that carries the country code; fieldName is its key in the query map.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CountryCode(val fieldName: String)
