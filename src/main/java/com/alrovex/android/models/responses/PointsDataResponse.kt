/*
 * Holds a points total and its list of point entries, read by Gson from the inner object of a
 * points reply.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PointsDataResponse {

    @Expose
    @SerializedName("sum")
    var sum: Int = 0
        private set

    @Expose
    @SerializedName("points")
    val points: List<PointItem> = ArrayList()
}
