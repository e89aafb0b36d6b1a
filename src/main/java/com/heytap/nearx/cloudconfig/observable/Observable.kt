package com.heytap.nearx.cloudconfig.observable

/**
 * The result of a config method declared to return Observable<T>.
 */
class Observable<T>(private val value: T) {

    fun subscribe(subscriber: (T) -> Unit) {
        subscriber(value)
    }
}
