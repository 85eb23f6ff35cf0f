/*
 * Lets a parsed reply say whether it counts as successful.
 */
package com.cydelor.network.shine.model

interface IResponseModel {
    fun isSuccessful(): Boolean
}
