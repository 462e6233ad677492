/*
 * Maps a JSON object with five optional keys to one group each; a key that is missing or set to
 * null leaves its property null, so every reader must null-check it.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SelectionResponseData(

    @Expose
    @SerializedName("grade")
    val grade : SelectionResponseDataKeyValueParent?,

    @Expose
    @SerializedName("base")
    val base : SelectionResponseDataKeyValueParent?,

    @Expose
    @SerializedName("field")
    val field : SelectionResponseDataKeyValueParent?,

    @Expose
    @SerializedName("book")
    val book : SelectionResponseDataKeyValueParent?,

    @Expose
    @SerializedName("lesson")
    val lesson : SelectionResponseDataKeyValueParent?

)
