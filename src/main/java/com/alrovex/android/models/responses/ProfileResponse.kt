/*
 * Wraps the profile object found under the "data" key of the reply.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileResponse {

    @Expose
    @SerializedName("data")
    val data : ProfileDataResponse = ProfileDataResponse()
}
