/*
 * Defines shared strings: channel names, source labels including the organic-user label, and key
 * names for channel, group, campaign and resource ids.
 */
package com.lanrovo.trafficsource

object Const {

    const val GOOGLE_CHANNEL = "google"

    const val FB_CHANNEL = "fb"


    const val GOOGLE_SOURCE = "GoogleAdsSource"

    const val FACEBOOK_SOURCE = "FacebookSource"

    const val NATURAL_USER = "Organic"

    const val ADJUST_SOURCE = "AdjustSource"

    const val KEY_CHANNEL_ID = "channel_id"

    const val KEY_CATEGORY = "group_id"

    const val KEY_CAMPAIGN = "campaign_id"

    const val KEY_RES_ID = "res_id"
}
