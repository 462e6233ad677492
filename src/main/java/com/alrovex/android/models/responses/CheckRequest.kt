/*
 * Envelope whose data key holds a CheckDataResponse, so the state string is read as data.state.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckRequest {


    @SerializedName("data")
    @Expose
    val data: CheckDataResponse = CheckDataResponse()

}
