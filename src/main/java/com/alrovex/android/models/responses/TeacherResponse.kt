/*
 * Reads the "data" array into a Teachers list, left empty when the key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeacherResponse {
    @SerializedName("data")
    @Expose
    val data: List<Teachers> = ArrayList()
}
