/*
 * Outer JSON wrapper; its data key holds one sales page.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SellsResponse {
    @SerializedName("data")
    @Expose
    val data = SellsDataResponse()
}
