/*
 * Holds one entry of a quiz listing as Gson parses it from JSON, with each property bound to its
 * key by @SerializedName. Most properties have private setters, so app code only reads them while
 * Gson writes the backing fields by reflection. start_at and end_at are the only vars that app
 * code can also reassign. Keys missing from the JSON keep their initializer defaults: null, 0 or
 * an empty string.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AzmoonsList {
    @SerializedName("answers")
    @Expose
    var answers: Any? = null
        private set
    @SerializedName("base")
    @Expose
    var base: Any? = null
        private set
    /**
     * Typed Any? so Gson accepts any JSON shape here. A number arrives as a Double, so a base_id
     * of 5 reads back as 5.0, and an object becomes a map.
     */
    @SerializedName("base_id")
    @Expose
    var base_id: Any? = null
        private set
    @SerializedName("book")
    @Expose
    var book: Any? = null
        private set
    @SerializedName("book_id")
    @Expose
    var book_id: Any? = null
        private set
    /**
     * Stays 0 when the key is absent, so a zero cannot be told apart from a missing duration.
     */
    @SerializedName("duration")
    @Expose
    var duration = 0
        private set
    @SerializedName("field")
    @Expose
    var field: Any? = null
        private set
    @SerializedName("field_id")
    @Expose
    var field_id: Any? = null
        private set
    @SerializedName("grade")
    @Expose
    var grade: Any? = null
        private set
    @SerializedName("grade_id")
    @Expose
    var grade_id: Any? = null
        private set
    @SerializedName("id")
    @Expose
    var id = 0
        private set
    @SerializedName("image")
    @Expose
    var image: Any? = null
        private set
    @SerializedName("lesson")
    @Expose
    var lesson: Any? = null
        private set
    @SerializedName("lesson_id")
    @Expose
    var lesson_id: Any? = null
        private set


    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("negative")
    @Expose
    var negative = 0
        private set

    @SerializedName("nezam")
    @Expose
    var nezam: Any? = null
        private set

    @SerializedName("numberGetAzmon")
    @Expose
    var numberGetAzmon = 0
        private set

    @SerializedName("price")
    @Expose
    var price = 0
        private set

    @SerializedName("questionNumber")
    @Expose
    var questionNumber = 0
        private set

    @SerializedName("special")
    @Expose
    var special: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("tags")
    @Expose
    var tags: String? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("type_general")
    @Expose
    var type_general: Any? = null
        private set

    @SerializedName("user_id")
    @Expose
    var user_id = 0
        private set

    @SerializedName("year")
    @Expose
    var year: Any? = null
        private set

    /**
     * Has a public setter, so app code may overwrite the parsed value. An absent key leaves the
     * empty string.
     */
    @SerializedName("start_at")
    @Expose
    var start_at = ""

    @SerializedName("end_at")
    @Expose
    var end_at = ""

    @SerializedName("created_at")
    @Expose
    val created_at = ""

    @SerializedName("updated_at")
    @Expose
    val updated_at = ""

    /**
     * Gson builds this list from the JSON array, one SourceList per element. If the key is absent,
     * the empty ArrayList from the initializer remains.
     */
    @SerializedName("source")
    @Expose
    val source: List<SourceList> = ArrayList<SourceList>()
}
