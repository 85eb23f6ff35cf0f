/*
 * Example: raw List with arguments [PurchaseInfoDb] describes List<PurchaseInfoDb>, and the owner
 * is null, as for a top-level type.
 */
package com.android.library.common.billinglib.gson

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** A generic type such as List<T> for Gson, built at run time from its raw class and arguments. */
class ParameterizedTypeImpl(private val raw: Class<*>, private val args: Array<Type>) : ParameterizedType {
    override fun getRawType(): Type = raw

    override fun getActualTypeArguments(): Array<Type> = args

    override fun getOwnerType(): Type? = null
}
