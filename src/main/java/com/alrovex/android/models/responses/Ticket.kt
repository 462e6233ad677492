/*
 * One support ticket as Gson reads it from JSON, with its message thread nested inside.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Ticket {
    @SerializedName("created_at")
    @Expose
    val created_at: String? = null

    @SerializedName("id")
    @Expose
    val id: Int = 0

    @SerializedName("status")
    @Expose
    val status: String? = null

    @SerializedName("title")
    @Expose
    val title: String? = null

    @SerializedName("updated_at")
    @Expose
    val updated_at: String? = null

    /**
     * The singular key "message" holds a list, and the list stays the empty default when the key
     * is missing.
     */
    @SerializedName("message")
    @Expose
    val message: List<TicketMessage> = ArrayList()
}
