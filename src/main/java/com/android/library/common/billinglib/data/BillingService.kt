/*
 * Declares the billing server's calls as Retrofit methods. Each takes a query map of shared
 * parameters, and the POST calls also take a ready-made request body. Every reply is wrapped in
 * NetWorkResult, whose payload type differs per call.
 */
package com.android.library.common.billinglib.data

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The billing server's endpoints, for BillingServerManager's Retrofit client. */
interface BillingService {
    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and drops any
     * path in the base URL.
     */
    @POST("/new/billing/property/issuePrivilegeV2")
    fun verifyPurchaseOrder(@QueryMap params: Map<String, String>, @Body body: RequestBody): Call<NetWorkResult<IapVerifyOrderResponse>>

    @POST("/new/billing/property/complete")
    fun orderComplete(@QueryMap params: Map<String, String>, @Body body: RequestBody): Call<NetWorkResult<IapOrderCompleteResponse>>

    /**
     * flag and uid are sent as query parameters next to the shared map.
     */
    @GET("/new/billing/property/getUpgradeInfo")
    fun receiveIapGradeStrategy(
        @QueryMap params: Map<String, String>, @Query("flag") flag: Int, @Query("uid") uid: String
    ): Call<NetWorkResult<IapGradeStrategy>>

    @POST("/new/billing/property/purchaseFailReport")
    fun requestPurchaseFailReport(@QueryMap params: Map<String, String>, @Body body: RequestBody): Call<NetWorkResult<Boolean>>

    @POST("/new/billing/property/restore")
    fun restoreOrder(@QueryMap params: Map<String, String>, @Body body: RequestBody): Call<NetWorkResult<IapOrderRestoreResponse>>

    @POST("/new/billing/property/userReport")
    fun syncUserInfo(@QueryMap params: Map<String, String>, @Body body: RequestBody): Call<NetWorkResult<IapResult>>
}
