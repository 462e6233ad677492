package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body that asks the server to send a login code to mobile. Null fields are left out of the JSON.
 */
class LoginWithOtpModel {

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("reagenCode")
    var reagenCode: String? = null
}
