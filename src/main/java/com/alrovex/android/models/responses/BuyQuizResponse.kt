/*
 * Envelope mapping the data key to a BuyQuiz, which is an empty BuyQuiz if the key is missing.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuyQuizResponse {
    @SerializedName("data")
    @Expose
    val data: BuyQuiz = BuyQuiz()

}
