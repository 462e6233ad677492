/*
 * Gson model of one page of a paged azmon list. The JSON data array maps to azmoonsLists, and the
 * remaining fields describe paging.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Azmons {

    @Expose
    @SerializedName("current_page")
    var current_page: Int = 0

    /**
     * This list property is a val, while the paging fields are vars.
     */
    @Expose
    @SerializedName("data")
    val azmoonsLists: List<AzmoonsList> = ArrayList()

    @Expose
    @SerializedName("first_page_url")
    var first_page_url: String? = null

    /**
     * from, to and total stay 0 when those keys are absent.
     */
    @Expose
    @SerializedName("from")
    var from: Int = 0

    @Expose
    @SerializedName("last_page")
    var last_page: Int = 0

    @Expose
    @SerializedName("last_page_url")
    var last_page_url: String? = null

    /**
     * Nullable; callers must handle null before requesting another page.
     */
    @Expose
    @SerializedName("next_page_url")
    var next_page_url: String? = null

    @Expose
    @SerializedName("path")
    var path: String? = null

    @Expose
    @SerializedName("per_page")
    var per_page: Int = 0

    @Expose
    @SerializedName("prev_page_url")
    var prev_page_url: String? = null

    @Expose
    @SerializedName("to")
    var to: Int = 0

    @Expose
    @SerializedName("total")
    var total: Int = 0
}
