/*
 * A single shared manager maps channel tags to ITrackChannel instances and sends events and
 * commands to the channel with the matching tag. Main-process init sets up and registers the
 * Adjust and Firebase channels. It also registers Facebook unless multi-process mode is on; in
 * that mode Facebook is added only through registerIsolateProcessTrackChannel. trackEvent and
 * exeCommend log and drop any call whose tag is empty or not yet registered, so calls made before
 * the matching channel is added have no effect.
 */
package com.cydelor.moblie.universal_track

import android.text.TextUtils
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.AdjustDeeplinkListener
import com.cydelor.moblie.universal_track.trackchannel.ITrackChannel
import com.cydelor.moblie.universal_track.trackchannel.impl.AdjustTrackChannelImpl
import com.cydelor.moblie.universal_track.trackchannel.impl.FaceBookTrackChannelImpl
import com.cydelor.moblie.universal_track.trackchannel.impl.FirebaseTrackChannelImpl
import java.util.HashMap

class UniversalTrackManager private constructor() {

  @Volatile
  var isMultiProcessEnable = false

  /**
   * Keyed by each channel's channelTag. The init methods overwrite any entry with the same tag,
   * while registerTrackChannel refuses duplicates.
   */
  private var channelImplMap: HashMap<String, ITrackChannel> = HashMap(3, 1f)

  companion object {

    val instance: UniversalTrackManager
      get() = SingletonInstance.INSTANCE
  }

  fun initWithConfigInMainProcess(config: UniversalConfig, adjustTrackListener: AdjustDeeplinkListener?) {
    val adjustTrackChannelImpl = AdjustTrackChannelImpl()
    adjustTrackChannelImpl.initChannel(config)
    adjustTrackChannelImpl.registerAdjustDeeplinkTrackListener(adjustTrackListener)
    channelImplMap[adjustTrackChannelImpl.channelTag] = adjustTrackChannelImpl

    val firebaseTrackChannelImpl = FirebaseTrackChannelImpl()
    firebaseTrackChannelImpl.initChannel(config)
    channelImplMap[firebaseTrackChannelImpl.channelTag] = firebaseTrackChannelImpl
    // In multi-process mode only the flag is set and the method returns before Facebook is
    // created, leaving that channel to registerIsolateProcessTrackChannel.
    if (config.isMultiProcessEnable) {
      isMultiProcessEnable = true
      return
    }
    val faceBookTrackChannelImpl = FaceBookTrackChannelImpl()
    faceBookTrackChannelImpl.initChannel(config)
    channelImplMap[faceBookTrackChannelImpl.channelTag] = faceBookTrackChannelImpl
  }

  fun registerIsolateProcessTrackChannel(config: UniversalConfig) {
    //Facebook多进程初始化
    val faceBookTrackChannelImpl = FaceBookTrackChannelImpl()
    faceBookTrackChannelImpl.initChannel(config)
    channelImplMap[faceBookTrackChannelImpl.channelTag] = faceBookTrackChannelImpl
    UTLog.i(Constance.UTLogTag, "registerIsolateProcessTrackChannel finish")
  }

  /**
   * A duplicate tag is logged as an error and ignored, so the channel registered first keeps the
   * tag.
   */
  fun registerTrackChannel(channel: ITrackChannel) {
    if (channelImplMap.containsKey(channel.channelTag)) {
      UTLog.e(Constance.UTLogTag, "Invalid params: already registered channel with tag ${channel.channelTag}")
      return
    }
    channelImplMap[channel.channelTag] = channel
  }


  /**
   * An empty or unknown tag is logged at info level and the call returns, with nothing reported
   * back to the caller.
   */
  fun trackEvent(channelTag: String, eventData: EventData) {
    if (TextUtils.isEmpty(channelTag)) {
      UTLog.i(Constance.UTLogTag, "Invalid params: channelTag can not be empty")
      return
    }
    val channelImp = channelImplMap[channelTag]
    if (channelImp == null) {
      UTLog.i(Constance.UTLogTag, "Invalid params: no channelImp with tag $channelTag")
      return
    }
    channelImp.trackEvent(eventData)
  }

  fun exeCommend(
    commendChannelTag: String,
    commendData: CommendData
  ) {
    if (TextUtils.isEmpty(commendChannelTag)) {
      UTLog.i(Constance.UTLogTag, "Invalid params: commendChannelTag can not be empty")
      return
    }
    val channelImp = channelImplMap[commendChannelTag]
    if (channelImp == null) {
      UTLog.i(
        Constance.UTLogTag,
        "Invalid params: no channelImp with tag $commendChannelTag"
      )
      return
    }
    channelImp.exeCommend(commendData)
  }

  /**
   * True once any channel with this tag is in the map, whether it was added by init or by
   * registration.
   */
  fun checkChannelByTag(channelTag: String) = channelImplMap.containsKey(channelTag)

  /**
   * Holds the one shared manager, created the first time this object is accessed through instance.
   */
  object SingletonInstance {
    val INSTANCE = UniversalTrackManager()
  }
}
