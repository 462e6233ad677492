/*
 * Maps a student user record with the same keys as Sender, but avatar and referral_code are
 * untyped; Gson fills every property, and the private setters keep them read-only elsewhere.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Students {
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

    @SerializedName("api_token")
    @Expose
    var api_token: Any? = null
        private set

    /**
     * Stays 0 when the JSON has no id key, because Gson keeps the value set by the initializer.
     */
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

    /**
     * Typed Any, so a JSON string avatar reads back as String, an object as a map, and a missing
     * key leaves null.
     */
    @SerializedName("avatar")
    @Expose
    var avatar: Any? = null
        private set

    @SerializedName("email")
    @Expose
    var email: String? = null
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    /**
     * Like avatar, a numeric value here comes back as a Double, not an Int.
     */
    @SerializedName("referral_code")
    @Expose
    var referral_code: Any? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set

}
