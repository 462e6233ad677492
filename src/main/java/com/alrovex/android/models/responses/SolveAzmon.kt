/*
 * Maps one stored result record: ids, timestamps, several lists of answers, results and question
 * ids, and the full MainQuestion objects, all filled by Gson.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SolveAzmon {
    @SerializedName("user_id")
    @Expose
    var user_id: Int = 0
        private set

    @SerializedName("mainAnswer")
    @Expose
    val mainAnswer: List<String> = mutableListOf<String>()

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("result")
    @Expose
    val result: List<String> = mutableListOf<String>()

    /**
     * Declared List<Int>, so Gson reads each JSON number as an Integer, and a fractional value
     * such as 1.5 fails parsing.
     */
    @SerializedName("result_num")
    @Expose
    val result_num: List<Int> = mutableListOf<Int>()

    /**
     * Elements are Any, so numbers arrive as Double and strings as String; the list is null when
     * the key is absent.
     */
    @SerializedName("filesPrice")
    @Expose
    var filesPrice: List<Any>? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("azmon_id")
    @Expose
    var azmon_id: Int = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("questions")
    @Expose
    val questions: MutableList<Int> = ArrayList()

    @SerializedName("userAnswers")
    @Expose
    val userAnswers: ArrayList<Int> = ArrayList()

    @SerializedName("mainQuestions")
    @Expose
    val mainQuestions: List<MainQuestion> = mutableListOf<MainQuestion>()

}
