/*
 * Maps the profile object of a user reply onto fields that Gson fills by reflection, matched by
 * each @SerializedName key. Fields typed Any? accept whatever JSON shape arrives, such as a
 * string, number, object or null. The nested objects go to ReferralData and Meta.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileDataResponse {
    /**
     * Setters are private, yet Gson writes the backing fields directly, so the private setter only
     * keeps other app code from changing them.
     */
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
    @SerializedName("name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("permissions")
    var permissions : Any? = null
        private set

    @Expose
    @SerializedName("referral")
    var referral: ReferralData? = null
        private set

    @Expose
    @SerializedName("referral_code")
    var referral_code: String? = null
        private set

    @Expose
    @SerializedName("role")
    var role: String? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null
        private set

    /**
     * Non-null with an empty default: Gson keeps the default when the key is absent, but an
     * explicit JSON null still overwrites it.
     */
    @Expose
    @SerializedName("my_code")
    val my_code: String = ""

    @Expose
    @SerializedName("meta")
    val meta: Meta = Meta()
}
