/*
 * Wraps the "data" object as a SchoolsDataResponse, which is an empty instance when the key is
 * absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewSchoolsResponse {
    @SerializedName("data")
    @Expose
    val data: SchoolsDataResponse= SchoolsDataResponse()

}
