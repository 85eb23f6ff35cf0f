/*
 * Holds the billing library's process-wide settings and state in a singleton. init stores the
 * context, user, network info, event sink and storage, and the other members read them. The VIP
 * result is cached in localVipStateData and saved as JSON under one storage key. iapResultInit
 * loads it and the iapResult setter saves it. A second key holds the unfinished verified orders.
 * The add, delete and lookup methods read and rewrite that list through the storage's
 * callback-style getString. Events go to the IapEvent sink after a timestamp is added.
 */
package com.android.library.common.billinglib

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import com.android.library.common.billinglib.data.IapResult
import com.android.library.common.billinglib.data.LocalVipStateData
import com.android.library.common.billinglib.gson.GsonUtil
import com.cydelor.common.utils.PackageUtils

@SuppressLint("StaticFieldLeak")
object IapInfo {
    private const val IS_VIP = "is_vip"
    /**
     * Storage key for a JSON array of order strings, each itself a PurchaseInfo JSON object.
     */
    private const val SP_KEY_UN_FINISH_ORDER = "sp_key_unfinish_order"

    private const val PLANT_FORM = "1"
    lateinit var dioInfo: DioInfo
        private set
    var iapEvent: IapEvent = EmptyIapEvent()
        private set
    private var hostDefault: String = ""
    val host: String
        get() = this.dioInfo.host

    private var purchaseAdjustIdDefault = ""
    val purchaseAdjustId: String
        get() = this.iapEvent.purchaseAdjustId

    /**
     * Built once, on first access, so init must run first. userId and language are captured at
     * that moment, and later init calls leave this map unchanged.
     */
    val defaultRequestParams: MutableMap<String, String> by lazy {
        mutableMapOf(
            "version" to PackageUtils.getVersionCode(context).toString(),
            "cp" to packageName,
            "platform" to PLANT_FORM,
            "userId" to userId,
            "language" to dioInfo.language
        )
    }

    var iapResultChanged: IapResultChanged? = null

    internal var localVipStateData: IapResult? = null
    var userId: String = ""
        private set
    lateinit var context: Context
        private set
    var packageName: String = ""
        private set
    lateinit var iStorage: IapStorage
        private set

    var enableRestoreHintToast: Boolean = true

    /**
     * Data in the LocalVipStateData layout, detected by the isUserServerMode key, has its keys
     * renamed by plain text replacement. For example, {"isVip":true,"isUserServerMode":false}
     * becomes {"vip":true,"hasVipRecord":false}, which is written back and then parsed as
     * IapResult. If that layout fails to parse, the callback gets null and nothing is rewritten.
     */
    private fun getIapResult1(callBack: (IapResult?) -> Unit) {
        iStorage.getString(IS_VIP, "") {
            val result = if (it != null && it.contains("isUserServerMode")) {
                //兼容之前版本存储方式
                val localVipStateData = GsonUtil.parseObject(it, LocalVipStateData::class.java)
                    ?: return@getString callBack(null)
                val localVipStateDataStr = it.replace("isVip", "vip")
                    .replace("isUserServerMode", "hasVipRecord")
                iStorage.putString(IS_VIP, localVipStateDataStr)
                GsonUtil.parseObject(localVipStateDataStr, IapResult::class.java)
            } else {
                GsonUtil.parseObject(it, IapResult::class.java)
            }
            callBack(result)
        }
    }

    private var lastIapResult: IapResult? = null

    @JvmField
    var useOldQueryProduct: Boolean = false

    /**
     * 同时写入系统属性 useShineNetLibrary
     */
    var useShineNetLibrary: Boolean = true
        set(value) {
            // The initial value does not run this setter, so the system property is first set when
            // the field is assigned, as init does.
            System.setProperty("useShineNetLibrary", "${value}")
            field = value
        }

    val logger = Logger()
    val altLogger: ILogger get() = logger

    var obfuscatedProfileIdVersionPrefix: String? = null

    internal fun saveUnFinishedVerifiedOrderList(newOrderList: List<String>) {
        iStorage.putString(SP_KEY_UN_FINISH_ORDER, GsonUtil.toJsonString(newOrderList))
    }

    /**
     * Entries that do not parse as PurchaseInfo are dropped along with the match. Nothing is saved
     * when the stored list is null.
     */
    fun deleteUnFinishedVerifiedOrder(orderId: String) {
        getUnFinishedVerifiedOrder { list ->
            list?.let {
                val newList = mutableListOf<String>()
                list.forEach { order ->
                    val purchaseInfo = order.toPurchaseInfo() ?: return@forEach
                    if (purchaseInfo.orderId == orderId) {
                        logger.debug("delete unfinish order orderId : ${purchaseInfo.orderId} ")
                    } else {
                        newList.add(order)
                    }
                }
                saveUnFinishedVerifiedOrderList(newList)
            }
        }
    }

