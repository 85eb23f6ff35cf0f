/*
 * Declares the Retrofit calls that RetrofitRequestManager makes. Every method takes @Url, so each
 * call supplies its own path, resolved against the Retrofit base URL or used whole when absolute.
 * Replies are declared as Call<String>, which the ScalarsConverterFactory added in RetrofitManager
 * fills with the raw body text. Overloads differ only in whether they carry a query map, a
 * multipart list or a request body. Headers always travel as a map, so an empty map sends no extra
 * headers.
 */
package com.cydelor.network.shine.retrofit.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The Retrofit calls of RetrofitRequestManager: replies are read as strings, downloads streamed. */
interface IApiService {
    @Streaming
    @GET
    fun syncDownload(@Url fileUrl: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @GET
    fun syncGet(@Url relativeUrl: String, @HeaderMap headers: Map<String, String>): Call<String>

    @GET
    fun syncGet(
        @Url relativeUrl: String, @QueryMap queryParams: Map<String, String>, @HeaderMap headers: Map<String, String>
    ): Call<String>

    @Multipart
    @POST
    fun syncPost(
        @Url relativeUrl: String, @Part body: List<MultipartBody.Part>,
        @QueryMap queryParams: Map<String, String>, @HeaderMap headers: Map<String, String>
    ): Call<String>

    /**
     * The RequestBody's own content type is sent as is, and the query map is still appended to the
     * URL.
     */
    @POST
    fun syncPost(
        @Url relativeUrl: String, @Body body: RequestBody,
        @QueryMap queryParams: Map<String, String>, @HeaderMap headers: Map<String, String>
    ): Call<String>

    /**
     * POST with neither body nor parts: Retrofit sends an empty body.
     */
    @POST
    fun syncPost(
        @Url relativeUrl: String, @QueryMap queryParams: Map<String, String>, @HeaderMap headers: Map<String, String>
    ): Call<String>

    @PUT
    fun syncPut(@Url relativeUrl: String, @HeaderMap headers: Map<String, String>): Call<String>

    @PUT
    fun syncPut(@Url relativeUrl: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Call<String>

    @DELETE
    fun syncDelete(@Url relativeUrl: String, @HeaderMap headers: Map<String, String>): Call<String>

    @DELETE
    fun syncDelete(
        @Url relativeUrl: String, @QueryMap queryParams: Map<String, String>, @HeaderMap headers: Map<String, String>
    ): Call<String>
}
