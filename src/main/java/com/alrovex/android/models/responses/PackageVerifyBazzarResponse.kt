/*
 * Fields of a purchase-verification reply: kind, purchase and consumption states, developer
 * payload and a status code. The integer fields default to 0, so 0 is also what a missing key
 * looks like.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageVerifyBazzarResponse {
    @SerializedName("kind")
    @Expose
    var kind: String? = null

    @SerializedName("purchaseState")
    @Expose
    var purchaseState: Int = 0

    @SerializedName("consumptionState")
    @Expose
    var consumptionState: Int = 0

    @SerializedName("developerPayload")
    @Expose
    var developerPayload: String? = null

    @SerializedName("status_code")
    @Expose
    var status_code: Int = 0


}
