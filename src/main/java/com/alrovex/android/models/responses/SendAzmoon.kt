/*
 * Maps a reply with a message, a success flag and a GetAnswer payload; isSuccess reads the key
 * "success" and stays false unless that key is true.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendAzmoon {
    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("data")
    @Expose
    val data: GetAnswer = GetAnswer()

    @SerializedName("success")
    @Expose
    var isSuccess:Boolean = false
        private set

}
