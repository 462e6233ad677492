/*
 * Home payload combining a success flag, the fcm_updated flag, banner items, two LearnContentsData
 * lists and a nested MainHomeCountResponse.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainHomeResponse {
    /**
     * Gson fills the isSuccess field from "success"; the is prefix only shapes Kotlin's getter
     * name.
     */
    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false

    @SerializedName("fcm_updated")
    @Expose
    var isFcm_updated: Boolean = false

    @SerializedName("slider_banners")
    @Expose
    var slider_banners: List<SliderItem> = ArrayList()

    @SerializedName("sample_questions")
    @Expose
    var sample_questions: List<LearnContentsData> = ArrayList()

    @SerializedName("learn_content")
    @Expose
    var learn_content: List<LearnContentsData> = ArrayList()

    /**
     * Unlike the lists, counts has no default object, so callers must null-check it.
     */
    @SerializedName("counts")
    @Expose
    val counts: MainHomeCountResponse? = null

}
