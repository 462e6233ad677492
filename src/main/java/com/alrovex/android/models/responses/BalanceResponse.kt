/*
 * Balance reply: an integer data value, a success flag and a message, all set only through Gson.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BalanceResponse {
    @SerializedName("data")
    @Expose
    var data = 0
        private set

    @SerializedName("success")
    @Expose
    var isSuccess = false
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set
}
