/*
 * Gson model of one source link made of base, book, field, grade and lesson ids.
 */
package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SourceModel {

    @Expose
    @SerializedName("base_id")
    var base_id: Int = 0

    @Expose
    @SerializedName("book_id")
    var book_id: Int = 0

    /**
     * The only nullable id here; the others fall back to 0 when unset.
     */
    @Expose
    @SerializedName("field_id")
    var field_id: Int? = null

    @Expose
    @SerializedName("grade_id")
    var grade_id: Int = 0

    @Expose
    @SerializedName("lesson_id")
    var lesson_id: Int = 0
}
