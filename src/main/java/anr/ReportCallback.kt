/*
 * Deletes the files of the given reports once the upload answers without an error and with a true
 * "success" field.
 */
package anr

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException
import s3.ReportData
import s3.ReportFiles
import v3.ErrorGuard

internal class ReportCallback(private val reports: List<ReportData>) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        if (ErrorGuard.isCrashing(AnrReporter::class.java)) {
            return
        }
        try {
            try {
                if (null == response.error) {
                    val result = response.jsonObject
                    // A null body counts as failure. A body without a boolean "success" throws
                    // JSONException, which is swallowed below, so the files are kept for a later
                    // send.
                    val success = result?.getBoolean("success") ?: false
                    if (success) {
                        for (report in reports) {
                            ReportFiles.deleteFile(report.fileName)
                        }
                    }
                }
            } catch (jsonException: JSONException) {
            }
        } catch (e: Throwable) {
            ErrorGuard.handleThrowable(AnrReporter::class.java, e)
        }
    }
}
