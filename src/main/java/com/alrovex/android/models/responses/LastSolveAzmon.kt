/*
 * Holds one record with ids, two string fields and two result lists, all filled by Gson.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastSolveAzmon {
    @SerializedName("azmon_id")
    @Expose
    var azmon_id = 0
        private set
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set
    @SerializedName("id")
    @Expose
    var id = 0
        private set
    @SerializedName("questions")
    @Expose
    var questions: String? = null
        private set
    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set
    @SerializedName("userAnswers")
    @Expose
    var userAnswers: String? = null
        private set
    @SerializedName("user_id")
    @Expose
    var user_id = 0
        private set
    /**
     * Elements are nullable, so a JSON array such as ["a", null] keeps its null entry; result_num
     * likewise stores null for null entries in its array.
     */
    @SerializedName("result")
    @Expose
    val result: MutableList<String?> = ArrayList()
    @SerializedName("result_num")
    @Expose
    val result_num: MutableList<Int?> = ArrayList()
}
