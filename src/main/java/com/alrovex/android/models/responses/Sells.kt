/*
 * Maps one sale record from JSON; Gson writes every property by reflection, and the private
 * setters stop other Kotlin code from changing them afterwards.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Sells {
    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("count")
    @Expose
    var count: Int? = null
        private set

    @SerializedName("price")
    @Expose
    var price: Int? = null
        private set

    /**
     * Starts as an empty Wallet, so the property is non-null when the JSON omits the key; a JSON
     * null still overwrites it.
     */
    @SerializedName("wallet")
    @Expose
    val wallet = Wallet()

    @SerializedName("file_name")
    @Expose
    var file_name: String? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("mime")
    @Expose
    var mime: String? = null
        private set

    @SerializedName("user_id")
    @Expose
    var user_id: Int = 0
        private set

    /**
     * Typed Any, so Gson keeps whatever arrives: a string as String, a number as Double, an object
     * as a map.
     */
    @SerializedName("name")
    @Expose
    var name: Any? = null
        private set

    @SerializedName("contents")
    @Expose
    val contents = Contents()

}
