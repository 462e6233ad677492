/*
 * data has no default, so Gson skips the constructor and a missing key leaves data null.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SelectionResponse(
    @Expose @SerializedName("success")
    val success: Boolean = false,

    @Expose @SerializedName("data")
    val data: SelectionResponseData,

)
