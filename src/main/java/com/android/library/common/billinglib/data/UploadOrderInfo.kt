package com.android.library.common.billinglib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 上传服务端Order的数据.
 * @property orderId orderId
 * @property productId 产品id
 * @property price 价格
 * @property productNum 商品数量
 * @property currency 货币单位
 * @property ifBuyOut 是否买断
 * @property purchaseTime 下单时间
 * @property purchaseToken 下单令牌
 * @property token 服务器验证token
 * @property revenue 收入
 * @property quantity 数量
 * @property idfa 每台 iphone 用户的id
 * @property firebaseid Firebase分配的app和设备唯一id
 * @property afid Appsflay分配的app和设备唯一id，googleAdId的别名
 */
@Parcelize
data class UploadOrderInfo(
    val orderId: String,
    val productId: String,
    val price: String,
    val productNum: Int,
    val currency: String,
    val ifBuyOut: Boolean,
    val purchaseTime: Long,
    val purchaseToken: String,
    val token: String,
    val revenue: String,
    val quantity: String,
    val idfa: String?,
    val firebaseid: String?,
    val afid: String?
) : Parcelable
