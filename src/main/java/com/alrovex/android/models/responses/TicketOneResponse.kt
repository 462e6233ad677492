/*
 * Outermost single-ticket reply, unwrapping the "data" object into TicketOneDataResponse.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketOneResponse {
    @SerializedName("data")
    @Expose
    val data: TicketOneDataResponse = TicketOneDataResponse()
}
