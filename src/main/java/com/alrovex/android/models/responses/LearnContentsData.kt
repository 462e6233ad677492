/*
 * Describes one item read by Gson: scalar ids, text and counters, nested Grades, Bases, Fields,
 * Book and Lessons objects, and a list of FilesResponse records from the "file" key.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LearnContentsData {
    @SerializedName("base_id")
    @Expose
    var base_id = 0
        private set
    @SerializedName("book_id")
    @Expose
    var book_id = 0
        private set
    @SerializedName("description")
    @Expose
    var description: String? = null
        private set
    /**
     * field_id and school_id are Any?, unlike the Int ids, so a number here arrives as a Double,
     * for example 12 becomes 12.0, and a JSON null stays null instead of turning into 0.
     */
    @SerializedName("field_id")
    @Expose
    var field_id: Any? = null
        private set
    @SerializedName("grade_id")
    @Expose
    var grade_id = 0
        private set
    /**
     * has_answer is an Int, so a JSON true or false fails the parse; only numbers or numeric
     * strings are accepted.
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
    @SerializedName("user_id")
    @Expose
    var user_id = 0
        private set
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
    /**
     * Non-null with an empty default, so an absent key leaves "" rather than null.
     */
    @SerializedName("created_at")
    @Expose
    val created_at: String = ""
    @SerializedName("updated_at")
    @Expose
    val updated_at: String = ""
    /**
     * Each nested object starts empty and is replaced only when its key is present, so a missing
     * "grade" still gives a Grades instance to read.
     */
    @SerializedName("grade")
    @Expose
    val grade = Grades()
    @SerializedName("base")
    @Expose
    val base = Bases()
    @SerializedName("field")
    @Expose
    val field = Fields()
    @SerializedName("book")
    @Expose
    val book = Book()
    @SerializedName("lesson")
    @Expose
    val lesson = Lessons()
    @SerializedName("file")
    @Expose
    val file: List<FilesResponse> = ArrayList()
}
