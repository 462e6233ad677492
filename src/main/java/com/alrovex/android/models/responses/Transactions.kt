/*
 * One wallet transaction as Gson reads it from JSON, with its extra details nested under "meta" as
 * a TransactionsMeta.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Transactions {
    /**
     * This is an Int target, so a fractional JSON number such as 12.5 makes Gson fail the whole
     * parse.
     */
    @SerializedName("amount")
    @Expose
    val amount: Int = 0

    @SerializedName("created_at")
    @Expose
    val created_at: String? = null

    @SerializedName("id")
    @Expose
    val id: Int = 0

    /**
     * The JSON key "confirmed" maps to isConfirmed, so renaming the property is harmless but
     * changing the annotation string is not.
     */
    @SerializedName("confirmed")
    @Expose
    val isConfirmed: Boolean = false

    @SerializedName("payable_id")
    @Expose
    val payable_id: Int = 0

    @SerializedName("payable_type")
    @Expose
    val payable_type: String? = null

    @SerializedName("type")
    @Expose
    val type: String? = null

    @SerializedName("updated_at")
    @Expose
    val updated_at: String? = null

    @SerializedName("uuid")
    @Expose
    val uuid: String? = null

    @SerializedName("wallet_id")
    @Expose
    val wallet_id: Int = 0

    @SerializedName("meta")
    @Expose
    val meta: TransactionsMeta = TransactionsMeta()
}
