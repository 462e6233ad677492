/*
 * Reads the single integer azmonUserId from JSON, keeping 0 if absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAnswer {
    @SerializedName("azmonUserId")
    @Expose
    var azmonUserId = 0
        private set
}
