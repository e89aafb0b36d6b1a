/*
 * supports says whether this factory handles an annotation; create builds that parameter's
 * ParamHandler from the method, parameter index, type, all annotations and the matched one.
 */
package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.parameter.ParamHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

interface ParamHandlerFactory {

    fun <T> create(cloudConfigCtrl: CloudConfigCtrl, method: Method, paramIndex: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation): ParamHandler<T>

    fun supports(annotation: Annotation): Boolean
}
