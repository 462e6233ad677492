/*
 * Outer reply whose data key holds an AzmoonMainData.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AzmoonMain {

    @Expose
    @SerializedName("data")
    val azmoonMainData: AzmoonMainData = AzmoonMainData()

}
