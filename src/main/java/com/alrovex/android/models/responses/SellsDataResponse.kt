/*
 * Maps one page of a paged sales listing; the sale records sit in data, and the other properties
 * hold the paging numbers and links read beside them, all written only by Gson.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SellsDataResponse {
    @SerializedName("current_page")
    @Expose
    var current_page: Int = 0
        private set

    /**
     * Begins empty, so a response without the data key yields a list with no items rather than
     * null.
     */
    @SerializedName("data")
    @Expose
    val data: MutableList<Sells> = mutableListOf<Sells>()

    @SerializedName("first_page_url")
    @Expose
    var first_page_url: String? = null
        private set

    @SerializedName("from")
    @Expose
    var from: Int = 0
        private set

    @SerializedName("last_page")
    @Expose
    var last_page: Int = 0
        private set

    @SerializedName("last_page_url")
    @Expose
    var last_page_url: String? = null
        private set

    /**
     * Typed Any, so a JSON string here reads back as String and a JSON null leaves it null;
     * prev_page_url below works the same way.
     */
    @SerializedName("next_page_url")
    @Expose
    var next_page_url: Any? = null
        private set

    @SerializedName("path")
    @Expose
    var path: String? = null
        private set

    @SerializedName("per_page")
    @Expose
    var per_page: Int = 0
        private set

    @SerializedName("prev_page_url")
    @Expose
    var prev_page_url: Any? = null
        private set

    @SerializedName("to")
    @Expose
    var to: Int = 0
        private set

    @SerializedName("total")
    @Expose
    var total: Int = 0
        private set
}
