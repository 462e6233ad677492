/*
 * Payment data holding a bankUrl and a state string. Both are null until parsed, and Kotlin
 * callers can only read them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayDataResponse {

    @SerializedName("bankUrl")
    @Expose
    var bankUrl: String ?= null
        private set

    @SerializedName("state")
    @Expose
    var state: String ?= null
        private set

}
