/*
 * Groups three sections, each parsed into the same LearnContentsData type under its own camel-case
 * JSON key; a missing key keeps that section's freshly built default instead of null.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SingleLessonPlanData {
    @SerializedName("lessonPlan")
    @Expose
    val lessonPlan: LearnContentsData = LearnContentsData()

    @SerializedName("sampleQuestion")
    @Expose
    val sampleQuestion: LearnContentsData = LearnContentsData()

    @SerializedName("learnContent")
    @Expose
    val learnContent: LearnContentsData = LearnContentsData()
}
