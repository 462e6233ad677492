package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A chosen option sent to the server: key is its position or id as text, value its shown name.
 * Unset fields are null and left out of the JSON, so an untouched instance is sent as {}.
 */
class CityModel {

    @Expose
    @SerializedName("key")
    var key: String? = null

    @Expose
    @SerializedName("value")
    var value: String? = null
}
