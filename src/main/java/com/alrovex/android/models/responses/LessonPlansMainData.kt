/*
 * Middle layer of the lesson-plan reply, mapping the "lessonPlans" key to a LessonPlans page that
 * is empty by default.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LessonPlansMainData{

    @SerializedName("lessonPlans")
    @Expose
    val lessonPlans:LessonPlans= LessonPlans()

}
