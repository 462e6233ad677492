/*
 * Holds a balance as a nullable Double and a state string, both null when their keys are absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuyQuiz {
    @SerializedName("balance")
    @Expose
    var balance: Double? = null
        private set

    @SerializedName("state")
    @Expose
    var state: String? = null
        private set
}
