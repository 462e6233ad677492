/*
 * Pairs a single ticket, read from "ticket", with its thread under "messages"; each defaults to an
 * empty value when its key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketOneDataResponse {
    @SerializedName("ticket")
    @Expose
    val ticket: TicketOne = TicketOne()

    @SerializedName("messages")
    @Expose
    val messages: List<TicketMessage> = ArrayList()
}
