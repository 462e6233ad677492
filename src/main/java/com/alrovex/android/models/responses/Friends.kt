/*
 * Describes one user entry in a friends list as Gson reads it, with a nested FriendsMeta under the
 * "meta" key. Setters are private, so Kotlin callers can only read these values, while Gson still
 * writes the fields by reflection.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Friends {
    @SerializedName("api_token")
    @Expose
    var api_token: Any? = null
        private set
    @SerializedName("avatar")
    @Expose
    var avatar: String? = null
        private set
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set
    @SerializedName("email")
    @Expose
    var email: String? = null
        private set
    /**
     * email_verified_at and the other Any? fields hold whatever JSON type arrives, so callers must
     * check or cast before use; a JSON object becomes a map, not a typed class.
     */
    @SerializedName("email_verified_at")
    @Expose
    var email_verified_at: Any? = null
        private set
    @SerializedName("id")
    @Expose
    var id = 0
        private set
    @SerializedName("meta_id")
    @Expose
    var meta_id = 0
        private set
    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set
    @SerializedName("mobile_verified_at")
    @Expose
    var mobile_verified_at: String? = null
        private set
    @SerializedName("my_code")
    @Expose
    var my_code: String? = null
        private set
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set
    @SerializedName("permissions")
    @Expose
    var permissions: Any? = null
        private set
    @SerializedName("referral_code")
    @Expose
    var referral_code: String? = null
        private set
    @SerializedName("role")
    @Expose
    var role: String? = null
        private set
    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set
    /**
     * Starts as an empty FriendsMeta, so a response without "meta" still yields an object whose
     * Int fields read 0 and other fields null.
     */
    @SerializedName("meta")
    @Expose
    val meta = FriendsMeta()
}
