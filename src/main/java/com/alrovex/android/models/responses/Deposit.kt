/*
 * A wallet deposit record from JSON. The amount and ids are Ints defaulting to 0, the confirmed
 * key maps to isConfirmed, and the nested meta object parses into DepositMeta. Every var has a
 * private setter, so only Gson fills them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Deposit {
    @SerializedName("amount")
    @Expose
    var amount = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("confirmed")
    @Expose
    var isConfirmed = false
        private set

    @SerializedName("payable_id")
    @Expose
    var payable_id = 0
        private set

    @SerializedName("payable_type")
    @Expose
    var payable_type: String? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("uuid")
    @Expose
    var uuid: String? = null
        private set

    @SerializedName("wallet_id")
    @Expose
    var wallet_id = 0
        private set

    /**
     * Defaults to an empty DepositMeta, so its title and description read as null when the meta
     * key is absent.
     */
    @SerializedName("meta")
    @Expose
    val meta: DepositMeta = DepositMeta()
}
