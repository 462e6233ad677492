/*
 * Holds one state string read from JSON, which is null when the state key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckDataResponse {

    @SerializedName("state")
    @Expose
    var state: String? = null
        private set
}
