/*
 * Envelope whose data key holds a CountQuizDataResponse, read as data.countUserAzmon.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountQuizResponse {
    @SerializedName("data")
    @Expose
    val data: CountQuizDataResponse = CountQuizDataResponse()

}
