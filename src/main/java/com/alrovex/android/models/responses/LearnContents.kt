/*
 * Holds one page of LearnContentsData records, read from the "data" key, together with the page
 * counters and links sent alongside; LearnContentsMainData reaches it through "learnContents".
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LearnContents {
    @SerializedName("current_page")
    @Expose
    var current_page = 0
        private set
    @SerializedName("first_page_url")
    @Expose
    var first_page_url: String? = null
        private set
    @SerializedName("from")
    @Expose
    var from = 0
        private set
    @SerializedName("last_page")
    @Expose
    var last_page = 0
        private set
    @SerializedName("last_page_url")
    @Expose
    var last_page_url: String? = null
        private set
    @SerializedName("next_page_url")
    @Expose
    var next_page_url: String? = null
        private set
    @SerializedName("path")
    @Expose
    var path: String? = null
        private set
    @SerializedName("per_page")
    @Expose
    var per_page = 0
        private set
    /**
     * Here both page links are String?, so a JSON object or array in either key makes Gson throw,
     * whereas FriendsDataResponse accepts any shape through Any?.
     */
    @SerializedName("prev_page_url")
    @Expose
    var prev_page_url: String? = null
        private set
    @SerializedName("to")
    @Expose
    var to = 0
        private set
    @SerializedName("total")
    @Expose
    var total = 0
        private set
    /**
     * Named learnContentsData in Kotlin but read from the JSON key "data".
     */
    @SerializedName("data")
    @Expose
    val learnContentsData: MutableList<LearnContentsData> = ArrayList()
}
