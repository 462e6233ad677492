/*
 * A single entry with a numeric id and a name; count arrives as text and stays null when the key
 * is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SelectionResponseKeyValue(
    @Expose
    @SerializedName("id")
    val id : Int,

    @Expose
    @SerializedName("name")
    val name : String,

    @Expose
    @SerializedName("count")
    val count : String?
)
