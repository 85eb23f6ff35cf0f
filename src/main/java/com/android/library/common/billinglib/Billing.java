/*
 * Wraps the Play Billing client in a process-wide singleton that connects, loads product details
 * and owned purchases, runs purchases, and then consumes or acknowledges them before relaying
 * results to registered BillingCallback observers. startConnect builds a fresh client with this
 * object as purchase and state listener. Those listener methods forward to replaceable inner
 * listeners, whose defaults post work onto a main-thread Handler. Product and purchase queries are
 * split into subs and inapp and merged only once every expected type has answered, with sync flags
 * blocking overlap. User ids and event extras live in one shared Bundle that is read when purchase
 * records and events are built.
 */
package com.android.library.common.billinglib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.library.common.billinglib.data.BillingManager;
import com.android.library.common.billinglib.data.BillingServerManager;
import com.android.library.common.billinglib.data.IapGradeStrategy;
import com.cydelor.common.utils.NetUtils;
import com.cydelor.common.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Implements BillingCallback itself so that BillingV3 and this class's own query code can report
 * into the same relay methods that reach every registered observer.
 */
public class Billing implements BillingCallback, PurchasesUpdatedListener, BillingClientStateListener {
    protected final static String TAG = "BillingV2";

    public static final String CONST_KEY_AFID = "key_afid";
    public static final String CONST_KEY_ADJUSTADID = "key_adjustAdid";
    public static final String CONST_KEY_FIREBASEID = "key_firebaseid";
    /**
     * The boolean under this key picks the path in handlePurchase. When it is absent it reads as
     * true, so consume or acknowledge runs by default.
     */
    public static final String CONST_KEY_CONSUMABLE = "key_confirm_comsumable";

    //event 事件上报扩展接口
    public static final String CONST_KEY_EXTRA = "key_event_extra";
    /**
     * The Bundle stored under this key is flattened into string params by logPurchase, which then
     * stores those params under CONST_KEY_EXTRA.
     */
    public static final String CONST_KEY_EXTRA_EX = "key_event_extra_ex";
    public static final String CONST_KEY_EVENT_ADJUST_SUBS_ID = "key_event_adjust_subs_id";

    //region 变量
    private static volatile Billing _instance = null;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that pass the first unlocked check.
     */
    public static Billing getInstance() {
        // 线程安全
        if (_instance == null) {
            synchronized (Billing.class) {
                if (_instance == null) {
                    _instance = new Billing();
                }
            }
        }
        return _instance;
    }

    // 用户配置的属性集合
    protected volatile Bundle mPropertys = new Bundle();
    /**
     * Static, so the configured products outlive any one connection. appendSkuList only grows it
     * and skips entries already present by equals.
     */
    protected static ArrayList<SkuInfo> skuList = new ArrayList<>();
    /**
     * Replaced wholesale by onProductDetailsResponse. Purchase lookups by product id read it, so
     * purchases of products not loaded here yield no PurchaseInfo.
     */
    protected List<ProductInfo> mProductDetails = new ArrayList<>();
    /**
     * Refilled by syncPurchaseList from both the subs and the inapp query, without duplicates.
     * isProductPurchased and launchPurchase read it.
     */
    protected List<Purchase> mPurchaseList = new ArrayList<>();

    // 通过查询接口回调标识，来重调一次handler到主线程,是否完成请求协程
    protected volatile boolean mSyncPurchaseInApp = false;
    /**
     * Each flag is set by one of the two purchase queries. Only when both are true does
     * ensureQueryPurchasedResponse deliver the merged list.
     */
    protected volatile boolean mSyncPurchaseSubs = false;

    // 按商品类型（subs/inapp）缓存的商品详情
    protected volatile Map<String, List<ProductDetails>> mMapProductDetails = new HashMap<>(2);
    /**
     * Number of type entries mMapProductDetails must hold before product details are delivered.
     * appendSkuList sets 2 when both subs and inapp products are configured, otherwise 1. Example:
     * with only subs products the count is 1, so the single subs answer completes the round.
     */
    protected volatile int mBillingTypeCount = 2;  //订阅和应用内商品分两个类型接口查询
    /**
     * Reconnect budget for onBillingServiceDisconnected. Nothing here resets it, so at most three
     * reconnects are tried over the instance's life before a disconnect is passed on.
     */
    protected int disConnectCountTime = 3;
    // 服务端校验上报
    protected SendService sendService = new SendService();
    /**
     * Application context captured by startConnect. getPackageName and logPurchase use it, so they
     * need startConnect to have run first.
     */
    protected Context mContext;

    protected boolean isDebug = false;
    protected BillingClient billingClient;
    /**
     * Re-entry guards, set when a product or purchase sync starts and cleared only when its merged
     * result is delivered. Calls made in the meantime return at once without querying.
     */
    protected boolean isSyncProductInfo = false;
    protected boolean isSyncPurchaseInfo = false;

