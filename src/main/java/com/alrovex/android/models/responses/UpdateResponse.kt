/*
 * Holds the app update details the server returns, read by Gson key for key.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateResponse {
    @SerializedName("appName")
    @Expose
    val appName: String? = null

    @SerializedName("appSize")
    @Expose
    val appSize: Int = 0

    @SerializedName("appUrl")
    @Expose
    val appUrl: String? = null

    /**
     * This Boolean defaults to false, so a reply without "isForce" reads as not forced.
     */
    @SerializedName("isForce")
    @Expose
    val isForce: Boolean = false

    @SerializedName("supportPhoneNumber")
    @Expose
    val supportPhoneNumber: String? = null

    @SerializedName("version")
    @Expose
    val version: Int = 0
}
