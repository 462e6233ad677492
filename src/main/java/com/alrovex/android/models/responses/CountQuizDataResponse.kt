/*
 * Holds the countUserAzmon integer, which is 0 when the key is missing from the JSON.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountQuizDataResponse {
    @SerializedName("countUserAzmon")
    @Expose
    var countUserAzmon = 0
        private set
}
