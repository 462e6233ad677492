/*
 * Wraps the address string of a bought file, which is empty when the key is absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuyFile {
    @SerializedName("address")
    @Expose
    val address = ""

}
