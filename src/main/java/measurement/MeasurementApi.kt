package measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresPermission
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Coroutine wrapper over the platform measurement service. Each call suspends until the service's
 * callback resumes it.
 */
abstract class MeasurementApi {

    /**
     * A Platform SDK API that registers a web source.
     *
     */
    abstract suspend fun registerWebSource(
        request: WebSourceRegistrationRequest
    )

    /**
     * Gets the current status of Measurement API service.
     */
    @RequiresPermission
    abstract suspend fun getMeasurementApiStatus(): Int

    /**
     * Register a source with measurement service.
     *
     * @param attributionSource The URI of the source.
     * @param inputEvent The input event of the registration, or null.
     */
    @RequiresPermission
    abstract suspend fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?
    )

    /**
     * Register a trigger with measurement service.
     *
     * @param trigger The URI of the trigger.
     */
    @RequiresPermission
    abstract suspend fun registerTrigger(
        trigger: Uri
    )

    /**
     * A Platform SDK API that registers a web trigger.
     *
     */
    @RequiresPermission
    abstract suspend fun registerWebTrigger(
        request: WebTriggerRegistrationRequest
    )

    /**
     * A Platform SDK API to delete previously inserted registrations and their generated measurement
     * data.
     *
     */
    @RequiresPermission
    abstract suspend fun deleteRegistrations(
        request: DeletionRequest
    )

    /**
     * Platform-level lint checks are suppressed here. Build this class only where
     * MeasurementManager is available.
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    class MeasurementManagerApi(context: Context) : MeasurementApi() {

        // getSystemService yields a platform type, so a null service fails this non-null property
        // when the object is constructed.
        val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

        @DoNotInline
        override suspend fun registerWebSource(
            request: WebSourceRegistrationRequest
        ) {
            suspendCancellableCoroutine<Unit> {
                WebSourceRegistrationStub.fail()
                throw NullPointerException()
            }
        }

        @DoNotInline
        @RequiresPermission
        override suspend fun getMeasurementApiStatus(): Int {
            // Suspends until the service's status callback resumes cont.
            return suspendCancellableCoroutine { cont ->
                manager.getMeasurementApiStatus(DirectExecutor(), androidx.core.os.b_2(cont))
            }
        }

        @DoNotInline
        @RequiresPermission
        override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
            // The result is typed Any because only completion matters, and the value is discarded.
            suspendCancellableCoroutine<Any> { cont ->
                manager.registerSource(
                    attributionSource,
                    inputEvent,
                    DirectExecutor(),
                    androidx.core.os.b_2(cont)
                )
            }
        }

        @DoNotInline
        @RequiresPermission
        override suspend fun registerTrigger(attributionSource: Uri) {
            // Named arguments resolve by the declared type: trigger through MeasurementApi,
            // attributionSource through this class.
            suspendCancellableCoroutine<Any> { cont ->
                manager.registerTrigger(
                    attributionSource,
                    DirectExecutor(),
                    androidx.core.os.b_2(cont)
                )
            }
        }

        @DoNotInline
        @RequiresPermission
        override suspend fun registerWebTrigger(
            request: WebTriggerRegistrationRequest
        ) {
            suspendCancellableCoroutine<Unit> {
                WebTriggerRegistrationStub.fail()
                throw NullPointerException()
            }
        }

        @DoNotInline
        @RequiresPermission
        override suspend fun deleteRegistrations(
            request: DeletionRequest
        ) {
            suspendCancellableCoroutine<Unit> {
                DeletionStub.fail()
                throw NullPointerException()
            }
        }
    }
}
