/*
 * Wraps AzmonInformationData under data, next to an optional bestStudentInAzmon list.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AzmoonInformation {

    @Expose
    @SerializedName("data")
    var informationData: AzmonInformationData = AzmonInformationData()

    /**
     * Nullable with no default list, unlike informationData, so callers must handle null.
     */
    @Expose
    @SerializedName("bestStudentInAzmon")
    var bestStudentInAzmon: ArrayList<TopTenDataResponse>? = null
}
