/*
 * Holds one page of a paged lesson-plan listing: page numbers, item counts and navigation URLs are
 * read from the JSON keys named in each @SerializedName, and the page's items go into
 * learnContentsData.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LessonPlans {
    @SerializedName("current_page")
    @Expose
    var current_page: Int = 0
        /**
         * The private set keeps these values read-only to Kotlin callers, while Gson still writes
         * the backing field by reflection during parsing.
         */
        private set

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
     * This is null when the key is absent, so check it before following it.
     */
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
    var per_page: Int = 0
        private set

    @SerializedName("prev_page_url")
    @Expose
    var prev_page_url: String? = null
        private set

    @SerializedName("to")
    @Expose
    var to: Int = 0
        private set

    @SerializedName("total")
    @Expose
    var total: Int = 0
        private set

    /**
     * The annotation, not the property name, binds this list to the "data" key. It starts empty
     * when the key is missing, but an explicit JSON null is still written in.
     */
    @SerializedName("data")
    @Expose
    val learnContentsData: List<LearnContentsData> = ArrayList()
}
