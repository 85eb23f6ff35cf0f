package com.android.library.common.billinglib.data

/**
 * 验证失败后关闭加载弹窗
 * 1 验证失败回调
 * 2 关闭加载弹窗
 */

internal suspend fun dismissAfterVerifyFailed(verifyFailed: () -> Unit, dismissLoading: () -> Unit) {
    // 1 验证失败回调
    verifyFailed()
    // 2 关闭加载弹窗
    dismissLoading()
}
