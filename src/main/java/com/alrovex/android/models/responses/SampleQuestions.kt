/*
 * Maps one page of a paginated list: the page items arrive under "data" as LearnContentsData
 * entries. Alongside them come the page numbers, item range, page size, total count and the URLs
 * for the neighbouring pages.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SampleQuestions {
    @Expose
    @SerializedName("current_page")
    var current_page: Int = 0
        private set

    @Expose
    @SerializedName("data")
    val learnContentsData: List<LearnContentsData> = ArrayList()

    @Expose
    @SerializedName("first_page_url")
    var first_page_url: String? = null
        private set

    @Expose
    @SerializedName("from")
    var from: Int = 0
        private set

    @Expose
    @SerializedName("last_page")
    var last_page: Int = 0
        private set

    @Expose
    @SerializedName("last_page_url")
    var last_page_url: String? = null
        private set

    @Expose
    @SerializedName("next_page_url")
    var next_page_url: String? = null
        private set

    @Expose
    @SerializedName("path")
    var path: String? = null
        private set

    @Expose
    @SerializedName("per_page")
    var per_page: Int = 0
        private set

    @Expose
    @SerializedName("prev_page_url")
    var prev_page_url: String? = null
        private set

    @Expose
    @SerializedName("to")
    var to: Int = 0
        private set

    @Expose
    @SerializedName("total")
    var total: Int = 0
        private set
}
