/*
 * Envelope whose data key holds a BuyFile. A missing key leaves a default empty BuyFile.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuyFileResponse {


    @SerializedName("data")
    @Expose
    val data: BuyFile = BuyFile()


}
