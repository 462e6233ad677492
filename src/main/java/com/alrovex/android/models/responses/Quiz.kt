/*
 * Describes one quiz attempt: the Azmon and User it links to, their ids, and the questions and
 * user answers. The questions and answers arrive as strings rather than parsed lists.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Quiz {
    @Expose
    @SerializedName("azmon")
    val azmon: Azmon = Azmon()

    @Expose
    @SerializedName("azmon_id")
    var azmon_id: Int = 0
        private set

    @Expose
    @SerializedName("created_at")
    var created_at: String? = null
        private set

    @Expose
    @SerializedName("id")
    var id: Int = 0
        private set

    /**
     * Held as raw text, so any parsing of the question set is left to the code that reads it.
     */
    @Expose
    @SerializedName("questions")
    var questions: String? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null
        private set

    @Expose
    @SerializedName("userAnswers")
    var userAnswers: String? = null
        private set

    @Expose
    @SerializedName("user")
    val user: User = User()

    @Expose
    @SerializedName("user_id")
    var user_id: Int = 0
        private set
}
