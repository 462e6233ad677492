/*
 * Top-level envelope; the content page sits at data.learnContents in the JSON.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LearnContentsMain {
    @SerializedName("data")
    @Expose
    val learnContentsMainData = LearnContentsMainData()
}
