/*
 * Gson model of one admin account record. Most metadata fields are typed Any? and keep whatever
 * JSON shape is received.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Admins {

    /**
     * The Any? fields can hold a string, a Double, a map or a list, so callers must check the type
     * before use.
     */
    @Expose
    @SerializedName("api_token")
    val api_token: Any? = null

    @Expose
    @SerializedName("avatar")
    val avatar: Any? = null

    @Expose
    @SerializedName("created_at")
    val created_at: String? = null

    @Expose
    @SerializedName("email")
    val email: String? = null

    @Expose
    @SerializedName("email_verified_at")
    val email_verified_at: Any? = null

    @Expose
    @SerializedName("id")
    val id: Int = 0

    @Expose
    @SerializedName("meta_id")
    val meta_id: Int = 0

    @Expose
    @SerializedName("mobile")
    val mobile: String? = null

    @Expose
    @SerializedName("mobile_verified_at")
    val mobile_verified_at: Any? = null

    @Expose
    @SerializedName("my_code")
    val my_code: Any? = null

    /**
     * Arrives as a single string; any splitting into separate permissions happens elsewhere.
     */
    @Expose
    @SerializedName("permissions")
    val permissions: String? = null

    @Expose
    @SerializedName("referral_code")
    val referral_code: Any? = null

    @Expose
    @SerializedName("role")
    val role: String? = null

    @Expose
    @SerializedName("updated_at")
    val updated_at: String? = null

    /**
     * The only non-null String here, defaulting to an empty string when the key is absent.
     */
    @Expose
    @SerializedName("name")
    val name:String = ""
}
