/*
 * Extension that turns a null Int into 0, e.g. null.orZero() == 0.
 */
package com.heytap.common.util

fun Int?.orZero(): Int = this ?: 0
