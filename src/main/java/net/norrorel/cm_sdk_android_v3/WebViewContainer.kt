/*
 * Wraps one WebView in a new FrameLayout that it fills; each createContainer call first detaches
 * the view from any earlier parent, so calling it again moves the same WebView into the newest
 * container.
 */
package net.norrorel.cm_sdk_android_v3

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.annotation.Keep

@Keep
class WebViewContainer(private val webView: WebView) {
    private fun addWebViewSafely(container: FrameLayout) {
        try {
            (webView.parent as? ViewGroup)?.removeView(webView)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            container.addView(webView, layoutParams)
        } catch (e: Exception) {
            Log.e("CMP SDK", "Error adding webview")
        }
    }

    fun createContainer(context: Context): FrameLayout {
        return FrameLayout(context).apply {
            addWebViewSafely(this)
        }
    }
}
