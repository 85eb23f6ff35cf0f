/*
 * Sends in-app purchase records to a billing backend through one Retrofit service: it verifies
 * orders, closes completed orders with up to five attempts, reports failed purchases, restores
 * orders, fetches an upgrade or downgrade strategy and syncs the user's VIP state. Every
 * overriding request first checks IapInfo.useShineNetLibrary and, when it is set, hands the whole
 * call to BillingServerManagerShine. The service is built once, in the singleton's constructor. If
 * building throws, service stays null, and every later call through it yields null or false or is
 * skipped. A successful user-info sync then replays the stored unverified orders on an IO
 * coroutine through retryUnFinishedVerifiedOrder, and afterwards passes the ones that verified to
 * IapInfo for deletion.
 */
package com.android.library.common.billinglib.data

import android.os.Build
import android.text.TextUtils

import androidx.annotation.WorkerThread

import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.gson.GsonUtil

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton client for the billing backend. The constructor is private, so the only instance shown
 * is SingletonInstance.INSTANCE, which getInstance returns typed as IBillingService. Members
 * without override, such as retryFailedOrder and requestCompleteOrderTryTime, are not part of that
 * interface, so callers reach them only through SingletonInstance.INSTANCE or a cast.
 */
class BillingServerManager private constructor() : IBillingService {
    /**
     * Kept as a field so its level can be set before it is added to the client. It is set to NONE,
     * so as configured it logs nothing.
     */
    private val httpLoggingInterceptor = HttpLoggingInterceptor()

    /**
     * Null until buildRetrofitClient succeeds. Every request method uses safe calls on it, so a
     * failed build turns requests into no-ops or null results rather than crashes.
     */
    private var service: BillingService? = null

    private var mRetrofit: Retrofit? = null

    init {
        // Runs once per instance, so the host, timeouts and interceptors are read only once.
        // Changes to IapInfo made after the first getInstance call are not picked up.
        buildRetrofitClient()
    }

