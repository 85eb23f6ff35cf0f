/*
 * Reads real display metrics, including areas under the system bars, to sort screens by aspect
 * ratio and to size dialog windows. It also detects some manufacturers by name and sets cutout
 * mode, immersive flags and the status bar appearance. fullscreenImplyHideState calls
 * fitsNotchScreen first, so the cutout mode is set before the UI flags. Each method that takes a
 * nullable Window returns without effect on null.
 */
package com.android.library.common.billinglib.tools

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import app.window.cutout.WindowCutoutUtil

import com.cydelor.common.utils.UIUtils

import java.util.Locale

/**
 * Calculates the pixel dimensions of the screen.
 */
object DensityUtils {
    const val STATUS_HEIGHT_DEFAULT = 0

    private fun getAvailableScreenSize(activity: Activity): Point {
        val windowManager = activity.windowManager
        val disp = windowManager.defaultDisplay
        val outP = DisplayMetrics()
        // getRealMetrics gives the full display size, not just the area left to the app, so the
        // result includes the system bar regions.
        disp.getRealMetrics(outP)
        val height = outP.heightPixels
        val width = outP.widthPixels
        return Point(width, height)
    }

    fun isLongHalfScreenDevice(activity: Activity): Boolean {
        val point = getAvailableScreenSize(activity)
        val ratio = point.y.toFloat() / point.x
        // The ratio is height over width, so a landscape display gives less than 1 and returns
        // true. For example, 1080x2340 gives about 2.167 and returns false, while 1080x2160 gives
        // 2.0 and returns true.
        return (ratio  < 2.16f)
    }

    fun isLongScreenDevice(activity: Activity): Boolean {
        val point = getAvailableScreenSize(activity)
        val ratio = point.y.toFloat() / point.x
        // The comparison is strict: 1080x2160 (exactly 2.0) returns false and 1080x2400 (about
        // 2.22) returns true. Ratios between 2.0 and 2.16 make both checks true.
        return (ratio > 2.0f)
    }

    private fun getRealHeight(window: Window): Int {
        val wm = window.windowManager
        val disp = wm.defaultDisplay
        val outP = DisplayMetrics()
        disp.getRealMetrics(outP)
        return outP.heightPixels
    }

    fun isOppo(): Boolean {
        // Lowercasing makes this a case-insensitive substring match on the manufacturer string.
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("oppo")
    }

    fun isVivo(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("vivo")
    }

    /**
     * Returns true for Vivo devices below API 28.
     */
    fun isSpecialNotch(): Boolean {
        return isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
    }

    /**
     * Adds cutout capability to the window.
     *
     * @param window
     */
    fun fitsNotchScreen(window: Window?) {
        if (window == null) {
            return
        }
        // The short-edges cutout mode attribute is only available from API 28. Any exception
        // leaves the window attributes unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val lp = window.attributes
                WindowCutoutUtil.setShortEdgesCutoutMode(lp)
                // Assigning the attributes back is what makes the window apply the changed cutout
                // mode.
                window.attributes = lp
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Sets the window to immersive full screen mode.
     * @param window
     */
    fun fullscreenImplyHideState(window: Window?) {
        if (window == null) {
            return
        }
        val decorView: View = window.decorView
        fitsNotchScreen(window)
        val systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // This replaces all earlier system UI flags rather than adding to them. Sticky immersive
        // lets the bars reappear briefly on a swipe and then hide again.
        decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * Sets the window width to the screen width and its height to the real display height.
     * @param window
     */
    fun setWindowAttributesWithDialog(window: Window?) {
        window?.let {
            val params = it.attributes
            params.width = UIUtils.getScreenWidth(it.context)
            // The height is the real display height, so the dialog also covers the status and
            // navigation bar areas.
            params.height = getRealHeight(it)
            window.attributes = params
        }
    }

    /**
     * Get the screen width
     * @param window
     */
    fun getRealWeight(window: Window): Int {
        val wm = window.windowManager
        val disp = wm.defaultDisplay
        val outP = DisplayMetrics()
        disp.getRealMetrics(outP)
        return outP.widthPixels
    }

    fun getColor(context: Context, @ColorRes id: Int): Int {
        return ContextCompat.getColor(context, id)
    }


    /**
     * Sets the status bar text color.
     */
    fun setStatusDeepText(isDeep: Boolean, window: Window?) {
        if (window == null) {
            return
        }
        val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)
        // Passing true asks for dark status bar icons suited to a light background. A null
        // controller means no change.
        windowInsetsController?.isAppearanceLightStatusBars = isDeep
    }

}
