/*
 * Outer wrapper whose "data" object is parsed into LessonPlansMainData, which in turn holds the
 * LessonPlans page.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LessonPlansMain {
    @SerializedName("data")
    @Expose
    val lessonPlansMainData: LessonPlansMainData = LessonPlansMainData()
}