    private fun buildRetrofitClient() {
        try {
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            // The base URL comes from IapInfo.host at construction time, so IapInfo must be
            // configured before the singleton is first touched.
            mRetrofit = Retrofit.Builder()
                .baseUrl(IapInfo.host)
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                    OkHttpClient.Builder().apply {
                        // Connect, read and write each allow 60 seconds. A blocking execute() call
                        // can therefore hold its thread for minutes before failing.
                        connectTimeout(60, TimeUnit.SECONDS)
                        readTimeout(60, TimeUnit.SECONDS)
                        writeTimeout(60, TimeUnit.SECONDS)
                        // Interceptors run in the order they are added, so the logging interceptor
                        // comes before any extra ones from IapInfo.dioInfo. A null interceptor
                        // list is skipped.
                        addInterceptor(httpLoggingInterceptor)
                        IapInfo.dioInfo.interceptors?.forEach {
                            addInterceptor(it)
                        }
                    }.build()
                ).build()
            // Any exception here or in the builder is printed and swallowed, which leaves service
            // null.
            service = mRetrofit!!.create(BillingService::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the JSON body shared by all three verification paths. It copies the purchase fields
     * into AndroidVerifyOrderData and wraps that in IapVerifyOrderRequest.
     */
    private fun createVerifyOrderRequestBody(purchaseInfo: PurchaseInfo): RequestBody {
        val androidVerifyOrderData = AndroidVerifyOrderData().apply {
            orderId = purchaseInfo.orderId
            currency = purchaseInfo.currency
            purchaseTime = purchaseInfo.purchaseTime
            // The firebase id is read from Billing at request time and is not stored in
            // PurchaseInfo. A retried order therefore carries the id that is current when it is
            // retried.
            firebaseid = Billing.getInstance().getCurrentFirebaseId()
            price = purchaseInfo.price
            ifBuyOut = purchaseInfo.ifBuyOut
            productId = purchaseInfo.productId
            token = purchaseInfo.token
            purchaseToken = purchaseInfo.purchaseToken
            productNum = purchaseInfo.productNum
            quantity = purchaseInfo.quantity
            revenue = purchaseInfo.revenue
        }
        val request = IapVerifyOrderRequest(
            androidVerifyOrderData,
        )
        val json = GsonUtil.toJsonString(request)
        return json.toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * Makes a synchronous call with execute(), which blocks whatever thread the coroutine is on,
     * so callers must keep it off the main thread. Exceptions from execute are not caught here and
     * reach the caller.
     */
    @Throws(IOException::class)
    override suspend fun requestVerifyPurchaseOrder(purchaseInfo: PurchaseInfo): Pair<IapVerifyOrderResponse?, String?> {
        if (IapInfo.useShineNetLibrary) {
            return BillingServerManagerShine.instance
                .requestVerifyPurchaseOrder(purchaseInfo)
        }
        val json = createVerifyOrderRequestBody(purchaseInfo)
        val response = service?.verifyPurchaseOrder(
            IapInfo.defaultRequestParams,
            json
        )?.execute()
        // Retrofit leaves body() null for non-2xx responses. A failed HTTP call, like a null
        // service, returns Pair(null, null).
        return Pair(response?.body()?.data, response?.body()?.msg)
    }

    /**
     * Re-verifies one stored failed order given as PurchaseInfo JSON and returns true only when
     * the server reports validOrder. Empty or unparsable input, or a null service, returns false
     * without sending any event. Otherwise exactly one outcome event is sent: success, invalid
     * order, network error or exception.
     */
    suspend fun retryFailedOrder(orderInfo: String): Boolean {
        if (TextUtils.isEmpty(orderInfo)) {
            return false
        }
        val purchaseInfo = GsonUtil.parseObject(orderInfo, PurchaseInfo::class.java) ?: return false
        IapInfo.logger.info("失败订单校验 orderId:${purchaseInfo.orderId}")
        val json = createVerifyOrderRequestBody(purchaseInfo)
        return try {
            // This return leaves the whole function with false. It skips the catch block, so no
            // event is sent.
            val service = service ?: return false
            val call = service.verifyPurchaseOrder(
                IapInfo.defaultRequestParams,
                json
            )
            // Blocking network call. Any exception it throws is turned into the exception event
            // and a false result.
            val response = call.execute() ?: return false

            // 检查HTTP响应状态和数据
            if (response.isSuccessful && response.body() != null) {
                // The isSuccessful and non-null body check above is what makes the non-null
                // assertion hold.
                val data = response.body()!!.data

                // 检查订单是否有效
                val isValidOrder = data.validOrder

                if (isValidOrder) {
                    // The success event and logPurchase run on Main, and the coroutine waits for
                    // them before logging and returning true. The invalid-order and failure events
                    // are sent on the caller's thread instead.
                    withContext(Dispatchers.Main) {
                        IapInfo.sendEvent(
                            "IAPRetryFailedOrderSuccess",
                            mutableMapOf("orderId" to purchaseInfo.orderId,
                                "from" to "retryFailedOrder"
                            ))
                        Billing.getInstance().logPurchase(purchaseInfo, "retryFailedOrder")
                    }
                    IapInfo.logger.info("失败订单校验成功:有效订单 orderId:${purchaseInfo.orderId}")
                    true
                } else {
                    IapInfo.sendEvent(
                        "IAPRetryFailedOrderInvalidOrder",
                        mutableMapOf("orderId" to purchaseInfo.orderId,
                            "from" to "retryFailedOrder"
                        ))
                    IapInfo.logger.info("失败订单校验失败:无效订单 orderId:${purchaseInfo.orderId}")
                    false
                }
            } else {
                // HTTP请求失败
                IapInfo.sendEvent(
                    "IAPRetryFailedOrderNetworkError",
                    mutableMapOf("orderId" to purchaseInfo.orderId,
                        "from" to "retryFailedOrder"
                    ))
                IapInfo.logger.info("失败订单校验失败:网络请求失败 orderId:${purchaseInfo.orderId} ")
                false
            }
        } catch (e: Exception) {
            IapInfo.sendEvent(
                "IAPRetryFailedOrderException",
                mutableMapOf("orderId" to purchaseInfo.orderId,
                    "from" to "retryFailedOrder"
                ))
            IapInfo.logger.info("失败订单校验发生异常: orderId:${purchaseInfo.orderId} ${e.message}")
            false
        }
    }

    /**
     * Works like retryFailedOrder, but every outcome sends the single event
     * IAPRetryUnFinishedOrder, with status set to validOrder, invalidOrder, networkError or
     * exception. The sync-user-info replay uses the true result to decide which stored entries to
     * delete.
     */
    suspend fun retryUnFinishedVerifiedOrder(orderInfo: String): Boolean {
        if (TextUtils.isEmpty(orderInfo)) {
            return false
        }
        val purchaseInfo = GsonUtil.parseObject(orderInfo, PurchaseInfo::class.java)
            ?: return false
        IapInfo.logger.info("未完成校验订单 orderId:${purchaseInfo.orderId}")
        val json = createVerifyOrderRequestBody(purchaseInfo)
        return try {
            val service = service ?: return false
            val call = service.verifyPurchaseOrder(
                IapInfo.defaultRequestParams,
                json
            )
            val response = call.execute() ?: return false

            // 检查HTTP响应状态和数据
            if (response.isSuccessful && response.body() != null) {
                val data = response.body()!!.data

                // 检查订单是否有效
                val isValidOrder = data.validOrder

                if (isValidOrder) {
                    withContext(Dispatchers.Main) {
                        IapInfo.sendEvent(
                            "IAPRetryUnFinishedOrder",
                            mutableMapOf("orderId" to purchaseInfo.orderId,
                                "from" to "retryUnFinishedOrder",
                                "status" to "validOrder"
                            ))
                        Billing.getInstance().logPurchase(purchaseInfo, "retryUnFinishedOrder")
                    }
                    IapInfo.logger.info("未完成校验订单校验成功:有效订单 orderId:${purchaseInfo.orderId}")
                    true
                } else {
                    IapInfo.sendEvent(
                        "IAPRetryUnFinishedOrder",
                        mutableMapOf("orderId" to purchaseInfo.orderId,
                            "from" to "retryUnFinishedOrder",
                            "status" to "invalidOrder"
                        ))
                    IapInfo.logger.info("未完成校验订单校验失败:无效订单 orderId:${purchaseInfo.orderId}")
                    false
                }
            } else {
                // HTTP请求失败
                IapInfo.sendEvent(
                    "IAPRetryUnFinishedOrder",
                    mutableMapOf("orderId" to purchaseInfo.orderId,
                        "from" to "retryUnFinishedOrder",
                        "status" to "networkError"
                    ))
                IapInfo.logger.info("未完成校验订单校验失败:网络请求失败 orderId:${purchaseInfo.orderId} ")
                false
            }
        } catch (e: Exception) {
            IapInfo.sendEvent(
                "IAPRetryUnFinishedOrder",
                mutableMapOf("orderId" to purchaseInfo.orderId,
                    "from" to "retryUnFinishedOrder",
                    "status" to "exception"
                ))
            IapInfo.logger.info("未完成校验订单校验发生异常: orderId:${purchaseInfo.orderId} ${e.message}")
            false
        }
    }


    /**
     * Sends one order-complete request and, on failure, calls itself with retryCount - 1. The
     * attempt number is logged as 5 - retryCount, so starting at 5 gives attempts 0 through 4 for
     * retryCount 5 to 1. At 0 nothing is sent and a final message with 5 is logged. A success ends
     * the chain. A null service also ends it silently, because no callback ever fires.
     */
    fun requestCompleteOrderTryTime(
        retryCount: Int,
        requestBody: RequestBody,
        orderId: String,
        from: String
    ) {
        if (retryCount > 0) {
            IapInfo.logger.info("第${5 - retryCount}次请求关闭订单 orderId:${orderId}")
            // enqueue is asynchronous, so this method returns at once. Each retry is started from
            // the previous failure callback and does not build up on one stack.
            service?.orderComplete(
                IapInfo.defaultRequestParams,
                requestBody
            )?.enqueue(object : NetWorkCallback<IapOrderCompleteResponse>() {
                override fun onFail(code: Int, msg: String?, t: Throwable?) {
                    // Each failed attempt sends its own event, so an order that never closes
                    // produces five IAPCompletePurchaseError events, with retryCount values 0 to
                    // 4.
                    IapInfo.sendEvent(
                        "IAPCompletePurchaseError",
                        mutableMapOf("errorDesc" to "onFail",
                            "errorText" to (msg ?: "network error"),
                            "orderId" to orderId,
                            "retryCount" to (5 - retryCount).toString(),
                            "from" to from))
                    IapInfo.logger.info("请求关闭订单失败:网络错误 第${5 - retryCount}次请求关闭订单 orderId:${orderId} \n正在重试请求关闭订单...")
                    // The same RequestBody instance is reused for every attempt.
                    requestCompleteOrderTryTime(retryCount - 1, requestBody, orderId, from)
                }

                override fun onSuccess(response: IapOrderCompleteResponse) {
                    IapInfo.logger.info("请求关闭订单成功 第${5 - retryCount}次请求关闭订单 orderId:${orderId} ")
                    IapInfo.logger.info("结束请求关闭订单 orderId:${orderId}")
                }

            })
        } else {
            IapInfo.logger.info("请求关闭订单失败 第${5 - retryCount}次请求关闭订单  orderId:${orderId}")
            IapInfo.logger.info("结束请求关闭订单 orderId:${orderId}")
        }
    }

    /**
     * Fire-and-forget entry point. It serializes only the orderId, starts five attempts and
     * returns before any result arrives.
     */
    override fun requestCompleteOrder(orderId: String, from: String) {
        if (IapInfo.useShineNetLibrary) {
            BillingServerManagerShine.instance.requestCompleteOrder(orderId, from)
            return
        }
        val request = IapOrderCompleteRequest().apply {
            this.orderId = orderId
        }
        val json = GsonUtil.toJsonString(request)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        IapInfo.logger.info("开始请求关闭订单")
        requestCompleteOrderTryTime(5, body, orderId, from)
    }

    /**
     * Returns the server's strategy for an upgrade or downgrade, or null on any failure. A failure
     * is reported through events and is never thrown.
     */
    override suspend fun requestIapGradeStrategy(
        iapGrade: IapGrade,
        from: String
    ): IapGradeStrategy? {
        if (IapInfo.useShineNetLibrary) {
            return BillingServerManagerShine.instance.requestIapGradeStrategy(iapGrade, from)
        }
        // Only IapGrade.UPGRADE maps to 1. Every other grade value is sent as 2.
        val systemGrade = if (iapGrade == IapGrade.UPGRADE) 1 else 2
        val response = try {
            service?.receiveIapGradeStrategy(
                IapInfo.defaultRequestParams, systemGrade, IapInfo.userId
            )?.execute()
        } catch (e: Exception) {
            // The exception path sends this event and yields a null response. The null check below
            // then sends a second, fail event for the same call.
            IapInfo.sendEvent(
                "IAPRequestIapGradeStrategyException",
                mutableMapOf("msg" to (e.message ?:""),
                    "from" to from)
            )
            null
        }
        val data = response?.body()?.data
        // For example, after an exception the response is null and the message becomes "code:,
        // c:null,msg:". For a non-2xx reply the HTTP code is filled in and the body parts stay
        // empty or null.
        if (data == null) {
            IapInfo.sendEvent(
                "IAPRequestIapGradeStrategyFail",
                mutableMapOf("from" to from,
                    "msg" to "code:${response?.code() ?: ""}, c:${response?.body()?.code},msg:${response?.body()?.msg ?: ""}")
            )
        }
        return data
    }

    /**
     * Uploads one failed Google Play purchase so the server can check it. Nothing is sent until
     * BillingManager has reported its config ready at least once. The upload is sent once, and its
     * outcome is only logged and reported as an event.
     */
    override fun requestPurchaseFailReport(purchase: Purchase, userId: String?) {
        if (IapInfo.useShineNetLibrary) {
            BillingServerManagerShine.instance.requestPurchaseFailReport(purchase, userId)
            return
        }
        if (!BillingManager.isEverConfigReady()) {
            IapInfo.logger.info("上报失败订单失败: BillingManager初始化未完成 中断上报 orderId:${purchase.orderId}, productId:${BillingUtil.getProductId(purchase)}")
            IapInfo.sendEvent(
                "IAPUploadFailedOrderError",
                mutableMapOf("errorDesc" to "BillingManager isEverConfigReady false",
                    "orderId" to (purchase.orderId ?: ""),
                    "productId" to BillingUtil.getProductId(purchase),
                    "purchaseToken" to purchase.purchaseToken
                )
            )
            return
        }
        val request = IapUploadFailedOrderRequest().apply {
            // A purchase without an orderId is sent with an empty string rather than null.
            this.orderId = purchase.orderId ?: ""
            productId = BillingUtil.getProductId(purchase)
            // The purchase's raw JSON goes in as the local verification data and the purchase
            // token as the server verification data. The failure event reuses the token under the
            // name purchaseToken.
            localVerificationData = purchase.originalJson
            serverVerificationData = purchase.purchaseToken
            this.uid = userId ?: ""
        }
        val json = GsonUtil.toJsonString(request)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        IapInfo.logger.info("开始上报失败订单 orderId:${request.orderId}, productId:${request.productId}")
        service?.requestPurchaseFailReport(
            IapInfo.defaultRequestParams, body
        )?.enqueue(object : NetWorkCallback<Boolean>() {
            override fun onFail(code: Int, msg: String?, t: Throwable?) {
                IapInfo.sendEvent(
                    "IAPUploadFailedOrderError",
                    mutableMapOf("errorDesc" to (msg ?: ""),
                        "orderId" to request.orderId,
                        "productId" to request.productId,
                        "purchaseToken" to request.serverVerificationData
                    )
                )
                IapInfo.logger.info("上报失败订单失败:网络错误 orderId:${request.orderId}, productId:${request.productId}")
            }

            override fun onSuccess(response: Boolean) {
                IapInfo.sendEvent(
                    "IAPUploadFailedOrderSuccess",
                    mutableMapOf("orderId" to request.orderId, "productId" to request.productId)
                )
                IapInfo.logger.info("上报失败订单成功 orderId:${request.orderId}, productId:${request.productId}")
            }

        })
    }

    /**
     * Blocking restore call, meant for a worker thread. It returns the response's data only for a
     * successful reply with a body. A null service, a non-2xx reply or any exception returns null.
     */
    @WorkerThread
    override suspend fun requestRestoreOrder(
        orderId: String,
        purchaseToken: String,
        productId: String,
        userId: String
    ): IapOrderRestoreResponse? {
        if (IapInfo.useShineNetLibrary) {
            return BillingServerManagerShine.instance
                .requestRestoreOrder(orderId, purchaseToken, productId, userId)
        }
        val data = AndroidRestoreData().apply {
            this.orderId = orderId
            this.purchaseToken = purchaseToken
            this.uid = userId
            this.productId = productId
        }
        val request = IapOrderRestoreRequest(data)
        val json = GsonUtil.toJsonString(request)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        var restoreResponse: IapOrderRestoreResponse? = null
        try {
            val response = service?.restoreOrder(
                IapInfo.defaultRequestParams, body
            )?.execute()
            if (response != null && response.isSuccessful && response.body() != null) {
                restoreResponse = response.body()!!.data
            }
        } catch (e: Exception) {
            // 请求异常时返回null
        }
        return restoreResponse
    }

    /**
     * Sends device and OS details with the uid, then updates IapInfo's VIP result from the reply.
     * retryCount and startTime are only reported in logs and events; this method does not retry. A
     * failure resets IapInfo's result through iapResultInit and calls the callback with a null
     * result and the failure code and message.
     */
    override fun requestSyncUserInfo(
        userId: String,
        resultCallback: ((result: IapResult?, errorCode: Int, errorMsg: String?) -> Unit)?,
        retryCount: Int,
        startTime: Long
    ) {
        if (IapInfo.useShineNetLibrary) {
            BillingServerManagerShine.instance
                .requestSyncUserInfo(userId, resultCallback, retryCount, startTime)
            return
        }
        // Both the OS and sdk parts use Build.VERSION.RELEASE.
        val systemInfo =
            "OS:" + Build.VERSION.RELEASE + "-sdk:" + Build.VERSION.RELEASE + "-incremental:" + Build.VERSION.INCREMENTAL
        val deviceInfo = "${Build.BRAND}-${Build.MODEL}-${Build.MANUFACTURER}-${Build.HARDWARE}-${Build.TAGS}"
        val request = IapSyncUserInfoRequest().apply {
            this.deviceInfo = deviceInfo
            this.systemInfo = systemInfo
            this.uid = userId
        }
        val json = GsonUtil.toJsonString(request)
        IapInfo.logger.info("开始同步用户信息")
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        service?.syncUserInfo(
            IapInfo.defaultRequestParams, body
        )?.enqueue(object : NetWorkCallback<IapResult>() {
            override fun onFail(code: Int, msg: String?, t: Throwable?) {
                IapInfo.iapResultInit()
                IapInfo.logger.info("同步用户信息网络请求失败retryCount:${retryCount}")
                IapInfo.logger.info("结束同步用户信息")
                resultCallback?.invoke(null, code, msg)
            }

            override fun onSuccess(response: IapResult) {
                // Built only as the event payload. A missing expireTime becomes 0 and a missing
                // productId becomes an empty string.
                val vipState = LocalVipStateData().apply {
                    this.isUserServerMode = true
                    this.isVip = response.isVip
                    this.expireTime = response.expireTime ?: 0
                    this.productId = response.productId ?: ""
                }
                IapInfo.logger.debug("onIapResultChanged回调来源:启动同步用户信息")
                // The listener is called before IapInfo.iapResult is assigned, so a listener that
                // reads IapInfo.iapResult still sees the previous value.
                IapInfo.iapResultChanged?.onIapResultChanged(response, null)
                IapInfo.iapResult = response
                IapInfo.sendEvent(
                    "IAPRequestSyncUserInfoSuccess",
                    mutableMapOf(
                        "VipState" to GsonUtil.toJsonString(vipState),
                        "retryCount" to retryCount.toString(),
                        "costTime" to (System.currentTimeMillis() - startTime).toString()
                    )
                )
                IapInfo.logger.info("结束同步用户信息")
                // 恢复已存储的失败订单校验
                IapInfo.logger.info("开始恢复已存储的失败订单校验")
                // After each successful sync, the stored orders whose verification never finished
                // are retried. A null or empty list skips the replay.
                IapInfo.getUnFinishedVerifiedOrder { orderList ->
                    if (!orderList.isNullOrEmpty()) {
                        val willDelOrderList = mutableListOf<String>()
                        // Orders are verified one after another on one IO coroutine, and only
                        // verified entries are collected. For example, with three stored orders
                        // where only the second verifies, deleteUnFinishedVerifiedOrders gets all
                        // three plus a list holding just the second.
                        GlobalScope.launch(Dispatchers.IO) {
                            orderList.forEach { orderInfo ->
                                if (retryUnFinishedVerifiedOrder(orderInfo)) {
                                    willDelOrderList.add(orderInfo)
                                }
                            }
                            withContext(Dispatchers.Main) {
                                IapInfo.deleteUnFinishedVerifiedOrders(
                                    orderList,
                                    willDelOrderList
                                )
                            }
                        }
                    }
                }
                // The launch above does not block, so the callback reports 200 before the replay
                // of stored orders has finished.
                resultCallback?.invoke(response, 200, null)
            }

        })
    }

    /**
     * A Kotlin object initializes on first access, under JVM class-initialization locking. The one
     * BillingServerManager is therefore created, and its Retrofit client built, on the first
     * getInstance call.
     */
    object SingletonInstance {
        val INSTANCE = BillingServerManager()
    }

    companion object {
        fun getInstance(): IBillingService {
            return SingletonInstance.INSTANCE
        }

        private const val TAG = "BillingServerManager"
        private const val CP = "cp"
        private const val PLATFORM = "platform"
        const val PLANT_FORM = "1"

    }
}
