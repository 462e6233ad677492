package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One home banner: image is an absolute URL, description the text shown over it.
 */
class SliderItem {
    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null
}
