/*
 * Describes one entry read by Gson that carries four count fields, several timestamps and a list
 * of Book records.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeBoxesData {
    /**
     * Each count is an Int that stays 0 when the key is missing, so a 0 here may mean either none
     * or not sent.
     */
    @SerializedName("countAzmon")
    @Expose
    var countAzmon = 0
        private set
    @SerializedName("countLearnContent")
    @Expose
    var countLearnContent = 0
        private set
    @SerializedName("countLessonPlan")
    @Expose
    var countLessonPlan = 0
        private set
    @SerializedName("countSampleQuestion")
    @Expose
    var countSampleQuestion = 0
        private set
    /**
     * The createdAt fields are Any?, so a timestamp string arrives as a String that callers must
     * cast, unlike created_at, which is already String?.
     */
    @SerializedName("createdAtAzmon")
    @Expose
    var createdAtAzmon: Any? = null
        private set
    @SerializedName("createdAtLearnContent")
    @Expose
    var createdAtLearnContent: Any? = null
        private set
    @SerializedName("createdAtSampleQuestion")
    @Expose
    var createdAtSampleQuestion: Any? = null
        private set
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set
    @SerializedName("description")
    @Expose
    var description: String? = null
        private set
    @SerializedName("grade_id")
    @Expose
    var grade_id = 0
        private set
    @SerializedName("id")
    @Expose
    var id = 0
        private set
    @SerializedName("lastBaseUpdate")
    @Expose
    var lastBaseUpdate: String? = null
        private set
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set
    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set
    /**
     * The Kotlin name differs from the JSON key "books"; renaming the property is harmless, but
     * changing the annotation value stops the list from filling, leaving it empty.
     */
    @SerializedName("books")
    @Expose
    val bookList: MutableList<Book> = ArrayList()
}
