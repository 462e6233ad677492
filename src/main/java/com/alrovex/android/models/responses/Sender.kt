/*
 * Maps a user record from JSON; Gson writes every property through reflection, and callers see
 * them read-only, with ids left at 0 and the other values left null when their keys are missing.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Sender {
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("role")
    @Expose
    var role: String? = null
        private set

    @SerializedName("mobile_verified_at")
    @Expose
    var mobile_verified_at: String? = null
        private set

    /**
     * Typed Any, so any JSON shape is accepted: an array becomes a list, an object a map, and a
     * number a Double.
     */
    @SerializedName("permissions")
    @Expose
    var permissions: Any? = null
        private set

    @SerializedName("email_verified_at")
    @Expose
    var email_verified_at: Any? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    /**
     * Also typed Any, so a string token reads back as String and a JSON null leaves it null.
     */
    @SerializedName("api_token")
    @Expose
    var api_token: Any? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("meta_id")
    @Expose
    var meta_id: Int = 0
        private set

    @SerializedName("my_code")
    @Expose
    var my_code: String? = null
        private set

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null
        private set

    @SerializedName("email")
    @Expose
    var email: String? = null
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("referral_code")
    @Expose
    var referral_code: String? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set

}
