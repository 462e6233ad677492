/*
 * One question record holding its text, answer fields, numeric ids for lesson, book, field, base
 * and grade, and nested Lessons and Book objects. The keys year, nezam, type_general and file_id
 * are typed Any?, so Gson stores whatever JSON shape arrives there. By default numbers become
 * Double, objects become maps and arrays become lists.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainQuestion {
    /**
     * answers is a list while answer below is a single string. The two are parsed independently,
     * and nothing here keeps them consistent.
     */
    @SerializedName("answers")
    @Expose
    val answers: ArrayList<String> = ArrayList()

    /**
     * The Int ids default to 0 when missing, so 0 doubles as "no id".
     */
    @SerializedName("lesson_id")
    @Expose
    var lesson_id: Int = 0
        private set

    /**
     * A numeric year such as 1400 arrives as the Double 1400.0, so cast with care.
     */
    @SerializedName("year")
    @Expose
    var year: Any? = null
        private set

    @SerializedName("answer")
    @Expose
    var answer: String? = null
        private set

    @SerializedName("book_id")
    @Expose
    var book_id: Int = 0
        private set

    @SerializedName("nezam")
    @Expose
    var nezam: Any? = null
        private set

    @SerializedName("field_id")
    @Expose
    var field_id: Int = 0
        private set

    @SerializedName("time_duration")
    @Expose
    var time_duration: Int = 0
        private set

    @SerializedName("text")
    @Expose
    var text: String? = null
        private set

    @SerializedName("base_id")
    @Expose
    var base_id: Int = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("type_general")
    @Expose
    var type_general: Any? = null
        private set

    @SerializedName("grade_id")
    @Expose
    var grade_id: Int = 0
        private set

    @SerializedName("file_id")
    @Expose
    var file_id: Any? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    /**
     * When the key is absent, this is an empty Lessons object rather than null.
     */
    @SerializedName("lesson")
    @Expose
    val lesson: Lessons = Lessons()

    @SerializedName("book")
    @Expose
    val book: Book = Book()

}
