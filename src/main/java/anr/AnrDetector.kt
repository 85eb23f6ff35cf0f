/*
 * Records hangs of this app, one report per distinct main-thread stack. checkAnr scans the
 * processes in an error state, keeps NOT_RESPONDING entries with this process's uid, turns the
 * main thread's frames into a JSON array string and saves it with the short message as a
 * ReportData. lastStack keeps the last saved stack while the object lives, so repeated checks
 * during one hang store it only once.
 */
package anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.appevents.f0_2
import org.json.JSONArray
import s3.ReportData
import s3.ReportFiles
import v3.ErrorGuard
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object AnrDetector {
    /**
     * Compared with each entry's uid so that only this app's hangs are recorded.
     */
    private val uid: Int = Process.myUid()
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Starts empty, and a JSON array string is at least "[]", so the first captured stack always
     * differs from it.
     */
    private var lastStack: String? = ""
    private val logger: f0_2 = f0_2(1)

    @JvmStatic
    @VisibleForTesting
    fun checkAnr(activityManager: ActivityManager?) {
        if (ErrorGuard.isCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            if (null != activityManager) {
                val processes: List<ActivityManager.ProcessErrorStateInfo>? =
                    activityManager.getProcessesInErrorState()
                // A null result, which the platform returns when no process is in error, is
                // treated as an empty list.
                for (processErrorStateInfo in processes ?: emptyList()) {
                    if (processErrorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING &&
                        processErrorStateInfo.uid == uid
                    ) {
                        // mark the stack
                        val mainThread = Looper.getMainLooper().thread
                        val stacks = mainThread.stackTrace
                        val jsonArray = JSONArray()
                        for (stack in stacks) {
                            jsonArray.put(stack.toString())
                        }
                        val stackTrace = jsonArray.toString()
                        // the same stack is stored only once
                        if (stackTrace != lastStack && ReportFiles.shouldReport(mainThread)) {
                            lastStack = stackTrace
                            val report = ReportData(processErrorStateInfo.shortMsg, stackTrace)
                            report.save()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorGuard.handleThrowable(AnrDetector::class.java, e)
        }
    }
}
