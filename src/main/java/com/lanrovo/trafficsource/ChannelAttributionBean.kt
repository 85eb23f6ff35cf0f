/*
 * Holds one attribution result: optional channel, campaign, ad group and ad fields, plus a
 * required source.
 */
package com.lanrovo.trafficsource

data class ChannelAttributionBean(
    var channel: String? = null, //渠道
    var campaign: String? = null, //活动名称
    var adgroup: String? = null,  //广告组
    var adid: String? = null, //广告素材名称
    var source: String
)
