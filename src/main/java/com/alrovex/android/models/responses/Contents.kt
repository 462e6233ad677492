/*
 * Describes one content record parsed by Gson, with each property bound to its JSON key. Every
 * setter is private, so app code can read the properties but not change them. Numeric ids and
 * counters default to 0 when their keys are missing, and text fields default to null. field_id,
 * school_id and tags are Any? so they accept whatever JSON type arrives.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Contents {
    @SerializedName("base_id")
    @Expose
    var base_id = 0
        private set

    @SerializedName("book_id")
    @Expose
    var book_id = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("field_id")
    @Expose
    var field_id: Any? = null
        private set

    @SerializedName("grade_id")
    @Expose
    var grade_id = 0
        private set

    /**
     * Held as an Int, so the JSON value is a number such as 0 or 1, and a missing key gives 0.
     */
    @SerializedName("has_answer")
    @Expose
    var has_answer = 0
        private set

    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("image")
    @Expose
    var image: String? = null
        private set

    @SerializedName("kind")
    @Expose
    var kind: String? = null
        private set

    @SerializedName("lesson_id")
    @Expose
    var lesson_id = 0
        private set

    @SerializedName("level")
    @Expose
    var level: String? = null
        private set

    @SerializedName("month")
    @Expose
    var month: String? = null
        private set

    @SerializedName("province")
    @Expose
    var province: String? = null
        private set

    @SerializedName("school_id")
    @Expose
    var school_id: Any? = null
        private set

    /**
     * sources is a plain String, not a list, so any structure it carries stays as raw text for the
     * caller to interpret.
     */
    @SerializedName("sources")
    @Expose
    var sources: String? = null
        private set

    @SerializedName("state")
    @Expose
    var state: String? = null
        private set

    @SerializedName("tags")
    @Expose
    var tags: Any? = null
        private set

    @SerializedName("title")
    @Expose
    var title: String? = null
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

    /**
     * A value of 0 can mean either no views or a missing key.
     */
    @SerializedName("views")
    @Expose
    var views = 0
        private set

    @SerializedName("year")
    @Expose
    var year: String? = null
        private set

    @SerializedName("zone")
    @Expose
    var zone: String? = null
        private set
}
