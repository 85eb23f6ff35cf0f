/*
 * Returns a closure that dismisses the loading dialog only when it is non-null and currently
 * showing.
 */
package com.android.library.common.billinglib.data

import android.app.Dialog

/**
 * 消失加载动作
 */

internal fun dismissLoadingAction(loadingDialog: Dialog?): () -> Unit {
    return {
        // 1 非空且显示中
        if (loadingDialog != null && loadingDialog.isShowing) {
            // 2 关闭弹窗
            loadingDialog.dismiss()
        }
    }
}
