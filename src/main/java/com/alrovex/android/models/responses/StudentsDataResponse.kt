/*
 * Unwraps the JSON key "students" into a StudentsData page exposed as data.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudentsDataResponse {
    @SerializedName("students")
    @Expose
    val data: StudentsData = StudentsData()
}
