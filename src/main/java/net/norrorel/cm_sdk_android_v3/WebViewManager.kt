/*
 * Hosts a WebView that runs a consent page, connects its JavaScript callbacks to Kotlin, and
 * reports results through a one-shot completion callback and a delegate. A caller first creates
 * the WebView with createWebView, then calls loadConsentURL, which records the use case,
 * completion and import value before loading. The WebViewClient injects the import variable when
 * the page starts, then on page finish installs the bridge functions and calls initCMP. Page
 * script posts "open", "consent" or "error" through the AndroidSDK interface; each is handled on
 * the main dispatcher, where the current use case picks the Boolean result and consent data is
 * saved and converted to maps.
 */
package net.norrorel.cm_sdk_android_v3

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull

/**
 * Primary WebView management component that handles CMP interactions.
 * This class manages WebView lifecycle, message handling, and consent flow operations.
 *
 * @property userPreferences User preference storage service
 * @property coroutineScope Coroutine scope for async operations
 * @property jsonConfig JSON configuration for CMP initialization
 */

@Keep
class WebViewManager (
    private val userPreferences: CMPUserPreferencesService,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    private val jsonConfig: String? = "{}"
) {
    /**
     * Stays null until createWebView runs, so loadConsentURL and every injection silently do
     * nothing before then; isWebViewDestroyed reports exactly this null state.
     */
    private var webView: WebView? = null
    private var currentUrl: String? = null
    /**
     * Set by loadConsentURL and cleared by executeCompletion and cancelOperations; the message
     * handlers read it to choose the Boolean they report, and onPageStarted reads it to decide on
     * the import injection.
     */
    private var currentUseCase: UseCase? = null
    /**
     * One-shot result callback: executeCompletion clears it after invoking, so a later message
     * finds null and reaches only the delegate.
     */
    private var completionHandler: ((Result<Boolean>) -> Unit)? = null
    /**
     * Kept after injection, so every page start under IMPORT_CONSENT, including reloads from
     * performRetry, injects the same value again.
     */
    private var pendingConsentValue: String? = null
    private var pendingNoHash: Boolean = false

    /**
     * Optional; when null, injection failures are only logged, with no retry and no call to
     * handleFailure.
     */
    internal var retryManager: RetryManager? = null
    var delegate: WebViewManagerDelegate? = null

    /**
     * isLenient lets parseToJsonElement accept relaxed syntax such as unquoted keys or string
     * values from the page.
     */
    private val json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
        }
    }

    /**
     * Called when the page reports that it is showing its consent layer. CHECK_CONSENT and the dry
     * check complete with true and do not notify the delegate, VERIFY_CONSENT_ON_INITIALIZE
     * completes with true and notifies it, and any other use case completes with false and
     * notifies it.
     */
    private fun handleOpenMessage() {
        try {

            Log.d("CMPWebViewManager", "Received open message")

            // A null use case, as after an earlier completion, falls through to the else branch.
            when (currentUseCase) {
                UseCase.CHECK_CONSENT, UseCase.PERFORM_DRY_CHECK_CONSENT -> {
                    executeCompletion(Result.success(true))
                }
                UseCase.VERIFY_CONSENT_ON_INITIALIZE -> {
                    executeCompletion(Result.success(true))
                    delegate?.didReceiveOpenMessage()
                }
                else -> {
                    executeCompletion(Result.success(false))
                    delegate?.didReceiveOpenMessage()
                }
            }
        } catch (e: Throwable) {
            Log.e("WebViewManager", "Consent message processing failed", e)
            delegate?.didReceiveError("Consent processing error: ${e.message}")
        }
    }

    /**
     * The message is the JSON text built by cmpToSDK_sendStatus, with cmpString added. For
     * {"cmpString":"abc","x":1}, consent is "abc". Unparsable text, a non-object, or a missing or
     * null cmpString throws inside runCatching and reaches only the delegate, so the completion
     * stays pending.
     */
    private fun handleConsentMessage(message: String) {
        val result = runCatching {
            Log.d("CMPWebViewManager", "Received consent message")

            val jsonObject = json.parseToJsonElement(message).jsonObject
            val consent = jsonObject["cmpString"]?.jsonPrimitive?.contentOrNull ?: throw IllegalArgumentException("Invalid consent format")
            when (currentUseCase) {
                // A dry check completes with false and saves nothing.
                UseCase.PERFORM_DRY_CHECK_CONSENT -> {
                    executeCompletion(Result.success(false))
                }
                else -> {
                    handleConsentReceived(consent, jsonObject)
                }
            }
        }

        result.onFailure { error ->
            Log.e("WebViewManager", "Consent message processing failed", error)
            delegate?.didReceiveError("Consent processing error: ${error.message}")
        }
    }


    /**
     * JavaScript interface for WebView communication.
     */
    inner class JavascriptBridge {
        /**
         * WebView calls this on a background thread, so all handling is posted to the main
         * dispatcher, where the handlers and delegate calls run.
         */
        @JavascriptInterface
        fun postMessage(type: String, message: String) {
            Log.d("CMPWebViewManager", "Received message: type=$type, message=$message")


            coroutineScope.launch(Dispatchers.Main) {
                when (type) {
                    "open" -> handleOpenMessage()
                    "consent" -> handleConsentMessage(message)
                    "error" -> {
                        delegate?.didReceiveError(message)
                        // For page errors the message is the JSON built by window.onerror; the
                        // delegate gets the raw text and the completion fails with it.
                        executeCompletion(Result.failure(Exception(message)))
                    }
                    else -> Log.w("WebViewManager", "Unknown message type: $type")
                }
                // Runs after every message type, including unknown ones, so any page message
                // clears the retry state.
                retryManager?.reset()
            }
        }
    }

    /**
     * Loads consent management URL with specified use case.
     *
     * @param url Target URL
     * @param useCase Use case for the operation
     * @param consentValue Optional consent value
     * @param noHash Optional no-hash flag
     * @param completion Completion handler
     */
    fun loadConsentURL(
        url: String,
        useCase: UseCase,
        consentValue: String? = null,
        noHash: Boolean = false,
        completion: (Result<Boolean>) -> Unit
    ) {
        // Replaces the stored completion without invoking the previous one, so an unfinished
        // earlier request never completes. State is stored before loadUrl so the client callbacks
        // see the new use case; with no WebView nothing loads and the completion stays pending.
        try {
            Log.d("CMPWebViewManager", "Loading URL: $url")
            currentUrl = url
            currentUseCase = useCase
            completionHandler = completion
            pendingConsentValue = consentValue
            pendingNoHash = noHash

            // Load URL into WebView
            webView?.loadUrl(url)
        } catch (e: Exception) {
            Log.e("CMPWebViewManager", "Error loading consent URL", e)
            delegate?.didReceiveError("Failed to load URL: ${e.message}")
            completion(Result.failure(e))
        }
    }

    /**
     * Creates WebViewClient instance for handling page loading events.
     *
     * @return Configured WebViewClient
     */
    private fun createWebViewClient(): WebViewClient {
        return object  : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d("CMPWebViewManager", "Page started loading: $url")
                // Runs at page start so the import value exists before the page's own scripts read
                // it.
                if (currentUseCase == UseCase.IMPORT_CONSENT && pendingConsentValue != null) {
                    injectConsentVariableEarly(pendingConsentValue!!)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d("CMPWebViewManager", "Page finished loading: $url")
                // The bridge functions go in first so that any callback triggered by initCMP
                // already finds them defined.
                injectJavaScript()
                injectInitCMP()
            }

            @Deprecated("Deprecated in Java")
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url ?: return false
                return try {
                    val shouldOpenLinkInWebView = delegate?.onClickLinkCallback?.onClickLink(url) ?: false
                    shouldOpenLinkInWebView
                } catch (e: Exception) {
                    delegate?.didReceiveError("Error handling URL: ${e.message}")
                    false
                }
            }

            /**
             * Only reports to the delegate; the completion stays pending.
             */
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                Log.e("WebViewManager", "Error loading page: ${error?.description}")
                delegate?.didReceiveError("Error loading page: ${error?.description}")
            }
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes and line breaks are not
     * doubled; for example it's becomes it\'s inside the literal.
     */
    private fun injectConsentVariableEarly(consentValue: String) {
        Log.d("CMPWebViewManager", "Injecting consent variable early in page loading")
        // Escape the value so it stays inside the single-quoted JS string literal
        val escapedValue = consentValue
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        val script = "window.cmp_importconsent = '$escapedValue';"
        webView?.evaluateJavascript(script, null)
    }

    /**
     * Injects initialization script for CMP.
     */
    private fun injectInitCMP() {
        // jsonConfig is pasted in as raw JavaScript, so it must be a valid expression; a null
        // config becomes the text null. The callback string is "null" when the expression yields
        // undefined or null, which counts as success, and any other returned value is treated as a
        // failure and retried.
        val script = "window.initCMP && window.initCMP($jsonConfig);"
        webView?.evaluateJavascript(script) { result ->
            if (result == "null") {
                Log.d("CMPWebViewManager", "Iubenda JavaScript injected successfully.")
                retryManager?.reset()
            } else {
                Log.d("CMPWebViewManager", "Error injecting Iubenda JavaScript: $result")
                // Only a retry that reports failure leads to handleFailure, which fails the
                // pending completion.
                retryManager?.retry { success ->
                    if (!success) {
                        handleFailure(Exception("Failed to inject Iubenda JavaScript"))
                    }
                }
            }
        }
    }

    private fun injectJavaScript() {
        Log.d("CMPWebViewManager", "Injecting JavaScript")

        // Defines the two functions the page calls and routes window.onerror to the "error"
        // message. cmpToSDK_sendStatus writes the consent string into the object as cmpString,
        // which handleConsentMessage requires. The wrapper returns undefined, so a successful run
        // yields "null".
        val script = """
            (function() {
                window.cmpToSDK_sendStatus = function(consent, jsonObject) {
                    jsonObject.cmpString = consent;
                    AndroidSDK.postMessage('consent', JSON.stringify(jsonObject));
                };
                window.cmpToSDK_showConsentLayer = function() {
                    AndroidSDK.postMessage('open', 'true');
                };
                window.onerror = function(message, source, lineno, colno, error) {
                    AndroidSDK.postMessage('error', JSON.stringify({
                        message: message,
                        source: source,
                        lineno: lineno,
                        colno: colno,
                        error: error ? error.toString() : null
                    }));
                };
            })();
        """

        webView?.evaluateJavascript(script) { result ->
            Log.d("CMPWebViewManager", "JavaScript injection result: $result")
            if (result == "null") {
                Log.d("CMPWebViewManager", "JavaScript injected successfully.")
                retryManager?.reset()
            } else {
                Log.d("CMPWebViewManager", "Error injecting JavaScript: $result")
                retryManager?.retry { success ->
                    if (!success) {
                        handleFailure(Exception("Failed to inject JavaScript"))
                    }
                }
            }
        }
    }

    /**
     * Posted to the main dispatcher because it is reached from the retry callback, whose thread
     * the shown code does not fix.
     */
    private fun handleFailure(e: Exception) {
        coroutineScope.launch(Dispatchers.Main) {
            delegate?.didReceiveError(e.message ?: "Unknown error occurred")
            executeCompletion(Result.failure(e))
        }
    }

    /**
     * Saves the whole object, re-serialized with cmpString included, together with the consent
     * string. The completion is then invoked directly with false rather than through
     * executeCompletion, so the handler and use case remain set. Failures reach only the delegate.
     */
    private fun handleConsentReceived(consent: String, jsonObject: JsonObject) {
        try {
            val jsonConsent = json.encodeToString(JsonObject.serializer(), jsonObject)

            userPreferences.saveConsentData(jsonConsent, consent)
            delegate?.didReceiveConsentMessage(consent, jsonObject.toMap())
            completionHandler?.invoke(Result.success(false))

        } catch (e: Exception) {
            delegate?.didReceiveError("Error handling consent: ${e.message}")
        }
    }

    /**
     * Converts JSON element to a plain value; JSON null becomes null.
     *
     * @return Converted value
     */
    private fun JsonElement.convertElement(): Any? {
        // Recurses through objects and arrays, using convertPrimitive for scalar values.
        return when (this) {
            is JsonPrimitive -> convertPrimitive()
            is JsonObject -> convertJsonObjectToMap(this)
            is JsonArray -> this.map { it.convertElement() }
            JsonNull -> null
        }
    }

    /**
     * Converts JSON object to Map, keeping JSON null values as JsonNull.
     *
     * @param jsonObject JsonObject to convert
     * @return Converted Map
     */
    private fun convertJsonObjectToMap(jsonObject: JsonObject): Map<String, Any> {
        return buildMap<String, Any> {
            for ((key, value) in jsonObject) {
                val converted = when (value) {
                    is JsonPrimitive -> value.convertPrimitive()
                    is JsonObject -> convertJsonObjectToMap(value)
                    is JsonArray -> value.map { it.convertElement() }
                    JsonNull -> null
                }
                // A Map<String, Any> cannot hold null, so a null result is stored as the JsonNull
                // object; {"a":null} gives a to JsonNull.
                put(key, converted ?: JsonNull)
            }
        }
    }

    /**
     * Converts JSON primitive to String, Int, Long, Double or Boolean.
     *
     * @return Converted value
     */
    private fun JsonPrimitive.convertPrimitive(): Any {
        // Checks run in order: quoted text stays a String, so "5" stays text, then 5 gives Int,
        // 3000000000 gives Long, 1.5 gives Double and true gives Boolean.
        return when {
            isString -> content
            this.intOrNull != null -> int
            this.longOrNull != null -> long
            this.doubleOrNull != null -> double
            this.booleanOrNull != null -> boolean
            else -> content
        }
    }

    /**
     * Converts this JSON object to a Map for consent data.
     *
     * @return Converted Map
     */
    private fun JsonObject.toMap(): Map<String, Any> {
        // A duplicate key cannot occur, because JsonObject keys are unique.
        return entries.associate { (key, value) ->
            key to value.toAny()
        }
    }

    /**
     * Converts JSON element to Any type.
     *
     * @return Converted Any value
     */
    private fun JsonElement.toAny(): Any {
        // Has no Long step, so 3000000000 fails intOrNull and becomes the Double 3.0E9, while true
        // fails intOrNull and then matches booleanOrNull.
        return when (this) {
            is JsonObject -> this.toMap()
            is JsonArray -> this.map {it.toAny()}
            is JsonPrimitive -> {
                when {
                    isString -> content
                    this.intOrNull != null -> int
                    this.booleanOrNull != null -> boolean
                    this.doubleOrNull != null -> double
                    else -> content
                }
            }
            JsonNull -> ""
        }
    }

    /**
     * Cancels all ongoing WebView operations.
     */
    fun cancelOperations() {
        // Drops the pending completion without invoking it, and keeps the WebView for reuse.
        try {
            webView?.apply {
                stopLoading()
            }
            completionHandler = null
            currentUseCase = null
            retryManager?.reset()
        } catch (e: Exception) {
            // The state is cleared here as well, so a failure in stopLoading still leaves no stale
            // completion or use case.
            Log.e("CMPWebViewManager", "Error cancelling operations", e)
            // Reset state even if error occurs
            completionHandler = null
            currentUseCase = null
        }
    }

    /**
     * Checks if WebView has been destroyed.
     *
     * @return WebView destruction status
     */
    fun isWebViewDestroyed(): Boolean = webView == null

    /**
     * Creates and configures WebView for CMP operations.
     *
     * @param activityRef Weak reference to current activity
     * @return Configured WebView instance, or null if activity is null
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(activityRef: WeakReference<Activity>): WebView? {
        // Reuses the existing WebView only while it is attached to a window; a detached one is
        // replaced, and later loads and injections go to the new instance.
        Log.d("CMPWebViewManager", "Creating WebView")

        // Activity check
        val activity = activityRef.get()
        // Returns early and leaves any existing WebView untouched.
        if (activity == null) {
            Log.e("CMPWebViewManager", "Activity reference is null, cannot create WebView")
            return null
        }

        // Creating a new WebView if necessary
        if (webView == null || webView?.isAttachedToWindow == false) {
            // JavaScript must be on for the injected scripts, and the bridge's name AndroidSDK
            // must match the name the injected script calls. JavascriptBridge is an inner class,
            // so it reaches this manager's state.
            webView = WebView(activity).apply {
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                }
                addJavascriptInterface(JavascriptBridge(), "AndroidSDK")
                webViewClient = createWebViewClient()
            }
        }

        return webView
    }

    /**
     * Performs retry operation for failed requests.
     *
     * @param completion Completion handler with success status
     */
    fun performRetry(completion: (Boolean) -> Unit) {
        // Reloads the WebView's own current url, not the stored currentUrl. With no WebView the
        // apply block is skipped and the completion is never called. A reload fires onPageFinished
        // again, which repeats both injections.
        try {
            val webView = webView
            coroutineScope.launch(Dispatchers.Main) {
                webView?.apply {
                    val currentUrl = url
                    if (currentUrl != null) {
                        loadUrl(currentUrl)
                        completion?.invoke(true)
                    } else {
                        completion?.invoke(false)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("CMPWebViewManager", "Retry failed", e)
            completion?.invoke(false)
        }
    }

    /**
     * Executes the stored completion handler with the given result.
     * Also resets the current use case after execution.
     *
     * @param result Result of consent operation
     */
    private fun executeCompletion(result: Result<Boolean>) {
        // Runs later on the main dispatcher, after the caller has returned. Because the fields are
        // cleared after the invocation, a completion that calls loadConsentURL from inside its
        // callback has its new handler and use case cleared at once.
        coroutineScope.launch(Dispatchers.Main) {
            completionHandler?.invoke(result)
            completionHandler = null
            currentUseCase = null
        }
    }
}
