/*
 * Middle layer of the nesting: reads the "sampleQuestions" key into a SampleQuestions page, which
 * stays empty when the key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SampleQuestionsMainData {
    @Expose
    @SerializedName("sampleQuestions")
    val sampleQuestions: SampleQuestions = SampleQuestions()
}