    /**
     * Created lazily by startConnect and kept across reconnects. Result handling is posted through
     * it so that observers are called back on the main thread.
     */
    private volatile Handler mainHandler;
    /**
     * Alternate product query path, rebuilt around the current client on every startConnect. It is
     * used when the config flag asks for it or when PRODUCT_DETAILS is unsupported.
     */
    private volatile BillingV3 billingV3;
    /**
     * Gates the verification upload in logPurchase; set through setEnableValidSendService.
     */
    private boolean validSendService = false;
    /**
     * Receives every purchase update forwarded by onPurchasesUpdated. If it is still null,
     * startConnect installs a default that runs handlePurchase on OK and reports failure
     * otherwise. A listener set here takes over that whole path.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;
    //已经调用过acknowledge，避免重复调用
    private volatile List<String> acknowledgingList = new ArrayList<>();

    // 连接状态监听与回调观察者列表
    private BillingClientStateListener billingClientStateListener;
    /**
     * Observers fed by the relay methods. startConnect and addBillingCallback add each instance at
     * most once.
     */
    List<BillingCallback> billingCallbacks = new ArrayList<>();
    //endregion

//region 函数
    //region 全局
    private Billing() {
    }

    private void ensureMainThread(String name) {
        // 主线程检查当前不做处理
    }

    /**
     * Runs after each product query answer. The merge is posted only once the map holds
     * mBillingTypeCount entries, so with both types configured the first answer is stored and the
     * second triggers delivery.
     */
    private void ensureQueryProductResponse() {
        if (mMapProductDetails.size() == mBillingTypeCount) {
            mainHandler.post(() -> {
                ArrayList<ProductInfo> productInfoList = new ArrayList<>();
                // Subs details come before inapp details in the delivered list, whichever query
                // answered first.
                List<ProductDetails> subSet = mMapProductDetails.get(BillingClient.ProductType.SUBS);
                if (subSet != null) {
                    productInfoList.addAll(ProductInfo.Companion.mapFromProductDetails(subSet));
                }
                List<ProductDetails> inappSet = mMapProductDetails.get(BillingClient.ProductType.INAPP);
                if (inappSet != null) {
                    productInfoList.addAll(ProductInfo.Companion.mapFromProductDetails(inappSet));
                }
                onProductDetailsResponse(productInfoList);
            });
        }
    }

