/*
 * Envelope mapping the data key to a PayFile, with a default-constructed PayFile when the key is
 * absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckPayFileResponse {


    @SerializedName("data")
    @Expose
    val data: PayFile = PayFile()

}
