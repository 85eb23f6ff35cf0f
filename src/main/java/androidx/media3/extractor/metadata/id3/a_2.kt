/*
 * Puts three callbacks on one class. The frame predicate rejects every frame. The Adjust failure
 * listener forwards to AdjustTrackChannelImpl. The feature callback does work that depends on
 * mode. With mode 1 it calls f_2 or e_2 depending on BillingSupport.isAvailable(). With any other
 * mode it installs a crash handler chained after the previous default handler, then, when
 * CrashShield is on, uploads stored crash reports as one batch and enables ErrorGuard. State
 * shared across calls lives in static fields such as CrashHandler.instance, ReportSettings.enabled
 * and ErrorGuard.enabled.
 */
package androidx.media3.extractor.metadata.id3

import android.util.Log
import billing.BillingSupport
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.OnEventTrackingFailedListener
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.appevents.iap.e_2
import com.facebook.appevents.iap.f_2
import com.facebook.internal.FeatureManager
import com.facebook.internal.Utility
import com.facebook.internal.b0_2
import com.facebook.x_2
import com.cydelor.moblie.universal_track.trackchannel.impl.AdjustTrackChannelImpl
import crash.CrashHandler
import guard.ErrorGuard
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import reports.CrashReport
import reports.ReportFileFilter
import reports.ReportFiles
import reports.ReportSettings
import reports.ReportUploadCallback
import threads.ThreadCheck

class a_2(@JvmField val mode: Int) : Id3Decoder.FramePredicate, FeatureManager.Callback, OnEventTrackingFailedListener {
    override fun evaluate(version: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // This returns false whatever the arguments, so no frame ever matches.
        return false
    }

    /**
     * In both branches, a false z returns without doing anything.
     */
    override fun c(z: Boolean) {
        when (mode) {
            1 -> {
                if (z && !ErrorGuard.isBlocked(f_2::class.java)) {
                    try {
                        if (BillingSupport.isAvailable()) {
                            // Flag e is set before d() is called, so d() runs with it already
                            // true.
                            f_2.e.set(true)
                            f_2.d()
                        } else {
                            e_2.g()
                        }
                        return
                    } catch (th: Throwable) {
                        // A throwable from either billing path is handed to ErrorGuard.handle and
                        // swallowed.
                        ErrorGuard.handle(f_2::class.java, th)
                        return
                    }
                }
                return
            }
            else -> {
                if (!z) {
                    return
                }
                // The check and the install share CrashHandler.LOCK, so two calls here cannot both
                // install a handler. A later call only logs a warning.
                synchronized(CrashHandler.LOCK) {
                    if (x_2.c()) {
                        CrashHandler.Companion.prepare()
                    }
                    if (CrashHandler.instance != null) {
                        Log.w("u3.c", "Already enabled!")
                    } else {
                        // This is read before the swap, so the new handler is built around
                        // whatever was installed before it, which may be null.
                        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                        val handler = CrashHandler(defaultUncaughtExceptionHandler)
                        CrashHandler.instance = handler
                        Thread.setDefaultUncaughtExceptionHandler(handler)
                    }
                }
                if (FeatureManager.c(FeatureManager.a_2.CrashShield)) {
                    ReportSettings.enabled = true
                    if (x_2.c() && !Utility.x()) {
                        val directory = ReportFiles.getDirectory()
                        // A missing directory and a null listFiles result both give an empty
                        // array, which skips the loop and the batch.
                        val files: Array<File> = if (directory == null) {
                            arrayOf()
                        } else {
                            directory.listFiles(ReportFileFilter()) ?: arrayOf()
                        }
                        val list = ArrayList<GraphRequest>()
                        for (file in files) {
                            val report = CrashReport(file)
                            // Invalid reports are skipped. For example, three files with one
                            // invalid report yield two requests in the batch.
                            if (report.isValid()) {
                                val json = JSONObject()
                                try {
                                    json.put("crash_shield", report.toString())
                                    val path = String.format("%s/instruments", FacebookSdk.b())
                                    list.add(GraphRequest.b_2.h(null, path, json, ReportUploadCallback(report)))
                                } catch (e: JSONException) {
                                    // A report that cannot be put into JSON is skipped.
                                }
                            }
                        }
                        // No batch is built or sent when no report produced a request.
                        if (!list.isEmpty()) {
                            val batch = GraphRequestBatch(list)
                            b0_2.d(batch)
                            com.facebook.l_2(batch).executeOnExecutor(FacebookSdk.c())
                        }
                    }
                    // ErrorGuard is enabled whenever CrashShield is on, even when x_2.c() or
                    // Utility.x() skips the upload.
                    ErrorGuard.enabled = true
                }
                if (FeatureManager.c(FeatureManager.a_2.ThreadCheck)) {
                    // Reading the static field makes sure ThreadCheck is loaded.
                    val threadCheckMode = ThreadCheck.mode
                }
                return
            }
        }
    }

    override fun onEventTrackingFailed(adjustEventFailure: AdjustEventFailure?) {
        AdjustTrackChannelImpl.handleEventFailure(adjustEventFailure)
    }
}
