/*
 * Describes a named report whose entries come in two forms: value as a list of strings and
 * newValue as a list of NewValue objects. Both lists stay empty when their keys are absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportDataResponse {
    @Expose
    @SerializedName("created_at")
    var created_at: Any? = null
        private set

    @Expose
    @SerializedName("id")
    var id: Int = 0
        private set

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null
        private set

    @Expose
    @SerializedName("value")
    val value: List<String> = ArrayList()

    @Expose
    @SerializedName("newValue")
    val newValue: ArrayList<NewValue> = ArrayList()
}
