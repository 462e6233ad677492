/*
 * Reply envelope with data as a plain string, the success key mapped to isSuccess, and a message.
 * The setters are private, so only Gson fills them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileResponse {


    @SerializedName("data")
    @Expose
    var data: String? = null
        private set

    @SerializedName("success")
    @Expose
    var isSuccess = false
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set
}
