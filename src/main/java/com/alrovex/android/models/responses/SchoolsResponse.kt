/*
 * Reads the top-level "data" array straight into School records, empty if absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SchoolsResponse {

    @Expose
    @SerializedName("data")
    val data: ArrayList<School> = ArrayList()
}
