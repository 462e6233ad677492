/*
 * Verification result with success and authenticated flags, both false by default. The nested
 * reply stays null unless "bazaar_response" is present.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageVerifyResponse {
    @SerializedName("bazaar_response")
    @Expose
    var bazaar_response: PackageVerifyBazzarResponse ?= null

    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false

    @SerializedName("authenticated")
    @Expose
    var isAuthenticated: Boolean = false

}
