/*
 * Outermost transfer reply, unwrapping the "data" object into one TransfersDataResponse page.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransfersResponse {
    @SerializedName("data")
    @Expose
    val data: TransfersDataResponse = TransfersDataResponse()
}
