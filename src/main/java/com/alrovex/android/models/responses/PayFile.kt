/*
 * Holds a balance and a state. balance is a nullable Double, so a missing value stays null rather
 * than 0.0.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayFile {
    @SerializedName("balance")
    @Expose
    var balance: Double ?= null
        private set

    @SerializedName("state")
    @Expose
    var state: String ?= null
        private set

}
