/*
 * Models a user record with the same keys as the profile data, minus referral and meta. Here
 * avatar, mobile_verified_at, my_code and referral_code are typed Any?, so any JSON shape or null
 * is accepted for them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Receiver {
    @Expose
    @SerializedName("api_token")
    var api_token: Any? = null
        private set

    @Expose
    @SerializedName("avatar")
    var avatar: Any? = null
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
     * Int fields default to 0, so after parsing a missing id cannot be told apart from a real 0.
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
    var mobile_verified_at: Any? = null
        private set

    @Expose
    @SerializedName("my_code")
    var my_code: Any? = null
        private set

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

    /**
     * Typed String? here, unlike the Any? used for permissions in the profile data, so a JSON
     * object or array under this key makes Gson throw.
     */
    @Expose
    @SerializedName("permissions")
    var permissions: String? = null
        private set

    @Expose
    @SerializedName("referral_code")
    var referral_code: Any? = null
        private set

    @Expose
    @SerializedName("role")
    var role: String? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null
        private set
}
