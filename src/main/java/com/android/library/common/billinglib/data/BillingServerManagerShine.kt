/*
 * Talks to the billing server through the Shine network library. It verifies purchases, closes
 * (completes) orders, fetches an upgrade or downgrade strategy, restores orders, reports failed
 * purchases and syncs user and device info. The single instance is reached through
 * SingletonInstance. Its init builds ShineOptions from the IapInfo host and package name and wraps
 * the process-wide ShineKit exception hook. Request bodies are JSON built with GsonUtil.
 * Fire-and-forget calls run on GlobalScope with Dispatchers.IO, while the suspend methods return
 * parsed responses. Order-close results and verification retries switch to Dispatchers.Main before
 * they update UnAckOrderDao or run outcome handlers.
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
import com.cydelor.network.shine.ShineKit
import com.cydelor.network.shine.SimpleShineKit
import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.ReturnType
import com.cydelor.network.shine.config.ShineOptions
import com.cydelor.network.shine.exception.RequestException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * 该接口内部方法是跟服务端通讯。
 * 调用服务端接口使用同步请求，部分接口带重试。
 */
class BillingServerManagerShine private constructor() : IBillingService {

    /**
     * Set once in init. Every request in this class takes its base URL from here through
     * shineOptions?.baseUrl, so changing it later redirects all later calls.
     */
    @kotlin.jvm.JvmField
    var shineOptions: ShineOptions? = null

    /**
     * Runs once, when SingletonInstance first creates the instance. It replaces
     * ShineKit.options.onException for the whole process, so errors from any ShineKit request, not
     * only billing ones, are logged and sent as a ShineKitRequestException event.
     */
    init {
        shineOptions = ShineOptions.Builder()
            .baseUrl(IapInfo.host)
            .packageName(IapInfo.packageName)
            .build()

        //全局异常处理
        ShineKit.options.apply {
            // The previous handler must be captured before the assignment. If the lambda read
            // onException when it runs, it would get itself and call itself over and over, and the
            // earlier handler would never run.
            val rawException = onException
            onException = { requestException ->
                IapInfo.logger.debug("[IAP] ShineKit request error:${requestException.message}")
                IapInfo.iapEvent.onEvent("ShineKitRequestException",
                    mutableMapOf<String, String>().apply {
                        put("errMsg", requestException.simpleString())
                        // The event map only takes String values, so a null URL is sent as an
                        // empty string.
                        put("url", requestException.url ?: "")
                    })
                rawException?.invoke(requestException)
            }
        }
    }

    /**
     * A one-line form of the error for logs and event maps. It holds type, HTTP status, error code
     * and message, but no stack trace.
     */
    internal fun RequestException.simpleString(): String {
        return "RequestException(type=$type, statusCode=$statusCode, errCode=$errCode, errMsg=$errMsg)"
    }

    //region 生成请求我们服务器的请求参数

