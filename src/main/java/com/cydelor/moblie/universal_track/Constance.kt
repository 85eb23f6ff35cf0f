package com.cydelor.moblie.universal_track

/**
 * Shared constants: log tag, event types, data keys, command names, config keys and channel tags.
 */
object Constance {

  const val UTLogTag = "UniversalTracker"

  /**Adjust Deeplink 监听回调Action*/
  const val GX_ACTION_ADJUST_ATTRIBUTION_CHANGED = "gx.action.adjust_attribution_changed"

  //Event data type 1 click  2 page exposure  3 view exposure  4 view customize
  const val EVENT_DATA_TYPE_CLICK = 1
  const val EVENT_DATA_TYPE_PAGE_VIEW = 2
  const val EVENT_DATA_TYPE_VIEW_EXPOSURE = 3
  const val EVENT_DATA_TYPE_VIEW_CUSTOMIZE = 4

  //Base data keys
  const val KEY_CHANNEL_ID = "channel_id"
  /**
   * The stored key string is "group_id", not "category"; anything reading the data must use that
   * string.
   */
  const val KEY_CATEGORY = "group_id"
  const val KEY_FUNCTION_ID = "function_id"
  const val KEY_RES_ID = "res_id"
  const val KEY_CAMPAIGN = "campaign_id"

  //Adjust api指令对应
  const val ADJUST_EXE_COMMEND_FETCH_ATTRIBUTION = "fetch_attribution"

  //Firebase api指令对应
  const val FIREBASE_EXE_COMMEND_ADD_USER_PROPERTY = "add_user_property"

  //Config key
  const val FIREBASE_CONFIG_KEY = "firebase_config"
  const val FACEBOOK_CONFIG_KEY = "facebook_config"
  const val ADJUST_CONFIG_KEY = "adjust_config"

  //Track Channel Tag 如有新增SDK渠道，在此处登记
  const val FIREBASE_CHANNEL_TAG = "FireBase"
  /**
   * Channel tags are looked up as exact, case-sensitive map keys, so callers must pass them
   * spelled exactly as here.
   */
  const val FACEBOOK_CHANNEL_TAG = "FaceBook"
  const val ADJUST_CHANNEL_TAG = "Adjust"

  const val FACEBOOK_NO_PURCHASE_TAG = "facebook_no_purchase_tag"
}
