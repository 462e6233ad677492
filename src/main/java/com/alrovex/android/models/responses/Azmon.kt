/*
 * Gson model of one azmon record. It holds its timing, pricing, counters, classification ids and
 * descriptive strings. Numeric counters are Int defaulting to 0, and loosely typed fields are
 * Any?.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Azmon {

    /**
     * The Any? fields can hold a string, a Double, a map or a list depending on the JSON. The ids
     * base_id, book_id, field_id, grade_id and lesson_id are among them.
     */
    @Expose
    @SerializedName("answers")
    val answers: Any? = null

    @Expose
    @SerializedName("base_id")
    val base_id: Any? = null

    @Expose
    @SerializedName("book_id")
    val book_id: Any? = null

    @Expose
    @SerializedName("created_at")
    val created_at: String? = null

    /**
     * Int defaulting to 0, so an absent duration cannot be told apart from a duration of 0.
     */
    @Expose
    @SerializedName("duration")
    val duration: Int = 0

    /**
     * start_at and end_at are kept as raw strings; nothing here parses them into dates.
     */
    @Expose
    @SerializedName("end_at")
    val end_at: String? = null

    @Expose
    @SerializedName("field_id")
    val field_id: Any? = null

    @Expose
    @SerializedName("grade_id")
    val grade_id: Any? = null

    @Expose
    @SerializedName("id")
    val id: Int = 0

    @Expose
    @SerializedName("image")
    val image: Any? = null

    @Expose
    @SerializedName("lesson_id")
    val lesson_id: Any? = null

    @Expose
    @SerializedName("name")
    val name: String? = null

    /**
     * Int defaulting to 0 like price, questionNumber and numberGetAzmon.
     */
    @Expose
    @SerializedName("negative")
    val negative: Int = 0

    @Expose
    @SerializedName("nezam")
    val nezam: Any? = null

    @Expose
    @SerializedName("numberGetAzmon")
    val numberGetAzmon: Int = 0

    @Expose
    @SerializedName("price")
    val price: Int = 0

    @Expose
    @SerializedName("questionNumber")
    val questionNumber: Int = 0

    @Expose
    @SerializedName("special")
    val special: String? = null

    @Expose
    @SerializedName("start_at")
    val start_at: String? = null

    @Expose
    @SerializedName("status")
    val status: String? = null

    @Expose
    @SerializedName("tags")
    val tags: String? = null

    @Expose
    @SerializedName("type")
    val type: String? = null

    @Expose
    @SerializedName("type_general")
    val type_general: Any? = null

    @Expose
    @SerializedName("updated_at")
    val updated_at: String? = null

    @Expose
    @SerializedName("user_id")
    val user_id: Int = 0

    @Expose
    @SerializedName("year")
    val year: Any? = null
}
