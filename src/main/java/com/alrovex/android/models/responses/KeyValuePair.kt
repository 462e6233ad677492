/*
 * Holds a key of any JSON type as Any? together with a string value. Both are null when their keys
 * are absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KeyValuePair {
    @SerializedName("key")
    @Expose
    var key: Any? = null
        private set

    @SerializedName("value")
    @Expose
    var value: String? = null
        private set
}
