package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body that checks the login code otp sent to mobile. Null fields are left out of the JSON.
 */
class OtpModel {

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("otp")
    var otp: String? = null
}
