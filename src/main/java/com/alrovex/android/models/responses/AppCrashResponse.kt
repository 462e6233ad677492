/*
 * Gson model of the reply to a crash report: a success flag, a message and a report_id.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppCrashResponse {

    @Expose
    @SerializedName("success")
    var isSuccess: Boolean = false

    @Expose
    @SerializedName("message")
    var message: String? = null

    /**
     * Kept as a String, so the id is not parsed as a number.
     */
    @Expose
    @SerializedName("report_id")
    var report_id: String? = null
}
