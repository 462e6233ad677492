/*
 * A report record parsed by Gson. The ids and type_id are Ints defaulting to 0, the text fields
 * are nullable Strings, and every setter is private so only deserialization fills them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Crash {
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("selected_report")
    @Expose
    var selected_report: String? = null
        private set

    @SerializedName("state")
    @Expose
    var state: String? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("type_id")
    @Expose
    var type_id = 0
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    /**
     * Typed Any?, so Gson stores a JSON string as a String and a number as a Double. A null or
     * absent key leaves it null.
     */
    @SerializedName("user_description")
    @Expose
    var user_description: Any? = null
        private set

    @SerializedName("user_id")
    @Expose
    var user_id = 0
        private set
}
