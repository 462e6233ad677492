/*
 * Holds a user record read from a referral reply, with the same keys as Receiver but different
 * types. Here avatar, mobile_verified_at and my_code are nullable strings, permissions is Any?,
 * and referral_code is a non-null string.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReferalDataResponse {
    @Expose
    @SerializedName("api_token")
    var api_token: Any? = null
        private set

    @Expose
    @SerializedName("avatar")
    var avatar: String? = null
        private set

    @Expose
    @SerializedName("created_at")
    var created_at: String? = null
        private set

    @Expose
    @SerializedName("email")
    var email: String? = null
        private set

    @Expose
    @SerializedName("email_verified_at")
    var email_verified_at: Any? = null
        private set

    /**
     * id and meta_id read 0 when their keys are absent.
     */
    @Expose
    @SerializedName("id")
    var id: Int = 0
        private set

    @Expose
    @SerializedName("meta_id")
    var meta_id: Int = 0
        private set

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null
        private set

    @Expose
    @SerializedName("mobile_verified_at")
    var mobile_verified_at: String? = null
        private set

    @Expose
    @SerializedName("my_code")
    var my_code: String? = null
        private set

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("permissions")
    var permissions: Any? = null
        private set

    /**
     * The only non-null field here: it starts as an empty string and keeps that value when the key
     * is missing, though an explicit JSON null replaces it.
     */
    @Expose
    @SerializedName("referral_code")
    val referral_code: String = ""

    @Expose
    @SerializedName("role")
    var role: String? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null
        private set
}
