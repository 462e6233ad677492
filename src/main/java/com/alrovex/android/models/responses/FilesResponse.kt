/*
 * Holds one file record filled by Gson: each property takes the JSON value under its
 * @SerializedName key, and an absent key keeps the initializer, such as 0 or an empty string.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FilesResponse {
    @SerializedName("count")
    @Expose
    var count = 0
        private set
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set
    @SerializedName("id")
    @Expose
    var id = 0
        private set
    /**
     * Typed Any?, so Gson chooses the runtime type from the JSON: a string stays a String, but a
     * number such as 3 arrives as the Double 3.0.
     */
    @SerializedName("name")
    @Expose
    var name: Any? = null
        private set
    @SerializedName("price")
    @Expose
    var price = 0
        private set
    @SerializedName("type")
    @Expose
    var type: String? = null
        private set
    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set
    @SerializedName("user_id")
    @Expose
    var user_id = 0
        private set
    @SerializedName("file_name")
    @Expose
    val file_name = ""

    @SerializedName("mime")
    @Expose
    val mime = ""

    @SerializedName("pivot")
    @Expose
    val pivot: Pivot = Pivot()
}
