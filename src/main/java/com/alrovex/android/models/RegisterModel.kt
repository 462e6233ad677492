/*
 * Registration request body holding mobile, password and confirmation, a role flag and a referral
 * code.
 */
package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterModel {

    /**
     * The Kotlin name is isRole, but the JSON key is role and its value is sent as a boolean.
     */
    @Expose
    @SerializedName("role")
    var isRole: Boolean = false

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("password")
    var password: String? = null

    @Expose
    @SerializedName("password_confirmation")
    var password_confirmation: String? = null

    /**
     * Defaults to 0, so 0 is sent whenever no code has been assigned.
     */
    @Expose
    @SerializedName("referral_code")
    var referral_code: Int = 0
}
