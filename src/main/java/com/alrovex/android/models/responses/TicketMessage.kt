/*
 * One message in a ticket thread as Gson reads it from JSON, with the sender and receiver records
 * nested as objects.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketMessage {
    @SerializedName("created_at")
    @Expose
    val created_at: String? = null

    @SerializedName("description")
    @Expose
    val description: String? = null

    @SerializedName("id")
    @Expose
    val id: Int = 0

    /**
     * The id fields are plain Ints, so each reads as 0 when its key is absent.
     */
    @SerializedName("receiver_id")
    @Expose
    val receiver_id: Int = 0

    @SerializedName("sender_id")
    @Expose
    val sender_id: Int = 0

    @SerializedName("ticket_id")
    @Expose
    val ticket_id: Int = 0

    @SerializedName("title")
    @Expose
    val title: String? = null

    @SerializedName("updated_at")
    @Expose
    val updated_at: String? = null

    /**
     * Sender and receiver default to new instances, so they are non-null when their keys are
     * missing.
     */
    @SerializedName("sender")
    @Expose
    val sender: Sender = Sender()

    @SerializedName("receiver")
    @Expose
    val receiver: Receiver = Receiver()
}
