/*
 * Five integer counters, each keyed by its JSON name. Each one defaults to 0 when its key is
 * missing, so a real 0 cannot be told apart from an absent count.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainHomeCountResponse {
    /**
     * Unlike most models here, these setters are public, so the values can be changed after
     * parsing.
     */
    @SerializedName("learn_content")
    @Expose
    var learn_content: Int = 0

    @SerializedName("sarasari")
    @Expose
    var sarasari: Int = 0

    @SerializedName("lesson_plan")
    @Expose
    var lesson_plan: Int = 0

    @SerializedName("sample_questions")
    @Expose
    var sample_questions: Int = 0

    @SerializedName("online_exam")
    @Expose
    var online_exam: Int = 0
}
