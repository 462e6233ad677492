package com.alrovex.android.utilities

import android.content.Context
import android.os.Handler
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiService for baseUrl: Retrofit with a plain Gson converter over OkHttp, whose
 * AccessTokenAuthenticator handles 401 answers. Callbacks are delivered on the main thread.
 */
class ApiClient(context: Context, baseUrl: String) {

    private val mainHandler = Handler(context.mainLooper)

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().authenticator(AccessTokenAuthenticator()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(ApiService::class.java)
}
