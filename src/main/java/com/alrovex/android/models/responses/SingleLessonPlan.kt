/*
 * Outer wrapper whose data key holds the three lesson sections.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SingleLessonPlan {
    @SerializedName("data")
    @Expose
    val data: SingleLessonPlanData = SingleLessonPlanData()
}
