/*
 * One named group: its label, plus the entries Gson parses from the JSON array under "values" into
 * an ArrayList.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SelectionResponseDataKeyValueParent(

    @Expose
    @SerializedName("name")
    val name : String,

    @Expose
    @SerializedName("values")
    val values : ArrayList<SelectionResponseKeyValue>

)
