/*
 * Outermost ticket-list reply; its "data" object is one TicketDataResponse page.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketResponse {

    @SerializedName("data")
    @Expose
    val data: TicketDataResponse = TicketDataResponse()
}
