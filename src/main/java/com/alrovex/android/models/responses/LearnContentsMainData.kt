/*
 * Middle layer that maps the "learnContents" key to one LearnContents page.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LearnContentsMainData {
    @SerializedName("learnContents")
    @Expose
    val learnContents = LearnContents()
}
