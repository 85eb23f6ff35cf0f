/*
 * Coordinates in-app purchases between the billing client wrapper returned by
 * Billing.getInstance(), a backend reached through BillingServerManager, and callbacks registered
 * by app pages. configuration() must run first: it stores the SKU list, initialises IapInfo, marks
 * the manager ready and starts the first connection. Public operations such as queryProduct,
 * restorePurchases and buySkuDetails go through initBillingClient. That method queues setup-finish
 * and setup-failed blocks and either runs them at once or starts a connection. billingCallback
 * later drains those queues and passes product, purchase-query and purchase results to keyed
 * callback maps. An activity lifecycle hook removes entries keyed by a destroyed activity's class
 * name.
 */
package com.android.library.common.billinglib.data

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.BillingCallback
import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.DefaultStorage
import com.android.library.common.billinglib.DioInfo
import com.android.library.common.billinglib.IapEvent
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.IapResultChanged
import com.android.library.common.billinglib.IapStorage
import com.android.library.common.billinglib.ProductInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.SkuInfo
import com.android.library.common.billinglib.loading.IapLoadingDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.cydelor.common.utils.DebugUtils
import com.cydelor.common.utils.NetUtils
import com.cydelor.common.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 内购管理:配置Billing客户端、购买、查询和恢复订单
 */
object BillingManager {

    private const val TAG = "BillingManager"

    private const val GRADEREQUESTFAIL = -101
    /**
     * Passed to purchaseFailed and reported in the IAPActivityBuyFailed event when buySkuDetails
     * cannot get a ready client.
     */
    private const val SETUPFAILED = -102
    private const val UNKNOW = -100
    /**
     * Set only by configuration() after a non-empty userId. While it is false, initBillingClient
     * fails every queued block with the reason "isConfigReady.not()".
     */
    @Volatile
    private var isConfigReady = false

    /**
     * Becomes true only once the lifecycle hook is registered with an Activity or Application. Any
     * other context leaves it false, so a later call tries again.
     */
    @Volatile
    private var everRegisterActivityLifecycleCallbacks = false

    /**
     * Copy of the configured SKUs. It is handed to startConnect and used by
     * verifyPurchaseInfoByService to tell in-app products from subscriptions.
     */
    internal var skuInfoList: List<SkuInfo>? = null
    internal val mBillingClient = Billing.getInstance()
    /**
     * configuration() resets this to false, so initBilling syncs user info again for the newly
     * configured user.
     */
    internal var userReportDone = false
    /**
     * userReport sets this before sending a request and refuses to start another while it is true.
     */
    internal var userReportDoing = false
    internal var restoreTime = 0L

    /**
     * Stored in place of a null setup block so that map values are never null and can be invoked
     * directly.
     */
    private val emptySetupBlock: () -> Unit = {}

    /**
     * Stored in place of a null result block, for the same reason as emptySetupBlock.
     */
    private val emptyPurchaseResultBlock: (BillingResult?, Purchase?, PurchaseInfo?) -> Unit = { _, _, _ ->}

    /**
     * onPurchaseSuccess and onPurchaseFailed invoke every entry. purchaseProduct clears the map
     * first, so only the latest purchaser hears results.
     */
    private var purchaseResultBlockMap: MutableMap<String, (BillingResult?, Purchase?, PurchaseInfo?) -> Unit> = ConcurrentHashMap()
    /**
     * Every caller in this object uses the default key "defaultInit". While a connection is
     * pending, a newer request therefore replaces the blocks of the one before it.
     */
    private var clientSetupFinishBlockMap: MutableMap<String, () -> Unit> = ConcurrentHashMap()
    private var clientSetupFailedBlockMap: MutableMap<String, () -> Unit> = ConcurrentHashMap()
    /**
     * Set to true when a connect attempt ends with the client not ready, and never reset here.
     * After that, requests with fromInit false fail at once instead of reconnecting; only
     * initBilling still tries.
     */
    private var mBillingClientDisconnect = false

    /**
     * True from the moment initBillingClient starts an attempt until a travers method ends it.
     * Requests that arrive in between only add their blocks to the queue.
     */
    @Volatile
    private var doingInitBillingClient = false

    /**
     * Latest result passed through iapResultChanged. It stays null until the first notification,
     * so vip is false until then.
     */
    private var iapResult: IapResult? = null

    /**
     * registerIapResultChanged inserts at index 0, so the most recently registered listener is
     * notified first.
     */
    private val iapResultChangedList: MutableList<IapResultChanged> =
        Collections.synchronizedList(ArrayList())

    /**
     * Handed to IapInfo.init. It caches the result for vip before passing it on to every
     * registered listener.
     */
    private val iapResultChanged: IapResultChanged = object : IapResultChanged {
        override fun onIapResultChanged(iapResult: IapResult, purchaseInfo: PurchaseInfo?) {
            BillingManager.iapResult = iapResult
            IapInfo.logger.debug("onIapResultChanged:$iapResult, purchaseInfo:$purchaseInfo")
            //通知vip状态改变了
            iapResultChangedList.forEach {
                it.onIapResultChanged(iapResult, purchaseInfo)
            }
        }
    }

