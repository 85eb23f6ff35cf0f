/*
 * Holds the settings used to start the tracking channels and turns them into a
 * MultiProcessUniversalConfig. The conversion copies the app id, app name and debug flag, and
 * packs the per-channel configs into a Bundle.
 */
package com.cydelor.moblie.universal_track

import android.app.Application
import android.os.Bundle
import com.cydelor.moblie.universal_track.bean.MultiProcessUniversalConfig
import com.cydelor.moblie.universal_track.trackchannel.config.ITrackConfig

class UniversalConfig {

  var isDebug = false
  var appName: String? = null
  var appId: String? = null
  var application: Application? = null
  var channelInitConfig: Map<String, ITrackConfig>? = null
  var isMultiProcessEnable = false

  var multiProcessDownGradeListener: ((Throwable) -> Unit)? = null
  var multiProcessServiceConnectedListener: (() -> Unit)? = null

  fun getMultiProcessUniversalConfig(): MultiProcessUniversalConfig {
    return MultiProcessUniversalConfig().apply {
      appId = this@UniversalConfig.appId
      appName = this@UniversalConfig.appName
      isDebug = this@UniversalConfig.isDebug
      // When channelInitConfig is null the Bundle is never created; otherwise each ITrackConfig is
      // put as a Parcelable under its own map key.
      this@UniversalConfig.channelInitConfig?.let { initConfig ->
        channelInitConfig = Bundle().apply {
          for (key in initConfig.keys) {
            putParcelable(key, initConfig[key])
          }
        }
      }
    }
  }
}
