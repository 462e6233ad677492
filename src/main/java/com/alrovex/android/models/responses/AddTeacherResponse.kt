/*
 * Gson model of the reply to adding a teacher: a success flag, a message and a data string.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddTeacherResponse {

    @Expose
    @SerializedName("data")
    val data: String? = null

    /**
     * Defaults to false, so a reply without the success key reads as a failure.
     */
    @Expose
    @SerializedName("success")
    val isSuccess: Boolean = false

    @Expose
    @SerializedName("message")
    val message: String? = null
}
