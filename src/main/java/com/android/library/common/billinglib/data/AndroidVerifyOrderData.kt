/*
 * Parcelable record of one purchase's order, product, price, currency, time, tokens and revenue,
 * with every field mutable and defaulted.
 */
package com.android.library.common.billinglib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcel code is generated from these constructor properties, so a field added here is parceled
 * without extra code.
 */
@Parcelize
data class AndroidVerifyOrderData(
    // 谷歌交易验证
    // 订单号
    var orderId:String="",
    // 商品id
    var productId:String="",
    // 价格
    var price:String="",
    // 商品数量 默认数量是1
    var productNum:Int=1,
    // 货币
    var currency:String="",
    var ifBuyOut:Boolean= false,
    // 购买时间
    var purchaseTime:Long=0,
    var token:String="",
    // 收益
    var revenue: String = "",
    // 商品数量
    var quantity: String = "",
    // firebase识别id
    var firebaseid: String = "",
    // 购买token
    var purchaseToken: String = ""
) : Parcelable
