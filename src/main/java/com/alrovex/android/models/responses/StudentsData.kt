/*
 * Holds one page of a paged student list as Gson reads it, each property bound to the JSON key in
 * its @SerializedName. Nothing is computed here: counts and page numbers arrive as sent, or stay 0
 * or null when their key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudentsData {
    @SerializedName("current_page")
    @Expose
    val current_page: Int = 0

    @SerializedName("first_page_url")
    @Expose
    val first_page_url: String? = null

    @SerializedName("from")
    @Expose
    val from: Int = 0

    @SerializedName("last_page")
    @Expose
    val last_page: Int = 0

    @SerializedName("last_page_url")
    @Expose
    val last_page_url: String? = null

    /**
     * Typed Any?, so Gson keeps the JSON type as it arrives: a string gives a String and null
     * gives null.
     */
    @SerializedName("next_page_url")
    @Expose
    val next_page_url: Any? = null

    @SerializedName("path")
    @Expose
    val path: String? = null

    @SerializedName("per_page")
    @Expose
    val per_page: Int = 0

    @SerializedName("prev_page_url")
    @Expose
    val prev_page_url: Any? = null

    @SerializedName("to")
    @Expose
    val to: Int = 0

    @SerializedName("total")
    @Expose
    val total: Int = 0

    @SerializedName("data")
    @Expose
    val data: ArrayList<Students> = ArrayList()
}
