/*
 * Reads the "success" flag of a ticket submission reply into isSuccess, which is false when the
 * key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketAdd {
    @SerializedName("success")
    @Expose
    val isSuccess: Boolean = false
}
