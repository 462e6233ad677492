/*
 * Reads the "data" array into TopTenDataResponse entries, leaving an empty list when the key is
 * absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TopTenResponse {
    @SerializedName("data")
    @Expose
    val data: List<TopTenDataResponse> = ArrayList()
}
