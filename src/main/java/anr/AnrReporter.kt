/*
 * Uploads saved hang reports. It reads each file in the report directory that ReportFileFilter
 * accepts and keeps the ReportData that are valid. It sorts them with ReportComparator and sends
 * at most the first five under "anr_reports". The ReportCallback is given the sorted list and
 * decides, once the response arrives, which files to delete.
 */
package anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.internal.Utility
import org.json.JSONArray
import s3.ReportData
import s3.ReportFileFilter
import s3.ReportFiles
import v3.ErrorGuard
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object AnrReporter {
    private val sending: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    @VisibleForTesting
    fun sendAnrReports() {
        if (ErrorGuard.isCrashing(AnrReporter::class.java)) {
            return
        }
        try {
            if (Utility.x()) {
                return
            }
            val reportDir = ReportFiles.reportDir()
            // A missing directory or a null listing yields an empty array, and an empty upload is
            // still sent.
            val reportFiles: Array<File> = reportDir?.listFiles(ReportFileFilter()) ?: arrayOf()
            val validReports = ArrayList<ReportData>(reportFiles.size)
            for (file in reportFiles) {
                validReports.add(ReportData(file))
            }
            val pairs: MutableList<ReportData> = ArrayList()
            for (report in validReports) {
                if (report.isValid()) {
                    pairs.add(report)
                }
            }
            // only the first 5 sorted reports are uploaded
            val sorted: List<ReportData> = pairs.sortedWith(ReportComparator())
            val reports = JSONArray()
            // For example, 8 valid reports send sorted[0] to sorted[4], while 3 send all three.
            for (i in 0 until min(sorted.size, 5)) {
                reports.put(sorted[i])
            }

            ReportFiles.sendReports("anr_reports", reports, ReportCallback(sorted))
        } catch (e: Throwable) {
            ErrorGuard.handleThrowable(AnrReporter::class.java, e)
        }
    }
}
