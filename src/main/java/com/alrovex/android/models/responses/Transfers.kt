/*
 * One transfer record as Gson reads it from JSON, carrying deposit_id and withdraw_id and
 * embedding the deposit object itself under "deposit".
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Transfers {
    @SerializedName("created_at")
    @Expose
    val created_at: String? = null

    /**
     * deposit_id and withdraw_id are plain Ints, so an absent key reads as 0.
     */
    @SerializedName("deposit_id")
    @Expose
    val deposit_id: Int = 0

    @SerializedName("discount")
    @Expose
    val discount: Int = 0

    @SerializedName("fee")
    @Expose
    val fee: Int = 0

    @SerializedName("from_id")
    @Expose
    val from_id: Int = 0

    @SerializedName("from_type")
    @Expose
    val from_type: String? = null

    @SerializedName("id")
    @Expose
    val id: Int = 0

    @SerializedName("status")
    @Expose
    val status: String? = null

    /**
     * Any? keeps whatever JSON type arrives: a String for a string and null for null.
     */
    @SerializedName("status_last")
    @Expose
    val status_last: Any? = null

    @SerializedName("to_id")
    @Expose
    val to_id: Int = 0

    @SerializedName("to_type")
    @Expose
    val to_type: String? = null

    @SerializedName("updated_at")
    @Expose
    val updated_at: String? = null

    @SerializedName("uuid")
    @Expose
    val uuid: String? = null

    @SerializedName("withdraw_id")
    @Expose
    val withdraw_id: Int = 0

    /**
     * Defaults to a new Deposit, so it is non-null when the key is missing.
     */
    @SerializedName("deposit")
    @Expose
    val deposit: Deposit = Deposit()
}
