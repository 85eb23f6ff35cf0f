/*
 * Orders ReportData by delegating to compareWith and returns 0, meaning equal, when the guard is
 * active or the comparison throws.
 */
package anr

import java.util.Comparator
import s3.ReportData
import v3.ErrorGuard

internal class ReportComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val lhs = o1 as ReportData
        val rhs = o2 as ReportData
        if (ErrorGuard.isCrashing(AnrReporter::class.java)) {
            return 0
        }
        try {
            return lhs.compareWith(rhs)
        } catch (e: Throwable) {
            ErrorGuard.handleThrowable(AnrReporter::class.java, e)
        }
        return 0
    }
}
