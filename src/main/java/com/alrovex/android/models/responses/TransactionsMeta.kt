/*
 * Holds the text details nested under a transaction's "meta" key; each is null when its key is
 * absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionsMeta {
    @SerializedName("authority")
    @Expose
    val authority: String? = null

    /**
     * This key is camelCase "currentUrl", unlike the snake_case keys elsewhere.
     */
    @SerializedName("currentUrl")
    @Expose
    val currentUrl: String? = null

    @SerializedName("description")
    @Expose
    val description: String? = null

    @SerializedName("title")
    @Expose
    val title: String? = null
}
