/*
 * Combines single-item keys (ids, name, description, dates) with the envelope keys success,
 * message and data, so one class can parse either shape. Keys absent from a given reply keep their
 * defaults.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Fields {

    @SerializedName("base_id")
    @Expose
    var base_id = 0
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

    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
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
     * For {"success":true,"data":[{"name":"A","id":3}]}, Gson sets isSuccess to true and data to
     * one Datum with id 3, while base_id and name stay 0 and null.
     */
    @SerializedName("data")
    @Expose
    var data: List<Datum> = ArrayList<Datum>()
}
