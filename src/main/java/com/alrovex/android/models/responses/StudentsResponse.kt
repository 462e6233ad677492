/*
 * Outermost student reply: its "data" object holds the "students" key that StudentsDataResponse
 * reads.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudentsResponse {
    @SerializedName("data")
    @Expose
    val data: StudentsDataResponse = StudentsDataResponse()
}
