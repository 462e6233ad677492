/*
 * Groups search results by kind: sample questions, azmons, lesson plans and learn contents, each
 * in its own holder.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchResponse {
    /**
     * Defaults to true, so a reply without this key reads as successful.
     */
    @Expose
    @SerializedName("success")
    var success: Boolean = true

    @Expose
    @SerializedName("sampleQuestion")
    val sampleQuestion: SampleQuestions = SampleQuestions()

    @Expose
    @SerializedName("azmons")
    val azmons: Azmons = Azmons()

    @Expose
    @SerializedName("lessonPlan")
    val lessonPlan: LessonPlans = LessonPlans()

    @Expose
    @SerializedName("learnContent")
    val learnContent: LearnContents = LearnContents()
}
