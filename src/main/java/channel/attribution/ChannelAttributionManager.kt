/*
 * Gathers install attribution from four sources (Adjust, Facebook, Google Ads and a social-media
 * lookup) and reports a single winning result to listeners. Each source fetches on its own, and
 * each source's callback calls tryComplete. tryComplete finishes only once every source looks
 * finished. It then picks the bean, starts an analytics event on the IO dispatcher and notifies
 * the queued listeners. handleActivityDeepLink separately feeds Facebook app-link data into
 * facebookSource and marks it ready. registerListener and tryComplete share the listeners set and
 * state under this object's monitor.
 */
package channel.attribution

import android.app.Activity
import android.app.Application
import android.content.Context
import appcontext.ApplicationContextHolder
import appcontext.CacheStore
import com.facebook.applinks.AppLinkData
import com.google.gson.Gson
import com.lanrovo.trafficsource.ChannelAttributionBean
import com.lanrovo.trafficsource.ChannelListener
import com.lanrovo.trafficsource.TrafficSourceSdk
import contract.ChannelSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.SdkLoggers
import logging.isDebug
import storage.StorageFactory

class ChannelAttributionManager : ChannelSource {
    private val adjustSource = AdjustSource()

    private val facebookSource = FacebookSource()

    private val googleAdsSource = GoogleAdsSource()

    private val socialMediaSource = SocialMediaSource()

    /**
     * Listeners waiting for completion. Each is called once and then dropped.
     */
    private val listeners = mutableSetOf<ChannelListener>()

    /**
     * Only ever moves from STATE_INIT to STATE_COMPLETED, inside tryComplete.
     */
    private var state = STATE_INIT

    override fun init(context: Application) {
        ApplicationContextHolder(context).use {
            // The callbacks use the bean only for logging. tryComplete reads readiness from the
            // sources' own fields, so the order in which the callbacks arrive does not matter.
            val adjustReady = fun(bean: ChannelAttributionBean?) = bean.let {
                (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "adjustReady = $bean")
                tryComplete()
            }
            val facebookReady = fun(bean: ChannelAttributionBean?) = bean.let {
                (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "facebookReady = $bean")
                tryComplete()
            }
            val googleReady = fun(bean: ChannelAttributionBean?) = bean.let {
                (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "googleReady = $bean")
                tryComplete()
            }
            val socialMediaSourceReady = fun(bean: ChannelAttributionBean?) = bean.let {
                (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "socialMediaSourceReady = $bean")
                tryComplete()
            }
            // All four fetches are started here. Completion needs every one of them to report, in
            // any order.
            adjustSource.fetchChannel(adjustReady, context)
            facebookSource.fetchChannel(facebookReady, context)
            googleAdsSource.fetchChannel(googleReady, context)
            socialMediaSource.fetchChannel(socialMediaSourceReady, context)
        }
    }

