/*
 * One key and value entry. key defaults to an empty string and value to null when missing from the
 * JSON.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class City {
    @SerializedName("value")
    @Expose
    var value: String? = null
        private set

    @SerializedName("key")
    @Expose
    val key: String = ""
}
