/*
 * One element of the CreateAzmoons data array, with nested book and lesson objects and a list of
 * answer strings. Annotated properties are filled by Gson. answerList, booked, myAnswer,
 * questionsList and rb carry no annotations and have public setters, so app code can attach its
 * own state to a parsed entry.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CreateAzmoonsData {
    @SerializedName("answer")
    @Expose
    private var answer: String? = null

    /**
     * A plain nullable property that app code sets after parsing. It starts null.
     */
    var answerList: ArrayList<String>? = null

    @SerializedName("base_id")
    @Expose
    var base_id = 0
        private set

    @SerializedName("book_id")
    @Expose
    private var book_id = 0
    var booked: Boolean? = null

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("field_id")
    @Expose
    var field_id: Any? = null
        private set

    @SerializedName("file_id")
    @Expose
    private var file_id: Any? = null

    @SerializedName("grade_id")
    @Expose
    var grade_id = 0
        private set

    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("lesson_id")
    @Expose
    private var lesson_id = 0
    var myAnswer: Int? = null
    @SerializedName("nezam")
    @Expose
    private var nezam: Any? = null
    var questionsList: ArrayList<String>? = null
    var rb: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("text")
    @Expose
    var text: String? = null
        private set

    /**
     * An Int that defaults to 0 when the time_duration key is absent.
     */
    @SerializedName("time_duration")
    @Expose
    var time_duration = 0
        private set

    @SerializedName("type_general")
    @Expose
    private var type_general: Any? = null

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("year")
    @Expose
    var year: Any? = null
        private set


    /**
     * Starts as an empty list. Gson replaces it with the parsed string array when the answers key
     * is present, and otherwise the empty list stays.
     */
    @SerializedName("answers")
    @Expose
    val answers = ArrayList<String>()


    /**
     * Defaults to an empty Book, which Gson replaces with the parsed object when the book key is
     * present.
     */
    @SerializedName("book")
    @Expose
    val book: Book = Book()


    @SerializedName("lesson")
    @Expose
    val lesson: Lessons = Lessons()


}
