package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One of the best students of a quiz. percentage is text, such as an array written as a string;
 * a JSON array here would fail to parse.
 */
class TopTenDataResponse {
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("percentage")
    @Expose
    var percentage: String? = null
        private set
}
