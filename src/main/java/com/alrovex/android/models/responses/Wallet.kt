/*
 * One wallet record as Gson reads it from JSON; every value is stored as given and nothing is
 * derived.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Wallet {
    /**
     * balance is an Int beside decimal_places, and this class does not scale one by the other.
     */
    @SerializedName("balance")
    @Expose
    val balance: Int = 0

    @SerializedName("created_at")
    @Expose
    val created_at: String? = null

    @SerializedName("decimal_places")
    @Expose
    val decimal_places: Int = 0

    /**
     * Any? keeps the JSON type as it arrives.
     */
    @SerializedName("description")
    @Expose
    val description: Any? = null

    @SerializedName("holder_id")
    @Expose
    val holder_id: Int = 0

    @SerializedName("holder_type")
    @Expose
    val holder_type: String? = null

    @SerializedName("id")
    @Expose
    val id: Int = 0

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("slug")
    @Expose
    val slug: String? = null

    @SerializedName("updated_at")
    @Expose
    val updated_at: String? = null
}
