/*
 * Reflection helpers over java.lang.reflect.Type: whether a type is fully concrete, its type
 * arguments and raw class, and parameter error messages.
 */
package com.heytap.nearx.cloudconfig.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

object TypeUtils {

    /**
     * Recurses through type arguments and array components: List<String> gives false, but List<T>
     * or List<? extends X> gives true, because any type variable or wildcard anywhere gives true;
     * a null type also gives true.
     */
    fun hasUnresolvableType(type: Type?): Boolean = when (type) {
        is Class<*> -> false
        is ParameterizedType -> type.actualTypeArguments.any { hasUnresolvableType(it) }
        is GenericArrayType -> hasUnresolvableType(type.genericComponentType)
        else -> true // TypeVariable, WildcardType
    }

    /**
     * Text is String.format(message, args) plus a 1-based parameter number and Class.method, e.g.
     * paramIndex 0 reads as parameter #1.
     */
    fun parameterError(method: Method, paramIndex: Int, message: String, vararg args: Any?): RuntimeException =
            IllegalArgumentException(String.format(message, *args) + " (parameter #" + (paramIndex + 1) + ")\n    for method "
                    + method.declaringClass.simpleName + "." + method.name)

    /** The type argument at index; for a wildcard, its upper bound. */
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val types = type.actualTypeArguments
        require(index in types.indices) { "Index $index not in range [0,${types.size}) for $type" }
        val paramType = types[index]
        // Only the first upper bound is used: ? extends Number gives Number, and ? super X gives
        // Object.
        return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
    }

    /**
     * A generic array becomes the array class of its raw component, e.g. List<String>[] gives
     * List[]; a type variable erases to Object.
     */
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type $type of ${type.javaClass.name}")
    }
}