    /**
     * Called from each purchase query answer. Only the call made after both flags are true posts
     * the merged result.
     */
    private void ensureQueryPurchasedResponse() {
        if (mSyncPurchaseSubs && mSyncPurchaseInApp) {
            mainHandler.post(() -> {
                // Clearing the guard here lets the next syncPurchaseList start a new round.
                isSyncPurchaseInfo = false;
                ArrayList<Purchase> purchases = new ArrayList<>();
                for (Purchase purchase : mPurchaseList) {
                    // 过滤空的购买记录
                    if (purchase != null) {
                        purchases.add(purchase);
                    }
                }
                ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // Null when the purchase's product is missing from mProductDetails, so such
                    // purchases are left out of the reported list and are not consumed below.
                    PurchaseInfo purchaseInfo = createPurchaseInfoByPurchase(purchase);
                    if (purchaseInfo == null) {
                        continue;
                    }
                    purchaseInfos.add(purchaseInfo);
                }
                // Observers get the list before any consume runs. Each entry is then passed to the
                // public consumePurchase with a result handler that ignores the outcome.
                onQueryPurchasedResponse(purchaseInfos);
                for (PurchaseInfo purchaseInfo : purchaseInfos) {
                    consumePurchase(purchaseInfo, consumePass -> null);
                }
            });
        }
    }
    //endregion

    //region 注册监听回调

    public void setFirebaseId(String firebaseId) {
        if (isDebug) {
            if (TextUtils.isEmpty(firebaseId)) {
                billingLog("setFirebaseId " + firebaseId);
            } else {
                billingLog("setFirebaseId " + firebaseId + ", encrypt:" + BillingUtil.encryptMD5ToString(firebaseId));
            }
        }
        // Stored raw; hashing happens only when launchPurchase builds the account id.
        mPropertys.putString(CONST_KEY_FIREBASEID, firebaseId);
    }

    public void setAdjustAdId(String adId) {
        if (isDebug) {
            billingLog("setAdjustAdId " + adId);
        }
        mPropertys.putString(CONST_KEY_ADJUSTADID, adId);
    }

    public void setAfId(String afId) {
        if (isDebug) {
            billingLog("setAfid " + afId);
        }
        mPropertys.putString(CONST_KEY_AFID, afId);
    }

    public void setEventAdjustSubsId(String adjustSubsId) {
        mPropertys.putString(CONST_KEY_EVENT_ADJUST_SUBS_ID, adjustSubsId);
    }

    public String getEventAdjustSubsId() {
        return mPropertys.getString(CONST_KEY_EVENT_ADJUST_SUBS_ID);
    }

    public void setHost(String host) {
        // Recreated if the field was nulled, so the host always lands on a live SendService.
        if (sendService == null) {
            sendService = new SendService();
        }
        if (isDebug) {
            billingLog("setHost " + host);
        }
        sendService.setHost(host);
    }

    /**
     * Stores the extras that logPurchase copies into every purchase event's params.
     */
    public void setEventExtraParam(Bundle mBundle) {
        mPropertys.putBundle(CONST_KEY_EXTRA_EX, mBundle);
    }

    /**
     * Replaces the handler that onPurchasesUpdated forwards to, including the default installed by
     * startConnect. Once replaced, handlePurchase is no longer run by this class.
     */
    public void setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Replaces the listener that receives setup results and, once the reconnect budget is spent,
     * disconnects. The default one reports both as onConnectedResponse.
     */
    public void setBillingClientStateListener(BillingClientStateListener billingClientStateListener){
        this.billingClientStateListener = billingClientStateListener;
    }
    //endregion

    //region 旧版协议
    private void ensureOldReport(BillingResult billingResult, PurchaseInfo info, String opTag) {
        // The purchase event is logged locally only for an OK result with a built PurchaseInfo,
        // and only while the config center has never reported ready; otherwise nothing is sent
        // from here.
        if (info != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 配置中心未就绪时由本地补打购买事件
            if (!BillingManager.INSTANCE.isEverConfigReady()) {
                logPurchase(info, opTag);
            }
        }
    }
    //endregion

    public void logPurchase(PurchaseInfo info, String from) {
        // Builds the event params, stores them in mPropertys under CONST_KEY_EXTRA, optionally
        // uploads for verification, and then emits events unless the source is one of two resume
        // tags.
        IapInfo.INSTANCE.getLogger().info("Android购买成功打点 orderId:" + info.orderId + " 来源:" + from);
        Bundle params = new Bundle();
        Bundle ex = mPropertys.getBundle(CONST_KEY_EXTRA_EX);
        if (ex != null) {
            // Every extra is flattened to a string, with non-String values converted through
            // toString.
            for (String key : ex.keySet()) {
                Object obj = ex.get(key);
                if (obj instanceof String) {
                    params.putString(key, (String) obj);
                } else {
                    params.putString(key, obj.toString());
                }
            }
        }
        // from and source both get the caller tag; type and product_id both get the product id.
        params.putString("from", from);
        params.putString("type", info.productId);
        params.putString("source", from);
        params.putString("product_id", info.productId);
        mPropertys.putBundle(CONST_KEY_EXTRA, params);

        if (validSendService) {
            sendService.sendBillingVerify(mContext, info);
        }

        // The tags onResumeOffset and cachePurchaseResume skip the events, but the params and the
        // verification upload above still happen. Otherwise the success event is sent with
        // mPropertys, and IapInfo also logs the purchase when the config center has been ready and
        // the order id starts with GPA.
        if (!(from.equals("onResumeOffset") || from.equals("cachePurchaseResume"))) {
            BillingEvent.INSTANCE.onPurchaseSuccessEvent(mContext, info, mPropertys);
            //后台统计上报 下单成功的打点
            if (BillingManager.INSTANCE.isEverConfigReady() && info.orderId.startsWith("GPA")) {
                IapInfo.INSTANCE.logPurchase(info, from);
            }
        }
    }

    public void setEnableValidSendService(boolean enableValidSendService) {
        this.validSendService = enableValidSendService;
    }

    /**
     * Null whenever the client is missing or not connected, so callers must check the result
     * before use.
     */
    public BillingClient getBillingClient() {
        if (isReady()) {
            return billingClient;
        }
        return null;
    }

    /**
     * Only the first purchase that lists the product decides the result. The answer is false when
     * no purchase lists it.
     */
    public boolean isProductPurchased(String productId) {
        boolean isOwned = false;
        if (null != mPurchaseList) {
            for (Purchase purchase : mPurchaseList) {
                if (purchase.getProducts().contains(productId)) {
                    isOwned = BillingUtil.isPurchased(purchase);
                    break;
                }
            }
        }
        return isOwned;
    }

    @MainThread
    public boolean isReady() {
        ensureMainThread("isReady");

        // Diagnostic info is printed on every not-ready check.
        boolean ready = billingClient != null && billingClient.isReady();
        if (!ready) {
            BillingUtil.printInfos(this);
        }
        return ready;
    }

    //region SetConfig
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    /**
     * false makes handlePurchase skip consume and acknowledge and go straight to building
     * PurchaseInfo and notifying success.
     */
    public void setDefaultConsumeEnable(boolean confirmConsume) {
        if (isDebug) {
            billingLog("setDefaultConsumeEnable " + confirmConsume);
        }
        mPropertys.putBoolean(CONST_KEY_CONSUMABLE, confirmConsume);
    }

    /**
     * Returns true only when at least one new SkuInfo was added. Null input returns false and
     * keeps the current type count. The count is recomputed over the whole static list, where
     * inapp_comsume counts as inapp.
     */
    @MainThread
    public boolean appendSkuList(List<SkuInfo> skuInfoList) {
        boolean b = false;
        if (skuInfoList != null) {
            boolean isAddedSkr = false;
            for (SkuInfo skuInfo : skuInfoList) {
                if (!skuList.contains(skuInfo)) {
                    skuList.add(skuInfo);
                    isAddedSkr = true;
                }
            }
            boolean haveInApp = false;
            boolean haveSub = false;

            // Example: an existing subs entry plus a new inapp entry sets both haveSub and
            // haveInApp, giving a count of 2.
            for (SkuInfo skuInfo : skuList) {
                if (skuInfo.type.equals(BillingClient.ProductType.INAPP) || skuInfo.type.equals("inapp_comsume")) {
                    haveInApp = true;
                }
                if (skuInfo.type.equals(BillingClient.ProductType.SUBS)) {
                    haveSub = true;
                }
            }
            if (haveSub && haveInApp) {
                mBillingTypeCount = 2;
            } else {
                mBillingTypeCount = 1;
            }
            b = isAddedSkr;
        }
        return b;
    }

    //endregion

    @MainThread
    public void startConnect(Context context, List<SkuInfo> skuInfoList, BillingCallback mainListener) {
        // A listener that is already registered returns here without appending skus or
        // reconnecting. A new one triggers a full reconnect that replaces any existing client.
        ensureMainThread("startConnect");
        if (billingCallbacks.contains(mainListener)) {
            return;
        }
        billingCallbacks.add(mainListener);
        appendSkuList(skuInfoList);
        startConnect(context);
    }

    //region 连接和断连控制
    //region 连接
    private void startConnect(Context context) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mContext = context.getApplicationContext();
        // With no network the observers get a failed connect at once and no client is built.
        if (!NetUtils.isConnected(mContext)) {
            billingLog("billing connectFailed because network error!");
            onConnectedResponse(false);
            return;
        }
        // Establish a connection to Google Play.
        if (purchasesUpdatedListener == null) {
            // Default purchase handler: the update is moved onto the main thread and logged as
            // IapPurchaseStep2. An OK result then goes to handlePurchase, and any other code is
            // sent as a failure straight to each observer.
            purchasesUpdatedListener = (billingResult, purchases) -> mainHandler.post(() -> {
                IapInfo.INSTANCE.sendEvent("IapPurchaseStep2", "onPurchaseCallback",
                        BillingUtil.getStringResponseCode(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    handlePurchase(purchases, billingResult);
                } else {
                    for (BillingCallback callback : billingCallbacks) {
                        callback.onPurchaseFailed(billingResult);
                    }
                }
            });
        }
        if (billingClientStateListener == null) {
            // Default state listener, which turns both a disconnect and a setup result into
            // onConnectedResponse on the main thread.
            billingClientStateListener = new BillingClientStateListener() {

                @Override
                public void onBillingServiceDisconnected() {
                    mainHandler.post(() -> {
                        onConnectedResponse(false);
                    });

                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Only an OK setup result is a connection.
                    mainHandler.post(()->onConnectedResponse(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
                }
            };
        }
        // A new client is built on each call, after the previous one is ended. This instance is
        // registered as both purchase and state listener and forwards to the configurable ones.
        // BillingV3 is rebuilt around the same client.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingV3 = new BillingV3(context, billingClient, isDebug);
        billingLog("billing startConnection");
        // Passing this rather than billingClientStateListener routes setup and disconnect through
        // the reconnect logic below.
        billingClient.startConnection(this);
    }

    private void billingLog(String message) {
        IapInfo.INSTANCE.getLogger().debug(message);
    }

    @Override
    public void onBillingServiceDisconnected() {
        ensureMainThread("onBillingServiceDisconnected");
        // Example: the first disconnect logs 0, then reconnect try 1. After the third retry the
        // counter is 0, and the next disconnect goes to billingClientStateListener.
        billingLog("billing connectFailed " + (3 - disConnectCountTime));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disConnectCountTime > 0) {
                    disConnectCountTime--;
                    billingLog("billing reConnect try " + (3 - disConnectCountTime) + "...");
                    if (billingClient != null) {
                        // Reconnects the same client instead of rebuilding it, so startConnect's
                        // network check and listener setup are not repeated.
                        billingClient.startConnection(Billing.this);
                    }
                } else if (billingClientStateListener != null) {
                    billingClientStateListener.onBillingServiceDisconnected();
                }
            }
        });
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        ensureMainThread("onBillingSetupFinished");
        billingLog("billing connectFinish");
        // Observers learn of a connection only through this listener; the default one counts only
        // an OK result as connected.
        if (billingClientStateListener != null) {
            billingClientStateListener.onBillingSetupFinished(billingResult);
        }
    }


    //endregion

    //region 断连
    @MainThread
    public void endConnect() {
        // After this isReady is false, so syncs, consumes and purchase launches return at once
        // until startConnect runs again.
        if (isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }
    //endregion

    //endregion

    //region 同步信息
    //region 同步商品
    @MainThread
    public void syncProductInfo() {
        // Requires a connected client. The guard below then drops overlapping calls until
        // onProductDetailsResponse clears it.
        if (!isReady()) {
            if (isDebug) {
                billingLog("BillingClient未完成");
            }
            return;
        }
        ensureMainThread("查询商品信息");
        if (isSyncProductInfo) {
            return;
        }
        this.isSyncProductInfo = true;
        // Cleared so that ensureQueryProductResponse counts only answers from this round.
        mMapProductDetails.clear();
        int productDetails = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode();
        billingLog("BillingClient.FeatureType.PRODUCT_DETAILS " + (productDetails == BillingClient.BillingResponseCode.OK ? "支持" : "不支持"));
        // Path choice: the config flag forces BillingV3; otherwise the PRODUCT_DETAILS query is
        // used when supported, and BillingV3 is used when it is not.
        if (IapInfo.useOldQueryProduct) {
            // 配置指定时使用旧版查询接口
            IapInfo.INSTANCE.sendEvent("IapFeatureProductUseV3");
            billingV3.syncProductInfo(skuList, this);
        } else if (productDetails == BillingClient.BillingResponseCode.OK) {
            ArrayList<QueryProductDetailsParams.Product> subProductModels = new ArrayList<>();
            ArrayList<QueryProductDetailsParams.Product> inappProductModels = new ArrayList<>();
            // Every non-subs type, including inapp_comsume, is queried as INAPP.
            for (SkuInfo value : skuList) {
                if (value.type.equals(BillingClient.ProductType.SUBS)) {
                    subProductModels.add(QueryProductDetailsParams.Product.newBuilder().setProductId(value.sku).setProductType(BillingClient.ProductType.SUBS).build());
                } else {
                    inappProductModels.add(QueryProductDetailsParams.Product.newBuilder().setProductId(value.sku).setProductType(BillingClient.ProductType.INAPP).build());
                }
            }
            if (!subProductModels.isEmpty()) {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        subProductModels
                                )
                                .build();
                billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams, (billingResult, subsProductDetailsList) -> {
                            ensureMainThread("订阅类型回调");
                            log(subsProductDetailsList, "");
                            // Stored under its type whatever the result code, so a failed query
                            // still counts toward completion.
                            mMapProductDetails.put(BillingClient.ProductType.SUBS, subsProductDetailsList);
                            ensureQueryProductResponse();
                        });
            }
            if (subProductModels.isEmpty() && inappProductModels.isEmpty()) {
                // Nothing to ask the store for: answered at once with no products.
                onProductDetailsResponse(new ArrayList<>());
            }
            if (!inappProductModels.isEmpty()) {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        inappProductModels
                                )
                                .build();
                billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams, (billingResult, inAppProductDetailsList) -> {
                            ensureMainThread("消耗类型回调");
                            log(inAppProductDetailsList, "");
                            // Same completion rule as the subs answer; whichever of the two
                            // arrives last posts the merge.
                            mMapProductDetails.put(BillingClient.ProductType.INAPP, inAppProductDetailsList);
                            ensureQueryProductResponse();
                        });
            }
        } else {
            // Fallback when the client reports PRODUCT_DETAILS as unsupported. This object is
            // passed as the callback for the answer.
            billingV3.syncProductInfo(skuList, this);
        }
    }
    //endregion

    //region 同步购买
    @MainThread
    public void syncPurchaseList() {
        // Requires a connected client and no sync in flight. Both flags and the list are then
        // reset so the merge sees only this round's answers.
        if (!isReady()) {
            return;
        }
        if (isSyncPurchaseInfo) {
            return;
        }
        this.isSyncPurchaseInfo = true;
        mSyncPurchaseInApp = false;
        mSyncPurchaseSubs = false;
        mPurchaseList.clear();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                ensureMainThread("onQueryPurchasesResponseSubs " + (list == null));
                // A non-OK code is only logged. The flag is still set, so the merge runs with
                // whatever arrived.
                if (billingResult.getResponseCode() != 0) {
                    billingLog("purchasesResultSubs errCode = " + billingResult.getResponseCode());
                }
                if (list != null) {
                    for (Purchase purchase : list) {
                        // Purchases already collected by the other query are not added twice.
                        if (purchase != null && !mPurchaseList.contains(purchase)) {
                            mPurchaseList.add(purchase);
                        }
                    }
                }
                mSyncPurchaseSubs = true;
                ensureQueryPurchasedResponse();
            }
        });
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                .build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                ensureMainThread("onQueryPurchasesResponseInApp " + (list == null));
                if (billingResult.getResponseCode() != 0) {
                    billingLog("purchasesResultInApp errCode = " + billingResult.getResponseCode());
                }
                if (list != null) {
                    for (Purchase purchase : list) {
                        if (purchase != null && !mPurchaseList.contains(purchase)) {
                            mPurchaseList.add(purchase);
                        }
                    }
                }
                mSyncPurchaseInApp = true;
                ensureQueryPurchasedResponse();
            }
        });
    }

    //endregion

    //endregion

    public void consumePurchase(@NonNull PurchaseInfo purchaseInfo, @NonNull Function1<Boolean, Void> onResult) {
        // Consumes when isInappCmType says so and otherwise handles the purchase as SUBS. onResult
        // gets true only for OK and is posted to the main thread. When the client is not ready,
        // onResult is never called.
        if (isReady()) {
            BillingUtil.consume(billingClient, BillingUtil.isInappCmType(skuList, purchaseInfo.purchase) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS, purchaseInfo.purchase, new Function1<BillingResult, Void>() {
                @Override
                public Void invoke(BillingResult billingResult) {
                    ensureMainThread("consumePurchaseResponse");
                    if (isDebug) {
                        billingLog("consumePurchaseResponse");
                    }
                    ensureOldReport(billingResult, purchaseInfo, "oldConsumeResponse");
                    mainHandler.post(() -> onResult.invoke(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
                    return null;
                }
            });
        }
    }

    /**
     * Linear scan by exact product id over the last delivered details. Returns null when the list
     * is empty or no entry matches.
     */
    private ProductInfo findProductDetailsBySku(String productId) {
        if (!(mProductDetails == null || mProductDetails.size() <= 0)) {
            for (ProductInfo productInfo : mProductDetails) {
                if (productInfo.getProductId().equals(productId)) {
                    return productInfo;
                }
            }
        }

        return null;
    }

    private void handlePurchase(List<Purchase> purchases, BillingResult billingResult) {
        // Runs only for OK updates from the default listener; a null or empty list does nothing.
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        // With consume turned off, each purchase goes straight to onPurchaseInfoCallBack without a
        // null or state check, and the returned info is unused.
        if (!mPropertys.getBoolean(CONST_KEY_CONSUMABLE, true)) {
            for (Purchase purchase : purchases) {
                PurchaseInfo purchaseInfo = onPurchaseInfoCallBack(purchase);
            }
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("status", BillingUtil.getPurchaseState(purchase));
            map.put("productID", BillingUtil.getProductId(purchase));
            map.put("orderId", purchase.getOrderId());
            map.put("errorMsg", billingResult.getDebugMessage());
            map.put("step", "IapPurchaseStep2");
            IapInfo.INSTANCE.sendEvent("IAPHandlePurchaseCallBack", map);
            // Purchased and configured: consumable inapp is consumed and everything else is
            // acknowledged. Purchased but unconfigured only sends an event.
            if (BillingUtil.isPurchased(purchase)) {
                if (BillingUtil.includePurchaseList(skuList, purchase)) {
                    if (isDebug) {
                        List<String> purchaseSkuList = purchase.getProducts();
                        if (purchaseSkuList != null && !purchaseSkuList.isEmpty()) {
                            IapInfo.INSTANCE.getLogger().info("购买商品成功 " + purchaseSkuList.get(0) + " 准备消耗或确认购买流程");
                        }
                    }
                    if (BillingUtil.isInappCmType(skuList, purchase)) {
                        consumePurchase(purchase);
                    } else {
                        acknowledgePurchase(purchase);
                    }
                } else {
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("productID", BillingUtil.getProductId(purchase));
                    map2.put("step", "IapPurchaseStep2");
                    IapInfo.INSTANCE.sendEvent("IAPHandlePurchaseSkuNotInclude", map2);
                }
            } else {
                // States other than purchased are reported to observers as failures carrying this
                // update's result, which is OK on this path. They are then uploaded to the server
                // with the current Firebase id.
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("productID", BillingUtil.getProductId(purchase));
                map2.put("orderId", purchase.getOrderId());
                map2.put("step", "IapPurchaseStep2");
                IapInfo.INSTANCE.sendEvent("IAPUploadFailedOrder", map2);
                onPurchaseFailed(billingResult);
                //上报购买未成功的订单
                BillingServerManager.Companion.getInstance().requestPurchaseFailReport(purchase, getCurrentFirebaseId());
            }
        }
    }

    /**
     * Consumes as INAPP. After the response, onPurchaseInfoCallBack runs on the main thread
     * whatever the code, so observers get onPurchaseSuccess even for a failed consume, while the
     * local report needs OK.
     */
    @MainThread
    private void consumePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        BillingUtil.consume(billingClient, BillingClient.ProductType.INAPP, purchase, billingResult -> {
            ensureMainThread("onConsumeResponse");
            if (isDebug) {
                billingLog("onConsumeResponse");
            }
            mainHandler.post(() -> ensureOldReport(billingResult, onPurchaseInfoCallBack(purchase), "oldConsume"));
            return null;
        });
    }

    /**
     * Builds the PurchaseInfo and sends an event saying whether that worked. When the config
     * center has been ready, it saves the info as JSON for later verification, then notifies
     * onPurchaseSuccess. A null return means nothing was saved or notified.
     */
    @Nullable
    private PurchaseInfo onPurchaseInfoCallBack(Purchase purchase) {
        PurchaseInfo productInfo = createPurchaseInfoByPurchase(purchase);

        HashMap<String, String> purchaseInfoMap = new HashMap<>();
        purchaseInfoMap.put("productID", BillingUtil.getProductId(purchase));
        purchaseInfoMap.put("step", "IapPurchaseStep2");
        if (productInfo == null) {
            purchaseInfoMap.put("state", "ProductInfo is null");
            IapInfo.INSTANCE.sendEvent("IAPPurchaseInfoGetFailed", purchaseInfoMap);
            return null;
        } else {
            IapInfo.INSTANCE.sendEvent("IAPPurchaseInfoSuccess", purchaseInfoMap);
        }

        // 保存待校验订单
        if (BillingManager.INSTANCE.isEverConfigReady()) {
            IapInfo.INSTANCE.saveUnFinishedVerifiedOrder(IapInfoKt.toJsonString(productInfo));
        }

        onPurchaseSuccess(productInfo);
        return productInfo;
    }

    /**
     * Null when the purchase's product has no loaded details. Non-empty ids from mPropertys are
     * copied in: the Adjust ad id goes to idfa, the Firebase id to firebaseid and the AF id to
     * afid.
     */
    @Nullable
    private PurchaseInfo createPurchaseInfoByPurchase(Purchase purchase) {
        ProductInfo productInfo = findProductDetailsBySku(BillingUtil.getProductId(purchase));
        if (productInfo == null) {
            return null;
        }
        PurchaseInfo purchaseInfo = new PurchaseInfo(purchase, productInfo);
        String afid = getCurrentAdjustAdId();
        if (!TextUtils.isEmpty(afid)) {
            purchaseInfo.idfa = afid;
        }

        String fbId = getCurrentFirebaseId();
        if (!TextUtils.isEmpty(fbId)) {
            purchaseInfo.firebaseid = fbId;
        }

        String afId = getCurrentAfId();
        if (!TextUtils.isEmpty(afId)) {
            purchaseInfo.afid = afId;
        }
        return purchaseInfo;
    }

    /**
     * Skips a purchase whose products all have an acknowledge in flight; they are removed when the
     * response is posted back. Example: an update for product a while a's acknowledge is pending
     * returns here. A purchase with an empty product list always returns, since containsAll of
     * nothing is true.
     */
    @MainThread
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        //精简合并重复调用
        if (acknowledgingList.containsAll(purchase.getProducts())) {
            return;
        } else {
            acknowledgingList.addAll(purchase.getProducts());
        }
        // BillingUtil.consume gets the SUBS type here, the same type the public consumePurchase
        // uses for non-consumable purchases.
        BillingUtil.consume(billingClient, BillingClient.ProductType.SUBS, purchase, billingResult -> {
            ensureMainThread("onAcknowledgePurchaseResponse");
            if (isDebug) {
                billingLog("onAcknowledgePurchaseResponse");
            }
            mainHandler.post(() -> {
                acknowledgingList.removeAll(purchase.getProducts());
                // As in the consume path, success is notified after the response whatever its
                // code; only the local report needs OK.
                ensureOldReport(billingResult, onPurchaseInfoCallBack(purchase), "oldAcknowledge");
            });
            return null;
        });
    }

    @MainThread
    public void launchPurchase(@NonNull Activity activity, String purchaseSkuId, @Nullable IapGradeStrategy iapGradeStrategy) {
        if (!isReady()) {
            return;
        }
        ensureMainThread("launchPurchase");
        String purchaseObfuscatedId = null;
        ProductInfo skuJsonDetail = findProductDetailsBySku(purchaseSkuId);
        if (skuJsonDetail != null) {
            if (mPurchaseList != null && mPurchaseList.size() > 0) {
                // An existing purchase is only logged; the flow is still launched below.
                for (Purchase purchase : mPurchaseList) {
                    if (purchase.getProducts().contains(purchaseSkuId)) {
                        if (BillingUtil.isPurchased(purchase)) {
                            billingLog("already purchased " + purchaseSkuId);
                            break;
                        }
                    }
                }
            }
            if (billingClient != null) {
                //<editor-fold desc="加密，FirebaseId为空时不设置">
                String anyId = mPropertys.getString(CONST_KEY_FIREBASEID);
                // The account id is the MD5 of the Firebase id. It is left unset when the id or
                // its hash is empty.
                if (!TextUtils.isEmpty(anyId)) {
                    anyId = BillingUtil.encryptMD5ToString(anyId);
                    if (!TextUtils.isEmpty(anyId)) {
                        purchaseObfuscatedId = anyId;
                        if (isDebug) {
                            billingLog("setObfuscatedAccountId:" + purchaseObfuscatedId);
                        }
                    }
                }
                //</editor-fold>

                String anyIdPrefix = IapInfo.INSTANCE.getObfuscatedProfileIdVersionPrefix();
                // The prefix falls back to the app version code when IapInfo gives none. Example:
                // version code 120 gives the profile id 120_2.0.1.38.
                anyIdPrefix = TextUtils.isEmpty(anyIdPrefix) ? String.valueOf(PackageUtils.getVersionCode(mContext)) : anyIdPrefix;

                String purchaseObfuscatedExternalProfileId = anyIdPrefix + "_2.0.1.38";
                // ProductInfo builds the params from the ids and the optional grade strategy. The
                // purchase outcome arrives later through onPurchasesUpdated.
                BillingFlowParams billingFlowParams = skuJsonDetail.buildBillingFlowParams(purchaseObfuscatedId, iapGradeStrategy, purchaseObfuscatedExternalProfileId);
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        } else if (isDebug) {
            billingLog("could not found right sku:" + purchaseSkuId);
        }
    }

    /**
     * Shared sink for both query paths. It clears the product guard, replaces the cache and passes
     * the cache list itself to each observer, so observers hold a list that the next delivery
     * clears and refills.
     */
    @Override
    public void onProductDetailsResponse(@Nullable List<? extends ProductInfo> productDetails) {
        isSyncProductInfo = false;
        mProductDetails.clear();
        if (productDetails != null) {
            mProductDetails.addAll(productDetails);
        }
        for (BillingCallback callback : billingCallbacks) {
            callback.onProductDetailsResponse(mProductDetails);
        }
    }

    /**
     * Registered with the client as its purchase listener. It only forwards, so all handling lives
     * in purchasesUpdatedListener.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        ensureMainThread("onPurchasesUpdated");
        if (isDebug) {
            billingLog("onPurchasesUpdated " + billingResult.getResponseCode());
        }
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
        }
    }
//endregion

//region  回调
    @Override
    public void onPurchaseSuccess(@NonNull PurchaseInfo purchaseInfo) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onPurchaseSuccess(purchaseInfo);
        }
    }

    @Override
    public void onPurchaseFailed(@NonNull BillingResult billingResult) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onPurchaseFailed(billingResult);
        }
    }

    @Override
    public void onQueryPurchasedResponse(@Nullable List<? extends PurchaseInfo> purchases) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onQueryPurchasedResponse(purchases);
        }
    }

    @Override
    public void onConnectedResponse(boolean success) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onConnectedResponse(success);
        }
    }
//endregion

    @MainThread
    public void addBillingCallback(BillingCallback callback) {
        // Null is ignored. A new observer triggers product and purchase syncs, which return early
        // when the client is not ready or a sync is already running; in that case the newcomer
        // hears only the running sync's result.
        if (callback == null) {
            return;
        }
        ensureMainThread("addBillingCallback");
        if (billingCallbacks.contains(callback)) {
            return;
        }
        billingCallbacks.add(callback);
        syncProductInfo();
        syncPurchaseList();
    }

    @MainThread
    public void removeBillingCallback(BillingCallback callback) {
        // Null or unknown callbacks are ignored.
        if (callback == null) {
            return;
        }
        ensureMainThread("removeBillingCallback");
        if (billingCallbacks.contains(callback)) {
            billingCallbacks.remove(callback);
        }
    }


    //region 属性读取
    public String getPackageName() {
        // Needs mContext from startConnect.
        return mContext.getPackageName();
    }

    public String getCurrentFirebaseId() {
        return mPropertys.getString(CONST_KEY_FIREBASEID);
    }

    public String getCurrentAdjustAdId() {
        return mPropertys.getString(CONST_KEY_ADJUSTADID);
    }

    public String getCurrentAfId() {
        return mPropertys.getString(CONST_KEY_AFID);
    }
    //endregion

    private void log(@Nullable List<ProductDetails> productDetails, String msg0) {
        // Logs each detail only in debug mode and only for a non-empty list, with msg0 as prefix.
        if (isDebug && productDetails != null && !productDetails.isEmpty()) {
            for (ProductDetails productDetail : productDetails) {
                billingLog(msg0 + productDetail.toString());
            }
        }
    }
}
