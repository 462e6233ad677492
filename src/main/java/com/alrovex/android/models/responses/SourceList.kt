/*
 * Maps one source record that links grade, base, book, lesson and test ids, with a nested Book and
 * values for difficulty and a number range; Gson writes every property and callers only read them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SourceList {
    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("base_id")
    @Expose
    var base_id: Int = 0
        private set

    /**
     * Typed Any, unlike the other ids, so a JSON number here reads back as Double (7 becomes 7.0),
     * and null stays null.
     */
    @SerializedName("field_id")
    @Expose
    var field_id: Any? = null
        private set

    @SerializedName("book_id")
    @Expose
    var book_id: Int = 0
        private set

    @SerializedName("grade_id")
    @Expose
    var grade_id: Int = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("book")
    @Expose
    val book = Book()

    @SerializedName("lesson_id")
    @Expose
    var lesson_id: Int = 0
        private set

    @SerializedName("azmon_id")
    @Expose
    var azmon_id: Int = 0
        private set

    @SerializedName("medium")
    @Expose
    var medium: String? = null
        private set

    @SerializedName("easy")
    @Expose
    var easy: String? = null
        private set

    /**
     * number_to and number_from are also Any, so cast with care: an unquoted numeric JSON value
     * becomes a Double, and a quoted one a String.
     */
    @SerializedName("number_to")
    @Expose
    var number_to: Any? = null
        private set

    @SerializedName("number_from")
    @Expose
    var number_from: Any? = null
        private set

    @SerializedName("hard")
    @Expose
    var hard: String? = null
        private set

}
