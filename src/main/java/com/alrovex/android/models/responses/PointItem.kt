/*
 * One record with ids, a description, an integer point value, meta and type strings, and created
 * and updated timestamps. Every field is read-only to Kotlin callers after Gson fills it.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PointItem {
    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("user_id")
    @Expose
    var user_id: Int = 0
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("point")
    @Expose
    var point: Int = 0
        private set

    /**
     * meta is read as a String, so a JSON object under this key makes Gson throw instead of
     * parsing.
     */
    @SerializedName("meta")
    @Expose
    var meta: String? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    /**
     * Timestamps stay raw strings; no date parsing happens here.
     */
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

}
