/*
 * Reads the "data" array of a province reply as plain strings; a missing key keeps the empty list.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProvinceResponse {
    @Expose
    @SerializedName("data")
    val data: List<String> = ArrayList()
}
