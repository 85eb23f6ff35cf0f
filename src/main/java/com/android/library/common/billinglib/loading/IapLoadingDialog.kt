/*
 * Shows a full-screen loading dialog with a Lottie animation that the user cannot dismiss with the
 * back key or an outside touch. The constructor sets the layout and sizes the window, and onCreate
 * finds the animation view and starts it. onStart reapplies the immersive flags each time the
 * dialog is started. show and dismiss swallow exceptions from the platform call, then still play
 * or cancel the animation.
 */
package com.android.library.common.billinglib.loading

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.tools.DensityUtils

class IapLoadingDialog : Dialog {

    companion object {
        const val FRAGMENT_MANAGER_TAG = "AdLoadingDialog"
    }

    /**
     * Stays null until onCreate runs, which the first show() triggers, so a dismiss before any
     * show cancels nothing.
     */
    private var loading: LottieAnimationView? = null

    constructor(context: Context) : this(context, 0)

    // themeResId is not used; the dialog always uses normalDialogStyle
    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.normalDialogStyle
    ) {
        setContentView(R.layout.iap_dialog_loading)
        DensityUtils.setWindowAttributesWithDialog(window)
        setCancelable(false)
    }

    override fun dismiss() {
        try {
            // Exceptions are swallowed, so the animation below is cancelled even if the window
            // could not be removed.
            super.dismiss()
        } catch (ignore: Exception) {
        }
        loading?.cancelAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loading = findViewById<LottieAnimationView>(R.id.lav_loading)
        val container = findViewById<View>(R.id.cl_loading_container)
        container?.visibility = View.VISIBLE
        loading?.playAnimation()
    }

    override fun onStart() {
        super.onStart()
        DensityUtils.fullscreenImplyHideState(window)
    }

    override fun show() {
        try {
            super.show()
        } catch (ignore: Exception) {
        }
        // On the first show, super.show already ran onCreate, which started playback; on later
        // shows this call restarts the animation.
        loading?.playAnimation()
    }
}
