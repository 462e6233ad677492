/*
 * Key/value pair from JSON. The integer key defaults to 0 and the string value to empty when its
 * entry is missing.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewValue {
    @SerializedName("key")
    @Expose
    var key: Int = 0
        private set

    @SerializedName("value")
    @Expose
    val value: String = ""
}