    /**
     * 仅在主线程处理
     *
     */
    @MainThread
    fun deleteUnFinishedVerifiedOrders(
        orderStrings: List<String>,
        orderString: List<String>
    ) {
        try {
            // Keeps the entries of orderStrings that are absent from orderString, compared as
            // whole strings.
            val newList = mutableListOf<String>()
            orderStrings.forEach {
                if (!orderString.contains(it)) {
                    newList.add(it)
                }
            }
            logger.info("从未完成订单列表中删除已校验的订单")
            saveUnFinishedVerifiedOrderList(newList)
        } catch (_: Exception) {
        }
    }

    /**
     * Missing data becomes an empty string before parsing, and the list handed on may be null.
     */
    fun getUnFinishedVerifiedOrder(callBack: (List<String>?) -> Unit) {
        val callbackResult = { str: String? ->
            val list: List<String>? = GsonUtil.parseArray(str ?: "", String::class.java)
            callBack(list)
        }
        iStorage.getString(SP_KEY_UN_FINISH_ORDER, "", callbackResult)
    }


    /**
     * Calls back with the first parsed order whose orderId matches, or null when none matches or
     * the list is null.
     */
    fun getUnFinishedVerifiedOrderPurchaseInfo(orderId: String, callBack: (PurchaseInfo?) -> Unit) {
        getUnFinishedVerifiedOrder { list ->
            list?.let {
                for (order in list) {
                    val purchaseInfo = order.toPurchaseInfo() ?: continue
                    if (purchaseInfo.orderId == orderId) {
                        return@getUnFinishedVerifiedOrder callBack(purchaseInfo)
                    }
                }
                callBack(null)
            } ?: callBack(null)
        }
    }

    /**
     * The value is assigned inside the storage callback, so iapResult reads null until that
     * callback has run.
     */
    fun iapResultInit() {
        if (localVipStateData == null) {
            getIapResult1 {
                localVipStateData = it
            }
        }
    }

    /**
     * Must run before host, context, iStorage or defaultRequestParams are used, because those
     * lateinit fields throw until assigned.
     */
    fun init(
        context: Context,
        userId: String,
        dioInfo: DioInfo,
        iapEvent: IapEvent,
        iStorage: IapStorage,
        vipStateChanged: IapResultChanged? = null,
        useShineNetLibrary: Boolean = true,
    ) {
        this.userId = userId
        IapInfo.context = context
        this.packageName = context.packageName
        this.dioInfo = dioInfo
        this.iapEvent = iapEvent
        this.iStorage = iStorage
        this.iapResultChanged = vipStateChanged
        this.useShineNetLibrary = useShineNetLibrary
    }


    fun logPurchase(purchaseInfo: PurchaseInfo, openFrom: String) {
        this.iapEvent.logPurchase(openFrom, purchaseInfo)
    }

    /**
     * Prepends orderString unless that exact string is stored, so stored [b, c] plus a saves [a,
     * b, c]. A null list starts a new one-element list.
     */
    fun saveUnFinishedVerifiedOrder(orderString: String) {
        getUnFinishedVerifiedOrder { list ->
            list?.let {
                if (!list.contains(orderString)) {
                    logger.debug("add unfinish order : $orderString")
                    val newList = mutableListOf<String>()
                    newList.add(orderString)
                    newList.addAll(list)
                    saveUnFinishedVerifiedOrderList(newList)
                }
            } ?: kotlin.run {
                val newList = mutableListOf<String>()
                newList.add(orderString)
                saveUnFinishedVerifiedOrderList(newList)
            }
        }
    }

    fun sendEvent(event: String, key: String, value: String) {
        sendEvent(event, mutableMapOf(key to value))
    }

    /**
     * The caller's map is modified in place when the time key is added.
     */
    fun sendEvent(event: String, eventMap: MutableMap<String, String>) {
        if (!eventMap.containsKey("time")) {
            eventMap["time"] = System.currentTimeMillis().toString()
        }
        iapEvent.onEvent(event, eventMap)
    }

    /** An order-closing problem, as the "IAPEvent" event. */
    fun sendIapEvent(eventMap: MutableMap<String, String>) {
        sendEvent("IAPEvent", eventMap)
    }

    fun sendEvent(event: String) {
        sendEvent(event, mutableMapOf())
    }

    /**
     * Null assignments are ignored. A non-null value is cached, saved as JSON under IS_VIP and
     * kept as lastIapResult.
     */
    var iapResult: IapResult?
        get() = localVipStateData
        set(value) {
            value?.run {
                localVipStateData = this
                iStorage.putString(IS_VIP, GsonUtil.toJsonString(this))
                lastIapResult = this
            }
        }

    fun setLogLevel(logLevel: LogLevel) {
        logger.setLogLevel(logLevel)
    }

}
