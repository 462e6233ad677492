/*
 * Two string lists keyed "password" and "mobile", each empty when its key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Messages {
    @SerializedName("password")
    @Expose
    val password: List<String> = ArrayList()

    @SerializedName("mobile")
    @Expose
    val mobile: List<String> = ArrayList()
}