    //商品信息查询完成的回调
    internal var productDetailsQueryFinishBlockMap: MutableMap<String, ((List<ProductInfo>?) -> Unit)?> = ConcurrentHashMap()
    //已购订单查询完成的回调
    internal var purchaseQueryFinishBlockMap: MutableMap<String, ((List<PurchaseInfo>?) -> Unit)?> = ConcurrentHashMap()
    //可用的商品信息列表
    internal var productInfoMap: MutableMap<String, ProductInfo> = ConcurrentHashMap()
    //谷歌商店中已订阅的商品信息列表
    private var purchaseInfoList: MutableList<PurchaseInfo> =
        Collections.synchronizedList(ArrayList())
    //缓存的订阅过的商品效验列表，验证失败的后面需要重试
    internal var cachedPurchaseInfoList: MutableList<PurchaseInfo> =
        Collections.synchronizedList(ArrayList())

    internal var restoreOffsetTime = 5000L

    /**
     * Only onActivityDestroyed does work. It drops the callbacks stored under the destroyed
     * activity's key.
     */
    internal val lifecycleCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            //页面销毁时移除该页面注册的回调
            clearTargetContext(activity.key())
        }
    }

    /**
     * False both when no result has arrived and when the latest result says the user is not VIP.
     */
    private val vip: Boolean
        get() = iapResult?.isVip ?: false

    //================================Function to Java and Kotlin===================================
    /**
     * 配置Billing,成功后开始初始化Billing客户端
     */
    fun configuration(
        context: Context,
        skuList: List<SkuInfo>,
        userId: String,
        dioInfo: DioInfo,
        iapEvent: IapEvent,
        iStorage: IapStorage? = null,
        useShineNetLibrary: Boolean = true
    ): Boolean {
        // An empty userId stops configuration before anything is initialised, so isConfigReady
        // keeps its previous value.
        if (userId.isEmpty()) {
            IapInfo.logger.debug("userId不能为空:$userId")
            return false
        }
        // Being offline is only logged and reported. Setup continues, and initBillingClient later
        // fails the connection on its own network check.
        if (!NetUtils.isConnected(context)) {
            IapInfo.logger.debug("无网络连接")
            IapInfo.sendEvent("IAP_no_Internet")
        }
        skuInfoList = ArrayList<SkuInfo>().apply { addAll(skuList) }
        // DefaultStorage is used when the caller supplies no storage.
        IapInfo.init(context, userId, dioInfo, iapEvent, iStorage ?: DefaultStorage(context), iapResultChanged, useShineNetLibrary)
        Billing.getInstance().apply {
            setDebug(DebugUtils.isDebug())
            setHost(dioInfo.host)
            setFirebaseId(userId)
        }
        // Must be set before initBilling; otherwise initBillingClient would fail the first
        // connection with "isConfigReady.not()".
        isConfigReady = true
        userReportDone = false
        initBilling(context, userId)
        // The event carries this object's hashCode, so the billing instance that handled a
        // configuration can be identified.
        IapInfo.sendEvent("billing_configuration_success", mutableMapOf(
            "billingIns" to hashCode().toString(),
            "billingVersion" to "2.0.1.38"))
        return true
    }

    fun isEverConfigReady(): Boolean {
        return isConfigReady
    }

    fun isReady(): Boolean {
        return Billing.getInstance().isReady()
    }

    fun isVip(): Boolean {
        return vip
    }

    /**
     * 获取配置文件中sku对应的商品信息
     */
    fun getProductInfoById(skuId: String): ProductInfo? {
        return productInfoMap[skuId]
    }

    /**
     * 注册iapResult改变通知
     */
    fun registerIapResultChanged(iapResultChanged: IapResultChanged) {
        // A listener that is already registered is ignored, so it is never notified twice.
        if(iapResultChangedList.contains(iapResultChanged)){
            return
        }
        iapResultChangedList.add(0, iapResultChanged)
    }

    /**
     *  返回配置文件中所有的商品信息
     */
    fun getAllProductInfoMap(): MutableMap<String, ProductInfo> {
        // Returns the live map, not a copy. Changes the caller makes alter what purchases and
        // lookups see.
        return productInfoMap
    }

    /**
     *  返回已订阅的商品信息列表
     */
    fun getAllPurchaseInfo(): MutableList<PurchaseInfo> {
        // Returns the live list. onQueryPurchasedResponse replaces its contents on each non-null
        // query result.
        return purchaseInfoList
    }

    /**
     * 查询Google商店中商品信息
     *  这里只获取了本地缓存
     */
    fun queryProduct(
        activity: FragmentActivity,
        callback: ((List<ProductInfo>?) -> Unit)
    ) {
        // QueryProductAction runs once the client is ready, or QueryProductEmpty if setup fails.
        // Both are given the caller's callback.
        initBillingClient(
            activity,
            fromInit = false,
            setupFinishBlock = QueryProductAction(activity, callback),
            setupFailedBlock = QueryProductEmpty(callback)
        )
    }

    /**
     * 恢复已购订单
     */
    fun restorePurchases(
        activity: FragmentActivity,
        openFrom: String,
        restoreSuccess: ((List<PurchaseInfo>?) -> Unit)? = null,
        restoreFailed: (() -> Unit)? = null,
        noProductRestore: (() -> Unit)? = null
    ) {
        // defaultLaunch is false here. There is no complete-purchase request and no toast, and a
        // non-empty store list counts as success without server verification.
        restore(
            activity,
            false,
            openFrom,
            restoreFailed = restoreFailed,
            restoreSuccess = restoreSuccess,
            noProductRestore = noProductRestore
        )
    }

    /**
     * 重新校验验证失败的订单
     */
    fun retryFailedOrder(
        activity: FragmentActivity,
        orderId: String,
        openFrom: String,
        verifyFinish: (PurchaseInfo) -> Unit,
        verifyFailed: () -> Unit,
        showLoading: Boolean = true
    ) {
        // The dialog is shown on the calling thread before the background work starts.
        // dismissLoading captures it for the main-thread result.
        val loadingDialog: IapLoadingDialog? = if (showLoading) {
            IapLoadingDialog(activity).apply { show() }
        } else {
            null
        }
        val dismissLoading: () -> Unit = {
            loadingDialog?.dismiss()
        }
        // Runs in GlobalScope, so the check continues even if the activity is destroyed. The
        // result callbacks are still invoked on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // An order that is no longer cached is looked up among the stored unfinished orders.
            val purchaseInfo = cachedPurchaseInfoList.firstOrNull { it.orderId == orderId }
                ?: return@launch retryFailedOrder(orderId, openFrom, dismissLoading, verifyFinish, verifyFailed)
            // Suspends on the IO dispatcher while the backend checks the order. In-app products
            // and subscriptions use different requests.
            val isVerified = verifyPurchaseInfoByService(purchaseInfo, openFrom)
            withContext(Dispatchers.Main) {
                dismissLoading()
                if (isVerified) {
                    verifyFinish.invoke(purchaseInfo)
                } else {
                    verifyFailed.invoke()
                }
            }
        }
    }

    /**
     * 发起Google内购，购买完会有回调
     */
    internal fun purchaseProduct(
        key: String,
        productId: String,
        activity: FragmentActivity,
        iapGrade: IapGradeStrategy,
        resultBlock: ((BillingResult?, Purchase?, PurchaseInfo?) -> Unit)?
    ) {
        // The caller's result block hears SERVICE_DISCONNECTED.
        if (!mBillingClient.isReady()) {
            IapInfo.logger.info("mBillingClient未完成")
            resultBlock?.invoke(BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build(), null, null)
            return
        }
        // Clearing first means a result from an earlier, still-pending purchase is delivered to
        // this caller's block instead of the earlier one.
        purchaseResultBlockMap.clear()
        purchaseResultBlockMap[key] = resultBlock ?: emptyPurchaseResultBlock
        // Filled by onProductDetailsResponse. It is empty before the first query and after
        // appendSkuInfoList adds new IDs.
        val productInfo = productInfoMap[productId]
        // The block registered above hears ITEM_UNAVAILABLE, and stays in the map until the next
        // purchase, a destroyed activity with a matching key, or release().
        if (productInfo == null) {
            IapInfo.logger.info("购买失败:无法获取商品信息")
            resultBlock?.invoke(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE).build(), null, null)
            return
        }
        IapInfo.logger.info("开始购买商品:$productInfo")
        // The outcome arrives later through billingCallback's onPurchaseSuccess or
        // onPurchaseFailed, which invoke the block stored above.
        mBillingClient.launchPurchase(activity, productId, iapGrade)
    }
    /**
     * 查询Google商店中已订阅的订阅商品列表
     */
    internal fun queryPurchasedSubsProduct(
        key: String,
        callback: ((List<PurchaseInfo>?) -> Unit)
    ) {
        // When the client is not ready, the callback is neither stored nor invoked, so the caller
        // hears nothing.
        if (!mBillingClient.isReady()) {
            IapInfo.logger.debug("查询已购订单失败: BillingClient未完成")
            return
        }
        IapInfo.logger.debug("开始查询已购订单")
        // A callback stays until it removes itself, is replaced under the same key, or is cleared.
        purchaseQueryFinishBlockMap[key] = callback
        // The answer comes back in onQueryPurchasedResponse, which invokes every stored callback,
        // not only the one under this key.
        mBillingClient.syncPurchaseList()
    }
    /**
     * 恢复内购,后台请求历史订阅商品,更新本地购买列表和Vip状态
     */
    private fun restore(
        activity: FragmentActivity,
        defaultLaunch: Boolean,
        openFrom: String = "default",
        enableToast: Boolean = IapInfo.enableRestoreHintToast,
        restoreFailed: (() -> Unit)? = null,
        restoreSuccess: ((List<PurchaseInfo>?) -> Unit)? = null,
        noProductRestore: (() -> Unit)? = null
    ) {
        IapInfo.sendEvent("IAPVipServerRestore", mutableMapOf(
            "from" to openFrom,
            "status" to "start"))
        // Runs once the client is ready. It queries the store's purchase list and decides the
        // restore status from that list, the backend and the cached purchases.
        val setupFinishBlock = {
            if (defaultLaunch) {
                // The default launch first asks the backend to complete outstanding purchases.
                BillingServerManager.getInstance().requestCompletePurchase()
            }
            queryPurchasedSubsProduct(openFrom) { purchaseInfoList ->
                purchaseQueryFinishBlockMap.remove(openFrom)
                // Kotlin requires each branch below to assign status and isSuccess exactly once
                // before the event is sent.
                val status: String
                val isSuccess: Boolean
                // Calls restoreSuccess for a non-empty store list, otherwise noProductRestore. It
                // returns true only if purchases are cached from this session and toasts are
                // enabled. Example: an empty list, two cached purchases and enableToast true gives
                // noProductRestore, a true result and the status "retryFinal".
                val retryFinalLogic = {
                    val purchaseCount = purchaseInfoList?.size ?: 0
                    val purchasedCount = cachedPurchaseInfoList.size
                    if (purchaseCount > 0) {
                        restoreSuccess?.invoke(purchaseInfoList)
                    } else {
                        noProductRestore?.invoke()
                    }
                    purchasedCount > 0 && enableToast
                }
                if (defaultLaunch) {
                    activity.apply {
                        // With a default launch, an empty store list shows a "no subscription"
                        // toast unless retryFinalLogic counts the restore as a success.
                        if (purchaseInfoList == null || purchaseInfoList.isEmpty()) {
                            if (!retryFinalLogic.invoke()) {
                                status = "nullorEmpty"
                                isSuccess = false
                                ToastUtils.showLongToast(this, R.string.iap_restore_no_sub)
                            } else {
                                status = "retryFinal"
                                isSuccess = true
                            }
                        } else {
                            // Each store purchase is sent to the backend. A count above zero is
                            // treated as a successful restore.
                            val successCount = BillingServerManager.getInstance().verifyPurchaseInfoList(
                                purchaseInfoList, extra = openFrom
                            )
                            if (successCount > 0) {
                                status = "serverSuccess"
                                isSuccess = true
                                ToastUtils.showLongToast(this, R.string.iap_restore_success)
                                restoreSuccess?.invoke(purchaseInfoList)
                            } else {
                                if (!retryFinalLogic.invoke()) {
                                    status = "serverFailed"
                                    isSuccess = false
                                    ToastUtils.showLongToast(this, R.string.iap_restore_failed)
                                } else {
                                    status = "serverFailedRetryFinal"
                                    isSuccess = true
                                }
                            }
                        }
                    }
                } else {
                    // Without a default launch no toast is shown, and a non-empty store list is a
                    // success without any backend check.
                    if (purchaseInfoList == null || purchaseInfoList.isEmpty()) {
                        if (!retryFinalLogic.invoke()) {
                            isSuccess = false
                            status = "nullorEmpty"
                        } else {
                            isSuccess = true
                            status = "retryFinal"
                        }
                    } else {
                        isSuccess = true
                        status = "serverSuccess"
                        restoreSuccess?.invoke(purchaseInfoList)
                    }
                }
                // One event per finished query records the source, the final status and whether
                // the restore counted as a success.
                IapInfo.sendEvent("IAPVipLocalRestore", mutableMapOf(
                    "from" to openFrom,
                    "res" to isSuccess.toString(),
                    "status" to status))
            }
        }
        // Runs when the client cannot be set up. With a default launch, isSuccess copies
        // enableToast unless the device is offline, so restoreFailed is skipped when toasts are
        // enabled. Without a default launch, restoreFailed is always invoked with the status
        // "clientFailed".
        val setupFailedBlock = {
            var enableRestoreHint = enableToast
            var status = "clientFailed"
            var isSuccess = false
            if (defaultLaunch) {
                activity.apply {
                    val result = !NetUtils.isConnected(this)
                    if (result) {
                        enableRestoreHint = false
                        status = "networkFailed"
                        ToastUtils.showLongToast(this, R.string.str_network_error)
                    }
                    isSuccess = enableRestoreHint
                }
            }
            IapInfo.sendEvent("IAPVipLocalRestore", mutableMapOf(
                "from" to openFrom,
                "res" to isSuccess.toString(),
                "status" to status))
            if (!isSuccess) {
                restoreFailed?.invoke()
            }
        }
        initBillingClient(
            activity,
            fromInit = false,
            setupFinishBlock = setupFinishBlock,
            setupFailedBlock = setupFailedBlock
        )
    }
    /**
     * 构造提交购买结果回调
     */
    internal fun purchaseResultBlockCallback(
        skuId: String,
        openFrom: String,
        session: (() -> Unit)?,
        verifyFinish: (PurchaseInfo) -> Unit,
        verifyFailed: (PurchaseInfo) -> Unit,
        purchaseFailed: ((Int) -> Unit)?
    ): (BillingResult?, Purchase?, PurchaseInfo?) -> Unit {
        // A null purchaseInfo or a failed BillingResult is a failure; the loading dialog (session)
        // is dismissed on every outcome.
        return PurchaseResultBlockCallback(purchaseFailed, session ?: {}, openFrom, verifyFinish, skuId, verifyFailed)
    }

    /**
     * Checks the network, waits for a ready client, shows an optional loading dialog, then
     * launches the purchase. If no product details are cached yet, it first waits for a product
     * query to finish.
     */
    fun buySkuDetails(
        activity: FragmentActivity,
        skuId: String,
        openFrom: String,
        verifyFinish: (PurchaseInfo) -> Unit,
        verifyFailed: (PurchaseInfo) -> Unit,
        purchaseFailed: ((Int) -> Unit)? = null,
        showLoading: Boolean = true,
        iapGrade: IapGrade? = null
    ) {
        // When offline, only a toast is shown. No callback receives a result.
        if (!NetUtils.isConnected(activity)) {
            ToastUtils.showLongToast(activity, R.string.str_network_error)
            return
        }
        // The loading dialog is created only here, after setup succeeds, so a setup failure never
        // needs to dismiss it.
        val setupFinishBlock = {
            var loadingDialog: IapLoadingDialog?= null
            if (showLoading) {
                loadingDialog = IapLoadingDialog(activity)
                loadingDialog.show()
            }
            val subslist = productInfoMap.values.toList()
            if (subslist.isNullOrEmpty()) {
                //商品信息为空时等待商品信息查询完成后再购买
                productDetailsQueryFinishBlockMap[openFrom] = { _ ->
                    productDetailsQueryFinishBlockMap.remove(openFrom)
                    loadingDialog?.dismiss()
                    IapInfo.sendEvent(
                        "IAPActivityBuyResult", mutableMapOf(
                            "skuId" to skuId, "openFrom" to openFrom,
                            "productInfoMapIsNull" to "true"
                        )
                    )
                    purchaseResultBlockCallback(
                        skuId, openFrom, {
                            loadingDialog?.dismiss()
                        }, verifyFinish, verifyFailed, purchaseFailed
                    ).run {
                        // When no grade strategy is given, the purchase uses
                        // IapGrade.plainCustomGrade.
                        purchaseProduct(
                            openFrom, skuId, activity,
                            iapGrade?.get() ?: IapGrade.plainCustomGrade,
                            this
                        )
                        IapInfo.sendEvent(
                            "IAPActivityBuyStartBuy", mutableMapOf(
                                "skuId" to skuId, "openFrom" to openFrom,
                                "productInfoMapIsNull" to "true"
                            )
                        )
                    }
                }
                // The block stored above under openFrom runs when onProductDetailsResponse fires,
                // whatever that response contains. If skuId is still unknown, purchaseProduct then
                // reports ITEM_UNAVAILABLE.
                mBillingClient.syncProductInfo()
            } else {
                IapInfo.sendEvent(
                    "IAPActivityBuyResult", mutableMapOf(
                        "skuId" to skuId, "openFrom" to openFrom,
                        "productInfoMapIsNull" to "false"
                    )
                )
                // This path runs even if skuId itself is missing from a non-empty map;
                // purchaseProduct handles that case.
                purchaseResultBlockCallback(
                    skuId, openFrom, {
                        loadingDialog?.dismiss()
                    }, verifyFinish, verifyFailed, purchaseFailed
                ).run {
                    purchaseProduct(
                        openFrom, skuId, activity,
                        iapGrade?.get() ?: IapGrade.plainCustomGrade,
                        this
                    )
                    IapInfo.sendEvent(
                        "IAPActivityBuyStartBuy", mutableMapOf(
                            "skuId" to skuId, "openFrom" to openFrom,
                            "productInfoMapIsNull" to "false"
                        )
                    )
                }
            }
        }
        // Only purchaseFailed and an event are triggered; verifyFinish and verifyFailed are not
        // called.
        val setupFailedBlock = {
            purchaseFailed?.invoke(SETUPFAILED)
            IapInfo.sendEvent(
                "IAPActivityBuyFailed", mutableMapOf(
                    "skuId" to skuId, "openFrom" to openFrom,
                    "responseCode" to SETUPFAILED.toString()
                )
            )
        }
        initBillingClient(
            activity,
            fromInit = false,
            setupFinishBlock = setupFinishBlock,
            setupFailedBlock = setupFailedBlock
        )
    }

    //======================================BillingClient========================================
    /**
     * 新增商品id，成功后清空已查询的商品详情信息
     */
    fun appendSkuInfoList(skuList: List<SkuInfo>) {
        // Clearing the cache makes the next buySkuDetails find an empty map and query product
        // details again, this time including the new IDs.
        if(Billing.getInstance().appendSkuList(skuList)){
            IapInfo.logger.debug("新增商品id成功，清空已查询商品信息缓存")
            productInfoMap.clear()
        }
    }

    /**
     * 取消注册iapResult改变通知
     */
    fun unRegisterIapResultChanged(iapResultChanged: IapResultChanged) {
        iapResultChangedList.remove(iapResultChanged)
    }

    /**
     * 初始化Billing,未同步过用户信息时先同步用户信息
     */
    internal fun initBilling(context: Context, userId: String) {
        // The user sync runs at most once per configuration, unless an earlier attempt did not set
        // userReportDone.
        if (!userReportDone) {
            userReport(userId, startTime = System.currentTimeMillis())
        }
        // fromInit true skips the mBillingClientDisconnect shortcut, so this path attempts a new
        // connection even after an earlier failure. Either outcome registers the lifecycle hook
        // with the configuration context.
        initBillingClient(
            fromInit = true,
            setupFinishBlock = {
                IapInfo.logger.debug("初始化Billing完成")
                registerLifecycleCallback(context)
            },
            setupFailedBlock = {
                IapInfo.logger.debug("初始化Billing失败 userId:$userId")
                registerLifecycleCallback(context)
            }
        )
    }

    /**
     * 初始化Billing客户端
     */
    private fun initBillingClient(
        context: Context = IapInfo.context,
        key: String = "defaultInit",
        fromInit: Boolean = false,
        setupFinishBlock: (() -> Unit)?,
        setupFailedBlock: (() -> Unit)?
    ) {
        // Reset on every call. After a failure, the public clientSetupFailedBlockReason says which
        // check stopped the setup.
        clientSetupFailedBlockReason = ""
        // This check runs before queuing, so only this request's failed block is invoked. Pending
        // blocks and doingInitBillingClient are left untouched.
        if (!isGooglePlayServiceReady(context)) {
            //谷歌服务不可用
            IapInfo.logger.debug("谷歌服务不可用 setupFailedBlock")
            IapInfo.iapEvent.onEvent("billing_google_service_not_available")
            clientSetupFailedBlockReason = "billing_google_service_not_available"
            setupFailedBlock?.invoke()
            return
        }
        // Blocks are stored before the in-progress check, so a connection already underway runs
        // them when it finishes.
        clientSetupFinishBlockMap[key] = setupFinishBlock ?: emptySetupBlock
        clientSetupFailedBlockMap[key] = setupFailedBlock ?: emptySetupBlock
        if (doingInitBillingClient) {
            //正在初始化中
            IapInfo.logger.debug("正在初始化中")
            return
        }
        // Every early return below ends in a travers method, which clears this flag again.
        doingInitBillingClient = true
        if (!isConfigReady) {
            //初始化未完成
            IapInfo.logger.debug("初始化未完成 traversFailedBlockMap")
            clientSetupFailedBlockReason = "isConfigReady.not()"
            traversSetupFailedBlockMap()
            return
        }
        // A client that is already connected runs all queued finish blocks at once, on the calling
        // thread.
        if (mBillingClient.isReady()) {
            //BillingClient已完成
            IapInfo.logger.debug("BillingClient已完成 traversFinishedBlockMap")
            traversSetupFinishedBlockMap()
            return
        }
        if (!fromInit) {
            //不是初始化请求的连接
            if (mBillingClientDisconnect) {
                //谷歌商店未连接
                IapInfo.logger.debug("谷歌商店未连接 traversFailedBlockMap")
                clientSetupFailedBlockReason = "mBillingClientDisconnect"
                traversSetupFailedBlockMap()
                return
            }
        }
        // No network fails every queued request with the reason "NetUtils.isConnected:false".
        if (!NetUtils.isConnected(context)) {
            IapInfo.logger.debug("网络连接失败 traversFailedBlockMap")
            clientSetupFailedBlockReason = "NetUtils.isConnected:false"
            traversSetupFailedBlockMap()
            return
        }
        //BillingClient请求连接
        registerLifecycleCallback(context)
        // Removing the callback before starting keeps it from being attached twice across repeated
        // connection attempts.
        mBillingClient.removeBillingCallback(billingCallback)
        mBillingClient.startConnect(context, skuInfoList, billingCallback)
        IapInfo.logger.info("BillingClient请求连接")
    }

    /**
     * 是否谷歌play服务可用
    */
    private fun isGooglePlayServiceReady(context: Context): Boolean {
        // Only ConnectionResult.SUCCESS counts. Any other status, such as an outdated or missing
        // Play services, counts as not ready.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            context
        ) == ConnectionResult.SUCCESS
    }

    /**
     * Empty after a successful check, otherwise set to the reason of the latest failure.
     */
    var clientSetupFailedBlockReason: String = ""

    private val billingCallback: BillingCallback = object : BillingCallback {

        @MainThread
        override fun onConnectedResponse(success: Boolean) {
            IapInfo.logger.debug("谷歌商店连接${if (success) "成功" else "失败"}")
            // The outcome is taken from isReady(), not from the success flag.
            if (mBillingClient.isReady()) {
                IapInfo.sendEvent("billing_connect_success")
                IapInfo.logger.info("BillingClient已完成")
                IapInfo.logger.debug("开始查询商品信息")
                // The product query starts before the finish blocks run. A buySkuDetails block can
                // therefore still find an empty map and wait for the query's response.
                mBillingClient.syncProductInfo()
                traversSetupFinishedBlockMap()
            } else {
                // From now on, requests with fromInit false fail at once in initBillingClient.
                mBillingClientDisconnect = true
                IapInfo.logger.info("BillingClient未完成")
                traversSetupFailedBlockMap()
            }
        }

        @MainThread
        override fun onProductDetailsResponse(productDetails: List<ProductInfo>?) {
            IapInfo.logger.debug("结束查询商品信息,商品数量:${productDetails?.size ?: 0}:谷歌商店返回")
            // New details are merged into the map and older entries are kept. A null response
            // leaves the map unchanged, but the waiting blocks still receive null.
            productDetails?.forEach {
                productInfoMap[it.productId] = it
            }
            //遍历各页面的回调Map
            productDetailsQueryFinishBlockMap.forEach { (_, value) ->
                value?.invoke(productDetails)
            }

        }

        @MainThread
        override fun onQueryPurchasedResponse(purchases: List<PurchaseInfo>?) {
            IapInfo.logger.debug("结束查询已购订单,已查到:${purchases?.size ?: 0}个订单")
            purchases?.forEach {
                IapInfo.logger.debug(it.toString())
            }
            //更新本地购买列表
            purchases?.let {
                // A null response keeps the previous list. A non-null response replaces it, and an
                // empty one clears it.
                purchaseInfoList.clear()
                purchaseInfoList.addAll(it)
            }
            //遍历各页面的回调Map
            purchaseQueryFinishBlockMap.forEach { (_, value) ->
                value?.invoke(purchases)
            }
        }

        @MainThread
        override fun onPurchaseFailed(billingResult: BillingResult) {
            IapInfo.logger.info("购买失败: $billingResult")
            // Cancelling and other failures differ only in what is logged. Both reach the result
            // blocks below.
            if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
                //取消购买
                IapInfo.logger.debug("取消购买")
            } else {
                IapInfo.logger.debug("购买失败,code:${billingResult.responseCode}, msg:${billingResult.debugMessage}")
            }
            // callbackSize shows how many result blocks will hear this outcome.
            IapInfo.sendEvent("IapPurchaseStep2_5", hashMapOf(
                "status" to "onPurchaseFailed",
                "errorMsg" to billingResult.toString(),
                "callbackSize" to purchaseResultBlockMap.size.toString()))
            // The result block receives a failed BillingResult with no purchase, which
            // purchaseResultBlockCallback treats as a failure.
            purchaseResultBlockMap.forEach { (_, value) ->
                value.invoke(billingResult, null, null)
            }
        }

        @MainThread
        override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) {
            IapInfo.logger.info("购买成功: ${purchaseInfo.purchase}")
            mBillingClient.setEventAdjustSubsId(IapInfo.purchaseAdjustId)
            // The purchase is cached before any verification, so retryFailedOrder and restore can
            // still find it if backend verification fails. Duplicates are detected through
            // PurchaseInfo equality.
            if (!cachedPurchaseInfoList.contains(purchaseInfo)) {
                cachedPurchaseInfoList.add(purchaseInfo) //先记录本地
            }
            IapInfo.sendEvent("IapPurchaseStep2_5", hashMapOf(
                "status" to "onPurchaseSuccess",
                "productID" to purchaseInfo.productId,
                "orderId" to purchaseInfo.orderId,
                "callbackSize" to purchaseResultBlockMap.size.toString()))
            // A null BillingResult together with a purchase is what marks success for the stored
            // block.
            purchaseResultBlockMap.forEach { (_, value) ->
                value.invoke(null, purchaseInfo.purchase, purchaseInfo)
            }
        }
    }

    /**
     * The key is the class name, so all instances of one activity class share it. Entries stored
     * under openFrom or "defaultInit" are removed only when the string matches.
     */
    internal fun Activity.key() = localClassName

    /**
     * 移除指定页面注册的所有回调
     */
    internal fun clearTargetContext(key: String) {
        // Removes from each of the five keyed maps, so nothing registered under this key is called
        // later.
        purchaseResultBlockMap.remove(key)
        clientSetupFinishBlockMap.remove(key)
        clientSetupFailedBlockMap.remove(key)
        productDetailsQueryFinishBlockMap.remove(key)
        purchaseQueryFinishBlockMap.remove(key)
    }

    /**
     * The lifecycle hook is registered only once, through the Application; the Activity branch
     * reaches it via context.application.
     */
    private fun registerLifecycleCallback(context: Context) {
        if (everRegisterActivityLifecycleCallbacks) {
            return
        }
        when (context) {
            is Activity -> {
                context.application.registerActivityLifecycleCallbacks(lifecycleCallback)
                everRegisterActivityLifecycleCallbacks = true
            }
            is Application -> {
                context.registerActivityLifecycleCallbacks(lifecycleCallback)
                everRegisterActivityLifecycleCallbacks = true
            }
        }
    }

    /**
     * Drops every keyed callback and detaches billingCallback. Client events reach nothing until
     * initBillingClient attaches it again before the next connect.
     */
    private fun release() {
        purchaseResultBlockMap.clear()
        clientSetupFailedBlockMap.clear()
        clientSetupFinishBlockMap.clear()
        productDetailsQueryFinishBlockMap.clear()
        purchaseQueryFinishBlockMap.clear()
        mBillingClient.removeBillingCallback(billingCallback)
    }

    /**
     * Clearing both maps after the loop means each queued block runs at most once per attempt. The
     * flag is cleared first so a new request can start a new attempt.
     */
    private fun traversSetupFailedBlockMap() {
        doingInitBillingClient = false
        clientSetupFailedBlockMap.forEach {(_, value) ->
            value.invoke()
        }
        clientSetupFailedBlockMap.clear()
        clientSetupFinishBlockMap.clear()
    }

    /**
     * Mirrors traversSetupFailedBlockMap, but runs the finish blocks instead.
     */
    private fun traversSetupFinishedBlockMap() {
        doingInitBillingClient = false
        clientSetupFinishBlockMap.forEach {(_, value) ->
            value.invoke()
        }
        clientSetupFailedBlockMap.clear()
        clientSetupFinishBlockMap.clear()
    }

    //============================================= Internal ==========================================================
    //============================================= Common ===============================================
    /**
     * 同步用户信息
     */
    internal fun userReport(userId: String, retryCnt: Int = 0, startTime: Long) {
        // Calls with retryCnt 0 to 4 may proceed; 5 or more return at once.
        if (retryCnt >= 5) {
            IapInfo.logger.info("同步用户信息达到重试上线，不再重试")
            return
        }
        if (userReportDoing) {
            IapInfo.logger.info("正在同步用户信息中")
            return
        }
        userReportDoing = true
        // The callback built from retryCnt and startTime receives the sync result.
        BillingServerManager.getInstance().requestSyncUserInfo(userId, userReportCallback(userId, retryCnt, startTime), retryCnt, startTime)
    }

    /**
     * Asks the backend to restore one order. An empty orderId returns false without a request. A
     * response triggers consumption, a result notification and an order-complete request; no
     * response sends a "responseNull" event.
     */
    private suspend fun requestServerRestore(purchase: PurchaseInfo, from: String): Boolean {
        val orderId = purchase.orderId
        IapInfo.logger.debug("开始请求服务器恢复订单 orderId:$orderId")
        if (orderId.isNullOrEmpty()) {
            IapInfo.logger.info("请求服务器恢复订单 订单为空")
            return false
        }
        return BillingServerManager.getInstance().requestRestoreOrder(
            orderId, purchase.purchaseToken, purchase.productId, IapInfo.userId
        )?.let { response ->
            val eventMap = mutableMapOf(
                "isVip" to response.vip.toString(),
                "expireTime" to response.expireTime.toString(),
                "validOrder" to response.validOrder.toString(),
                "validOrderType" to response.validOrderType.toString(),
                "productId" to response.productId.toString(),
                "status" to "validOrder:${response.validOrder}",
                "from" to from
            )
            // The purchase is consumed before the new result is announced.
            Billing.getInstance().consumePurchase(purchase, ServerRestoreCallback)
            val iapResult = response.toIapSyncUserInfoResponse()
            IapInfo.logger.debug("onIapResultChanged回调来源:请求服务器恢复订单")
            IapInfo.iapResultChanged?.onIapResultChanged(iapResult, purchase)
            IapInfo.iapResult = iapResult
            IapInfo.sendEvent("IAPVipServerRestore", eventMap)
            BillingServerManager.getInstance().requestCompleteOrder(purchase.orderId, from)
            IapInfo.logger.debug("结束请求服务器恢复订单:订单 orderId:$orderId")
            // The value returned is this object's vip flag read after the notification, not the
            // vip field of the response.
            vip
        } ?: run {
            IapInfo.logger.info("结束请求服务器恢复订单:请求失败 orderId:$orderId")
            IapInfo.sendEvent("IAPVipServerRestore", mutableMapOf(
                "from" to from,
                "orderId" to orderId,
                "productId" to purchase.productId,
                "status" to "responseNull"
            ))
            false
        }
    }

    /**
     * Chooses how to verify from the configured SKU type. In-app products go through
     * CreditsGrantUtils; everything else goes through requestServerRestore. It must be called from
     * a coroutine; the log line is switched to the main thread.
     */
    suspend fun verifyPurchaseInfoByService(purchaseInfo: PurchaseInfo, from: String): Boolean {
        if(BillingUtil.isInappCmType(skuInfoList, purchaseInfo.productId)){
            var isVerified = CreditsGrantUtils.requestVerifyPurchaseOrder(
                purchaseInfo,
                from
            )
            withContext(Dispatchers.Main) {
                IapInfo.logger.debug("验证内购订单 from:$from productId:${purchaseInfo.productId} 结果:$isVerified")
            }
            return isVerified
        }else{
            return requestServerRestore(purchaseInfo, from)
        }
    }


}
