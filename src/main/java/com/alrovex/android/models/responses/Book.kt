/*
 * Describes one book, used as the nested book object of CreateAzmoonsData. Gson fills each
 * property from its JSON key, and app code can only read them because every setter is private.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Book {
    @SerializedName("base_id")
    @Expose
    var base_id = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    /**
     * description and field_id are Any?, so they accept any JSON value. A number arrives as a
     * Double rather than an Int.
     */
    @SerializedName("description")
    @Expose
    var description: Any? = null
        private set

    @SerializedName("field_id")
    @Expose
    var field_id: Any? = null
        private set

    @SerializedName("grade_id")
    @Expose
    var grade_id = 0
        private set

    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("image")
    @Expose
    var image: String? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set
}
