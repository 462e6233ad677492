package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The text part of an uploaded item. type is "learnContent", "lessonPlan" or "sampleQuestion";
 * null fields are left out of the JSON.
 */
class ContentModel {

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null
}
