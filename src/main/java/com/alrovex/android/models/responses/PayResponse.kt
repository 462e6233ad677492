/*
 * Wraps the "data" object as PayDataResponse, which is an empty instance when the key is missing.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayResponse {
    @SerializedName("data")
    @Expose
    val data: PayDataResponse = PayDataResponse()
}
