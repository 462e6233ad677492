/*
 * Record pairing a content id with a file id. Each defaults to 0 when its key is absent from the
 * JSON.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Pivot {
    @SerializedName("content_id")
    @Expose
    var content_id: Int = 0
        private set

    @SerializedName("file_id")
    @Expose
    var file_id: Int = 0
        private set
}