    private fun createVerifyOrderRequestBody(purchaseInfo: PurchaseInfo): RequestBody {
        // Fills the verify payload field by field from the PurchaseInfo and adds the current
        // Firebase id from the Billing singleton. requestVerifyPurchaseOrder, retryFailedOrder and
        // retryUnFinishedVerifiedOrder all build their bodies here, so the same purchase always
        // produces the same request JSON.
        val payLoad = AndroidVerifyOrderData().apply {
            orderId = purchaseInfo.orderId
            currency = purchaseInfo.currency
            purchaseTime = purchaseInfo.purchaseTime
            firebaseid = Billing.getInstance().currentFirebaseId
            price = purchaseInfo.price
            ifBuyOut = purchaseInfo.ifBuyOut
            productId = purchaseInfo.productId
            token = purchaseInfo.token
            purchaseToken = purchaseInfo.purchaseToken
            productNum = purchaseInfo.productNum
            quantity = purchaseInfo.quantity
            revenue = purchaseInfo.revenue
        }
        // The payload is wrapped in IapVerifyOrderRequest with null as the second argument, then
        // serialized as the whole JSON body.
        val paramBean = IapVerifyOrderRequest(payLoad, null)
        val paramJson = GsonUtil.toJsonString(paramBean)
        return RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            paramJson
        )
    }

    //endregion


    // region requestCompleteOrder
    override fun requestCompleteOrder(orderId: String, from: String) {
        // The body is built once here and the same instance is handed to
        // requestCompleteOrderTryTime.
        val requestParams = IapOrderCompleteRequest()
        requestParams.orderId = orderId
        val strJson: String = GsonUtil.toJsonString(requestParams)
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), strJson)
        IapInfo.logger.info("开始请求关闭订单")
        // Starts with a budget of 5. Inside requestCompleteOrderTryTime, 5 - retryTime then gives
        // 0 in the logged attempt number.
        requestCompleteOrderTryTime(5, body, orderId, from)
    }

    /**
     * Returns at once with only log lines when retryTime is zero or negative. Otherwise it
     * launches the close request and handles the result asynchronously, so the caller learns the
     * outcome only through logs, events and database changes.
     */
    private fun requestCompleteOrderTryTime(
        retryTime: Int,
        body: RequestBody,
        orderId: String,
        from: String
    ) {
        if (retryTime <= 0) {
            IapInfo.logger.info(
                ("请求关闭订单失败" +
                        " 第" + (5 - retryTime) + "次请求关闭订单" +
                        "  orderId:" + orderId)
            )
            IapInfo.logger.info("结束请求关闭订单 orderId:$orderId")
            return
        }
        IapInfo.logger.info("开始请求关闭订单 orderId:$orderId")
        // GlobalScope with Dispatchers.IO lets the caller return right away. The network call
        // blocks only this coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            // A mutable holder lets the exception callback record the last error text. The failure
            // log built on the main thread reads it later.
            val failMsgRef = Ref.ObjectRef<String?>()
            // POSTs to the complete endpoint with the default query params, and passes retryCount
            // 5 on to the library for its own retries.
            val requestOptions = SimpleShineRequest(
                RequestMethod.POST,
                shineOptions?.baseUrl,
                "/new/billing/property/complete",
                queryParams = IapInfo.defaultRequestParams,
                requestBody = body,
                exception = { requestException ->
                    failMsgRef.element = requestException.simpleString()
                },
                retryCount = 5
            )
            val restString: IapOrderCompleteResponse? =
                SimpleShineKit.request<IapOrderCompleteResponse>(requestOptions)
            //切到主线程
            withContext(Dispatchers.Main) {
                // A null result means nothing usable came back, and a non-zero code means the
                // server refused the close. Both cases log, send an event and leave the local
                // order tables untouched.
                if (restString == null || restString.code != 0) {
                    val logMessage = "请求关闭订单失败" +
                            " 第" + (5 - retryTime) + "次请求关闭订单" +
                            "  失败msg: " + failMsgRef.element + " orderId:" + orderId
                    IapInfo.logger.info(logMessage)
                    IapInfo.sendIapEvent(mutableMapOf<String, String>().apply {
                        put(
                            "msg",
                            "关闭订单异常:$orderId:$logMessage"
                        )
                        put("from", from)
                    })
                    return@withContext
                }
                IapInfo.logger.info("关闭订单订单成功 orderId:$orderId")
                // Looks the order up in any state, because the branches below act on invalid,
                // restored and still-open orders alike.
                val order = UnAckOrderDao.getOrderIgnoreState(orderId)
                // With no local record, the only useful response is one whose content carries
                // outNewToken. That case is stored as a new subscription order, and any other case
                // is only reported.
                if (order == null) {
                    IapInfo.logger.info("关闭更新订单表失败，找不到关闭的订单")
                    if (restString.content == null) {
                        IapInfo.logger.info("非自动续费商品关闭失败")
                        IapInfo.sendIapEvent(mutableMapOf<String, String>().apply {
                            put("msg", "非自动续费商品关闭失败(找不到关闭的订单):$orderId")
                            put("from", from)
                        })
                        return@withContext
                    }
                    if (restString.content.outNewToken == null) {
                        IapInfo.sendIapEvent(mutableMapOf<String, String>().apply {
                            put("msg", "无效订单，返回数据为空:$orderId")
                            put("from", from)
                        })
                        IapInfo.logger.info("无效订单，返回数据为空")
                        return@withContext
                    }
                    // 订阅订单，关闭后新生成一个订阅订单
                    val orderInfo = PurchaseInfoDb()
                    // The server's outOrderId and outNewToken become a new local subscription row,
                    // so the renewed subscription is tracked after the old order closes.
                    orderInfo.orderId = restString.content.outOrderId
                    orderInfo.token = restString.content.outNewToken
                    IapInfo.altLogger.info(
                        "关闭订阅订单，创建outOrderId的新订单:" + orderInfo.orderId +
                                " outNewToken:" + orderInfo.token
                    )
                    // 存新生成的订单
                    UnAckOrderDao.insertOrUpdateSubscriptionOrder(orderInfo)
                    IapInfo.logger.info("成功执行关闭订单并刷新相关订阅订单")
                } else {
                    // Chooses the follow-up from the local order's state. An already invalid order
                    // needs nothing, a restored order is marked invalid directly, and any other
                    // state goes through the valid and unverified tables.
                    when (order.orderState) {
                        // The order was already closed locally, so a repeated close changes
                        // nothing.
                        UnAckOrderDao.STATE_INVALID_ORDER -> {
                            IapInfo.altLogger.info("订单已经是关闭状态")
                            return@withContext
                        }
                        // A restored order is marked invalid and the branch returns, so no
                        // subscription refresh follows it even if the response carries a new
                        // token.
                        UnAckOrderDao.STATE_UNFINISHED_RESTORE_ORDER -> {
                            IapInfo.altLogger.info("恢复的订单请求关单失败，当作成功关单处理")
                            UnAckOrderDao.markRestoreOrderInvalidOrderInner(orderId)
                            IapInfo.altLogger.info("未获取绑定不影响，当成功关闭处理")
                            return@withContext
                        }
                        else -> {
                            //检查是否已经下发了，如果未下发要告知下发方
                            val existsInValidOrder =
                                UnAckOrderDao.markValidOrderInvalidOrderInner(orderId)
                            val existsUnVerifiedOrder =
                                UnAckOrderDao.markUnverifiedOrderInvalidOrderInner(orderId)
                            // If neither table held the order, there is nothing to update and no
                            // new subscription row is saved.
                            if (!(existsInValidOrder || existsUnVerifiedOrder)) {
                                //订单都不存在了，啥都不需要做
                                IapInfo.logger.info("订单不存在，啥都不用做")
                                return@withContext
                            }
                            // 关闭成功后，继续刷新订阅订单
                            IapInfo.altLogger.info(
                                "执行关闭订单成功，当前订单是订阅订单，继续刷新订阅订单：" +
                                        order.orderId
                            )
                            // 不是持续型商品，没有关闭的newToken，无需刷新
                            if (
                                restString.content == null ||
                                restString.content.outNewToken == null
                            ) {
                                IapInfo.logger.info("非自动续费商品关闭成功")
                                return@withContext
                            }
                            // 订阅订单，关闭后新生成一个订阅订单
                            val orderInfo = PurchaseInfoDb()
                            orderInfo.orderId = restString.content.outOrderId
                            orderInfo.token = restString.content.outNewToken
                            IapInfo.altLogger.info(
                                "关闭订阅订单，创建outOrderId的新订单:" + orderInfo.orderId +
                                        " outNewToken:" + orderInfo.token
                            )
                            // 存新生成的订单
                            UnAckOrderDao.insertOrUpdateSubscriptionOrder(orderInfo)
                            IapInfo.logger.info("成功执行关闭订单并刷新相关订阅订单")
                        }
                    }
                }
            }
        }
    }
    // endregion


    // region requestIapGradeStrategy
    override suspend fun requestIapGradeStrategy(
        iapGrade: IapGrade,
        from: String
    ): IapGradeStrategy? {
        // runCatching turns any exception thrown while building or running the request into an
        // event plus a null return, so callers only need to handle null.
        return runCatching {
            // UPGRADE sends flag "1", and every other IapGrade value sends "2".
            val paramFlag = (if (iapGrade == IapGrade.UPGRADE) 1 else 2).toString()

            val params = mutableMapOf<String, String>()
            params["flag"] = paramFlag
            params["uid"] = IapInfo.userId
            // The defaults are added after flag and uid, so a key of the same name in
            // defaultRequestParams overwrites them. For example, a default "uid" would replace
            // IapInfo.userId.
            params.putAll(IapInfo.defaultRequestParams)

            // A GET with query params only. Request errors caught by the library go to this
            // exception callback, which logs them and sends the same event name used by onFailure
            // below.
            val requestOptions = SimpleShineRequest(
                RequestMethod.GET,
                shineOptions?.baseUrl,
                "/new/billing/property/getUpgradeInfo",
                queryParams = params,
                defaultCatchException = true,
                exception = { requestException ->
                    IapInfo.logger.debug("requestIapGradeStrategy error:$requestException")
                    IapInfo.sendEvent(
                        "IAPRequestIapGradeStrategyException",
                        mutableMapOf<String, String>().apply {
                            put("msg", requestException.simpleString())
                            put("from", from)
                        })
                },
                returnType = ReturnType.ParseType
            )

            // This value becomes the result of runCatching, and a successful parse is returned as
            // is.
            SimpleShineKit.request<IapGradeStrategy>(requestOptions)
        }.onFailure { throwable ->
            IapInfo.sendEvent(
                "IAPRequestIapGradeStrategyException",
                mutableMapOf<String, String>().apply {
                    put("msg", throwable.message ?: "")
                    put("from", from)
                })
        }.getOrNull()
    }
    // endregion


    override fun requestPurchaseFailReport(purchase: Purchase, userId: String?) {
        // Uploading is refused until BillingManager has been configured at least once. The
        // purchase details are sent as an event instead, so they are not lost silently.
        if (!BillingManager.isEverConfigReady()) {
            IapInfo.logger.info(
                "上报失败订单失败: BillingManager初始化未完成 中断上报 orderId:" + purchase.orderId
                        + ", productId:" + BillingUtil.getProductId(purchase)
            )
            IapInfo.sendEvent("IAPUploadFailedOrderError", mutableMapOf<String, String>().apply {
                put("errorDesc", "BillingManager isEverConfigReady false")
                // Purchase.orderId can be null, and the event map needs a String, so an empty
                // string is sent.
                put("orderId", purchase.orderId ?: "")
                put("productId", BillingUtil.getProductId(purchase))
                put("purchaseToken", purchase.purchaseToken)
            })
            return
        }

        // The full purchase JSON is sent as local verification data and the purchase token as
        // server verification data. A missing orderId or userId is sent as an empty string.
        val requestParams = IapUploadFailedOrderRequest()
        requestParams.orderId = purchase.orderId ?: ""
        requestParams.productId = BillingUtil.getProductId(purchase)
        requestParams.localVerificationData = purchase.originalJson
        requestParams.serverVerificationData = purchase.purchaseToken
        requestParams.uid = userId?:""

        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            GsonUtil.toJsonString(requestParams)
        )
        IapInfo.logger.info(
            "开始上报失败订单 orderId:" + requestParams.orderId
                    + ", productId:" + requestParams.productId
        )

        // The upload itself is done by the three-argument requestPurchaseFailReport on
        // Dispatchers.IO. It receives the body, this instance and the request bean, so this method
        // returns before any network work.
        GlobalScope.launch(Dispatchers.IO) {
            requestPurchaseFailReport(body, this@BillingServerManagerShine, requestParams)
        }

    }


    // region requestSyncUserInfo
    override fun requestSyncUserInfo(
        userId: String,
        resultCallback: ((result: IapResult?, failCode: Int, msg: String?) -> Unit)?,
        retryCount: Int,
        startTime: Long
    ) {
        // Joins release, SDK level and incremental build into one string. For example, RELEASE
        // "13" and SDK_INT 33 give "OS:13-sdk:33-incremental:" followed by the INCREMENTAL value.
        val osVersionName = Build.VERSION.RELEASE
        val androidVer = Build.VERSION.SDK_INT
        val buildVersion = Build.VERSION.INCREMENTAL
        val systemInfo = "OS:$osVersionName-sdk:$androidVer-incremental:$buildVersion"
        val brand = Build.BRAND
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val hardware = Build.HARDWARE
        val tags = Build.TAGS
        // Brand, model, manufacturer, hardware and tags joined with hyphens, in that order.
        val deviceInfo = "$brand-$model-$manufacturer-$hardware-$tags"

        val requestParams = IapSyncUserInfoRequest()
        requestParams.deviceInfo = deviceInfo
        requestParams.systemInfo = systemInfo
        requestParams.uid = userId
        val paramJson: String = GsonUtil.toJsonString(requestParams)
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), paramJson)
        IapInfo.logger.info("开始同步用户信息")
        // retryCount, resultCallback and startTime are passed unchanged to the body-taking
        // requestSyncUserInfo, which runs on Dispatchers.IO. This method only builds the body.
        GlobalScope.launch(Dispatchers.IO) {
            requestSyncUserInfo(body, this@BillingServerManagerShine, retryCount, resultCallback, startTime)
        }
    }
    // endregion


    @WorkerThread
    override suspend fun requestRestoreOrder(
        orderId: String,
        purchaseToken: String,
        productId: String,
        userId: String
    ): IapOrderRestoreResponse? {
        // The restore payload carries order id, purchase token, user id and product id. Unlike the
        // verify body, it has no Firebase id or price fields.
        val payLoad = AndroidRestoreData()
        payLoad.orderId = orderId
        payLoad.purchaseToken = purchaseToken
        payLoad.uid = userId
        payLoad.productId = productId

        val paramBean = IapOrderRestoreRequest(payLoad)
        val paramJson = GsonUtil.toJsonString(paramBean)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), paramJson)

        // No exception callback is set, so the caller gets only the returned response and no error
        // text.
        val requestOptions = SimpleShineRequest(
            RequestMethod.POST,
            shineOptions?.baseUrl,
            "/new/billing/property/restore",
            queryParams = IapInfo.defaultRequestParams,
            requestBody = requestBody,
            defaultCatchException = true,
            exception = null,
            returnType = ReturnType.ParseType
        )

        return SimpleShineKit.request<IapOrderRestoreResponse>(requestOptions)
    }

    override suspend fun requestVerifyPurchaseOrder(purchaseInfo: PurchaseInfo): Pair<IapVerifyOrderResponse?, String?> {
        val requestBody = createVerifyOrderRequestBody(purchaseInfo)
        // Filled only if the exception callback fires during the suspend request. It is read after
        // the request finishes, so the pair holds the response together with the error text from
        // that same call.
        val failMsgRef = Ref.ObjectRef<String?>()
        val requestOptions = SimpleShineRequest(
            RequestMethod.POST,
            shineOptions?.baseUrl,
            "/new/billing/property/issuePrivilegeV2",
            queryParams = IapInfo.defaultRequestParams,
            requestBody = requestBody,
            defaultCatchException = true,
            exception = { requestException ->
                failMsgRef.element = requestException.simpleString()
            },
            returnType = ReturnType.ParseType
        )
        // The first value is the parsed response and the second is the last error text, which
        // stays null when no error was reported.
        return SimpleShineKit.request<IapVerifyOrderResponse>(requestOptions) to failMsgRef.element
    }

    @kotlin.Suppress("unused")
    suspend fun retryFailedOrder(orderInfo: String): Boolean {
        // Empty input or JSON that does not parse to PurchaseInfo returns false without any
        // request.
        if (TextUtils.isEmpty(orderInfo)) {
            return false
        }
        val purchaseInfo = GsonUtil.parseObject(orderInfo, PurchaseInfo::class.java)
        if (purchaseInfo == null) {
            return false
        }
        IapInfo.logger.info("失败订单校验 orderId:" + purchaseInfo.orderId)
        val requestBody = createVerifyOrderRequestBody(purchaseInfo)

        val failMsgRef = Ref.ObjectRef<String?>()
        val requestOptions = SimpleShineRequest(
            RequestMethod.POST,
            shineOptions?.baseUrl,
            "/new/billing/property/issuePrivilegeV2",
            queryParams = IapInfo.defaultRequestParams,
            requestBody = requestBody,
            defaultCatchException = true,
            exception = { requestException ->
                failMsgRef.element = requestException.simpleString()
            },
            returnType = ReturnType.ParseType
        )
        // Three outcomes follow. A response with validOrder true counts as success, a response
        // with validOrder false counts as an invalid order, and a null response counts as a
        // network failure.
        val result: IapVerifyOrderResponse? = SimpleShineKit.request<IapVerifyOrderResponse>(requestOptions)
        if (result != null && result.validOrder) {
            // Each outcome handler runs on the main thread, and this suspend function waits for it
            // before logging and returning.
            withContext(Dispatchers.Main) {
                retryFailedOrderSuccess(purchaseInfo)
            }
            IapInfo.logger.info("失败订单校验成功:有效订单 orderId:" + purchaseInfo.orderId)
            return true
        }
        if (result != null && !result.validOrder) {
            withContext(Dispatchers.Main) {
                retryFailedOrderInvalid(purchaseInfo)
            }
            IapInfo.logger.info("失败订单校验失败:无效订单 orderId:" + purchaseInfo.orderId)
            return false
        }

        withContext(Dispatchers.Main) {
            // The Ref itself is passed, so the handler reads the captured error text through
            // element.
            retryFailedOrderNetworkError(purchaseInfo, failMsgRef)
        }
        IapInfo.logger.info(
            "失败订单校验失败:网络请求失败 orderId:" + purchaseInfo.orderId +
                    " msg:" + failMsgRef.element
        )
        return false
    }

    /**
     * Same verify flow as retryFailedOrder, but each outcome is handled by an event object tagged
     * with opType. Only a valid order returns true.
     */
    suspend fun retryUnFinishedVerifiedOrder(orderInfo: String): Boolean {
        val opType = "retryUnFinishedOrder"
        if (TextUtils.isEmpty(orderInfo)) {
            return false
        }
        val purchaseInfo = GsonUtil.parseObject(orderInfo, PurchaseInfo::class.java)
        if (purchaseInfo == null) {
            return false
        }
        IapInfo.logger.info("未完成校验订单 orderId:" + purchaseInfo.orderId)
        val requestBody = createVerifyOrderRequestBody(purchaseInfo)

        val failMsgRef = Ref.ObjectRef<String?>()
        val requestOptions = SimpleShineRequest(
            RequestMethod.POST,
            shineOptions?.baseUrl,
            "/new/billing/property/issuePrivilegeV2",
            queryParams = IapInfo.defaultRequestParams,
            requestBody = requestBody,
            defaultCatchException = true,
            exception = { requestException ->
                failMsgRef.element = requestException.simpleString()
            },
            returnType = ReturnType.ParseType
        )

        val result: IapVerifyOrderResponse? = SimpleShineKit.request<IapVerifyOrderResponse>(requestOptions)

        if (result != null && result.validOrder) {
            withContext(Dispatchers.Main) {
                // The event object is created and run at once through its invoke operator.
                RetryUnFinishedValidOrderEvent(purchaseInfo, opType)()
            }
            IapInfo.logger.info("未完成校验订单校验成功:有效订单 orderId:" + purchaseInfo.orderId)
            return true
        }
        if (result != null && !result.validOrder) {
            withContext(Dispatchers.Main) {
                RetryUnFinishedInvalidOrderEvent(purchaseInfo, opType)()
            }
            IapInfo.logger.info("未完成校验订单校验失败:无效订单 orderId:" + purchaseInfo.orderId)
            return false
        }

        withContext(Dispatchers.Main) {
            // Gets the error holder as well, so the handler can include the failure text.
            RetryUnFinishedNetworkErrorEvent(purchaseInfo, opType, failMsgRef)()
        }
        IapInfo.logger.info(
            "未完成校验订单校验失败:网络请求失败 orderId:" + purchaseInfo.orderId +
                    " msg:" + failMsgRef.element
        )
        return false
    }

    companion object {
        private const val TAG = "BillingServerManagerShine"

        private const val CP = "cp"
        private const val PLATFORM = "platform"
        const val PLANT_FORM = "1"

        /**
         * Reads the holder object's field. The JVM creates SingletonInstance, and so the one
         * BillingServerManagerShine, when this getter is first used.
         */
        val instance: BillingServerManagerShine
            get() = SingletonInstance.INSTANCE
    }

    /**
     * The constructor is private, so this holder is the only place where an instance is created,
     * and the ShineKit hook in init is installed once.
     */
    object SingletonInstance {
        val INSTANCE = BillingServerManagerShine()
    }
}
