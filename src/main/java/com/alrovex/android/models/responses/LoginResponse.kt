/*
 * Login reply holding an access token, its type, the user and an error string. Each string stays
 * null when its key is absent, and user starts as an empty User.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse {
    @SerializedName("access_token")
    @Expose
    var access_token: String? = null
        private set

    @SerializedName("token_type")
    @Expose
    var token_type: String? = null
        private set

    @SerializedName("user")
    @Expose
    val user: User = User()

    @SerializedName("error")
    @Expose
    var error: String? = null
        private set

}
