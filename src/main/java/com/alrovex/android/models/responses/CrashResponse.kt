/*
 * Envelope mapping the data key to a single Crash, which defaults to an empty Crash.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CrashResponse {
    @SerializedName("data")
    @Expose
    val data: Crash = Crash()

}