    override fun handleActivityDeepLink(activity: Activity) {
        val storage = StorageFactory.create()
        val hasFetch = storage.getBoolean(KEY_HAS_FETCH, false)
        val targetUri = activity.intent.data
        (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
            .log("FacebookSource", "onCreate targetUri = $targetUri activity = ${activity.componentName}")
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val lastUpdateTime = info.lastUpdateTime
        val firstInstallTime = info.firstInstallTime
        // App-link data is read only after an update (install and update times differ) or once the
        // stored hasFetch flag is true. On a fresh install with equal times and no flag,
        // facebookSource is not marked ready here.
        if (firstInstallTime != lastUpdateTime || hasFetch) {
            val asdl = AppLinkData.createFromActivity(activity)
            (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("FacebookSource", "onCreate appLinkData = $asdl")
            if (asdl != null) {
                val uri = asdl.targetUri
                if (uri != null) {
                    // A resolved bean is kept only when its channel is exactly "fb". Every branch
                    // below ends in markReady, so tryComplete is never left waiting on Facebook
                    // once this path runs.
                    val facebookBean = facebookSource.resolveBean(uri)
                    if (facebookBean.channel != "fb") {
                        facebookSource.channelBean = null
                        facebookSource.markReady()
                    } else {
                        facebookSource.channelBean = facebookBean
                        // The kept bean is serialized with Gson and handed to CacheStore under the
                        // name "FacebookSource".
                        CacheStore.save(activity, "FacebookSource", Gson().toJson(facebookSource.channelBean))
                        facebookSource.markReady()
                    }
                } else {
                    facebookSource.markReady()
                }
            } else {
                facebookSource.markReady()
            }
        }
    }

    /**
     * It shares the lock with tryComplete, so a listener is either answered at once or added
     * before the notification pass runs. That way it is never added after the set was cleared.
     */
    @Synchronized
    override fun registerListener(listener: ChannelListener) {
        if (isComplete()) {
            listener.onComplete(resolveChannelBean())
        } else {
            listeners.add(listener)
        }
    }

    override fun unregisterPrefsListener(context: Context) {
        (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
            .log("GoogleAdsSource", "Deep link unregisterOnSharedPreferenceChangeListener")
        // prefs is nullable, and when it is null this call does nothing.
        googleAdsSource.prefs?.apply {
            unregisterOnSharedPreferenceChangeListener(googleAdsSource.prefsListener)
        }
    }

    override fun registerPrefsListener(context: Context) {
        (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
            .log("GoogleAdsSource", "Deep link registerOnSharedPreferenceChangeListener")
        // It registers on prefsFor(context) rather than on the nullable prefs field.
        googleAdsSource.prefsFor(context).registerOnSharedPreferenceChangeListener(googleAdsSource.prefsListener)
    }

    override fun isComplete(): Boolean {
        return state == STATE_COMPLETED
    }

    /**
     * The result is recomputed on each call. Before completion it reflects whatever the sources
     * hold so far.
     */
    override fun getChannelBean(): ChannelAttributionBean? {
        return resolveChannelBean().also {
            (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "cacheBean bean = $it")
        }
    }

    @Synchronized
    private fun tryComplete() {
        if (!isComplete()) {
            (if (TrafficSourceSdk.getInstance().setting.debug) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "isChannelDataPrepared default adjustSource = ${adjustSource.channelBean != null}")
            (if (TrafficSourceSdk.getInstance().setting.debug) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "isChannelDataPrepared default facebookSource = ${facebookSource.ready}")
            (if (TrafficSourceSdk.getInstance().setting.debug) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "isChannelDataPrepared default googleAdsSource = ${googleAdsSource.ready}")
            (if (TrafficSourceSdk.getInstance().setting.debug) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "isChannelDataPrepared default socialMediaSource = ${socialMediaSource.state != -1}")
            // The result counts as ready when Adjust has a non-null bean, Facebook and Google Ads
            // report ready, and the social-media state has left -1 (that is, it is 0 or 1).
            if (adjustSource.channelBean != null && facebookSource.ready && googleAdsSource.ready && socialMediaSource.state != -1) {
                val bean = resolveChannelBean()
                (if (TrafficSourceSdk.getInstance().setting.debug) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "onComplete = $bean")
                // state is set before the listeners run, so any isComplete call made from inside a
                // listener already returns true.
                state = STATE_COMPLETED
                // Tracking runs in a fresh IO scope, so its one-second delay does not hold up the
                // listener notifications below.
                CoroutineScope(Dispatchers.IO).launch {
                    trackUserEvent(bean)
                }
                listeners.forEach { it.onComplete(bean) }
                listeners.clear()
            }
        }
    }

    // Later sources take precedence: social media over Google Ads over Facebook over Adjust.
    private fun resolveChannelBean(): ChannelAttributionBean? {
        // The Adjust bean is the fallback even when its channel is "Organic". The check below only
        // adds a log line for non-Organic values.
        var bean: ChannelAttributionBean? = adjustSource.channelBean
        if (bean != null && bean.channel != "Organic") {
            (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "analysisChannel = adjustSource")
            bean = adjustSource.channelBean
        }
        if (facebookSource.channelBean != null) {
            (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "analysisChannel = facebookSource")
            bean = facebookSource.channelBean
        }
        if (googleAdsSource.channelBean != null) {
            (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "analysisChannel = googleAdsSource")
            bean = googleAdsSource.channelBean
        }
        // Social media wins if either name is non-empty. For example, channelName "" with kolName
        // "abc" still selects socialMediaSource.channelBean.
        if (!socialMediaSource.channelName.isNullOrEmpty() || !socialMediaSource.kolName.isNullOrEmpty()) {
            (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                .log("NaturalUserConfig", "analysisChannel = socialMediaSource")
            bean = socialMediaSource.channelBean
        }
        return bean
    }

    private companion object {
        private const val STATE_INIT = 1

        /**
         * STATE_COMPLETED is the only value compared against. STATE_INIT is just the starting
         * value.
         */
        private const val STATE_COMPLETED = 3

        /**
         * Read from StorageFactory storage in handleActivityDeepLink, defaulting to false.
         */
        private const val KEY_HAS_FETCH = "hasFetch"
    }
}
