/*
 * Envelope whose data key is a JSON array, parsed element by element into CreateAzmoonsData. The
 * list stays empty when the key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CreateAzmoons {

    @SerializedName("data")
    @Expose
    val data: ArrayList<CreateAzmoonsData> = ArrayList()


}
